/*
 * Static helpers that turn durations and timestamps into display text, taking unit words such as
 * day, hour, minute and second from string resources through the application context.
 * countTimeLimit and timeToHour split a millisecond duration into units by integer division.
 * hourmin formats a count of seconds with SimpleDateFormat fixed to UTC. timeChange compares a
 * "yyyy-MM-dd HH:mm" string with the current clock to give relative or dated text.
 */
package com.zenvatec.coveer.modetools;

import android.content.Context;
import android.content.res.Resources;

import com.zenvatec.coveer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * 计算有效截止时间：{00天00小时00分钟00秒}
     */
    public static String countTimeLimit(Context context , Long time) {
        Resources resources = context.getApplicationContext().getResources();
        String day = resources.getString(R.string.day);
        String hour = resources.getString(R.string.hour);
        String minute = resources.getString(R.string.minute);
        String second = resources.getString(R.string.second);

        // The Long is unboxed here, so a null time throws NullPointerException. Each unit is the
        // total in that unit minus what larger units hold. For 90,061,000 ms that gives 1 day, 25
        // − 24 = 1 hour, 1501 − 1440 − 60 = 1 minute and 90061 − 86400 − 3600 − 60 = 1 second.
        Long dayLong = time / (1000 * 60 * 60 * 24);
        Long hourLong = time / (1000 * 60 * 60) - dayLong * 24;
        Long minuteLong = time / (1000 * 60) - dayLong * 24 * 60 - hourLong * 60;
        Long secondLong = time / (1000) - dayLong * 24 * 60 * 60 - hourLong * 60 * 60 - minuteLong * 60;

        StringBuilder countResult = new StringBuilder();
        // Output starts at the largest nonzero unit. After a larger unit, minutes and seconds are
        // padded to two digits but hours are not, so the example above reads 1 day 1 hour 01
        // minute 01 second, with the resource words.
        if (dayLong > 0) {
            countResult.append(dayLong + day + hourLong + hour);
            if (minuteLong < 10) {
                countResult.append("0");
            }
            countResult.append(minuteLong + minute);
            if (secondLong < 10) {
                countResult.append("0");
            }
            countResult.append(secondLong + second);
        }else if (hourLong > 0){
            countResult.append(hourLong + hour);
            if (minuteLong < 10) {
                countResult.append("0");
            }
            countResult.append(minuteLong + minute);
            if (secondLong < 10) {
                countResult.append("0");
            }
            countResult.append(secondLong + second);
        }else if (minuteLong > 0){
            countResult.append(minuteLong + minute);
            if (secondLong < 10) {
                countResult.append("0");
            }
            countResult.append(secondLong + second);
        }else {
            countResult.append(secondLong + second);
        }
        return countResult.toString();
    }

    /**
     * 换为小时分钟秒：{xx小时xx分钟xx秒}
     */
    public static String timeToHour(Context context , long milliseconds ){
        Resources resources = context.getApplicationContext().getResources();
        String hour = resources.getString(R.string.hour);
        String minute = resources.getString(R.string.minute);
        String second = resources.getString(R.string.second);

        String hms = "";
        // Zero or negative input shows 0 seconds. Input of 1 to 999 ms passes this test but has 0
        // whole seconds, so it reaches the last else and returns an empty string.
        if(milliseconds > 0){
            long secondInt = milliseconds/1000;//秒
            int minuteInt = (int) (secondInt/60);//分钟
            int hourInt = (minuteInt/60);//小时
            // Only two units are shown. Over an hour, seconds are dropped, so 3,725,000 ms gives 1
            // hour 2 minute; under an hour, 125,000 ms gives 2 minute 5 second.
            if(hourInt >0){
                //minuteInt - hourInt * 60 获取分钟
                hms = (hourInt + hour + (minuteInt - hourInt * 60) + minute);
            }else if (minuteInt >0){
                //秒-分钟
                hms = (minuteInt + minute + (secondInt - minuteInt * 60) + second);
            }else if (secondInt > 0){
                hms = (secondInt + second+"");
            }else{
                hms = "";
            }
        }else {
            hms = "0"+second;
        }
        return hms;
    }

    /**
     * Formats epoch milliseconds in the device's default time zone, to whole seconds.
     */
    public static String time_1(Context context, long milliseconds){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String format = sdf.format(milliseconds);
        return format;
    }

    public static String timeChange(Context context, String createTime){
        Resources resources = context.getApplicationContext().getResources();
        SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat formatBuilder_1 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        String result;
        try {
            // A string that does not match "yyyy-MM-dd HH:mm" throws ParseException, and the catch
            // below then makes the method return createTime unchanged.
            Date parse = formatBuilder.parse(createTime);
            long time = parse.getTime();
            long now = System.currentTimeMillis();
            long ms = now - time;
            int ss = (int) (ms / 1000);
            // Whole minutes elapsed. Under 3 shows just now, and 3 to 59 shows the count with
            // minute_ago. A time later than now gives a negative count and also reads just now.
            int m = ss / 60;
            if (m >= 60){
                // The current year is read before setTime moves the calendar to the parsed
                // instant; swapping these two steps would compare the parsed year with itself.
                Calendar calendar = Calendar.getInstance();
                int year_1 = calendar.get(Calendar.YEAR);
                calendar.setTime(new Date(time));
                int year_2 = calendar.get(Calendar.YEAR);
                if (year_1 == year_2){
                    // Hours are counted by integer division, so 1,440 to 1,499 minutes still read
                    // 24 hours ago, while 1,500 minutes (25 hours) switches to month, day and
                    // time.
                    if (m /60 >24) {
                        result = formatBuilder_1.format(new Date(time));
                    }else {
                        result= m/60 + resources.getString(R.string.hour_ago) ;
                    }
                }else if(year_1 < year_2){
                    //不是同一年时，显示yyyy-MM-dd HH:mm
                    result = formatBuilder.format(new Date(time));
                }else{
                    result = simpleDateFormat.format(new Date(time));
                }
            }else if (m<3){
                result=resources.getString(R.string.just_now) ;
            }else {
                result = m + resources.getString(R.string.minute_ago) ;
            }
            return   result;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return createTime;
    }

    public static String hourmin(Context context, long osd_time_second) {
        Resources resources = context.getApplicationContext().getResources();
        SimpleDateFormat formatHours = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());//24小时
        SimpleDateFormat formatMins = new SimpleDateFormat("mm : ss _", Locale.getDefault());
        //注意时间格式 mm和ss 大小写
        SimpleDateFormat formatSec = new SimpleDateFormat("ss _", Locale.getDefault());
        // 按时长格式化，不受本地时区偏移影响
        formatHours.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatMins.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatSec.setTimeZone(TimeZone.getTimeZone("UTC"));
        String result;
        long mins = osd_time_second / 60;
        long hours = mins / 60;
        if (hours > 0) {
            // The seconds become a Date that far past the epoch. In UTC the pattern fields then
            // read as the hours, minutes and seconds of the duration.
            result = formatHours.format(new Date(osd_time_second * 1000));
        } else if (mins > 0) {
            // The colon and underscore in the pattern stand in for unit words: 125 seconds formats
            // as "02 : 05 _" and becomes 02, the minute word, 05, the second word.
            result = formatMins.format(new Date(osd_time_second * 1000)).replace(":", resources.getString(R.string.minute)).replace("_", resources.getString(R.string.second));
        } else {
            result = formatSec.format(new Date(osd_time_second * 1000)).replace("_", resources.getString(R.string.second));
        }
        return result;
    }

}
