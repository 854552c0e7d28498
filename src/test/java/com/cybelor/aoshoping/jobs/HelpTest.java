/*
 * Tests the settings area. It covers the help centre tabs and an article, and the 创业加盟 entry
 * reached from Mine's 应用 and from a shop's 应用. It also covers feedback checks, the dialed contact
 * number, the about text and cache clearing. Every test starts with openSettings, which logs in,
 * launches and opens settings from 我的 before returning.
 */
package com.cybelor.aoshoping.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.ShopTestBase;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.ui.fragment.mine.ContactUsFragment;
import com.cybelor.aoshoping.ui.fragment.mine.FeedBackFragment;
import com.cybelor.aoshoping.ui.fragment.mine.HelpContentFragment;
import com.cybelor.aoshoping.ui.fragment.mine.HelpFragment;
import com.cybelor.aoshoping.ui.fragment.mine.SettingFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class HelpTest extends ShopTestBase {

    /** 14.1: 设置 → 帮助中心: three tabs of titles → an article; 我的 → 应用 and a shop's 应用 reach 创业加盟. */
    @Test
    public void readHelpCentre() {
        openSettings();
        click("帮助中心");
        awaitTop(HelpFragment.class);
        text("如何修改收货地址？");
        click("商家入驻");
        text("商家入驻需要哪些资料？");
        click("创业加盟");
        click("创业加盟有哪些支持？");
        awaitTop(HelpContentFragment.class);
        text("平台提供选品、物流和营销支持，详情请联系客服。");
        // Three backs leave the article, the help centre and settings, so 应用 is clicked on 我的.
        back();
        back();
        back();
        click("应用");
        click(R.id.tv_cyjm_myapplication);
        awaitTop(HelpFragment.class);
        text("创业加盟有哪些支持？");
        // Opens shop 1 by posting a StartBrotherEvent on the default EventBus instead of going
        // through the screens.
        Bundle shop = new Bundle();
        shop.putInt("shopId", 1);
        EventBus.getDefault().post(new StartBrotherEvent(ShopFragment.newInstance(shop)));
        awaitTop(ShopFragment.class);
        click("应用");
        click(R.id.tv_cyjm);
        awaitTop(HelpFragment.class);
        text("创业加盟有哪些支持？");
    }

    /** 14.2: each blank required field is refused with its own message; the address is optional. */
    @Test
    public void sendFeedback() {
        openSettings();
        click("意见反馈");
        awaitTop(FeedBackFragment.class);
        // Each submit is refused for the first blank field, in the order name, phone, message. The
        // address is never typed, so it is not required.
        click("提交");
        toast("请输入姓名");
        type(R.id.et_name, "张三");
        click("提交");
        toast("请输入联系方式");
        type(R.id.et_phone, PHONE);
        click("提交");
        toast("请输入留言内容");
        type(R.id.et_leave, "希望多上新品");
        click("提交");
        toast("感谢您的反馈");
        // A successful submit closes the feedback page back to settings.
        assertTop(SettingFragment.class);
    }

    /** 14.3: 联系我们 shows the server's number; a tap opens the dialer with it. */
    @Test
    public void contactPlatformByPhone() {
        openSettings();
        click("联系我们");
        awaitTop(ContactUsFragment.class);
        TextView service = view(R.id.tv_service_call);
        // The number arrives from the server later, so the check polls. endsWith allows for other
        // text before the number in the view.
        await("number", () -> service.getText().toString().endsWith("400-800-6666"));
        service.performClick();
        // ACTION_DIAL only opens the dialer, unlike ACTION_CALL, so no call permission is asked
        // for here.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-6666", dial.getDataString());
    }

    /** 14.4: 关于我们 shows the text from the server. */
    @Test
    public void readAboutUs() {
        openSettings();
        click("关于我们");
        text("优品商城是一家面向商户与个人的综合购物平台，提供酒水、茶饮、零食与日用百货。");
    }

    /** 14.5: 清除缓存 → 清除 empties the cache folder → 清除成功. */
    @Test
    public void clearCache() throws Exception {
        openSettings();
        File dir = new File(activity.getCacheDir(), "img");
        // mkdirs returns false if the folder already exists, so this also fails on leftovers from
        // before.
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "a.png").toPath(), new byte[]{1});
        // A nested folder and a top-level file, so clearing has to remove both subfolders and
        // plain files.
        Files.write(new File(activity.getCacheDir(), "b.tmp").toPath(), new byte[]{1});
        click("清除缓存");
        click("清除");
        toast("清除成功");
        assertEquals(0, activity.getCacheDir().list().length);
        // The folder itself must be gone, not just emptied.
        assertFalse(dir.exists());
    }

    /**
     * The shared start of each test: logged in, launched, then 我的 and the settings icon, waiting
     * until SettingFragment is on top.
     */
    private void openSettings() {
        loggedIn();
        launch();
        click("我的");
        click(R.id.tv_set);
        awaitTop(SettingFragment.class);
    }
}
