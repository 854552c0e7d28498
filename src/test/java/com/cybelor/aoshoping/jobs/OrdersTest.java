package com.cybelor.aoshoping.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.ShopTestBase;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.ui.ChatActivity;
import com.cybelor.aoshoping.ui.OrderLogisticAct;
import com.cybelor.aoshoping.ui.fragment.SubmitOrderFragment;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.ui.fragment.mine.ManageAddressFragment;
import com.cybelor.aoshoping.ui.fragment.mine.MyOrderFragment;
import com.cybelor.aoshoping.ui.fragment.mine.OrderInfoFragment;
import com.cybelor.aoshoping.util.StoreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Area 8: the seed user's orders 1 unpaid, 2 paid, 3 shipped, 4 cancelled, 5 done, 6 pickup, 7 refunded. */
public class OrdersTest extends ShopTestBase {
    private static final String UNPAID = "订单编号：202404290001";
    private static final String PAID = "订单编号：202404280001";
    private static final String SHIPPED = "订单编号：202404250001";
    private static final String CANCELLED = "订单编号：202404220001";
    private static final String DONE = "订单编号：202404200002";
    private static final String PICKUP = "订单编号：202404290002";
    private static final String REFUNDED = "订单编号：202404150001";

    /** 8.1: each Mine entry opens its tab with the orders of that status and their buttons. */
    @Test
    public void viewMyOrdersByStatus() {
        openOrders("待付款");
        View unpaid = page(2);
        textIn(unpaid, UNPAID);
        assertTrue(shown(unpaid), shown(unpaid).contains("联系商家 | 取消订单 | 去支付"));
        click("待发货");
        View paid = page(3);
        textIn(paid, PAID);
        assertTrue(shown(paid), shown(paid).contains("联系商家 | 退款 | 提醒发货"));
        click("待自提");
        View pickup = page(4);
        textIn(pickup, "提货码：683512");
        assertTrue(shown(pickup), shown(pickup).contains(PICKUP) && shown(pickup).contains("完成订单"));
        click("待收货");
        View shipped = page(5);
        textIn(shipped, SHIPPED);
        assertTrue(shown(shipped), shown(shipped).contains("退款/售后 | 查看物流 | 确认收货"));
        click("待评价");
        View done = page(6);
        textIn(done, DONE);
        assertTrue(shown(done), shown(done).contains("评价 | 再次购买"));
        assertFalse(shown(done), shown(done).contains(SHIPPED));
        click("全部");
        textIn(page(1), UNPAID);
        textIn(page(1), PICKUP);
        back();
        click("查看全部订单 >");
        textIn(page(1), UNPAID);
    }

    /** 8.2: a row opens the detail with status, address, shop, goods and the allowed actions. */
    @Test
    public void viewOrderDetail() {
        openOrders("待付款");
        clickIn(page(2), UNPAID);
        awaitTop(OrderInfoFragment.class);
        text("订单待支付");
        text("张三      13800000000");
        text("浙江省杭州市西湖区文三路200号优品大厦8楼");
        text("优品名酒旗舰店");
        text("川香坊浓香型白酒 500ml");
        text("¥168.00");
        text("修改地址");
        text("取消订单");
        text("去支付");
        View detail = awaitTop(OrderInfoFragment.class).getView();
        assertFalse(detail.findViewById(R.id.tv_remind_send).isShown());
    }

    /** 8.3: cancelling in the list shows the order as closed. */
    @Test
    public void cancelUnpaidOrderInList() {
        openOrders("待付款");
        clickIn(page(2), "取消订单");
        toast("订单已取消");
        gone(page(2), UNPAID);
        click("全部");
        clickIn(page(1), UNPAID);
        text("订单已关闭");
        text("信息填写错误，重新购买");
    }

    /** 8.3: cancelling in the detail closes it and the lists reload. */
    @Test
    public void cancelUnpaidOrderInDetail() {
        openOrders("待付款");
        clickIn(page(2), UNPAID);
        click("取消订单");
        toast("订单已取消");
        assertTop(MyOrderFragment.class);
        gone(page(2), UNPAID);
        View all = page(1);
        await(UNPAID + " closed in " + shown(all), () -> {
            View row = row(all, UNPAID);
            return row != null && find(row, "删除订单") != null;
        });
    }

    /** 8.4: the picked address shows at once, and the server keeps it. */
    @Test
    public void changeAddressOfUnpaidOrder() {
        openOrders("待付款");
        clickIn(page(2), UNPAID);
        click("修改地址");
        awaitTop(ManageAddressFragment.class);
        click("上海市上海市浦东新区世纪大道100号");
        awaitTop(OrderInfoFragment.class);
        text("上海市世纪大道100号");
        toast("地址修改成功");
        back();
        clickIn(page(2), UNPAID);
        text("上海市上海市浦东新区世纪大道100号");
    }

    /** 8.5: the list and the detail send the reminder and show the server's answer. */
    @Test
    public void remindSellerToShip() {
        openOrders("待发货");
        clickIn(page(3), "提醒发货");
        toast("已提醒商家尽快发货");
        clickIn(page(3), PAID);
        text("订单已支付等待商家发货");
        ShadowToast.reset();
        click("提醒发货");
        toast("已提醒商家尽快发货");
        assertTop(MyOrderFragment.class);
    }

    /** 8.6: confirming receipt and finishing a pickup order move both to 待评价. */
    @Test
    public void confirmReceiptOfOrder() {
        openOrders("待收货");
        clickIn(page(5), "确认收货");
        toast("已确认收货");
        gone(page(5), SHIPPED);
        click("待自提");
        clickIn(page(4), "完成订单");
        gone(page(4), PICKUP);
        back();
        click("待评价");
        textIn(page(6), SHIPPED);
        textIn(page(6), PICKUP);
    }

    /** 8.7: a cancelled order is deleted from the list. */
    @Test
    public void deleteCancelledOrder() {
        openOrders("查看全部订单 >");
        View all = page(1);
        scrollTo(all, CANCELLED);
        clickInRow(all, CANCELLED, "删除订单");
        toast("订单已删除");
        await("the list without " + CANCELLED, () -> {
            scrollToEnd(all);
            return find(all, REFUNDED) != null && find(all, CANCELLED) == null;
        });
    }

    /** 8.8: buying a done order again opens the order confirmation with its goods. */
    @Test
    public void buyOrderAgain() {
        openOrders("待评价");
        clickIn(page(6), "再次购买");
        awaitTop(SubmitOrderFragment.class);
        text("好味来每日坚果 750g");
        text("¥89.00");
        text("X1");
    }

    /** 8.9: 查看物流 opens the logistics page of that order with its traces, newest first. */
    @Test
    public void trackOrderLogistics() {
        openOrders("待收货");
        clickIn(page(5), "查看物流");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderLogisticAct.class.getName(), intent.getComponent().getClassName());
        settle();
        OrderLogisticAct act = Robolectric.buildActivity(OrderLogisticAct.class, intent).setup().get();
        View root = act.getWindow().getDecorView();
        textIn(root, "物流单号：SF1234567890");
        textIn(root, "物流状态：在途中");
        String shown = shown(root);
        assertTrue(shown, shown.indexOf("派送中") < shown.indexOf("【杭州】优品名酒旗舰店已发货"));
    }

    /** 8.10: 联系商家 opens the chat with the shop's chat id, else says so; 拨打电话 dials the shop. */
    @Test
    public void contactSellerOfOrder() {
        openOrders("待发货");
        clickIn(page(3), "联系商家");
        awaitTop(OrderInfoFragment.class);
        text("江南茶酒专营店");
        click("联系商家");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("shop2", chat.getStringExtra("userId"));
        click("拨打电话");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88880002", dial.getDataString());
        back();
        click("全部");
        View all = page(1);
        scrollTo(all, REFUNDED);
        clickIn(all, REFUNDED);
        text("已退款");
        text("好味来社区便利店");
        click("联系商家");
        toast("商家客服不在线");
    }

    /** 8.1/8.2: a detail whose session has ended asks for a login; so do Mine's entries without one. */
    @Test
    public void ordersNeedLogin() {
        openOrders("待付款");
        textIn(page(2), UNPAID);
        StoreUtil.save(activity, Constant.USER_ACCESSTOKEN, "expired");
        clickIn(page(2), UNPAID);
        assertTop(LoginSmsFragment.class);
        back();
        back();
        back();
        RuntimeApplication.instance().setLogin(false);
        click("待发货");
        assertTop(LoginSmsFragment.class);
    }

    private void openOrders(String entry) {
        loggedIn();
        launch();
        click("我的");
        click(entry);
        awaitTop(MyOrderFragment.class);
    }

    /** The view of the order tab of that type (1 全部 .. 6 待评价). */
    private View page(int type) {
        MyOrderFragment orders = awaitTop(MyOrderFragment.class);
        return await("order page " + type, () -> {
            for (Fragment f : orders.getChildFragmentManager().getFragments()) {
                if (f.getArguments().getInt("type") == type && f.getView() != null) {
                    return f.getView();
                }
            }
            return null;
        });
    }

    private static String shown(View root) {
        return texts(root, new StringBuilder()).toString();
    }

    private TextView textIn(View root, String text) {
        return await(text + " in " + shown(root), () -> find(root, text));
    }

    /** Taps the text in the view once the lists have stopped moving, as a finger would. */
    private void clickIn(View root, String text) {
        settle();
        View v = textIn(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The shown list row of that order, or null. */
    private static View row(View page, String order) {
        View row = find(page, order);
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the button in the list row of that order. */
    private void clickInRow(View page, String order, String button) {
        clickIn(await(order + " in " + shown(page), () -> row(page, order)), button);
    }

    private void gone(View root, String text) {
        await(text + " gone from " + shown(root), () -> find(root, text) == null);
    }

    /** Scrolls the page's list until the row of that order shows. */
    private void scrollTo(View page, String order) {
        RecyclerView rv = page.findViewById(R.id.rv);
        await(order + " in " + shown(page), () -> {
            for (int i = 0; i < rv.getAdapter().getItemCount() && find(page, order) == null; i++) {
                rv.scrollToPosition(i);
                idle();
            }
            return find(page, order);
        });
    }

    private void scrollToEnd(View page) {
        RecyclerView rv = page.findViewById(R.id.rv);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
    }

}
