/*
 * Formats and parses dates with a new SimpleDateFormat for each call, using the default locale and
 * an optional time-zone id. Server times arrive either as millisecond timestamps or as date
 * strings. convertTimeZone rewrites Beijing-time stamps embedded in text into another zone.
 * Calendar helpers convert between the 1-based months callers pass and Calendar's 0-based months.
 */
package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期时间工具：月份参数为 1-12（getDaysInMonth 除外，取 0-11），时区为 TimeZone id，空时用本机时区
 */
public class DateUtils {

    /**
     * 指定格式与时区的 SimpleDateFormat
     */
    private static SimpleDateFormat createDateFormat(String pattern, String timeZoneId) {
        // A fresh instance per call avoids sharing SimpleDateFormat, which is not thread-safe. A
        // null or empty id keeps the device zone; an unknown id makes TimeZone.getTimeZone fall
        // back to GMT.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (!TextUtils.isEmpty(timeZoneId)) {
            format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        return format;
    }

    /**
     * 毫秒时间戳按时区格式化
     */
    public static String formatTimestamp(long millis, String pattern, String timeZoneId) {
        return createDateFormat(pattern, timeZoneId).format(new Date(millis));
    }

    /**
     * 服务器给的时间串按时区格式化：纯数字为毫秒时间戳，否则是该时区的 "yyyy-MM-dd HH:mm:ss"
     * 或 "yyyy-MM-dd"；空串或解析不了时原样返回
     */
    public static String formatTimestamp(String time, String pattern, String timeZoneId) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // A digit-only string, such as a 13-digit millisecond value, is treated as a timestamp. A
        // number too long for a long makes parseLong throw.
        if (TextUtils.isDigitsOnly(time)) {
            return formatTimestamp(Long.parseLong(time), pattern, timeZoneId);
        }
        // Length alone picks the source pattern: a 19-character date-time takes the first pattern,
        // and a 10-character date takes the second.
        String sourcePattern = time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            Date date = createDateFormat(sourcePattern, timeZoneId).parse(time);
            return createDateFormat(pattern, timeZoneId).format(date);
        } catch (ParseException e) {
            // Text that does not parse is shown as received rather than blanked.
            return time;
        }
    }

    /**
     * 毫秒时间戳按本机时区格式化
     */
    public static String formatMillis(long millis, String pattern) {
        return formatTimestamp(millis, pattern, null);
    }

    /**
     * 当前时间按时区格式化
     */
    public static String formatNow(String pattern, String timeZoneId) {
        return formatTimestamp(System.currentTimeMillis(), pattern, timeZoneId);
    }

    /**
     * 年月日（月 1-12）按格式输出，如 "M月d日"、"EEE, MMM d"
     */
    public static String formatDate(int year, int month, int day, String pattern) {
        Calendar calendar = Calendar.getInstance();
        // clear() removes the current time fields so only the given date counts, and month - 1
        // converts to Calendar's 0-based month. The lenient Calendar rolls over out-of-range
        // values; for example, day 32 of month 1 becomes 1 February.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return createDateFormat(pattern, null).format(calendar.getTime());
    }

    /**
     * 时间段，同一天为 "yyyy/MM/dd HH:mm-HH:mm"，跨天为 "yyyy/MM/dd HH:mm-yyyy/MM/dd HH:mm"
     */
    public static String formatTimeRange(long start, long end, String timeZoneId) {
        String startDay = formatTimestamp(start, "yyyy/MM/dd", timeZoneId);
        String endDay = formatTimestamp(end, "yyyy/MM/dd", timeZoneId);
        String startText = startDay + " " + formatTimestamp(start, "HH:mm", timeZoneId);
        // Days are compared as formatted strings in the target zone. So 22:00 to 23:30 on one day
        // prints the date once, while an end past midnight prints the end date as well.
        if (startDay.equals(endDay)) {
            return startText + "-" + formatTimestamp(end, "HH:mm", timeZoneId);
        }
        return startText + "-" + endDay + " " + formatTimestamp(end, "HH:mm", timeZoneId);
    }

    /**
     * 把文字中 "yyyy-MM-dd HH:mm:ss" 形式的服务器时间（北京时间）换成指定时区的时间
     */
    public static String convertTimeZone(String text, String timeZoneId) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Each match is parsed as Asia/Shanghai time and written back in the target zone.
        // appendReplacement and appendTail copy the text between and after matches unchanged. The
        // pattern is compiled on each call.
        Matcher matcher = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}").matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            // Shanghai is UTC+8, so with target zone "UTC" a stamp at 08:00:00 becomes 00:00:00 on
            // the same day. An unparsable match becomes 0, which formats as the epoch.
            long millis = parseDate(matcher.group(), "yyyy-MM-dd HH:mm:ss", "Asia/Shanghai");
            matcher.appendReplacement(buffer, formatTimestamp(millis, "yyyy-MM-dd HH:mm:ss", timeZoneId));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * 按格式与时区解析日期，解析失败返回 0
     */
    public static long parseDate(String text, String pattern, String timeZoneId) {
        try {
            return createDateFormat(pattern, timeZoneId).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * 某天的起止时间串：start 为 "yyyy-MM-dd 00:00:00"，否则 "yyyy-MM-dd 23:59:59"
     */
    public static String getDayBoundaryString(int year, int month, int day, boolean start) {
        // The year is not padded, but month and day are padded to two digits; for example, (y, 3,
        // 5, false) gives "y-03-05 23:59:59".
        return year + "-" + padTwoDigits(month) + "-" + padTwoDigits(day) + (start ? " 00:00:00" : " 23:59:59");
    }

    /**
     * 补足两位，如 7 为 "07"
     */
    public static String padTwoDigits(int number) {
        return StringUtil.toTwoDigits(number);
    }

    /**
     * 两个日期相隔的天数（按日历日计）
     */
    public static int daysBetween(Date from, Date to) {
        // Both ends are moved to local midnight first. Rounding absorbs 23- or 25-hour days at
        // daylight-saving changes, so 23:00 one day to 01:00 the next counts as 1. The result is
        // negative when to is before from.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / 86400000.0);
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 今天起第 days 天的日期
     */
    public static Date getDateAfterDays(int days) {
        // Keeps the current time of day; days may be zero or negative.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * 某月的天数，month 为 0-11
     */
    public static int getDaysInMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Fixing the day at 1 keeps set() from rolling into the next month. February of a leap
        // year gives 29.
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某天是星期几：1 为周日，7 为周六（月 1-12）
     */
    public static int getWeekday(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份，1-12
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentHour() {
        // 24-hour clock, so the range is 0 to 23.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }
}
