package com.cybelor.aoshoping.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.cybelor.aoshoping.ShopTestBase;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class StartTest extends ShopTestBase {

    /** 1.1: agree to the privacy dialog, see 首页 from the server, move between the five tabs, Back twice to leave. */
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
        text("分类查找");
        click("消息");
        text("暂无数据");
        click("我的");
        text("查看全部订单 >");
        click("首页");
        text("热门");
        back();
        toast("再按一次退出程序");
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    /** A closed app (its activity destroyed) leaves no screen subscribed to events, 我的 among them. */
    @Test
    public void closedAppHearsNoMoreEvents() {
        loggedIn();
        launch();
        text("热门");
        settle();
        List<Fragment> screens = withChildren(activity.getSupportFragmentManager().getFragments());
        controller.pause().stop().destroy();
        controller = null;
        for (Fragment screen : screens) {
            assertFalse(screen.getClass().getSimpleName(), EventBus.getDefault().isRegistered(screen));
        }
    }

    @Test
    public void disagreeingToPrivacyFinishes() {
        launchFirstTime();
        click("不同意");
        assertTrue(activity.isFinishing());
    }
}
