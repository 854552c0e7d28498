package com.cybelor.aoshoping.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @Description: 微信登录获取code，授权结果的回调。不要丢掉此类，这是获取到微信授权 包名.WXEntryActivity
 */
public class WXEntryActivity extends WXCallbackActivity {
}
