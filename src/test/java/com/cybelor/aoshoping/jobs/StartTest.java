package com.cybelor.aoshoping.jobs;

import static org.junit.Assert.assertTrue;

import com.cybelor.aoshoping.ShopTestBase;

import org.junit.Test;

public class StartTest extends ShopTestBase {

    /** 1.1: agree to the privacy dialog, see 首页 from the server, move between the five tabs. */
    @Test
    public void launchAndMoveBetweenTabs() {
        loggedIn();
        launchFirstTime();
        click("同意");
        text("热门");
        text("酒水饮料");
        click("收藏");
        text("商品");
        click("分类");
        click("消息");
        click("我的");
        click("首页");
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeingToPrivacyFinishes() {
        launchFirstTime();
        click("不同意");
        assertTrue(activity.isFinishing());
    }
}
