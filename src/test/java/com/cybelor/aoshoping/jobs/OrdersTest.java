/*
 * Tests Mine's order list and detail against seven seed orders, one per status. page(type) finds
 * the MyOrderFragment child tab whose type argument matches and whose view exists. ordersIn
 * scrolls that tab's list row by row and collects every order number seen into a sorted set, which
 * is compared with orders(...). shown, textIn and gone read or poll the text under a view and
 * print it when a check fails. Every test begins with openOrders, which logs in, launches and taps
 * an entry on 我的.
 */
package com.cybelor.aoshoping.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Area 8: the seed user's orders 1 unpaid, 2 paid, 3 shipped, 4 cancelled, 5 done, 6 pickup, 7 refunded. */
public class OrdersTest extends ShopTestBase {
    /**
     * Order numbers carry the row's prefix, so they match by text and also match the pattern
     * ordersIn collects.
     */
    private static final String UNPAID = "订单编号：202404290001";
    private static final String PAID = "订单编号：202404280001";
    private static final String SHIPPED = "订单编号：202404250001";
    private static final String CANCELLED = "订单编号：202404220001";
    private static final String DONE = "订单编号：202404200002";
    private static final String PICKUP = "订单编号：202404290002";
    private static final String REFUNDED = "订单编号：202404150001";

    /** 8.1: each Mine entry opens its tab with exactly the orders of that status and their buttons. */
    @Test
    public void viewMyOrdersByStatus() {
        openOrders("待付款");
        // Tabs are picked by their type argument: 2 here, then 3 待发货, 4 待自提, 5 待收货, 6 待评价 and 1 全部
        // below.
        View unpaid = page(2);
        assertEquals(orders(UNPAID), ordersIn(unpaid));
        // The failure message prints everything the tab shows, so a missing button is easy to
        // spot.
        assertTrue(shown(unpaid), shown(unpaid).contains("联系商家 | 取消订单 | 去支付"));
        click("待发货");
        View paid = page(3);
        assertEquals(orders(PAID), ordersIn(paid));
        assertTrue(shown(paid), shown(paid).contains("联系商家 | 退款 | 提醒发货"));
        click("待自提");
        View pickup = page(4);
        assertEquals(orders(PICKUP), ordersIn(pickup));
        assertTrue(shown(pickup), shown(pickup).contains("提货码：683512") && shown(pickup).contains("完成订单"));
        click("待收货");
        View shipped = page(5);
        assertEquals(orders(SHIPPED), ordersIn(shipped));
        assertTrue(shown(shipped), shown(shipped).contains("退款/售后 | 查看物流 | 确认收货"));
        click("待评价");
        View done = page(6);
        assertEquals(orders(DONE), ordersIn(done));
        assertTrue(shown(done), shown(done).contains("评价 | 再次购买"));
        click("全部");
        assertEquals(orders(UNPAID, PAID, SHIPPED, CANCELLED, DONE, PICKUP, REFUNDED), ordersIn(page(1)));
        back();
        // From 我的, 查看全部订单 > opens the 全部 tab, page 1.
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
        // An unpaid order's detail must not offer 提醒发货.
        assertFalse(detail.findViewById(R.id.tv_remind_send).isShown());
    }

    /** 8.2: a detail the server answered with an HTTP error says 服务错误; its shop, contact and call do nothing. */
    @Test
    public void orderDetailNotLoadedIgnoresTaps() {
        openOrders("待付款");
        // Waits for the row before switching the server to errors, so only the detail request
        // fails.
        textIn(page(2), UNPAID);
        serverAnswersErrors();
        clickIn(page(2), UNPAID);
        toast("服务错误");
        // Clears earlier starts, so a null at the end proves none of the three taps started an
        // activity.
        shadowOf(activity).clearNextStartedActivities();
        for (int id : new int[]{R.id.rl_shop, R.id.tv_contact_buisness, R.id.tv_call_buisiness}) {
            click(id);
        }
        assertTop(OrderInfoFragment.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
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
        String info = this.<TextView>view(R.id.tv_order_info).getText().toString();
        // The closed order must not also claim to be paid.
        assertTrue(info, info.contains("支付状态：未支付已关闭") && !info.contains("支付状态：已支付"));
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
        // In 全部 the cancelled order stays and gains a 删除订单 button. The list reloads later, so this
        // polls.
        await(UNPAID + " closed in " + shown(all), () -> {
            View row = row(find(all, UNPAID));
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
        // Right after the pick, the detail shows this shorter form. Reopening the order below
        // shows the full stored address, which proves the server kept it.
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
        // Clears the list's toast so the next check sees the one from the detail.
        ShadowToast.reset();
        click("提醒发货");
        toast("已提醒商家尽快发货");
        // After the reminder the detail closes back to the list.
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
        // Confirming the shipped order and finishing the pickup order both move them to 待评价,
        // checked below.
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
        clickIn(row(CANCELLED), "删除订单");
        toast("订单已删除");
        // Six orders remain once the cancelled one is gone.
        assertEquals(orders(UNPAID, PAID, SHIPPED, DONE, PICKUP, REFUNDED), ordersIn(all));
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
        // Robolectric records started intents instead of launching them, so the logistics activity
        // is built by hand from the recorded intent.
        settle();
        OrderLogisticAct act = Robolectric.buildActivity(OrderLogisticAct.class, intent).setup().get();
        View root = act.getWindow().getDecorView();
        textIn(root, "物流单号：SF1234567890");
        textIn(root, "物流状态：在途中");
        String shown = shown(root);
        // Newest first: the 派送中 trace must come before the shipping trace in the shown text.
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
        // 江南茶酒专营店's chat id is shop2, and its call dials 0571-88880002.
        assertEquals("shop2", chat.getStringExtra("userId"));
        click("拨打电话");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88880002", dial.getDataString());
        back();
        tap("全部");
        click(scrollTo(REFUNDED));
        text("已退款");
        text("好味来社区便利店");
        // The refunded order's shop has no chat id, so 联系商家 only toasts.
        click("联系商家");
        toast("商家客服不在线");
    }

    /** 8.1/8.2: a detail whose session has ended asks for a login; so do Mine's entries without one. */
    @Test
    public void ordersNeedLogin() {
        openOrders("待付款");
        textIn(page(2), UNPAID);
        // Saves an "expired" token, so loading the next detail sends the user to login.
        StoreUtil.save(activity, Constant.USER_ACCESSTOKEN, "expired");
        clickIn(page(2), UNPAID);
        assertTop(LoginSmsFragment.class);
        back();
        back();
        back();
        // Turns off the application's login flag, so a Mine entry goes to LoginSmsFragment instead
        // of the orders.
        RuntimeApplication.instance().setLogin(false);
        click("待发货");
        assertTop(LoginSmsFragment.class);
    }

    /**
     * Logs in, launches and taps the given entry on 我的, then waits for the order page.
     */
    private void openOrders(String entry) {
        loggedIn();
        launch();
        click("我的");
        click(entry);
        awaitTop(MyOrderFragment.class);
    }

    /** The view of the order tab of that type (1 全部 .. 6 待评价). */
    private View page(int type) {
        // Waits for the order page on top, then polls its child tabs until the one of this type
        // has a view.
        MyOrderFragment orders = awaitTop(MyOrderFragment.class);
        return await("order page " + type, () -> {
            for (Fragment f : orders.getChildFragmentManager().getFragments()) {
                // A tab counts only once its view exists, so the caller always gets a view it can
                // search.
                if (f.getArguments().getInt("type") == type && f.getView() != null) {
                    return f.getView();
                }
            }
            return null;
        });
    }

    /**
     * Gathers all text under root into one string, used for pattern matching and for failure
     * messages.
     */
    private static String shown(View root) {
        return texts(root, new StringBuilder()).toString();
    }

    /**
     * Polls until a view with this text appears and returns it. The message carries the current
     * screen text.
     */
    private TextView textIn(View root, String text) {
        return await(text + " in " + shown(root), () -> find(root, text));
    }

    /**
     * A TreeSet, so comparisons ignore order and repeats.
     */
    private static Set<String> orders(String... numbers) {
        return new TreeSet<>(Arrays.asList(numbers));
    }

    /** The order numbers the tab lists, read row by row from its top as the list scrolls. */
    private Set<String> ordersIn(View page) {
        // Scrolling to each position and idling lays out every row in turn. The pattern collects
        // all numbers seen, and the set drops rows read on several passes.
        settle();
        RecyclerView rv = page.findViewById(R.id.rv);
        Set<String> orders = new TreeSet<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            idle();
            Matcher m = Pattern.compile("订单编号：\\d+").matcher(shown(page));
            while (m.find()) {
                orders.add(m.group());
            }
        }
        return orders;
    }

    /**
     * Polls until no view under root shows the text.
     */
    private void gone(View root, String text) {
        await(text + " gone from " + shown(root), () -> find(root, text) == null);
    }
}
