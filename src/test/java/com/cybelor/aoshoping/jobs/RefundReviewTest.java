/*
 * Robolectric UI tests that drive the app through refunds and reviews: applying for a refund and
 * the form's checks, the refund list and its detail, reviewing a finished order, and reading a
 * shop's reviews. Each test logs in or launches, taps by visible text or view id, and waits for
 * the expected fragment, toast or text. Helpers open the refund form, return a generated image
 * through the content picker, find an order row in the paged order list, and read a review row's
 * stars. The review test also reads the test server's stored review rows to check the uploaded
 * image link.
 */
package com.cybelor.aoshoping.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.ShopTestBase;
import com.cybelor.aoshoping.ui.fragment.mine.ApplyRefundFragment;
import com.cybelor.aoshoping.ui.fragment.mine.EvaluateFragment;
import com.cybelor.aoshoping.ui.fragment.mine.MyOrderFragment;
import com.cybelor.aoshoping.ui.fragment.mine.OrderInfoFragment;
import com.cybelor.aoshoping.ui.fragment.mine.RefundInfoFragment;
import com.cybelor.aoshoping.ui.fragment.mine.RefundsFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Kept;

/** Area 9 on the seed user's orders: 202404250001 shipped (two goods), 202404200002 done. */
public class RefundReviewTest extends ShopTestBase {

    /** 9.1: type, reason, amount, phone, remark and a receipt image → listed, order refunding. */
    @Test
    public void applyForRefund() throws IOException {
        // Opens the refund form from the 待收货 tab for the shipped order with two goods.
        openRefundForm("待收货", "订单编号：202404250001");
        text("订单编号：202404250001");
        click(R.id.rl_refund_type);
        click("退款退货");
        text("退款退货");
        click(R.id.rl_refund_reson);
        click("商品破损");
        text("商品破损");
        type(R.id.et_refund_amount, "128.00");
        type(R.id.et_refund_phone, "13800000000");
        type(R.id.et_refund_remark, "瓶口漏酒");
        // The image is uploaded before 提交, so the refund is submitted with it.
        pickImage();
        click("提交");
        toast("退款申请已提交，请等待商家处理");
        assertTop(MyOrderFragment.class);
        // clickOrder searches only the page of the selected tab, so 全部 must be selected first.
        click("全部");
        clickOrder("订单编号：202404250001");
        text("退款正在受理中");
        // The first back leaves the order detail and the second leaves the order list, returning
        // to 我的 where 退款/售后 is.
        back();
        back();
        click("退款/售后");
        text("赤霞珠干红葡萄酒 750ml");
        // The four spaces between type and state must match the row's text exactly.
        text("退货退款    待处理");
    }

    /** 9.1: the form asks for type, reason and amount in turn; an unshipped order is refund-only. */
    @Test
    public void refundFormChecksTypeReasonAndAmount() {
        openRefundForm("待收货", "订单编号：202404250001");
        click("提交");
        toast("请选择退款类型");
        click(R.id.rl_refund_type);
        click("仅退款");
        click("提交");
        toast("请选择退款原因");
        click(R.id.rl_refund_reson);
        click("其他");
        click("提交");
        toast("请输入退款金额");
        // Two backs leave the form and the order detail, so the 待发货 tab of the order list can be
        // opened.
        back();
        back();
        click("待发货");
        click("退款");
        click("申请退款");
        awaitTop(ApplyRefundFragment.class);
        text("仅退款");
        // If tapping the type row opens a dialog, the latest dialog changes; an unchanged value
        // shows the type is fixed to 仅退款.
        Dialog before = ShadowDialog.getLatestDialog();
        click(R.id.rl_refund_type);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /** 9.2: 退款/售后 lists each refund with its type and state; a row opens its detail. */
    @Test
    public void followMyRefunds() {
        loggedIn();
        launch();
        click("我的");
        click("退款/售后");
        awaitTop(RefundsFragment.class);
        text("仅退款    申请关闭");
        text("好味来每日坚果 750g");
        click("退货退款    退款成功");
        awaitTop(RefundInfoFragment.class);
        text("好味来社区便利店");
        TextView info = view(R.id.tv_order_info);
        String shown = info.getText().toString();
        // The shown text is passed as the failure message, so a mismatch prints what the detail
        // actually contained.
        assertTrue(shown, shown.contains("退款原因：商品破损") && shown.contains("退款金额：39.80"));
        text("退款成功\n2024-04-17 10:00:00");
        click("联系商家");
        toast("商家客服不在线");
    }

    /** 9.2: a refund detail the server answered with an HTTP error says 服务错误; contact, call and shop do nothing. */
    @Test
    public void refundDetailNotLoadedIgnoresTaps() {
        loggedIn();
        launch();
        click("我的");
        click("退款/售后");
        text("退货退款    退款成功");
        // Errors start only after the list has loaded, so only the detail request fails.
        serverAnswersErrors();
        click("退货退款    退款成功");
        toast("服务错误");
        // Started activities are cleared so the check below sees only an activity launched by
        // these three taps.
        shadowOf(activity).clearNextStartedActivities();
        for (int id : new int[]{R.id.tv_contact_buisness, R.id.tv_call_buisiness, R.id.rl_shop}) {
            click(id);
        }
        assertTop(RefundInfoFragment.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** 9.3: three ratings, text and an image → the order leaves 待评价, the shop shows the review. */
    @Test
    public void reviewPurchasedItem() throws IOException {
        loggedIn();
        launch();
        click("我的");
        click("待评价");
        click("评价");
        awaitTop(OrderInfoFragment.class);
        click("评价");
        awaitTop(EvaluateFragment.class);
        text("好味来每日坚果 750g");
        // The ratings are set directly on the bars rather than by touch.
        this.<RatingBar>view(R.id.rating_score).setRating(5);
        this.<RatingBar>view(R.id.rating_business_service_score).setRating(5);
        this.<RatingBar>view(R.id.rating_aftersale_score).setRating(4);
        text("4.0分");
        type(R.id.et_remark, "坚果新鲜，每天一包");
        pickImage();
        click("提交");
        toast("评价成功");
        List<JsonObject> reviews = Kept.rows(server, "reviews");
        // The last stored row is the newest review; its img must be a link under the server's
        // upload path, not the local file Uri.
        String img = reviews.get(reviews.size() - 1).get("img").getAsString();
        assertTrue(img, img.startsWith(server.baseUrl() + "upload/"));
        assertTop(MyOrderFragment.class);
        back();
        click("待评价");
        text("暂无数据");
        click("全部");
        clickOrder("订单编号：202404200002");
        text("交易完成");
        click("好味来零食铺");
        awaitTop(ShopFragment.class);
        click("店铺评价");
        assertEquals(4f, stars("坚果新鲜，每天一包"), 0f);
        text("优品用户");
    }

    /** 9.4: the shop's 店铺评价 tab lists its reviews, replies and stars. */
    @Test
    public void readShopReviews() {
        loggedIn();
        launch();
        click("我的");
        click("待付款");
        click("订单编号：202404290001");
        click("优品名酒旗舰店");
        awaitTop(ShopFragment.class);
        click("店铺评价");
        text("商家回复：感谢您的支持！");
        assertEquals(5f, stars("酒很香，包装完好，发货快。"), 0f);
        assertEquals(4f, stars("口感不错，性价比高。"), 0f);
    }

    /**
     * Starts from launch, so it logs in itself and needs no earlier screen; tab is the 我的 entry
     * and order the text of the row to open.
     */
    private void openRefundForm(String tab, String order) {
        loggedIn();
        launch();
        click("我的");
        click(tab);
        awaitTop(MyOrderFragment.class);
        click(order);
        awaitTop(OrderInfoFragment.class);
        click("申请退款");
        awaitTop(ApplyRefundFragment.class);
    }

    /** Taps the add tile and hands the picker back an image file, which is uploaded and shown. */
    private void pickImage() throws IOException {
        // An 8×8 PNG is written to the cache dir so the picker result points to a real, readable
        // file.
        File image = new File(activity.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.layout);
        // Tapping the add tile must have started an activity for result; this call takes that
        // pending intent.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Sends RESULT_OK with the file Uri back to the caller, as if the user had picked the
        // image.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        RecyclerView images = view(R.id.gv_images);
        // The upload finishes asynchronously, so this waits until the grid's adapter holds two
        // items.
        await("the uploaded image", () -> images.getAdapter().getItemCount() == 2);
        toast("上传成功");
    }

    /** Scrolls the shown order list until the row of the order shows, and taps it. */
    private void clickOrder(String order) {
        MyOrderFragment orders = awaitTop(MyOrderFragment.class);
        // Pages carry a type argument counted from 1 while ViewPager items count from 0; for
        // example, current item 0 gives type 1.
        int type = ((ViewPager) orders.getView().findViewById(R.id.viewpager)).getCurrentItem() + 1;
        await(order, () -> {
            for (Fragment page : orders.getChildFragmentManager().getFragments()) {
                // Pages not yet created have no view and are skipped; the await retries until the
                // right page is built.
                if (page.getArguments().getInt("type") == type && page.getView() != null) {
                    RecyclerView rv = page.getView().findViewById(R.id.rv);
                    for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                        // Each position is scrolled to and the loop idles, so the row is bound and
                        // its text can be collected.
                        rv.scrollToPosition(i);
                        idle();
                        if (texts(rv, new StringBuilder()).toString().contains(order)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        // Once the row has been seen, the final scroll has left it on screen, so the tap by text
        // reaches it.
        click(order);
    }

    /** The stars of the shown review with that text. */
    private float stars(String review) {
        View row = text(review);
        // Climbs from the text to the list's item view, so the rating bar read belongs to this
        // review and not to another row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return ((RatingBar) row.findViewById(R.id.rating_score)).getRating();
    }
}
