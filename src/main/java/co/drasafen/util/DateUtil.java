/*
 * Parses, formats and compares dates held as strings, mostly in the "yyyy-MM-dd HH:mm:ss" layout.
 * Server timestamps are read in UTC by convertTimeZone and formatShortTime and shown in the
 * device's default zone, while getCurrentTime, parseDate and millisBetween work in local time.
 * getTimeAgo chains them: convert to local, measure the gap with millisBetween, then pick a
 * localized "ago" string. Each call creates its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package co.drasafen.util;

import android.text.TextUtils;

import co.drasafen.APP;
import co.drasafen.R;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期处理工具类
 */
public class DateUtil {

    /**
     * 格式化时间(将字符串转为时间)
     * 
     * @param time
     *            时间字符串
     * @return 时间
     */
    public static Date parseDate(String time) {
        // The ParsePosition overload returns null instead of throwing on bad input; text is read
        // in the default time zone and anything after the seconds is ignored.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time, new ParsePosition(0));
        return date;
    }

    /**
     * 获取系统当前时间
     * 
     * @return yyyy-MM-dd HH:mm:ss格式的时间
     */
    public static String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        String date = df.format(new Date());
        return date;
    }

    /**
     * 获取当前日期时间
     * 
     * @return 指定格式的时间
     */
    public static String formatNow(String formatStr) {
        // formatStr is a SimpleDateFormat pattern; an invalid one throws IllegalArgumentException.
        SimpleDateFormat df = new SimpleDateFormat(formatStr);// 设置日期格式
        String date = df.format(new Date());
        return date;
    }

    /**
     * 返回两个日期间相距天数
     */
    public static Long daysBetween(Date from, Date to) {
        Calendar start = Calendar.getInstance();
        start.setTime(from);

        // Both ends are cut back to local midnight so only calendar days count: 23:59 and 00:01
        // the next day give 1. The absolute value makes argument order irrelevant.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        end.setTime(to);

        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);

        long l = Math.abs(end.getTime().getTime() - start.getTime().getTime());
        // Divides by 86,400,000 ms and rounds, so a 23- or 25-hour span between two midnights counts
        // as 1 day.
        return Math.round(l / (double) (24 * 60 * 60 * 1000));
    }

    public static String toShortTime(String created_at) {
        return formatShortTime(created_at, true);
    }

    /**
     * 将标准GMT时间格式字符串转换为指定格式
     */
    public static String formatShortTime(String created_at, boolean showWithAMPM) {

        // 'T' and 'Z' become spaces so "2015-03-01T08:05:09Z" fits parseDate's pattern, and the
        // trailing space is ignored. The time is then read as UTC. Unparseable input leaves
        // null here, and daysBetween then throws NullPointerException.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date time_created = utcFormat.parse(created_at.replaceAll("T", " ").replaceAll("Z", " "),
                new ParsePosition(0));
        // Going through getCurrentTime drops the milliseconds of now.
        Date time_now = parseDate(getCurrentTime());

        // The day count and the Calendar fields below use the default zone, so 23:30 UTC the
        // previous day is 07:30 today in a UTC+8 zone and prints as a time.
        long days = DateUtil.daysBetween(time_created, time_now);

        Calendar now = Calendar.getInstance();
        now.setTime(time_now);
        Calendar other = Calendar.getInstance();
        other.setTime(time_created);
        String shortTime = "";
        // An earlier day gives "year-month-day" if the year differs, else "month-day", with no
        // zero padding (e.g. "3-1"). The same day gives a 12-hour "hour:minute", so 14:05 becomes
        // "2:05" and 12:30 becomes "12:30".
        if (days > 0) {
            // A gap that crosses New Year, e.g. Dec 31 to Jan 1, still prints the year.
            int year_gap = now.get(Calendar.YEAR) - other.get(Calendar.YEAR);
            if (year_gap > 0) {
                shortTime = other.get(Calendar.YEAR) + "-" + (other.get(Calendar.MONTH) + 1) + "-"
                        + other.get(Calendar.DAY_OF_MONTH);
                System.out.println(shortTime);
                shortTime = other.get(Calendar.YEAR) + "-" + (other.get(Calendar.MONTH) + 1) + "-"
                        + other.get(Calendar.DAY_OF_MONTH);
            } else {
                shortTime = (other.get(Calendar.MONTH) + 1) + "-" + other.get(Calendar.DAY_OF_MONTH);
                System.out.println(shortTime);
                shortTime = (other.get(Calendar.MONTH) + 1) + "-" + other.get(Calendar.DAY_OF_MONTH);
            }
        } else {

            if (other.get(Calendar.AM_PM) == Calendar.PM) {
                shortTime = clockTime(other);
                System.out.println(shortTime + " " + "pm");
                shortTime = clockTime(other);
                if (showWithAMPM) {
                    shortTime += " " + "pm";
                }
            } else {
                shortTime = clockTime(other);
                System.out.println(shortTime + " " + "am");
                shortTime = clockTime(other);
                if (showWithAMPM) {
                    shortTime += " " + "am";
                }
            }

        }

        return shortTime;
    }

    private static String clockTime(Calendar c) {
        // Calendar.HOUR runs 0 to 11, so 0 at midnight or noon shows as 12, and minutes under 10
        // get a leading zero: 0:07 becomes "12:07".
        int h = c.get(Calendar.HOUR);
        int m = c.get(Calendar.MINUTE);
        return (h == 0 ? 12 : h) + ":" + (m < 10 ? "0" : "") + m;
    }

    public static String convertTimeZone(String utcTime, String inputPattern, String outputPattern) {
        SimpleDateFormat utcFormat = new SimpleDateFormat(inputPattern);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            // An empty utcTime stands for now: the current instant is formatted in the input
            // pattern and parsed back. A ParseException is only printed; date stays null and the
            // format call below throws NullPointerException.
            date = utcFormat.parse(TextUtils.isEmpty(utcTime) ? utcFormat.format(new Date()) : utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat pstFormat = new SimpleDateFormat(outputPattern);
        // Output uses the device zone, e.g. 08:00 UTC becomes 16:00 in a UTC+8 zone.
        pstFormat.setTimeZone(TimeZone.getDefault());
        String zoneTime = pstFormat.format(date.getTime());
        return zoneTime;
    }

    /**
     * 距该时间的详细时间
     * 
     * @param datetime
     *            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" (UTC).
     */
    public static String getTimeAgo(String datetime) {
        String day;
        try {
            // datetime now holds the local form, so if a later step throws, the catch returns it;
            // if this conversion throws, the original UTC text comes back.
            datetime = convertTimeZone(datetime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm:ss");
            long min = 60 * 1000L;
            long hour = 60 * min;
            long day1 = 24 * hour;
            // Months count as 30 days and years as 365, so 45 days gives month_diff 1 and 400 days
            // gives year_diff 1.
            long month = 30 * day1;
            long year = 365 * day1;
            long diff = Math.abs(DateUtil.millisBetween(datetime, DateUtil.getCurrentTime()));
            long year_diff = diff / year;
            long month_diff = diff / month;
            long day_diff = diff / day1;
            long hour_diff = diff / hour;
            long min_diff = diff / min;

            Calendar now = Calendar.getInstance();
            Date time_created = parseDate(datetime);
            now.setTime(time_created);
            Date time_now = parseDate(DateUtil.getCurrentTime());
            // getDay is the weekday, so a gap under 24 hours that crosses local midnight still
            // counts as one day: 23:50 yesterday against 00:10 now reads as 1 day, not 20 minutes.
            if (time_created.getDay() != time_now.getDay() && day_diff <= 0) {
                day_diff = 1;
            }

            System.out.print("diff:" + datetime + "  " + DateUtil.getCurrentTime() + "   ");
            // The largest unit reaching 1 wins, checked from years down; 2 hours 40 minutes gives
            // hour_diff 2, and under 3 minutes gives "just".
            if (year_diff >= 1)
                day = String.format(APP.getAppContext().getResources().getString(R.string.YearBefore), year_diff);
            else if (month_diff >= 1)
                day = String.format(APP.getAppContext().getResources().getString(R.string.MonthBefore), month_diff);
            else if (day_diff >= 1)
                day = String.format(APP.getAppContext().getResources().getString(R.string.DayBefore), day_diff);
            else if (hour_diff >= 1)
                day = hour_diff + APP.getAppContext().getResources().getString(R.string.hours);
            else if (min_diff >= 3)
                day = min_diff + APP.getAppContext().getResources().getString(R.string.minute);
            else
                day = "just";

            System.out.println(day);
        } catch (Exception e) {
            day = datetime;
            e.printStackTrace();
        }
        return day;
    }

    /**
     * 
     * @param from
     *            yyyy-MM-dd HH:mm:ss
     * @param to
     *            yyyy-MM-dd HH:mm:ss
     */
    public static Long millisBetween(String from, String to) {

        // If either string fails to parse, the result is 0, the same as for equal times.
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Long diff = 0l;
        try {
            Date d1 = d.parse(from);
            Date d2 = d.parse(to);
            diff = Math.abs(d1.getTime() - d2.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return diff;
    }

    public static long currentMillis() {
        return new Date().getTime();
    }
}
