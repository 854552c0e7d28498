/*
 * Formats seconds-based values for display: a server timestamp as date and minute, and a
 * remaining-seconds count as zero-padded hours, minutes and seconds.
 */
package com.cybelor.aoshoping.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** 服务器时间戳（秒）转为 yyyy-MM-dd HH:mm */
    public static String getDateStrFromTimeStamp(long timeStamp) {
        // Multiplying by 1000 turns the seconds into the milliseconds that Date expects.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeStamp * 1000));
    }

    /** 剩余秒数转为 HH:MM:SS */
    public static String getHHMMSSTime(long seconds) {
        // For example, 3725 gives "01:02:05": 3725/3600 is 1, 125/60 is 2 and 3725%60 is 5; hours
        // are not capped at 24.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
