/*
 * Formats, parses and compares dates for display, mostly with Chinese labels. Shared
 * SimpleDateFormat instances live in the nested Constant interface. The synchronized format
 * overloads all end in one format(SimpleDateFormat, Date) call, and parse returns null on bad
 * input, so callers such as dayOrTime, subStringTime and setTimeShow return "" instead.
 * Calendar-day comparisons go through differentTimeByDays, which counts days in UTC+8 and gives
 * negative values for past dates when the current time is passed as start. Separate helpers turn
 * elapsed milliseconds into countdown text or relative phrases such as minutes or hours ago.
 */
package com.belvodex.fqtsa.utils.date;

import android.util.Log;

import com.belvodex.fqtsa.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/*
* variables 分别表示 毫秒 秒 分 时 天 周
*/
public class AllDateUtil {

    /**
     * Unit lengths in milliseconds; each product fits in int range (WEEK is 604,800,000), so the
     * int arithmetic does not overflow before widening to long.
     */
    public static final long MILLIS = 1;
    public static final long SECOND = 1000;
    public static final long MINUTE = 60 * 1000;
    public static final long HOUR = 60 * 60 * 1000;
    public static final long DAY = 24 * 60 * 60 * 1000;
    public static final long WEEK = 7 * 24 * 60 * 60 * 1000;

    /**
     * ----------------------------------- static variables -----------------------------------
     */
    private static final String TAG = AllDateUtil.class.getSimpleName();

    /**
     * ----------------------------------- static method -----------------------------------
     * simpleDateFormat.format()
     */

    public static synchronized String format(@NotNull SimpleDateFormat simpleDateFormat) {
        return format(simpleDateFormat, new Date());
    }

    public static synchronized String format(@NotNull SimpleDateFormat simpleDateFormat, long timeInMillis) {
        return format(simpleDateFormat, new Date(timeInMillis));
    }

    public static synchronized String format(@NotNull SimpleDateFormat simpleDateFormat, @NotNull Calendar calendar) {
        return format(simpleDateFormat, calendar.getTime());
    }

    public static synchronized String format(@NotNull SimpleDateFormat simpleDateFormat, @NotNull Date date) {
        // Every format overload ends here; the methods are synchronized on the class, so two
        // callers going through them never use one shared Constant formatter at the same time.
        return simpleDateFormat.format(date);
    }

    public static synchronized String format(@NotNull SimpleDateFormat toFormat, @NotNull String dateStr, @NotNull SimpleDateFormat fromFormat) {
        Date parse = parse(fromFormat, dateStr);
        // A parse failure yields "" rather than null.
        if (parse == null) {
            return "";
        }
        return format(toFormat, parse);
    }

    /*
     * simpleDateFormat.parse()
     */

    public static synchronized Date parse(@NotNull SimpleDateFormat simpleDateFormat, @NotNull String response) {
        try {
            // trimT turns a T between date and time into a space first, so ISO-style input matches
            // the space-separated patterns in Constant.
            return simpleDateFormat.parse(trimT(response));
        } catch (ParseException e) {
            Log.e(TAG, "parse: ", e);
        }
        // Reached only after a ParseException, so callers must handle null.
        return null;
    }

    public static synchronized Calendar parseToCalendar(@NotNull SimpleDateFormat simpleDateFormat, @NotNull String response) {
        // A failed parse gives null here too, because dateToCalendar maps null to null.
        return dateToCalendar(parse(simpleDateFormat, response));
    }

    /*
     * date to calendar
     */
    public static Calendar dateToCalendar(Date date) {
        if (null == date)
            return null;
        // Locale.CHINA sets the calendar's locale data; the time zone stays the device default.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(date);
        return calendar;
    }

    public static long stringToDate(@NotNull SimpleDateFormat simpleDateFormat, String dateTime) {
        // Starts as the current time, so a string that fails to parse returns now in millis
        // instead of throwing.
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String formatCountDown(long millis) {
        // Hours are not wrapped at 24: 3,725,000 ms gives 01:02:05 and 90,000,000 ms gives
        // 25:00:00.
        String hour = String.format(Locale.CHINA, "%02d", millis / HOUR);
        String minute = String.format(Locale.CHINA, "%02d", ((millis % HOUR) / MINUTE));
        String second = String.format(Locale.CHINA, "%02d", (millis % MINUTE) / SECOND);
        return hour + ":" + minute + ":" + second;
    }

    public static String formatAppend(long millis) {
        String hour = String.format(Locale.CHINA, "%02d", millis / HOUR);
        String minute = String.format(Locale.CHINA, "%02d", ((millis % HOUR) / MINUTE));
        String second = String.format(Locale.CHINA, "%02d", (millis % MINUTE) / SECOND);
        // Only the largest nonzero unit and those below it are shown: 3,725,000 ms gives 01 02'05"
        // and 125,000 ms gives 02'05".
        if (!StringUtils.isEmpty(hour) && Integer.parseInt(hour) > 0) {
            return hour + " " + minute + "'" + second + "\"";
        } else if (!StringUtils.isEmpty(minute) && Integer.parseInt(minute) > 0) {
            return minute + "'" + second + "\"";
        } else if (!StringUtils.isEmpty(second) && Integer.parseInt(second) > 0) {
            return second + "\"";
        } else {
            // Under one second, including zero, the result is 00".
            return "00\"";
        }
    }

    public static String showWeek(@NotNull Calendar calendar) {
        String result = "";
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); any other value leaves the empty
        // string.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {

            case 1:
                result = "星期日";
                break;
            case 2:
                result = "星期一";
                break;
            case 3:
                result = "星期二";
                break;
            case 4:
                result = "星期三";
                break;
            case 5:
                result = "星期四";
                break;
            case 6:
                result = "星期五";
                break;
            case 7:
                result = "星期六";
                break;
        }
        return result;
    }

    public static String showWeek2(@NotNull Calendar calendar) {
        String result = "";
        // Same mapping as showWeek, using the shorter weekday form.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                result = "周日";
                break;
            case 2:
                result = "周一";
                break;
            case 3:
                result = "周二";
                break;
            case 4:
                result = "周三";
                break;
            case 5:
                result = "周四";
                break;
            case 6:
                result = "周五";
                break;
            case 7:
                result = "周六";
                break;
        }
        return result;
    }

    public static String showMonth(@NotNull Calendar calendar) {
        String result = "";
        // MONTH runs from 0 (January) to 11 (December).
        switch (calendar.get(Calendar.MONTH) + 1) {
            case 1:
                result = "一月";
                break;
            case 2:
                result = "二月";
                break;
            case 3:
                result = "三月";
                break;
            case 4:
                result = "四月";
                break;
            case 5:
                result = "五月";
                break;
            case 6:
                result = "六月";
                break;
            case 7:
                result = "七月";
                break;
            case 8:
                result = "八月";
                break;
            case 9:
                result = "九月";
                break;
            case 10:
                result = "十月";
                break;
            case 11:
                result = "十一月";
                break;
            case 12:
                result = "十二月";
                break;
        }
        return result;
    }

    /*  formula (end + GTM8) / ONE_DAY - (start + GTM8) / ONE_DAY
     */

    public interface Constant {
        //年 月 日
        SimpleDateFormat yyyy = new SimpleDateFormat("yyyy", Locale.CHINA), yy = new SimpleDateFormat("yy", Locale.CHINA),
                MM = new SimpleDateFormat("MM", Locale.CHINA), dd = new SimpleDateFormat("dd", Locale.CHINA);
        //时 分 秒
        SimpleDateFormat HH = new SimpleDateFormat("HH", Locale.CHINA), mm = new SimpleDateFormat("mm", Locale.CHINA),
                ss = new SimpleDateFormat("ss", Locale.CHINA);

        //完整时间2018-05-28 17:22:40
        SimpleDateFormat yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        /**
         * Fields in this interface are implicitly public static final, so each format is one
         * instance shared by every caller; the synchronized format and parse methods lock on
         * AllDateUtil while using them.
         */
        SimpleDateFormat yyyy_MM_dd_HH_mm_ss2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
        SimpleDateFormat yyyy_MM_dd_HH_mm_ss3 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        //20130718144903
        SimpleDateFormat yyyy_MM_dd_HH_mm_ss4 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

        //精简时间 2018-05-28 17:40
        SimpleDateFormat yyyy_MM_dd_HH_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        SimpleDateFormat yyyy_MM_dd_HH_mm2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        //精简日期2018-05-28
        SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat yyyy_MM_dd2 = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        SimpleDateFormat yyyy_MM_dd3 = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        SimpleDateFormat yyyy_MM_dd4 = new SimpleDateFormat("yyyy-MM/dd", Locale.CHINA);
        //日期简写-20180528
        SimpleDateFormat yyyy_MM_dd5 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        //2018-05
        SimpleDateFormat yyyy_MM = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        SimpleDateFormat yyyy_MM2 = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);

        //05-28
        SimpleDateFormat MM_dd_HH_mm = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        SimpleDateFormat MM_dd_HH_mm2 = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
        SimpleDateFormat MM_dd = new SimpleDateFormat("MM-dd", Locale.CHINA);
        SimpleDateFormat MM_dd2 = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        SimpleDateFormat MM_dd3 = new SimpleDateFormat("MM月dd", Locale.CHINA);
        SimpleDateFormat MM_dd4 = new SimpleDateFormat("MM/dd", Locale.CHINA);
        SimpleDateFormat dd_HH_mm = new SimpleDateFormat("dd日 HH:mm", Locale.CHINA);

        //17:40:20
        SimpleDateFormat HH_mm_ss = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        SimpleDateFormat HH_mm_ss2 = new SimpleDateFormat("HHmmss", Locale.CHINA);

        SimpleDateFormat HH_mm = new SimpleDateFormat("HH:mm", Locale.CHINA);
        SimpleDateFormat HH_mm2 = new SimpleDateFormat("HHmm", Locale.CHINA);

    }

    /**
     * ----------------------------------- public method -----------------------------------
     */
    public static String trimT(@NotNull String dateStr) {
        // Replaces every T in the string with a space, and parse applies this to all its input.
        return dateStr.replace("T", " ");
    }

    public static boolean isToday(long millis) {
        // Zero means the same UTC+8 calendar day as now.
        return differentTimeByDays(System.currentTimeMillis(), millis) == 0;
    }

    public static boolean isYesterday(long millis) {
        // Now is passed as start and the result is end minus start, so the previous day gives -1.
        return differentTimeByDays(System.currentTimeMillis(), millis) == -1;
    }

    public static String dayOrTime(String dateStr) {
        Date parse = parse(Constant.yyyy_MM_dd_HH_mm_ss, dateStr);
        // Returns "" when dateStr does not parse.
        if (parse == null) return "";
        // Same-day values show only the time; all others keep the full date and time.
        return format(isToday(parse.getTime()) ? Constant.HH_mm_ss : Constant.yyyy_MM_dd_HH_mm_ss, parse);
    }

    public static String subStringTime(String dateStr) {
        // Only the yyyy-MM-dd prefix is read, because DateFormat.parse(String) may leave trailing
        // text unused, so a full timestamp also parses.
        Date parse = parse(Constant.yyyy_MM_dd, dateStr);
        if (parse == null) return "";
        // 0, -1 and -2 mean today, the day before and two days before; future dates and older ones
        // fall through to MM-dd.
        switch (differentTimeByDays(System.currentTimeMillis(), parse.getTime())) {
            case 0:
                return "今天";
            case -1:
                return "昨天";
            case -2:
                return "前天";
            default:
                return format(Constant.MM_dd, parse);
        }
    }

    public static String setTimeShow(String dateStr) {
        Date parse = parse(Constant.yyyy_MM_dd_HH_mm_ss, dateStr);
        if (parse == null) return "";
        switch (differentTimeByDays(System.currentTimeMillis(), parse.getTime())) {
            case 0:
                return format(Constant.HH_mm, parse);
            case -1:
                return "昨天" + format(Constant.HH_mm, parse);
            default:
                // Within the last seven days the weekday and time are shown, and the positive
                // counts of future dates also pass this test; older values return the input with T
                // replaced, not reformatted.
                if (differentTimeByDays(System.currentTimeMillis(), parse.getTime()) >= -7)
                    return showWeek(dateToCalendar(parse)) + format(Constant.HH_mm, parse);
                else
                    return trimT(dateStr);
        }
    }

    public static String getDuringDay(String dateStr) {
        // Expects the yyyy年MM月dd日 HH:mm shape; anything else returns "".
        Calendar calendar = parseToCalendar(Constant.yyyy_MM_dd_HH_mm2, dateStr);
        if (calendar == null) return "";
        return Calendar.AM == calendar.get(Calendar.AM_PM) ? "上午" : "下午";
    }

    public static long differentTimeByMillis(long start, long end) {
        return end - start;
    }

    public static int differentTimeByDays(long start, long end) {
        // Adding GTM8 before dividing puts day boundaries at midnight UTC+8 whatever the device
        // zone; e.g. end 0 ms is day (0+8h)/24h = 0, start 16h is day (16h+8h)/24h = 1, so the
        // result is -1.
        return (int) ((end + GTM8) / ONE_DAY - (start + GTM8) / ONE_DAY);
    }

    public static boolean isToday(String dateStr) {
        Date parse = parse(Constant.yyyy_MM_dd, dateStr);
        // False when the string does not parse.
        return parse != null && isToday(parse.getTime());
    }

    public static boolean isYesterday(String dateStr) {
        Date parse = parse(Constant.yyyy_MM_dd, dateStr);
        return parse != null && isYesterday(parse.getTime());
    }

    /**
     * @param pubTime ：2012-07-26 16:53:38
     */
    public static String getHomePageDate(String pubTime) {

        String rTime = "";

        // Single m and s letters accept one- or two-digit minutes and seconds.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:m:s");
        try {
            Date d = sdf.parse(pubTime);
            // Negative for future times, which then land in the first branch.
            long diff = new Date().getTime() - d.getTime();
            long days = diff / DAY;
            // hours and minutes are remainders after whole days and hours: a diff of 3h20m gives
            // days 0, hours 3, minutes 20, so the label is 3小时前.
            long hours = (diff - days * DAY)
                    / HOUR;
            long minutes = (diff - days * DAY - hours
                    * HOUR)
                    / MINUTE;
            if (diff < MINUTE) {
                rTime = "刚刚";
            } else if (diff < 45 * MINUTE) {
                //0.75 hours
                if (minutes <= 0) {
                    minutes = 1;
                }
                rTime = minutes + ONE_MINUTE_AGO;
            } else if (diff < DAY) {
                // A diff between 45 and 60 minutes has hours 0, so it is raised to 1 hour.
                if (hours <= 0) {
                    hours = 1;
                }
                rTime = hours + ONE_HOUR_AGO;
            } else if (diff < 2 * DAY) {
                rTime = "昨天";
            } else {
                // Two days or more returns the first ten characters, the date part of the
                // documented input form.
                rTime = pubTime.substring(0, 10);
            }
        } catch (ParseException e) {
            // After a parse failure rTime stays empty.
            e.printStackTrace();
        }

        return rTime;
    }


    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    /**
     * Eight hours in millis; differentTimeByDays adds it so days split at midnight UTC+8.
     */
    private static final long GTM8 = 8 * ONE_HOUR;
    private static final long ONE_WEEK = 7 * ONE_DAY;

    /**
     * Suffixes appended to a count by format(Date) and getHomePageDate.
     */
    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

    public static String format(Date date) {
        // Negative when date lies in the future.
        long delta = new Date().getTime() - date.getTime();
        if (delta < 1 * ONE_MINUTE) {
            long seconds = toSeconds(delta);
            // Counts are clamped to at least 1, so a 400 ms delta or a future date reads as 1秒前.
            return (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        }
        if (delta < 45 * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            return (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        }
        if (delta < 24 * ONE_HOUR) {
            // e.g. a 90-minute delta gives toHours = 1, so 1小时前.
            long hours = toHours(delta);
            return (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        }
        if (delta < 48 * ONE_HOUR) {
            return "昨天";
        }
        // Anything 48 hours or older gets the empty string.
        return "";
    }

    private static long toSeconds(long millis) {
        // The chain truncates at each step: toHours(5,399,999) goes 5399 s, then 89 min, then 1 h.
        return millis / SECOND;
    }

    private static long toMinutes(long millis) {
        return toSeconds(millis) / 60L;
    }

    private static long toHours(long millis) {
        return toMinutes(millis) / 60L;
    }

    private static long toDays(long millis) {
        return toHours(millis) / 24L;
    }

    private static long toMonths(long millis) {
        return toDays(millis) / 30L;
    }

    private static long toYears(long millis) {
        return toMonths(millis) / 365L;
    }


    public static void main(String args[]) {
        // Prints the relative label for a fixed timestamp to standard output.
        System.out.print(AllDateUtil.getHomePageDate("2018-08-14 15:12:00"));
    }
}
