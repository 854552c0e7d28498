package com.cybelor.aoshoping.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.ShopTestBase;
import com.cybelor.aoshoping.ui.fragment.SubmitOrderFragment;
import com.cybelor.aoshoping.ui.fragment.mine.ManageAddressFragment;
import com.cybelor.aoshoping.ui.fragment.mine.OrderInfoFragment;
import com.cybelor.aoshoping.ui.fragment.mine.ShopCardFragment;
import com.cybelor.aoshoping.view.ProgressLoadingDialog;
import com.cybelor.aoshoping.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** A tall screen, so that lists lay out every row of the seed data. */
@Config(qualifiers = "h1200dp")
public class CheckoutTest extends ShopTestBase {
    private static final String BAIJIU = "川香坊浓香型白酒 500ml";
    private static final String TEA = "明前龙井绿茶 250g";

    /** 7.1: 立即购买 from a seller's goods page → spec and quantity → the confirmation of that spec and quantity. */
    @Test
    public void buyNowFromDetail() {
        loggedIn();
        launch();
        openGoods(BAIJIU);
        chooseSeller("优品名酒旗舰店");
        click("立即购买");
        click("52度");
        click("单瓶装");
        text("¥168.0");
        click("＋");
        click(R.id.tv_to_order);
        awaitTop(SubmitOrderFragment.class);
        text("确认订单");
        text(BAIJIU);
        text("度数：52度      包装：单瓶装      ");
        text("X2");
        text("共2件商品 ¥336");
    }

    @Test
    public void buyingNowNeedsSpecStockAndQuantity() {
        loggedIn();
        launch();
        openGoods(BAIJIU);
        chooseSeller("优品名酒旗舰店");
        click("立即购买");
        click(R.id.tv_to_order);
        toast("请选择商品规格");
        click("42度");
        click("礼盒装");
        amountShows("0");
        click(R.id.tv_to_order);
        toast("库存不足，请选择其他规格");
        click("单瓶装");
        amountShows("1");
        click("－");
        click(R.id.tv_to_order);
        toast("请选择商品数量");
    }

    /** 7.2: keep the default address and the delivery, pick a pay method → submitted, unpaid, gone from the cart. */
    @Test
    public void confirmAndSubmitOrder() {
        loggedIn();
        checkOutShop("江南茶酒专营店");
        text("浙江省杭州市西湖区文三路200号优品大厦8楼");
        assertTrue(this.<CheckBox>view(R.id.cb_wuliu).isChecked());
        click("提交订单");
        toast("请选择支付方式");
        click(R.id.rl_select_paystyle);
        click("银联支付");
        text("已选银联");
        click("提交订单");
        toast("下单成功，请尽快支付");
        back();
        back();
        openNewOrder();
        text("浙江省杭州市西湖区文三路200号优品大厦8楼");
        back();
        back();
        click(R.id.tv_shopcard);
        text("优品名酒旗舰店");
        gone("江南茶酒专营店");
    }

    /** 10.2: 确认订单's address row → pick a row → the confirmation shows it and the order keeps it. */
    @Test
    public void pickADeliveryAddress() {
        loggedIn();
        checkOutShop("江南茶酒专营店");
        click(R.id.ll_address);
        awaitTop(ManageAddressFragment.class);
        click("上海市上海市浦东新区世纪大道100号");
        awaitTop(SubmitOrderFragment.class);
        text("上海市上海市浦东新区世纪大道100号");
        click(R.id.rl_select_paystyle);
        click("银联支付");
        click("提交订单");
        toast("下单成功，请尽快支付");
        back();
        back();
        openNewOrder();
        text("上海市上海市浦东新区世纪大道100号");
    }

    @Test
    public void submittingNeedsAnAddress() {
        loggedIn("13600000000");
        checkOutShop("好味来零食铺");
        text("请选择地址");
        click("提交订单");
        toast("请选择收货地址");
    }

    /** 7.3: a goods coupon and an activity coupon lower the total; once submitted the coupon is used. */
    @Test
    public void applyCouponsToOrder() {
        loggedIn();
        launch();
        openGoods(BAIJIU);
        click("优惠券");
        clickInRow("分类优惠券", R.id.tv_get);
        toast("领取成功");
        back();
        back();
        click("我的");
        click(R.id.tv_shopcard);
        clickInRow("优品名酒旗舰店", R.id.iv_check_shop);
        click("结算");
        text("共3件商品 ¥424");
        click(R.id.tv_goods_coupon);
        click("分类优惠券");
        text("-¥20.00");
        text("共3件商品 ¥404");
        click(R.id.tv_activities_coupon);
        click("平台优惠券");
        text("-¥10.00");
        text("共3件商品 ¥394");
        click(R.id.rl_select_paystyle);
        click("银联支付");
        click("提交订单");
        toast("下单成功，请尽快支付");
        click(R.id.tv_activities_coupon);
        text("暂无数据");
    }

    /** 7.4: Alipay's billing answers unpaid → 支付失败 and the order stays unpaid. */
    @Test
    public void payByAlipayFails() {
        loggedIn();
        checkOutShop("江南茶酒专营店");
        click(R.id.rl_select_paystyle);
        click("支付宝支付");
        text("已选支付宝");
        click("提交订单");
        toast("支付失败");
        loadingShownAndGone(3);
        assertTop(SubmitOrderFragment.class);
        back();
        back();
        openNewOrder();
    }

    /**
     * 7.4: WeChat Pay goes to the real SDK, which cannot pay without WeChat; the results WeChat would
     * hand WXPayEntryActivity: cancel, then success (made here by the test), which closes the confirmation.
     */
    @Test
    public void payByWechat() {
        loggedIn();
        checkOutShop("江南茶酒专营店");
        click(R.id.rl_select_paystyle);
        click("微信支付");
        text("已选微信");
        click("提交订单");
        toast("下单成功，请尽快支付");
        await("the WeChat SDK refusing the pay request", () -> {
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
                if (log.msg.startsWith("sendReq failed")) {
                    return true;
                }
            }
            return false;
        });
        loadingShownAndGone(3);
        payResult(BaseResp.ErrCode.ERR_USER_CANCEL);
        toast("您已取消付款!");
        assertTop(SubmitOrderFragment.class);
        payResult(BaseResp.ErrCode.ERR_OK);
        toast("支付成功");
        assertTop(ShopCardFragment.class);
    }

    /** The loading dialogs of 结算 and the confirmation: one for each request (settle, submit, pay info), none left showing. */
    private void loadingShownAndGone(int requests) {
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressLoadingDialog) {
                shown++;
                assertFalse(d.isShowing());
            }
        }
        assertEquals(requests, shown);
    }

    private void payResult(int errCode) {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        idle();
    }

    /** 我的 → 全部订单 → the newest order of the tea: it waits for payment. */
    private void openNewOrder() {
        click(R.id.rl_my_order);
        click(TEA);
        awaitTop(OrderInfoFragment.class);
        text("订单待支付");
    }
}
