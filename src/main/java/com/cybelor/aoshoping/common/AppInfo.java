/*
 * Holds the signed-in user's id, phone, password and remember-password flag in one shared
 * instance, backed by StoreUtil key-value storage. getInstance creates the instance lazily with
 * double-checked locking and keeps the Context from the first call; contexts passed on later calls
 * are ignored. Each getter reads straight from StoreUtil rather than from the in-memory fields, so
 * values outlive the process. Each setter writes both the field and storage.
 */
package com.cybelor.aoshoping.common;

import android.content.Context;

import com.cybelor.aoshoping.util.StoreUtil;

public class AppInfo {
    private static AppInfo appInfo;
    private String userId = "";
    private String userPhone = "";
    private String userPwd = "";
    private String isRemberPwd = "";
    private Context context;

    private AppInfo(Context context) {
        this.context=context;
    }

    public static AppInfo getInstance(Context context) {
        if (appInfo == null) {
            synchronized (AppInfo.class) {
                if (appInfo == null)
                    appInfo = new AppInfo(context);
            }
        }
        return appInfo;
    }

    public String getUserId() {

        return StoreUtil.get(context,"userId");
    }

    public void setUserId(String userId) {
        this.userId = userId;
        StoreUtil.save(context,"userId",userId);
    }
    /**
     * Only the user id is removed; the phone, password and remember flag stay in storage and are
     * still returned by their getters.
     */
    public void clearInfo() {
        userId = "";
        StoreUtil.removeValue(context,"userId");
    }

    public String getUserPhone() {
        return StoreUtil.get(context,"userPhone");
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
        StoreUtil.save(context,"userPhone",userPhone);
    }
    public String getUserPwd() {
        return StoreUtil.get(context,"userPwd");
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
        StoreUtil.save(context,"userPwd",userPwd);
    }public String getIsRemberPwd() {
        return StoreUtil.get(context,"rememberPwd");
    }

    public void setIsRemberPwd(String isRemberPwd) {
        this.isRemberPwd = isRemberPwd;
        StoreUtil.save(context,"rememberPwd",isRemberPwd);
    }
}
