/*
 * Payment outcome callbacks; a cancellation shows a toast instead of calling either.
 */
package com.belvodex.fqtsa.utils.pay;

public interface OnPayListener {
    void onPaySuccess();
    void onPayFail();
}
