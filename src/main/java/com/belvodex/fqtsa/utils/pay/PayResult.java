/*
 * Extracts the resultStatus value once, in the constructor, from a raw result of key={value}
 * pairs; a missing key, null input or unclosed brace leaves it null.
 */
package com.belvodex.fqtsa.utils.pay;

/**
 * 支付宝支付结果：PayTask.pay 返回 resultStatus={…};result={…};memo={…}，
 * 这里取出 resultStatus（9000 成功，6001 取消，其他失败）。
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        resultStatus = valueOf(rawResult, "resultStatus");
    }

    /** key={value} 中的 value；没有这一项时为 null。 */
    private static String valueOf(String raw, String key) {
        if (raw == null) {
            return null;
        }
        String prefix = key + "={";
        int start = raw.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        // The value ends at the first '}', so "resultStatus={9000};memo={}" yields "9000".
        int end = raw.indexOf('}', start);
        return end < 0 ? null : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
