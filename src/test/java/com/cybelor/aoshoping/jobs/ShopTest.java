package com.cybelor.aoshoping.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.ShopTestBase;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.ui.fragment.HighQulityBusinessFragment;
import com.cybelor.aoshoping.ui.fragment.OnSaleBusinessFragment;
import com.cybelor.aoshoping.ui.fragment.OnSaleBusinessSearchFragment;
import com.cybelor.aoshoping.ui.fragment.SortSearchGoodsFragment;
import com.cybelor.aoshoping.ui.fragment.SubmitOrderFragment;
import com.cybelor.aoshoping.ui.fragment.home.BusinessNoticeFragment;
import com.cybelor.aoshoping.ui.fragment.home.BusinessNoticeInfoFragment;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.ui.fragment.mine.BussinessInfoFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopInfoFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopQrcodeFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopSearchFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopZizhiFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends ShopTestBase {
    /** The seed merchant (has_shop 1). */
    private static final String MERCHANT = "13700000000";

    /** 13.1: header and six tabs of a shop; 公告 reads; a goods opens its detail. */
    @Test
    public void visitShop() {
        launch();
        openShopFromHome();
        text("成交量：1286");
        text("商品数量：6");
        assertEquals(5f, this.<RatingBar>view(R.id.rating_score).getRating(), 0);
        for (String tab : new String[]{"首页", "新品推荐", "公告", "分类", "店铺评价", "应用"}) {
            text(tab);
        }
        // The goods of 首页 show before another tab is opened, as a user sees them first.
        scrollTo("川香坊浓香型白酒 500ml");
        tap("公告");
        await("the notice on the shown page", () -> onScreen("五一酒水节满减活动"));
        tap("首页");
        click(scrollTo("川香坊浓香型白酒 500ml"));
        assertTop(GoodsInfoFragment.class);
        text("条码货号：6901234500011");
    }

    /** A shop whose info got an HTTP error still searches; its sharing waits for the info, but 复制链接 does not. */
    @Test
    public void shopWithoutItsInfoSearchesAndCopies() {
        launch();
        settle();
        serverAnswersErrors();
        openShopFromHome();
        toast("服务错误");
        sharingWaitsForTheShop();
        click(R.id.rl_shop_info);
        assertTop(ShopInfoFragment.class);
        sharingWaitsForTheShop();
        back();
        click(R.id.tv_search);
        assertTop(ShopSearchFragment.class);
    }

    /** 13.2: 分类 of a shop lists its categories; one lists its goods, which open. */
    @Test
    public void browseShopGoodsByCategory() {
        launch();
        openShopFromHome();
        click("分类");
        click("干红");
        assertTop(SortSearchGoodsFragment.class);
        click("赤霞珠干红葡萄酒 750ml");
        assertTop(GoodsInfoFragment.class);
    }

    /** 13.3: search within a shop finds only its goods. */
    @Test
    public void searchGoodsInShop() {
        launch();
        openShopFromHome();
        text("成交量：1286");
        click(R.id.tv_search);
        assertTop(ShopSearchFragment.class);
        type(R.id.et_search, "茶");
        click(R.id.tv_search);
        text("低糖绿茶饮料 500ml×15瓶");
        assertTrue(!shows("明前龙井绿茶 250g"));
        click("低糖绿茶饮料 500ml×15瓶");
        assertTop(GoodsInfoFragment.class);
    }

    /** 13.4: profile, QR code saved to the phone, licences. */
    @Test
    public void viewShopProfileQrCodeAndLicences() {
        launch();
        openShopFromHome();
        click(R.id.rl_shop_info);
        assertTop(ShopInfoFragment.class);
        text("AS0001");
        text("2023-03-01");
        click("店铺二维码");
        assertTop(ShopQrcodeFragment.class);
        text("优品名酒旗舰店");
        click("保存图片");
        toast("图片下载成功");
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        back();
        click("工商资质");
        View licences = awaitTop(ShopZizhiFragment.class).getView();
        assertNotNull(find(licences, "工商资质"));
        assertTrue(licences.findViewById(R.id.iv_zhizhao).isShown());
        assertTrue(licences.findViewById(R.id.iv_xukezheng).isShown());
    }

    /** 13.5: sellers of a goods by distance and by name; the one picked sells the goods. */
    @Test
    public void chooseSellerForGoods() {
        // Where locating (1.2) leaves the phone: at shop 1, 3 km from shop 2.
        RuntimeApplication.instance().setLat(30.2741);
        RuntimeApplication.instance().setLnt(120.1551);
        launch();
        click("川香坊浓香型白酒 500ml");
        click("傲商商圈");
        assertTop(OnSaleBusinessFragment.class);
        text("江南茶酒专营店");
        text("距您0.0公里");
        settle();
        this.<Spinner>view(R.id.spinner).setSelection(1);
        await("only sellers within 1 km", () -> !shows("江南茶酒专营店"));
        settle();
        this.<Spinner>view(R.id.spinner).setSelection(0);
        text("江南茶酒专营店");
        click("搜索店铺");
        assertTop(OnSaleBusinessSearchFragment.class);
        await("the hot words", () -> find(view(R.id.tfl_hot_data), "白酒"));
        type(R.id.et_search, " ");
        click(R.id.tv_search);
        toast("请输入搜索店铺名称");
        type(R.id.et_search, "江南");
        click(R.id.tv_search);
        assertTop(OnSaleBusinessFragment.class);
        await("only the shop named", () -> !shows("优品名酒旗舰店"));
        click("江南茶酒专营店");
        assertTop(GoodsInfoFragment.class);
        text("加入购物车");
        click(R.id.tv_jrdp);
        assertTop(ShopFragment.class);
        text("江南茶酒专营店");
    }

    /** 13.6: high-quality sellers of a goods; follow one; open its shop. */
    @Test
    public void browseHighQualitySellers() {
        loggedIn();
        launch();
        click("川香坊浓香型白酒 500ml");
        click(R.id.tv_all_hqbusiness);
        assertTop(HighQulityBusinessFragment.class);
        text("优品名酒旗舰店");
        rowChild("江南茶酒专营店", R.id.iv_store).performClick();
        toast("关注成功");
        rowChild("江南茶酒专营店", R.id.tv_sj_dp).performClick();
        assertTop(ShopFragment.class);
        text("成交量：864");
    }

    /** 13.7: a factory's notices with read state; one read; 一键已读 marks all read, as the server keeps. */
    @Test
    public void readManufacturerNotices() {
        loggedIn();
        launch();
        click("川香坊浓香型白酒 500ml");
        click(R.id.tv_cjxx);
        assertTop(BusinessNoticeFragment.class);
        text("未读");
        click("新品酱香白酒上市");
        assertTop(BusinessNoticeInfoFragment.class);
        text("发布者：优品酒业有限公司");
        back();
        click("一键已读");
        toast("已全部标为已读");
        await("all read", () -> !shows("未读"));
        back();
        click(R.id.tv_cjxx);
        text("五一期间发货安排通知");
        text("已读");
        assertTrue(!shows("未读"));
    }

    /** 13.7 with HTTP errors: the notices and 一键已读 say 服务错误, and the page stays. */
    @Test
    public void manufacturerNoticesSayServerError() {
        loggedIn();
        launch();
        click("川香坊浓香型白酒 500ml");
        settle();
        serverAnswersErrors();
        click(R.id.tv_cjxx);
        toast("服务错误");
        ShadowToast.reset();
        click("一键已读");
        toast("服务错误");
        assertTop(BusinessNoticeFragment.class);
    }

    /** 13.8: a merchant's wholesale dialog: quantities per variant, to the cart and to an order. */
    @Test
    public void buyWholesaleAsMerchant() {
        loggedIn(MERCHANT);
        launch();
        openShopFromHome();
        click(scrollTo("川香坊浓香型白酒 500ml"));
        click("招商批发");
        text("52度");
        click("加入购物车");
        toast("请选择商品规格");
        plusOn("礼盒装");
        text("¥ 150.00");
        click(R.id.tv_to_shopcard);
        toast("添加成功");
        click("立即购买");
        plusOn("单瓶装");
        plusOn("单瓶装");
        click(R.id.tv_to_order);
        assertTop(SubmitOrderFragment.class);
        text("¥150.00");
        text("X2");
    }

    /** 13.9: a merchant applies for a price tier of one goods and an agency of another. */
    @Test
    public void applyForWholesalePriceOrAgency() {
        loggedIn(MERCHANT);
        launch();
        openShopFromHome();
        click(scrollTo("优品酱香型白酒 53度 500ml"));
        click("招商批发");
        text("请选择价格申请");
        click(R.id.iv_price2);
        click("提交申请");
        toast("价格申请已提交");
        back();
        click(scrollTo("优品陈酿白酒 礼盒装"));
        click("招商批发");
        text("请选择代理申请");
        click(R.id.iv_dqagent);
        click("提交申请");
        text("您正在申请条码号6901234500035商品的地区代理商权限确定后本店将在5分钟内联系您。");
        toast("代理申请已提交，请等待商家联系");
    }

    /** 13.10: a buyer without a shop fills in the merchant form; it is kept for the next time. */
    @Test
    public void submitMerchantInformation() {
        loggedIn();
        launch();
        click("川香坊浓香型白酒 500ml");
        click("招商批发");
        click("优品名酒旗舰店");
        assertTop(BussinessInfoFragment.class);
        type(R.id.et_name, "杭州优品贸易有限公司");
        type(R.id.et_regist, "91330100MA2H000000");
        type(R.id.et_fr, "张三");
        type(R.id.et_frcardno, "11010519491231002X");
        type(R.id.et_frphone, "13800000000");
        click("提交");
        text("您的信息已提交，请等待审核");
        click("确定");
        assertTop(OnSaleBusinessFragment.class);
        click("优品名酒旗舰店");
        assertTop(BussinessInfoFragment.class);
        await("saved form", () -> "11010519491231002X".contentEquals(this.<TextView>view(R.id.et_frcardno).getText()));
        assertEquals("杭州优品贸易有限公司", this.<TextView>view(R.id.et_name).getText().toString());
    }

    /** 13.10 checks, in form order; a bad ID card and a bad phone are refused, a good ID card passes. */
    @Test
    public void merchantFormChecksItsFields() {
        loggedIn();
        launch();
        click("川香坊浓香型白酒 500ml");
        click("招商批发");
        click("优品名酒旗舰店");
        click("提交");
        toast("请输入公司名称");
        type(R.id.et_name, "杭州优品贸易有限公司");
        click("提交");
        toast("请输入公司注册号");
        type(R.id.et_regist, "91330100MA2H000000");
        click("提交");
        toast("请输入公司法人");
        type(R.id.et_fr, "张三");
        click("提交");
        toast("请输入公司法人身份证号");
        type(R.id.et_frcardno, "110105194912310021");
        click("提交");
        toast("请输入公司有效的法人身份证号");
        type(R.id.et_frcardno, "11010519491231002x");
        click("提交");
        toast("请输入公司注册手机号");
        type(R.id.et_frphone, "12800000000");
        click("提交");
        toast("请输入公司有效的注册手机号");
    }

    /** Logged out: 厂家消息 and a wholesale seller send to login first. */
    @Test
    public void merchantServicesNeedLogin() {
        launch();
        click("川香坊浓香型白酒 500ml");
        click(R.id.tv_cjxx);
        assertTop(LoginSmsFragment.class);
        back();
        click("招商批发");
        click("优品名酒旗舰店");
        assertTop(LoginSmsFragment.class);
    }

    /** The shop's ad on 首页, further down its list. */
    private void openShopFromHome() {
        click(scrollTo("优品名酒旗舰店"));
        assertTop(ShopFragment.class);
    }

    /** 微信好友 in the share dialog shares nothing before the shop is known; 复制链接 copies. */
    private void sharingWaitsForTheShop() {
        settle();
        ShadowToast.reset();
        click(R.id.iv_share);
        click("微信好友");
        assertNull(ShadowToast.getTextOfLatestToast());
        click(R.id.iv_share);
        click("复制链接");
        toast("复制成功");
    }

    /** Taps ＋ of the wholesale quantity of that variant. */
    private void plusOn(String variant) {
        ViewGroup amount = rowChild(variant, R.id.amout_view);
        amount.getChildAt(2).performClick();
        idle();
    }

}
