/*
 * Static helpers that turn the current clock and date-time strings into display text: they trim
 * seconds or zone suffixes, label today's entries, step a yyyy-MM-dd date one day forward or back,
 * format durations and ages, and build short random ids. The methods share no state, and each one
 * builds its own SimpleDateFormat or Calendar in the device's default time zone.
 * getFormatTimeForToday depends on getTodayDate for its comparison. getAgeInfo calls
 * verifyBirthday first and gives an empty string for a future date. Empty or unexpected strings
 * usually come back unchanged or as a "--" placeholder.
 */
package syretor.com.librarybase.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The formatters are built without an explicit locale, so output follows the device's default
 * locale. Each call creates its own formatter, so no instance is shared between threads.
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtils {
    /**
     * 不能通过反射实例化
     */
    private TimeUtils() {
        // Throwing here means even a reflective constructor call cannot produce an instance.
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    /**
     * 格式化时间为 yyyy-MM-dd HH:mm
     *
     * @return
     */
    public static String getSaveNumTime() {
        long time = System.currentTimeMillis();
        String format = "yyyy-MM-dd HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * 格式化时间 取date time 中的时间  HH:mm
     * 例：2018-05-22 18:12 --> 18:12
     *
     * @param time 时间字符串 yyyy-MM-dd HH:mm
     * @return
     */
    public static String getFormatTime(String time) {
        if (TextUtils.isEmpty(time)) return "--";
        if (!time.contains(" ") || !time.contains(":")) return time;
        // The part after the first space is split on colons and only the first two pieces are
        // kept, so "2018-05-22 18:12:30" gives "18:12".
        String[] timeArr = time.split(" ")[1].split(":");
        return timeArr[0] + ":" + timeArr[1];

    }

    /**
     * 将2016-07-21 09:06:29格式化为07月21日 09:06
     *
     * @param time 时间字符串
     * @return
     */
    public static String getFormatTimeHm(String time) {
        String resTime = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Any parse failure, including a null or seconds-less string, is caught below, and the
            // original text is returned unchanged.
            Date d1 = sdf1.parse(time);
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日 HH:mm");
            resTime = sdf2.format(d1);

        } catch (Exception e) {
            e.printStackTrace();
            resTime = time;
        }

        return resTime;
    }

    /**
     * 格式化时间 去掉秒 HH:mm
     * 例：12:38:00 --> 12:38
     *
     * @param time 时间字符串 HH:mm:ss
     * @return
     */
    public static String getFormatTime2(String time) {
        if (TextUtils.isEmpty(time)) return "--";
        if (!time.contains(":")) return time;
        // Only the hour and minute pieces are kept, so "12:38:00" and "12:38" both give "12:38".
        String[] timeArr = time.split(":");
        return timeArr[0] + ":" + timeArr[1];

    }

    public static String getFormatTimeForToday(String time) {
        if (TextUtils.isEmpty(time)) return "--";
        if (!time.contains(" ") || !time.contains(":")) return time;
        String[] timeArr = time.split(" ");
        String datetime = "";
        String today = getTodayDate();

        // "今天" is shown only when the date part is exactly the yyyy-MM-dd text from getTodayDate,
        // so another date format never matches.
        if (today.equals(timeArr[0])) {
            datetime = "今天";
        } else {
            datetime = timeArr[0];
        }

        // The time part keeps its first two colon pieces, so the seconds are dropped the same way
        // as in getFormatTime.
        String[] time2 = timeArr[1].split(":");
        return datetime + " " + time2[0] + ":" + time2[1];
    }

    public static String getFormatTimeForNoZoon(String timeZoonToday) {
        String timeNoZoon = "";
        if (TextUtils.isEmpty(timeZoonToday)) return "--";
        // Cuts at the plus sign, or at the first minus after the time's colon; the minus signs of
        // a date such as 2018-05-22 are kept.
        int colon = timeZoonToday.indexOf(":");
        // A string with neither sign has no zone suffix and is returned as is.
        if (!timeZoonToday.contains("+") && !timeZoonToday.contains("-")) return timeZoonToday;
        if (timeZoonToday.contains("+")) {
            // A plus sign is cut at its first occurrence, so "10:22:21+08:00" becomes "10:22:21".
            timeNoZoon = timeZoonToday.substring(0, timeZoonToday.indexOf("+"));
        } else if (colon >= 0 && timeZoonToday.indexOf("-", colon) >= 0) {
            timeNoZoon = timeZoonToday.substring(0, timeZoonToday.indexOf("-", colon));
        } else {
            timeNoZoon = timeZoonToday;
        }
        return timeNoZoon;
    }

    /**
     * 获取当天日期
     * 格式 yyyy-MM-dd
     *
     * @return
     */
    public static String getTodayDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 获取明天的日期
     *
     * @return
     */
    public static String getNextDay(String today) {

        if (TextUtils.isEmpty(today)) return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        String tomorrowDate = "";
        try {
            // If parsing fails, the exception is only logged, and the empty tomorrowDate is
            // returned.
            date = sdf.parse(today);
            // Adds one calendar day, so a day with a daylight-saving shift still gives the next date.
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.setTime(date);
            tomorrow.add(Calendar.DATE, 1);
            Date tomorrowDates = tomorrow.getTime();
            tomorrowDate = sdf.format(tomorrowDates);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tomorrowDate;
    }

    /**
     * 得到秒级别时间戳
     *
     * @return
     */
    public static String getTimestamp() {
        long time = System.currentTimeMillis();
        Date res = new Date(time);
        // For current clocks, currentTimeMillis prints as 13 digits, so keeping the first ten
        // drops the milliseconds: 1234567890123 becomes "1234567890".
        String timestamp = String.valueOf(res.getTime()).substring(0, 10);
        return timestamp;
    }

    public static String getCurrentTimeMillis() {
        // This is the same ten-digit seconds value as getTimestamp, taken without the Date round
        // trip.
        return String.valueOf(System.currentTimeMillis()).substring(0, 10);
    }


    public static String getTraceId() {
        String traceIdStr = "";
        // The pool holds 62 single-character strings: 26 lower-case letters, 26 upper-case letters
        // and 10 digits.
        String str[] = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z",
                "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
        for (int i = 0; i < 6; i++) {
            // Math.random() is below 1, so the index runs from 0 to 61 and stays inside the array.
            // Six picks give an id of six characters.
            traceIdStr += str[(int) (Math.random() * str.length)];
        }
        return traceIdStr;
    }

    /**
     * 获取手机的当前时区
     */
    public static String getCurrentTimeZone() {

        TimeZone tz = TimeZone.getDefault();
        // The false argument asks for the standard-time name even during daylight saving. SHORT
        // gives the abbreviated form.
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * 格式化时间 截取掉时间 的第一个空格  和 空格后面的内容
     * 例：2018-04-07 10:22:21 --> 04-07
     *
     * @param time 时间字符串 yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String getFormatTime4(String time) {
        if (TextUtils.isEmpty(time)) return "--";
        if (!time.contains("-")) return time;
        String[] times = time.split(" ");
        // The text before the first space is split on minus signs, and the second and third
        // pieces, month and day, are kept.
        String[] tim = times[0].split("-");
        return tim[1] + "-" + tim[2];
    }

    /**
     * 格式化篮球的时间   例：2018-05-23 2:25:39.3 --> 2018-05-23 2'25'39"
     * 规则：如果有空格，用空格分割，分割后如果第一个元素是00分钟，则符号来要做个特殊处理
     * 不是00分钟就将 分隔符：全部替换为‘
     *
     * @param time2
     * @return
     */
    public static String getBasketballLiveFormatTime(String time2) {
        String formatTime = "";
        // Input with no space is returned whole, after the final trim.
        if (time2.contains(" ")) {
            String[] mTime = time2.split(" ");
            formatTime += mTime[0];
            if (mTime.length > 1) {
                formatTime += " ";
                String[] allime = mTime[1].split(":");
                // An hour of "00" drops the hour entirely. The decimal point becomes a double
                // quote, so "00:12.5" gives 12"5, and "00:12" gives 12".
                if (allime[0].equals("00")) {
                    if (allime[1].contains(".")) {
                        formatTime += allime[1].replace(".", "\"");
                    } else {
                        formatTime += allime[1];
                        formatTime += "\"";
                    }
                } else {
                    // Otherwise the fraction after the point is cut, colons become single quotes,
                    // and a double quote is appended: "2:25:39.3" gives 2'25'39".
                    String[] allm = mTime[1].split("\\.");
                    formatTime += allm[0].replace(":", "'");
                    formatTime += "\"";
                }

            }
        } else {
            formatTime = time2;
        }
        // The trim removes the trailing space left when a space-separated first piece has nothing
        // usable after it.
        return formatTime.trim();
    }

    /**
     * 获取前一天的日期
     *
     * @return
     */
    public static String getLastDay(String today) {
        if (TextUtils.isEmpty(today)) return "";
        /**获取给定日期的前一天
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        String yesterdayDate = "";
        try {
            // Parse failures and null-pointer failures are both logged, and the empty
            // yesterdayDate is returned.
            date = sdf.parse(today);
            // Subtracts one calendar day, mirroring getNextDay.
            Calendar yetoday = Calendar.getInstance();
            yetoday.setTime(date);
            yetoday.add(Calendar.DATE, -1);
            Date beginDates = yetoday.getTime();
            yesterdayDate = sdf.format(beginDates);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return yesterdayDate;
    }

    /**
     * 获取系统时间年
     * @return
     */
    public static String getSystemTimeYear(){
        long time = System.currentTimeMillis();
        String format = "yyyy年MM月dd日";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // The pattern starts with four year digits, so the first four characters are the year.
        return simpleDateFormat.format(time).substring(0,4);
    }

    /**
     * 个位和十位都是一位数才前面补0
     *
     * @param time
     * @return
     */
    public static String formatTime(Long time) {
        String timeString = "";
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        // Each unit is peeled off from the largest down, and each is computed from what the larger
        // ones leave. For 90061000 ms this gives 1 day, 1 hour, 1 minute and 1 second, which
        // prints as "1天1:01:01".
        Long day = time / dd;
        Long hour = (time - day * dd) / hh;
        Long minute = (time - day * dd - hour * hh) / mi;
        Long second = (time - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = time - day * dd - hour * hh - minute * mi - second
                * ss;

        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(day + "天");
        }
        // The hour is printed without padding and is left out when zero, so 3723000 ms gives
        // "1:02:03" and 62000 ms gives "01:02".
        if (hour > 0) {
            sb.append(hour + ":");
        }
        if (minute > 0) {
            if (minute >= 10) {
                sb.append(minute + ":");
            } else {
                sb.append("0" + minute + ":");
            }
        } else {
            sb.append("00:");
        }
        if (second > 0) {
            if (second >= 10) {
                sb.append(second + "");
            } else {
                sb.append("0" + second + "");
            }
        } else {
            sb.append("00");
        }
        timeString = sb.toString();
        return timeString;
    }

    public static String getAgeInfo(int year, int month, int day) {


        boolean b = verifyBirthday(year, month, day);
        if (!b) {
            return "";
        }

        // Calendar months are zero-based, so the one-based month is reduced by one here.
        Calendar calendar = new GregorianCalendar(year, month - 1, day);

        Calendar currentCalender = Calendar.getInstance();
        int dayOfMonth = currentCalender.get(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH);
        int month1To12 = currentCalender.get(Calendar.MONTH) - calendar.get(Calendar.MONTH);
        int year1 = currentCalender.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
        // A negative day difference borrows a month. The calendar steps back one month so that
        // month's length is added: today on day 10 and a birth day of 20 gives -10 + 31 = 21 when
        // the previous month has 31 days.
        if (dayOfMonth < 0) {
            month1To12--;
            currentCalender.add(Calendar.MONTH, -1);//把月份定位到正确的月份
            dayOfMonth += currentCalender.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // The day count includes the current day, so the 21 above is shown as 22.
        int date = dayOfMonth + 1;
        // A negative month difference borrows a year: -3 becomes 9 months, and the year count
        // drops by one.
        if (month1To12 < 0) {
            month1To12 += 12;
            month1To12 = month1To12 % 12;
            year1 -= 1;
        }
        StringBuffer stringBuffer = new StringBuffer();
        if (year1 > 0) {
            stringBuffer.append(year1);
            stringBuffer.append("岁");
        }


        // From 14 years on, only the years are shown. Below that, non-zero months and days follow
        // the years.
        if (year1 < 14) {
            if (month1To12 > 0) {
                stringBuffer.append(month1To12);
                stringBuffer.append("个月");
            }

            if (date > 0) {
                stringBuffer.append(date);
                stringBuffer.append("天");
            }
        }


        return stringBuffer.toString();

    }

    /**
     * 验证小于当前日期 是否有效
     *
     * @param iYear
     * @param iMonth
     * @param iDate
     * @return
     */
    public static boolean verifyBirthday(int iYear, int iMonth, int iDate) {
        Calendar cal = Calendar.getInstance();
        int datePointYear = cal.get(Calendar.YEAR);
        int datePointMonth = cal.get(Calendar.MONTH) + 1;
        int datePointDate = cal.get(Calendar.DATE);

        // The month argument is one-based, which is why it is compared with Calendar.MONTH + 1. A
        // date equal to today counts as valid.
        if (iYear < datePointYear) {
            return true;
        } else if (iYear == datePointYear) {
            if (iMonth < datePointMonth) {
                return true;
            } else if (iMonth == datePointMonth) {
                if (iDate <= datePointDate) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    public static String date2String(Date date) {
        // Any exception while formatting yields an empty string instead of propagating.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            String format = simpleDateFormat.format(date);
            return format;
        } catch (Exception e) {
            return "";
        }
    }

    public static String Int2String(int year, int month, int day){
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(year);
        stringBuffer.append("-");
        // Values below 10 get one leading zero, so month 3 is written as 03 and month 12 stays 12.
        if (month < 10) {
            stringBuffer.append("0");
        }
        stringBuffer.append(month);
        stringBuffer.append("-");
        if (day < 10) {
            stringBuffer.append("0");
        }
        stringBuffer.append(day);


        return stringBuffer.toString();
    }
}
