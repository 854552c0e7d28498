/*
 * UI tests for collecting goods, following shops, managing both lists under 收藏, and the browsing
 * footprint. Each test logs in (except the logged-out one), launches, and drives the pages through
 * ShopTestBase helpers, checking the server's toasts and how the 收藏 lists change. Order inside the
 * collected goods list is read from the adapter position of each row via position().
 */
package com.cybelor.aoshoping.jobs;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.ShopTestBase;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.ui.fragment.HighQulityBusinessFragment;
import com.cybelor.aoshoping.ui.fragment.OnSaleBusinessFragment;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.ui.fragment.mine.FootPrintFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopInfoFragment;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The constants name goods and shops of the served data, so row lookups and texts match exactly.
 */
public class CollectTest extends ShopTestBase {
    private static final String BAIJIU = "川香坊浓香型白酒 500ml";
    private static final String JIANGXIANG = "优品酱香型白酒 53度 500ml";
    private static final String SHOP1 = "优品名酒旗舰店";
    private static final String SHOP2 = "江南茶酒专营店";

    /** 12.1: ★ on the goods page and on a seller row collect; ★ again uncollects; 收藏 → 商品 follows. */
    @Test
    public void collectAndUncollectAGoods() {
        loggedIn();
        launch();
        click(BAIJIU);
        awaitTop(GoodsInfoFragment.class);
        click("傲商商圈");
        click(SHOP1);
        text("加入购物车");
        // The ★ is on the goods page opened through 优品名酒旗舰店.
        click(R.id.iv_store);
        toast("收藏成功");
        backToMain();
        click("收藏");
        click(BAIJIU);
        awaitTop(GoodsInfoFragment.class);
        settle();
        // This time the goods page is reached from the collection, and its ★ uncollects.
        click(R.id.iv_store);
        toast("已取消收藏");
        backToMain();
        gone(BAIJIU);
        click("首页");
        click(BAIJIU);
        click("傲商商圈");
        // A ★ on another seller's row collects the same goods again.
        clickIn(row(SHOP2), R.id.iv_store);
        toast("收藏成功");
        backToMain();
        click("收藏");
        text(BAIJIU);
    }

    /** 12.2: follow from a seller row, unfollow on the shop page, follow again on the shop info. */
    @Test
    public void followAndUnfollowAShop() {
        loggedIn();
        launch();
        click(BAIJIU);
        click(R.id.tv_all_hqbusiness);
        assertTop(HighQulityBusinessFragment.class);
        clickIn(row(SHOP1), R.id.iv_store);
        toast("关注成功");
        backToMain();
        click("收藏");
        click("店铺");
        text(SHOP1);
        click(SHOP1);
        assertTop(ShopFragment.class);
        settle();
        // On the shop page 收藏 works as a toggle; the shop is followed, so it unfollows.
        click("收藏");
        toast("已取消关注");
        backToMain();
        gone(SHOP1);
        click("首页");
        click(BAIJIU);
        click(R.id.tv_all_hqbusiness);
        clickIn(row(SHOP1), R.id.tv_sj_dp);
        assertTop(ShopFragment.class);
        click(R.id.rl_shop_info);
        assertTop(ShopInfoFragment.class);
        settle();
        // The shop info page has its own 收藏 that follows again.
        click("收藏");
        toast("关注成功");
        backToMain();
        click("收藏");
        text(SHOP1);
    }

    /** 12.3: 收藏 → 商品: ⋯ → 置顶 puts a goods first, ⋯ → 取消收藏 removes one; a row opens its goods. */
    @Test
    public void manageMyCollectedGoods() {
        loggedIn();
        launch();
        collectFromSellerRow(BAIJIU);
        collectFromSellerRow(JIANGXIANG);
        click("收藏");
        text(BAIJIU);
        // The goods collected last is listed first, so 优品酱香型 comes before 川香坊.
        assertTrue(position(JIANGXIANG) < position(BAIJIU));
        settle();
        clickIn(row(BAIJIU), R.id.iv_more);
        clickIn(row(BAIJIU), R.id.tv_topflag);
        toast("置顶成功");
        // Waits, since the list reorders only after the server answers the pin.
        await("置顶 first", () -> position(BAIJIU) == 0);
        clickIn(row(JIANGXIANG), R.id.iv_more);
        clickIn(row(JIANGXIANG), R.id.tv_cancle_score);
        toast("已取消收藏");
        gone(JIANGXIANG);
        click(BAIJIU);
        awaitTop(GoodsInfoFragment.class);
        // The barcode shows the row opened the goods it names.
        text("条码货号：6901234500011");
    }

    /** 12.4: 收藏 → 店铺: a row opens the shop; ⋯ → 屏蔽 and ⋯ → 取消关注 take shops off the list. */
    @Test
    public void manageMyFollowedShops() {
        loggedIn();
        launch();
        click(BAIJIU);
        click(R.id.tv_all_hqbusiness);
        clickIn(row(SHOP1), R.id.iv_store);
        toast("关注成功");
        clickIn(row(SHOP2), R.id.iv_store);
        toast("关注成功");
        backToMain();
        click("收藏");
        tap("店铺");
        text(SHOP1);
        click(SHOP2);
        assertTop(ShopFragment.class);
        settle();
        backToMain();
        clickIn(row(SHOP2), R.id.iv_more);
        // 屏蔽 drops 江南茶酒专营店 from the list; 取消关注 below drops the other shop.
        clickIn(row(SHOP2), R.id.tv_shield);
        toast("已屏蔽该店铺");
        gone(SHOP2);
        clickIn(row(SHOP1), R.id.iv_more);
        clickIn(row(SHOP1), R.id.tv_cancle_score);
        toast("已取消关注");
        gone(SHOP1);
    }

    /**
     * 12.5: a goods page opened while logged in leaves a footprint on today; another day is empty.
     * A phone-sized screen leaves room for the day's list below the month.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void browseMyFootprintByDate() {
        loggedIn();
        launch();
        click(BAIJIU);
        text("条码货号：6901234500011");
        backToMain();
        click("我的");
        click("我的足迹");
        assertTop(FootPrintFragment.class);
        text(BAIJIU);
        // Another day of the same month is picked: day 1, or day 2 when today is the 1st. Today 15
        // clicks "1"; today 1 clicks "2". Every month has both days.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        click(String.valueOf(today == 1 ? 2 : 1));
        text("暂无数据");
        gone(BAIJIU);
        // Going back to today brings the footprint back.
        click(String.valueOf(today));
        text(BAIJIU);
    }

    /** Logged out: ★ shows the server's 请先登录; 我的足迹 opens the login. */
    @Test
    public void collectionsLoggedOutAskToLogIn() {
        launch();
        click(BAIJIU);
        click("傲商商圈");
        // Logged out, the ★ still reaches the server, which answers 请先登录.
        clickIn(row(SHOP1), R.id.iv_store);
        toast("请先登录");
        backToMain();
        click("我的");
        click("我的足迹");
        assertTop(LoginSmsFragment.class);
    }

    /** Goods page → 傲商商圈 → ★ on the first seller's row; back on the tabs. */
    private void collectFromSellerRow(String goods) {
        click(goods);
        awaitTop(GoodsInfoFragment.class);
        click("傲商商圈");
        assertTop(OnSaleBusinessFragment.class);
        // The ★ is always tapped on 优品名酒旗舰店's row.
        clickIn(row(SHOP1), R.id.iv_store);
        toast("收藏成功");
        backToMain();
    }

    /**
     * The row's adapter position inside its list; 0 is the top. The cast requires the row to sit
     * directly in a RecyclerView.
     */
    private int position(String text) {
        View row = row(text);
        return ((RecyclerView) row.getParent()).getChildAdapterPosition(row);
    }

}
