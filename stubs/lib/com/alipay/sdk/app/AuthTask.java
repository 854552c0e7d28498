// Stand-in for the payment library's AuthTask (sign-in): plain stand-in, rebuilds no sign-in
// service; it answers authorised, with an open id taken from the auth string it is given
// (its target_id, else a hash of the whole string).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        String openId = Integer.toHexString(authInfo.hashCode());
        for (String pair : authInfo.split("&")) {
            if (pair.startsWith("target_id=") && pair.length() > 10) {
                openId = pair.substring(10);
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&alipay_open_id=" + openId
                + "&auth_code=" + openId + "&user_id=" + openId);
        result.put("memo", "");
        return result;
    }
}
