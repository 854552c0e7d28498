/*
 * End-to-end UI tests for the address book, the coupon centre, my coupons and the points pages,
 * each built from ShopTestBase helpers that tap labels, check texts and toasts, and check which
 * fragment is on top. Most tests call loggedIn() before launch(); the ones that skip it run logged
 * out, and one fakes a session the server rejects. Every expected string comes from the data the
 * app is served, so the texts and amounts here change only together with that data. Toasts are the
 * main signal of a server answer.
 */
package com.cybelor.aoshoping.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.ShopTestBase;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.ui.fragment.MainFragment;
import com.cybelor.aoshoping.ui.fragment.OnSaleBusinessFragment;
import com.cybelor.aoshoping.ui.fragment.SubmitOrderFragment;
import com.cybelor.aoshoping.ui.fragment.home.GetCouponFragment;
import com.cybelor.aoshoping.ui.fragment.home.GetGoodsCouponFragment;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.ui.fragment.mine.ManageAddressFragment;
import com.cybelor.aoshoping.ui.fragment.mine.MyCouponFragment;
import com.cybelor.aoshoping.ui.fragment.mine.MyScoreFragment;
import com.cybelor.aoshoping.ui.fragment.mine.NewAddressFragment;
import com.cybelor.aoshoping.ui.fragment.mine.ScoreMallFragment;
import com.cybelor.aoshoping.ui.fragment.mine.ScoreMallSortFragment;
import com.cybelor.aoshoping.util.StoreUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests share no state of their own; each picks its login state and then drives the app from
 * launch().
 */
public class AddressCouponPointsTest extends ShopTestBase {

    /** 10.1: list, add, edit and delete an address; the list reloads after each. */
    @Test
    public void manageMyAddresses() {
        loggedIn();
        launch();
        click("我的");
        click("地址管理");
        // A default address is already listed before anything is added; it is deleted nowhere, so
        // later tests can still select it.
        text("浙江省杭州市西湖区文三路200号优品大厦8楼");
        click("添加新地址");
        fillAddress("李四", "13900000001", "江苏省", "南京市", "玄武区", "中山路1号");
        click("保存");
        toast("保存成功");
        assertTop(ManageAddressFragment.class);
        // The new row is found by the address it was saved with.
        clickIn(row("江苏省南京市玄武区中山路1号"), R.id.tv_edit);
        assertTop(NewAddressFragment.class);
        type(R.id.et_receiver, "王五");
        click("保存");
        toast("保存成功");
        // After the edit the same row is found by its new receiver name, which proves the list was
        // reloaded.
        clickIn(row("王五"), R.id.tv_edit);
        click("删除");
        toast("删除成功");
        gone("江苏省南京市玄武区中山路1号");
        // Only the added address goes; the seeded one in Shanghai stays.
        text("上海市上海市浦东新区世纪大道100号");
    }

    /** The address form checks each field in turn before anything is sent. */
    @Test
    public void addressFormAsksForEachField() {
        loggedIn();
        launch();
        click("我的");
        click("地址管理");
        click("添加新地址");
        click("保存");
        toast("请输入收货人");
        // Only the receiver is set, so the phone field is still empty and is the next one
        // reported.
        type(R.id.et_receiver, "李四");
        click("保存");
        toast("请输入手机号");
        // Every field is filled, but the detail is a single space. The form still answers 请输入详细地址,
        // so blank-only text counts as missing and the detail is checked after the province, city
        // and district.
        fillAddress("李四", "13900000001", "江苏省", "南京市", "玄武区", " ");
        click("保存");
        toast("请输入详细地址");
        assertTop(NewAddressFragment.class);
    }

    /** 11.1: the coupon centre lists platform and shop coupons; claiming shows the server's message. */
    @Test
    public void claimCouponsInTheCouponCentre() {
        loggedIn();
        launch();
        click("领优惠券");
        assertTop(GetCouponFragment.class);
        text("满99.00使用");
        // Tapping the whole 满300 row, not its button, still claims; this coupon is already held,
        // so the server refuses.
        click("满300.00使用");
        toast("您已领取过该优惠券");
        clickIn(row("仅限商品：川香坊浓香型白酒 500ml  可用"), R.id.tv_get_now);
        toast("领取成功");
        // A second claim of the same shop coupon gets the server's refusal rather than a second
        // coupon.
        clickIn(row("仅限商品：川香坊浓香型白酒 500ml  可用"), R.id.tv_get_now);
        toast("您已领取过该优惠券");
        back();
        click("我的");
        click("优惠券");
        // My coupons formats the restriction without the colon and the spaces the coupon centre
        // uses, so the two strings differ.
        text("仅限商品川香坊浓香型白酒 500ml可用");
    }

    /**
     * Logged out: a platform coupon shows the server's 请先登录; a shop coupon's 立即领取 and
     * 积分兑换 open the login; 我的优惠券 answers 100307, which opens the login.
     */
    @Test
    public void couponsAndPointsLoggedOutAskToLogIn() {
        launch();
        click("领优惠券");
        // A platform coupon still goes to the server, which answers 请先登录; the shop coupon below
        // opens the login page without a toast.
        click("满99.00使用");
        toast("请先登录");
        clickIn(row("仅限商品：川香坊浓香型白酒 500ml  可用"), R.id.tv_get_now);
        assertTop(LoginSmsFragment.class);
        backToMain();
        click("我的");
        click("优惠券");
        assertTop(LoginSmsFragment.class);
        backToMain();
        click("积分商城");
        click("正山小种红茶 200g");
        click("积分兑换");
        assertTop(LoginSmsFragment.class);
    }

    /** A session the server no longer knows: the address list and the points answer 100307 → login. */
    @Test
    public void staleSessionOpensTheLogin() {
        // A token is stored and the login flag is set, so the app takes itself as logged in while
        // the server does not know the token.
        StoreUtil.save(RuntimeEnvironment.getApplication(), Constant.USER_ACCESSTOKEN, "stale");
        RuntimeApplication.instance().setLogin(true);
        launch();
        click("我的");
        click("地址管理");
        assertTop(LoginSmsFragment.class);
        backToMain();
        click("我的积分");
        assertTop(LoginSmsFragment.class);
    }

    /** 11.2: goods detail → 优惠券 lists the coupons that fit the goods; 领取 one. */
    @Test
    public void claimCouponsOfAGoods() {
        loggedIn();
        launch();
        click("川香坊浓香型白酒 500ml");
        awaitTop(GoodsInfoFragment.class);
        click("优惠券");
        assertTop(GetGoodsCouponFragment.class);
        clickIn(row("酒水饮料专用优惠券"), R.id.tv_get);
        toast("领取成功");
        back();
        back();
        click("我的");
        click("优惠券");
        text("酒水饮料专用");
    }

    /** 11.2 with HTTP errors: claiming and the list say 服务错误, and the page stays. */
    @Test
    public void goodsCouponsSayServerError() {
        loggedIn();
        launch();
        click("川香坊浓香型白酒 500ml");
        click("优惠券");
        // The row is taken while the server still answers normally; only the claim and the reload
        // below meet the errors.
        View coupon = row("酒水饮料专用优惠券");
        serverAnswersErrors();
        clickIn(coupon, R.id.tv_get);
        toast("服务错误");
        back();
        // Clears the first 服务错误 so the next toast check cannot pass on it.
        ShadowToast.reset();
        click("优惠券");
        toast("服务错误");
        assertTop(GetGoodsCouponFragment.class);
    }

    /** 11.3: 未使用 / 已使用 / 已过期; 去使用 goes to 首页, the category's tab or the goods. */
    @Test
    public void viewMyCouponsAndGoUseOne() {
        loggedIn();
        launch();
        // Both coupons are claimed first so that 未使用 holds a category coupon and a goods coupon
        // besides the general one.
        click("领优惠券");
        clickIn(row("仅限商品：酒水饮料  可用"), R.id.tv_get_now);
        toast("领取成功");
        clickIn(row("仅限商品：川香坊浓香型白酒 500ml  可用"), R.id.tv_get_now);
        toast("领取成功");
        back();
        click("我的");
        click("优惠券");
        assertTop(MyCouponFragment.class);
        text("¥10.00");
        click("已使用");
        text("¥30.00");
        click("已过期");
        text("¥20.00");
        // Expired coupons offer no 去使用 button.
        gone("去使用");
        click("未使用");
        clickIn(row("全场通用"), R.id.tv_touse);
        assertTop(MainFragment.class);
        text("热门");
        // 地址管理 belongs to the 我的 tab; its absence shows 首页 is the tab in front.
        gone("地址管理");

        click("我的");
        click("优惠券");
        clickIn(row("酒水饮料专用"), R.id.tv_touse);
        assertTop(MainFragment.class);
        ViewPager pager = view(R.id.viewpager);
        // The category coupon moves the pager to item 1, the 酒水饮料 tab; the check waits because the
        // switch may come after the click.
        await("酒水饮料 tab", () -> pager.getCurrentItem() == 1);
        assertEquals("酒水饮料", pager.getAdapter().getPageTitle(pager.getCurrentItem()));

        click("我的");
        click("优惠券");
        clickIn(row("仅限商品川香坊浓香型白酒 500ml可用"), R.id.tv_touse);
        awaitTop(GoodsInfoFragment.class);
        text("川香坊浓香型白酒 500ml");
    }

    /** 11.4: the total, all / spent / earned records, and the rule dialog. */
    @Test
    public void viewMyPointsAndTheirHistory() {
        loggedIn();
        launch();
        click("我的");
        click("我的积分");
        assertTop(MyScoreFragment.class);
        // 500 is the starting total; the redeem test below brings it to 50.
        text("500");
        text("积分兑换商品");
        scrollTo("注册赠送积分");
        click("支出");
        text("-100");
        // The 支出 filter keeps only spending, so the registration bonus drops out.
        gone("注册赠送积分");
        click("收入");
        scrollTo("注册赠送积分");
        gone("积分兑换商品");
        click("积分规则");
        TextView intro = view(R.id.tv_intro);
        assertTrue(intro.getText().toString().contains("购物每消费1元得1积分"));
        // The rule dialog is closed so it does not stay open over the page.
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** 11.5: banner, categories and goods; a category lists goods; a goods opens in points mode. */
    @Test
    public void browseThePointsMall() {
        // No login: the points mall and its goods can be browsed logged out.
        launch();
        click("我的");
        click("积分商城");
        assertTop(ScoreMallFragment.class);
        assertEquals(View.VISIBLE, view(R.id.banner).getVisibility());
        text("零食兑换");
        text("正山小种红茶 200g");
        click("茶饮兑换");
        assertTop(ScoreMallSortFragment.class);
        RecyclerView list = onScreen(RecyclerView.class::isInstance);
        // the three tea goods of the points mall and the load-more row
        await("the tea goods alone", () -> list.getAdapter().getItemCount() == 3 + 1);
        click("正山小种红茶 200g");
        awaitTop(GoodsInfoFragment.class);
        text("积分兑换");
        // A points goods shows its points price beside the cash part.
        text("1680 积分 ¥9.90元");
    }

    /** 11.6: 积分兑换 → seller → spec → confirmation in points mode → submitted; the points are spent. */
    @Test
    public void redeemAGoodsWithPoints() {
        loggedIn();
        launch();
        click("积分换购");
        scrollTo("低糖绿茶饮料 500ml×15瓶");
        click("低糖绿茶饮料 500ml×15瓶");
        awaitTop(GoodsInfoFragment.class);
        click("积分兑换");
        assertTop(OnSaleBusinessFragment.class);
        click("优品名酒旗舰店");
        awaitTop(GoodsInfoFragment.class);
        click(R.id.tv_onlyBuy);
        click("原味");
        click(R.id.tv_to_order);
        awaitTop(SubmitOrderFragment.class);
        // The confirmation takes 450 points for this goods.
        text("积分抵扣450");
        // 10.2 from the order confirmation: the picked address replaces the default one.
        click("浙江省杭州市西湖区文三路200号优品大厦8楼");
        click("上海市上海市浦东新区世纪大道100号");
        assertTop(SubmitOrderFragment.class);
        text("上海市上海市浦东新区世纪大道100号");
        click("请选择支付方式");
        click("支付宝支付");
        text("已选支付宝");
        click("提交订单");
        // Polls until the submit toast has been shown.
        await("submitted", () -> ShadowToast.showedToast("下单成功，请尽快支付"));
        backToMain();
        click("我的");
        click("我的积分");
        // The total drops from 500 to 500 - 450 = 50, and the spending shows as -450.
        text("50");
        text("-450");
    }


    /**
     * Types the six fields in form order; the district (for example 玄武区) is passed as country and
     * goes into et_country.
     */
    private void fillAddress(String receiver, String phone, String province, String city, String country, String site) {
        type(R.id.et_receiver, receiver);
        type(R.id.et_phone, phone);
        type(R.id.et_province, province);
        type(R.id.et_city, city);
        type(R.id.et_country, country);
        type(R.id.et_detail, site);
    }
}
