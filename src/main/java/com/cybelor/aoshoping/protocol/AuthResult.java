/*
 * Parses the map returned by an Alipay auth call. It keeps resultStatus and reads result_code and
 * alipay_open_id out of the result string. A null map or a missing result leaves the fields null.
 */
package com.cybelor.aoshoping.protocol;

import java.util.Map;

public class AuthResult {
    /** 授权状态 9000成功*/
    private String resultStatus;
    /** 授权结果码 200成功*/
    private String resultCode;
    /** 支付宝用户ID*/
    private String alipayOpenId;

    /** 读取支付宝授权返回的结果，result 为 & 连接的 key=value*/
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Each pair is split at its first =, so a value may contain further = signs; pairs with no
        // = are skipped.
        for (String pair : result.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) {
                continue;
            }
            String key = pair.substring(0, i);
            String value = pair.substring(i + 1);
            // Example: with removeBrackets, the value "200" in quotes becomes 200 and {x} becomes
            // x; a lone quote character is left unchanged because of the length check.
            if (removeBrackets && value.length() > 1
                    && ((value.startsWith("\"") && value.endsWith("\"")) || (value.startsWith("{") && value.endsWith("}")))) {
                value = value.substring(1, value.length() - 1);
            }
            // Keys other than these two are ignored; a repeated key keeps its last value.
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("alipay_open_id")) {
                alipayOpenId = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
