package com.cybelor.aoshoping.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.ShopTestBase;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.ui.WebActivity;
import com.cybelor.aoshoping.ui.fragment.MainFragment;
import com.cybelor.aoshoping.ui.fragment.WebFragment;
import com.cybelor.aoshoping.ui.fragment.login.AlipayLoginFragment;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.ui.fragment.login.QQLoginFragment;
import com.cybelor.aoshoping.ui.fragment.login.WechatLoginFragment;
import com.cybelor.aoshoping.ui.fragment.mine.BindPhoneFragment;
import com.cybelor.aoshoping.ui.fragment.mine.PersonalInfoFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ShopTestBase {

    /** 2.1: 我的 → 登录/注册 → code → log in → 我的 shows the user's name and points. */
    @Test
    public void logInWithSmsCode() {
        launch();
        openSmsLogin();
        type(R.id.et_phone, PHONE);
        click("获取验证码");
        toast("验证码已发送");
        type(R.id.et_verify, server.lastSmsCode(PHONE));
        click("登录");
        text("优品用户");
        text("500");
        assertTop(MainFragment.class);
        assertTrue(RuntimeApplication.instance().isLogin());
    }

    /** 2.1 checks; the code button is disabled once a code is sent. */
    @Test
    public void smsLoginRefusesBlankFieldsAndWrongCode() {
        launch();
        openSmsLogin();
        refused("获取验证码", "请输入手机号码");
        refused("登录", "请输入手机号码");
        type(R.id.et_phone, PHONE);
        refused("登录", "请输入验证码");
        click("获取验证码");
        TextView countdown = view(R.id.tv_getVerify);
        assertFalse(countdown.isEnabled());
        type(R.id.et_verify, "0");
        click("登录");
        toast("验证码错误");
        assertTop(LoginSmsFragment.class);
        back();
        countdownStopped(countdown);
    }

    /** 2.2: an unbound WeChat id goes to the bind screen; once bound it logs in at once. */
    @Test
    public void logInWithWechat() {
        thirdPartyLoginBindsThenLogsInAtOnce(R.id.iv_third, WechatLoginFragment.class);
    }

    /** 2.3: as 2.2, with the QQ id. */
    @Test
    public void logInWithQq() {
        thirdPartyLoginBindsThenLogsInAtOnce(R.id.iv_first, QQLoginFragment.class);
    }

    /** 2.4: the Alipay open id is the same each time, so binding once logs in at once later. */
    @Test
    public void logInWithAlipay() {
        thirdPartyLoginBindsThenLogsInAtOnce(R.id.iv_second, AlipayLoginFragment.class);
    }

    /** 2.5: the bind screen refuses blank fields and a wrong code, then binds a new phone and logs in. */
    @Test
    public void bindPhoneAfterThirdPartyLogin() {
        launch();
        openSmsLogin();
        click(R.id.tv_switch_login);
        click(R.id.iv_first);
        awaitTop(QQLoginFragment.class);
        click(R.id.tv_login);
        awaitTop(BindPhoneFragment.class);
        refused("获取验证码", "请输入手机号码");
        refused("绑定", "请输入手机号码");
        type(R.id.et_phone, "13900000001");
        refused("绑定", "请输入验证码");
        click("获取验证码");
        toast("验证码已发送");
        TextView countdown = view(R.id.tv_getVerify);
        type(R.id.et_verify, "0");
        click("绑定");
        toast("验证码错误");
        type(R.id.et_verify, server.lastSmsCode("13900000001"));
        click("绑定");
        awaitTop(MainFragment.class);
        countdownStopped(countdown);
        click("我的");
        text("用户0001");
        assertTrue(RuntimeApplication.instance().isLogin());
    }

    /** 2.6: logged in, 我的 shows avatar, name and points from the server. */
    @Test
    public void seeMyAccountSummary() {
        loggedIn();
        launch();
        click("我的");
        text("优品用户");
        text("500");
        assertEquals(View.GONE, activity.findViewById(R.id.tv_noLogin).getVisibility());
        assertTrue(RuntimeApplication.instance().getUserInfo().getImg().startsWith(server.baseUrl() + "img/"));
    }

    /** 2.7: change name, sex and avatar; 我的 and a second visit show the change. */
    @Test
    public void editMyProfile() throws Exception {
        loggedIn();
        launch();
        click("我的");
        text("优品用户");
        click(R.id.rl_has_login);
        awaitTop(PersonalInfoFragment.class);
        assertEquals("男", this.<TextView>view(R.id.tv_sex).getText().toString());
        type(R.id.et_nickname, "小傲");
        click(R.id.tv_sex);
        click("女");
        click(R.id.iv_head);
        click("从相册选择");
        File picked = File.createTempFile("avatar", ".png");
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        toast("上传成功");
        click("保存");
        toast("修改成功");
        text("小傲");
        assertTop(MainFragment.class);
        click(R.id.rl_has_login);
        awaitTop(PersonalInfoFragment.class);
        assertEquals("女", this.<TextView>view(R.id.tv_sex).getText().toString());
        assertTrue(RuntimeApplication.instance().getUserInfo().getImg().startsWith(server.baseUrl() + "upload/"));
    }

    /** 2.8: 设置 → 退出登录 → 确定; 我的 shows the logged-out view and gated actions ask for login. */
    @Test
    public void logOut() {
        loggedIn();
        launch();
        click("我的");
        text("优品用户");
        settle();
        click(R.id.tv_set);
        click("退出登录");
        click("确定");
        text("登录/注册");
        text("0.00");
        assertEquals("", RuntimeApplication.instance().getUserAccessToken());
        click("我的订单");
        assertTop(LoginSmsFragment.class);
    }

    /** 2.9: logged out, the 收藏 tab's 100307 reply and a gated action both open the SMS login. */
    @Test
    public void beSentToLogin() {
        assertEquals("", RuntimeApplication.instance().getUserAccessToken());
        launch();
        click("收藏");
        assertTop(LoginSmsFragment.class);
        back();
        click("我的");
        click("我的订单");
        assertTop(LoginSmsFragment.class);
    }

    /** 15.4: the login screen's agreement link and the privacy dialog's link open the served page. */
    @Test
    public void readUserAgreementAndPrivacyPolicy() throws Exception {
        launchFirstTime();
        TextView content = view(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals(Constant.PROTOCOL, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        click("同意");
        openSmsLogin();
        click(R.id.tv_protocol);
        awaitTop(WebFragment.class);
        text("服务协议与隐私政策");
        assertEquals(server.baseUrl() + "api/help/index/id/2",
                shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
        try (InputStream in = new URL(Constant.PROTOCOL).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("隐私政策"));
        }
    }

    /** The code button of a closed screen: two seconds on, its countdown shows the same. */
    private void countdownStopped(TextView button) {
        CharSequence shown = button.getText().toString();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(shown, button.getText().toString());
    }

    /** Taps and waits for the message, which the tap itself must show. */
    private void refused(String tap, String message) {
        ShadowToast.reset();
        click(tap);
        toast(message);
    }

    private void openSmsLogin() {
        click("我的");
        click(R.id.tv_noLogin);
        awaitTop(LoginSmsFragment.class);
    }

    /** Logs in through the third party: unbound → bind the seed phone; logs out; again → in at once. */
    private void thirdPartyLoginBindsThenLogsInAtOnce(int switchIcon, Class<? extends Fragment> screen) {
        launch();
        openSmsLogin();
        click(R.id.tv_switch_login);
        click(switchIcon);
        awaitTop(screen);
        click(R.id.tv_login);
        awaitTop(BindPhoneFragment.class);
        type(R.id.et_phone, PHONE);
        click("获取验证码");
        toast("验证码已发送");
        type(R.id.et_verify, server.lastSmsCode(PHONE));
        click("绑定");
        click("我的");
        text("优品用户");
        settle();
        click(R.id.tv_set);
        click("退出登录");
        click("确定");
        click(R.id.tv_noLogin);
        click(R.id.tv_switch_login);
        click(switchIcon);
        awaitTop(screen);
        click(R.id.tv_login);
        awaitTop(MainFragment.class);
        text("优品用户");
        assertTrue(RuntimeApplication.instance().isLogin());
    }
}
