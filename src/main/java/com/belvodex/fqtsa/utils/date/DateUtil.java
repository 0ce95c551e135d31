/*
 * Parses and produces yyyy-MM-dd strings for date picking, using the default time zone and locale.
 */
package com.belvodex.fqtsa.utils.date;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 生日选择用的日期工具：日期字符串都是 yyyy-MM-dd。
 */
public class DateUtil {

    /** "1990-01-05" 得到 [1990, 1, 5]（月、日从 1 起）。 */
    public static List<Integer> getDateForString(String date) {
        List<Integer> list = new ArrayList<>();
        // Splits on every hyphen, so "1990-1-5" also works; a non-numeric part throws
        // NumberFormatException, and a null date throws.
        for (String part : date.trim().split("-")) {
            list.add(Integer.parseInt(part.trim()));
        }
        return list;
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 今天，yyyy-MM-dd。 */
    public static String getToday() {
        // Creates a new formatter on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
