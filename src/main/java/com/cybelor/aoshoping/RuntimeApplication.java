/*
 * Keeps app-wide state: a static handle to the running Application, plus the login flag, access
 * token and cached user info read from and written to StoreUtil. The current city and coordinates
 * are held only in memory. The static instance is assigned in onCreate, so instance() returns null
 * until the Application has been created. saveUserInfo signs a request, fetches the user
 * asynchronously and stores the JSON under the same key that getUserInfo later parses.
 */
package com.cybelor.aoshoping;

import android.app.Application;

import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.UserInfo;
import com.cybelor.aoshoping.util.GsonUtil;
import com.cybelor.aoshoping.util.StoreUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RuntimeApplication extends Application {
    private static final String IS_LOGIN = "isLogin";
    private static RuntimeApplication instance;
    /**
     * currentCity, lat and lnt are plain fields, so unlike the StoreUtil values they are lost when
     * the process ends.
     */
    private String currentCity;
    private double lat;
    private double lnt;

    public static RuntimeApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** 登录后由登录页写入，退出时为"" */
    public String getUserAccessToken() {
        return StoreUtil.get(this, Constant.USER_ACCESSTOKEN);
    }

    public boolean isLogin() {
        // setLogin stores String.valueOf(login), so the stored text is true or false; any other
        // stored value, or none, reads as logged out.
        return "true".equals(StoreUtil.get(this, IS_LOGIN));
    }

    public void setLogin(boolean login) {
        StoreUtil.save(this, IS_LOGIN, String.valueOf(login));
    }

    /** 缓存的用户信息，没有时为空对象 */
    public UserInfo getUserInfo() {
        UserInfo userInfo = GsonUtil.fromJson(StoreUtil.get(this, Constant.USER_INFO), UserInfo.class);
        // When parsing the stored JSON gives null, a new empty UserInfo is returned so callers
        // never get null from here.
        return userInfo != null ? userInfo : new UserInfo();
    }

    /** 从服务器重新获取用户信息并缓存 */
    public void saveUserInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.USER_ACCESSTOKEN, getUserAccessToken());
        params.put(Constant.TOKEN, SignUtil.getToken());
        // The signature is computed over the map as it stands, holding the access token and token,
        // and only then added to it; putting it earlier would change what gets signed.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(this, null).getService().getUserInfo(params)
                .enqueue(new Callback<BaseResp<UserInfo>>() {
                    @Override
                    public void onResponse(Call<BaseResp<UserInfo>> call, Response<BaseResp<UserInfo>> response) {
                        // Only a body whose status equals MessageCode.SUCCESS replaces the cache;
                        // error statuses and network failures (the empty onFailure) leave the
                        // earlier cached user info untouched.
                        if (response.body() != null && response.body().getStatus() == MessageCode.SUCCESS) {
                            StoreUtil.save(RuntimeApplication.this, Constant.USER_INFO, GsonUtil.toJson(response.body().getData()));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<UserInfo>> call, Throwable t) {
                    }
                });
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLnt() {
        return lnt;
    }

    public void setLnt(double lnt) {
        this.lnt = lnt;
    }
}
