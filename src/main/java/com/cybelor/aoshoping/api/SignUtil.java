/*
 * Builds request tokens and signatures. getSignature sorts the parameters by key with
 * sortMapByKey, joins them as key=value&… through getKeyValueByMap, hashes that string with SHA-1,
 * appends Constant.SIGN_CONST_VALUE, and returns the lowercase MD5 hex of the result. Each
 * intermediate string is written to the log.
 */
package com.cybelor.aoshoping.api;

import android.text.TextUtils;

import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.util.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class SignUtil {


    /**
     * The token is 10 random decimal digits and keeps any leading zeros, for example "0381920457".
     */
    public static String getToken() {
        String token = getRandom(10);
        LogUtil.e("tokenResult = " + token);
        return token;
    }

    /**
     * Each character comes from nextInt(10), so it is a single digit from 0 to 9. If n is 0 or
     * less, the result is an empty string.
     */
    public static String getRandom(int n) {
        Random random = new SecureRandom();
        String digits = "";
        for (int i = 0; i < n; i++) {
            digits = digits + String.valueOf(random.nextInt(10));
        }
        return digits;
    }

    public static String encryptToSHA(String info) {
        String strDes = null;

        MessageDigest md;

        try {

            // The standard algorithm name "SHA" means SHA-1, which gives 20 bytes and so 40 hex
            // characters.
            md = MessageDigest.getInstance("SHA");

        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }

        try {

            // If info is null, this throws inside the try; the catch turns that into an empty
            // string.
            byte[] bts = md.digest(info.getBytes("UTF-8"));

            StringBuffer sb = new StringBuffer();
            for (byte bt : bts) {
                // Masking removes the sign, and the padding keeps two characters per byte. For
                // example, byte 0x0A becomes 10, which prints as "0a" rather than "a".
                int value = bt & 0xFF;
                if (value < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(value));
            }
            strDes = sb.toString(); //to HexString

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        LogUtil.e("SHA1Result = " + strDes);
        return strDes;
    }

    public static String md5(String string) {
        // A null or empty input returns an empty string with no hashing. Here, unlike
        // encryptToSHA, getBytes uses the platform default charset.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getKeyValueByMap(Map<String, Object> map) {
        StringBuffer sb = new StringBuffer();
        Map<String, Object> sortMap = sortMapByKey(map);
        Set<Map.Entry<String, Object>> entrys = sortMap.entrySet();
        for (Map.Entry<String, Object> entry : entrys) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }

        // The final "&" is removed. For example, {b=2, a=1} gives "a=1&b=2", and an empty map
        // gives "". A null value prints as "null".
        String result = sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
        LogUtil.e("ASCIIResult = " + result);
        return result;
    }

    /**
     * 签名：按key排序的参数串取SHA1，拼接常量后再取MD5
     */
    public static String getSignature(Map<String, Object> params) {
        String result = SignUtil.getKeyValueByMap(params);

        String encryptToSHAResult = SignUtil.encryptToSHA(result);

        // The constant is appended to the 40-character SHA-1 hex, and MD5 then turns the result
        // into 32 hex characters.
        String md5StrResult = encryptToSHAResult + Constant.SIGN_CONST_VALUE;

        String signatureStrResult = SignUtil.md5(md5StrResult);
        LogUtil.e("signatureStrResult = " + signatureStrResult);

        return signatureStrResult;
    }

    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return new TreeMap<>();
        }
        // Keys are ordered by String.compareTo, which compares UTF-16 code units, so uppercase
        // keys sort before lowercase ones. A null key would throw here.
        Map<String, Object> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(map);

        return sortMap;
    }

    static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }
}
