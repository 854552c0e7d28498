package com.cybelor.aoshoping.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.ShopTestBase;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.ui.fragment.MainFragment;
import com.cybelor.aoshoping.ui.fragment.home.cuxiao.CuxiaoFragment;
import com.cybelor.aoshoping.ui.fragment.home.tuishi.TuishiFragment;
import com.cybelor.aoshoping.ui.fragment.home.xinpin.XinPinFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends ShopTestBase {

    /** The platform geocoder of a phone in Hangzhou. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    /** 1.2: location allowed and a fix on the device: 首页 shows the city. */
    @Test
    @Config(shadows = HangzhouGeocoder.class)
    public void locateUserAndShowCity() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        launch();
        await("city", () -> "杭州市".contentEquals(this.<TextView>view(R.id.tv_location).getText()));
    }

    /** 3.1: 热门 (banner, shortcuts, goods, shop ads, more pages) and a category tab; goods and ads open. */
    @Test
    public void browseHomeFeed() {
        launch();
        view(R.id.banner);
        text("积分换购");
        scrollTo("优品名酒旗舰店");
        tap("优品名酒旗舰店");
        assertTop(ShopFragment.class);
        text("优品名酒旗舰店");
        back();
        scrollTo("好味来零食铺");
        tap("好味来零食铺");
        text("好味来零食铺");
        back();
        tap("休闲食品");
        tap("好味来每日坚果 750g");
        assertTop(GoodsInfoFragment.class);
        text("好味来每日坚果 750g");
    }

    /** Paging: a full page of 6 asks for the next, which appends; a shorter page ends loading. */
    @Test
    public void hotFeedPagesUntilAShortPage() {
        launch();
        scrollTo("没有更多了");
        RecyclerView list = onScreen(RecyclerView.class::isInstance);
        // header + 14 goods (6 + 6 + 2) + an ad after each full page + the load-more row
        assertEquals(1 + 14 + 2 + 1, list.getAdapter().getItemCount());
        tap("优品陈酿白酒 礼盒装");
        text("优品陈酿白酒 礼盒装");
    }

    /** Paging of 热门 and of a category tab: a next page that fails is offered again, and a tap gets that same page. */
    @Test
    public void homeListsOfferAFailedPageAgain() {
        launch();
        nextPageFailsAndIsOfferedAgain();
        scrollTo("没有更多了");
        RecyclerView list = onScreen(RecyclerView.class::isInstance);
        assertEquals(1 + 14 + 2 + 1, list.getAdapter().getItemCount());
        tap("酒水饮料");
        nextPageFailsAndIsOfferedAgain();
        scrollTo("没有更多了");
        // the 11 goods of 酒水饮料 (10 + 1) and the load-more row
        assertEquals(11 + 1, this.<RecyclerView>onScreen(RecyclerView.class::isInstance).getAdapter().getItemCount());
    }

    /** 首页 whose categories get an HTTP error says 服务错误 and stays. */
    @Test
    public void homeSaysServerError() {
        serverAnswersErrors();
        launch();
        await("服务错误", () -> ShadowToast.showedToast("服务错误"));
        assertTop(MainFragment.class);
    }

    /** 新品推荐 and 即将退市: goods that get an HTTP error say 服务错误; closed, the pages hear no more events. */
    @Test
    public void newAndDelistedGoodsSayServerErrorAndLetGoWhenClosed() {
        launch();
        for (String[] entry : new String[][]{{"新品推荐", "酒水饮料", "干红"}, {"即将退市", "休闲食品", "瓜子"}}) {
            tap(entry[0]);
            List<Fragment> pages = withChildren(Collections.singletonList(top()));
            tap("分类");
            tap(entry[1]);
            text(entry[2]);
            settle();
            serverAnswersErrors();
            ShadowToast.reset();
            tap(entry[2]);
            toast("服务错误");
            serverBack();
            back();
            for (Fragment page : pages) {
                assertFalse(page.getClass().getSimpleName(), EventBus.getDefault().isRegistered(page));
            }
        }
    }

    /** 3.2: 促销商品 lists its goods; a category picked in 分类 reloads them and returns to 商品. */
    @Test
    public void browsePromotionGoods() {
        launch();
        tap("促销商品");
        assertTop(CuxiaoFragment.class);
        text("川香坊浓香型白酒 500ml");
        // the time left of the promotion, in hours, minutes and seconds
        assertTrue(this.<TextView>view(R.id.tv_leave_time).getText().toString().matches("\\d\\d+:\\d\\d:\\d\\d"));
        tap("分类");
        tap("绿茶");
        await("低糖绿茶饮料 500ml×15瓶 alone on 商品", () -> onScreen("低糖绿茶饮料 500ml×15瓶") != null && onScreen("川香坊浓香型白酒 500ml") == null);
        tap("低糖绿茶饮料 500ml×15瓶");
        assertTop(GoodsInfoFragment.class);
        text("立即抢购");
    }

    /** 3.3: 新品推荐 lists new goods; a category picked in 分类 filters them. */
    @Test
    public void browseNewProducts() {
        launch();
        tap("新品推荐");
        assertTop(XinPinFragment.class);
        text("川香坊浓香型白酒 500ml");
        tap("分类");
        tap("干红");
        await("赤霞珠干红葡萄酒 750ml alone on 商品", () -> onScreen("赤霞珠干红葡萄酒 750ml") != null && onScreen("川香坊浓香型白酒 500ml") == null);
    }

    /** 3.4: 即将退市 lists goods about to be delisted; a category picked in 分类 filters them. */
    @Test
    public void browseGoodsAboutToBeDelisted() {
        launch();
        tap("即将退市");
        assertTop(TuishiFragment.class);
        text("优品陈酿白酒 礼盒装");
        tap("分类");
        tap("休闲食品");
        tap("瓜子");
        await("好味来原味瓜子 500g alone on 商品", () -> onScreen("好味来原味瓜子 500g") != null && onScreen("优品陈酿白酒 礼盒装") == null);
        tap("好味来原味瓜子 500g");
        assertTop(GoodsInfoFragment.class);
        text("立即抢购");
    }

    /** 3.5: a scanned shop number (8 characters or fewer) opens the shop, a longer code the goods. */
    @Test
    public void scanQrCode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        launch();
        scan("AS0003");
        assertTop(ShopFragment.class);
        text("好味来零食铺");
        back();
        scan("6901234500011");
        assertTop(GoodsInfoFragment.class);
        text("川香坊浓香型白酒 500ml");
        back();
        scan("6900000000000");
        toast("未找到该商品");
    }

    /** Refused location and camera leave the app running with a toast, once the user has answered. */
    @Test
    public void refusedPermissionsToast() {
        launch();
        answerPermissions(false);
        toast("定位权限拒绝,无法正常使用");
        ShadowToast.reset();
        click(R.id.iv_scan);
        assertNull(ShadowToast.getTextOfLatestToast());
        answerPermissions(false);
        toast("权限拒绝,无法正常使用");
    }

    private void scan(String code) {
        click(R.id.iv_scan);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
        idle();
    }
}
