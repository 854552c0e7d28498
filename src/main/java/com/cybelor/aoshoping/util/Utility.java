/*
 * Miscellaneous helpers: copying to the clipboard with a toast, checking an 18-character resident
 * ID number and a mainland mobile number, rounding a decimal string to two places, and converting
 * dp to pixels.
 */
package com.cybelor.aoshoping.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utility {
    /**
     * Per-position multipliers for the first 17 ID digits; their weighted sum modulo 11 indexes
     * ID_CHECK_CODES to find the expected 18th character.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /** 复制到剪贴板 */
    public static void copyUrl(Context context, String url) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
        ToastUtil.showToastMsg(context, "复制成功");
    }

    /** 18位居民身份证：格式、出生日期和校验码 */
    public static boolean isValidateIdCard(String idCard) {
        // The first digit is 1-9, followed by 16 more digits, and the last character is a digit or
        // X/x.
        if (idCard == null || !idCard.matches("[1-9]\\d{16}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as a thirteenth month instead of rolling
        // them over; a birth date later than now also fails.
        format.setLenient(false);
        try {
            if (format.parse(idCard.substring(6, 14)).getTime() > System.currentTimeMillis()) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // For example, a remainder of 2 selects 'X'; the last character is upper-cased, so a
        // lowercase 'x' passes too.
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    /** 大陆手机号 */
    public static boolean isMobileNO(String mobile) {
        // Eleven digits that begin with 1 followed by 3-9.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** 保留两位小数 */
    public static String format2Double(String value) {
        // Rounds half up, so "1.005" gives "1.01" and "2" gives "2.00"; a string that is not
        // numeric makes the BigDecimal constructor throw NumberFormatException.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 2dp at density 2.75 is 5.5, which gives 6.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
