package com.cybelor.aoshoping.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.ShopTestBase;
import com.cybelor.aoshoping.ui.ChatActivity;
import com.cybelor.aoshoping.ui.fragment.OnSaleBusinessFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;
import com.hyphenate.chat.EMClient;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ChatShareTest extends ShopTestBase {

    /** 15.1: a seller row's 联系商家 opens the chat with that seller; a sent message shows. */
    @Test
    public void chatWithSeller() {
        loggedIn();
        launch();
        Intent chat = chatFromSellerRow("江南茶酒专营店");
        assertEquals("shop2", chat.getStringExtra("userId"));
        ActivityController<ChatActivity> page = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        send(page.get(), "请问今天能发货吗");
        page.pause().stop().destroy();
    }

    /** 15.1: a seller without a chat id is offline; no chat opens. */
    @Test
    public void sellerWithoutChatIdIsOffline() {
        launch();
        click("好味来原味瓜子 500g");
        click("傲商商圈");
        rowChild("好味来社区便利店", R.id.tv_sj_kf).performClick();
        toast("商家客服不在线");
        assertNull(startedChat());
    }

    /** 15.2: 消息 lists the conversation with its last message; a tap opens that chat. */
    @Test
    public void seeMyConversations() {
        loggedIn();
        launch();
        Intent chat = chatFromSellerRow("优品名酒旗舰店");
        ActivityController<ChatActivity> page = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        send(page.get(), "有礼盒装吗");
        page.pause().stop().destroy();
        back();
        back();
        click("消息");
        text("有礼盒装吗");
        click("优品名酒旗舰店");
        Intent opened = startedChat();
        assertEquals("shop1", opened.getStringExtra("userId"));
    }

    /** 15.3: the app, a goods, a seller and a shop go to each share target; 复制链接 copies. */
    @Test
    public void shareAppGoodsSellerAndShop() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        launch();
        click(R.id.iv_share);
        share("微信好友");
        click("川香坊浓香型白酒 500ml");
        click(R.id.iv_share);
        share("QQ好友");
        click("傲商商圈");
        rowChild("优品名酒旗舰店", R.id.iv_share).performClick();
        share("微信朋友圈");
        rowChild("优品名酒旗舰店", R.id.tv_sj_dp).performClick();
        assertTop(ShopFragment.class);
        text("成交量：1286");
        click(R.id.iv_share);
        share("QQ空间");
        click(R.id.iv_share);
        click("复制链接");
        toast("复制成功");
    }

    /** From 首页: a goods, its 傲商商圈 sellers, and the seller's 联系商家; the chat page it starts. */
    private Intent chatFromSellerRow(String seller) {
        await("chat sign-in", () -> ("u" + PHONE).equals(EMClient.getInstance().getCurrentUser()));
        click("川香坊浓香型白酒 500ml");
        click("傲商商圈");
        assertTop(OnSaleBusinessFragment.class);
        PtrFrameLayout ptr = view(R.id.ptr);
        // The header's closing animation runs only while phone time passes; a page built meanwhile
        // would wait for it forever.
        await("list settled", () -> !ptr.isRefreshing() && ptr.getContentView().getTop() == ptr.getPaddingTop());
        rowChild(seller, R.id.tv_sj_kf).performClick();
        Intent chat = startedChat();
        assertEquals(seller, chat.getStringExtra("nickname"));
        return chat;
    }

    /** The chat page the app started last, or null. */
    private Intent startedChat() {
        Intent chat = null;
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ChatActivity.class.getName())) {
                chat = i;
            }
        }
        return chat;
    }

    private void send(ChatActivity chat, String message) {
        ((TextView) chat.findViewById(R.id.et_content)).setText(message);
        chat.findViewById(R.id.tv_send).performClick();
        idle();
        assertEquals(message, lastMessage(chat));
    }

    /** The last message the chat page shows. */
    private String lastMessage(ChatActivity chat) {
        StringBuilder shown = texts(chat.findViewById(R.id.rv), new StringBuilder());
        String[] messages = shown.toString().split(" \\| ");
        return messages[messages.length - 1];
    }

    /** Taps the target in the share dialog; the share stand-in answers success. */
    private void share(String target) {
        ShadowToast.reset();
        click(target);
        toast("分享成功");
    }
}
