package com.cybelor.aoshoping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.adapter.CuxiaoGoodsAdapter;
import com.cybelor.aoshoping.adapter.HighQulityBusinessAdapter;
import com.cybelor.aoshoping.adapter.OtherAdapter;
import com.cybelor.aoshoping.adapter.SortCommonAdapter;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.protocol.HighQaBusinessAndGoodsBean;
import com.cybelor.aoshoping.protocol.SortDetailBean;
import com.cybelor.aoshoping.view.WarningDialgoManager;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Rules of the parts the screens share, run on the parts themselves: rows bound again, dialogs, signing, title bars. */
public class PartsTest extends ShopTestBase {

    /** A recycled list row bound to another item shows that item alone. */
    @Test
    public void reboundRowsShowTheirOwnItem() {
        launch();
        BaseViewHolder card = bindTwice(new HighQulityBusinessAdapter(
                list("[{goods:{serve:'送货上门\\r\\n七天退换'}},{goods:{serve:'到店自提'}}]", HighQaBusinessAndGoodsBean.class), "1"));
        // the fixed header row and the one service of the second shop
        assertEquals(2, card.<ViewGroup>getView(R.id.ell_service).getChildCount());
        BaseViewHolder tile = bindTwice(new OtherAdapter(list("[{score:5},{score:0,integral:0}]", GoodsBean.class)));
        assertEquals("", tile.<TextView>getView(R.id.tv_buy_score).getText().toString());
        BaseViewHolder group = bindTwice(new SortCommonAdapter(list("[{title:'白酒'},{title:'葡萄酒'}]", SortDetailBean.class), "", 0, ""));
        assertEquals(1, group.<RecyclerView>getView(R.id.itemRecyclerView).getItemDecorationCount());
        BaseViewHolder promotion = bindTwice(new CuxiaoGoodsAdapter(list("[{stock:3},{stock:5}]", GoodsBean.class)));
        Spanned left = (Spanned) promotion.<TextView>getView(R.id.tv_leave_num).getText();
        assertEquals("剩余5件", left.toString());
        assertEquals(1, left.getSpans(0, left.length(), ForegroundColorSpan.class).length);
    }

    /** The price and agency dialogs, left untouched, send the option they show chosen, whatever an earlier one sent. */
    @Test
    public void untouchedApplyDialogsSendTheirPreselection() {
        launch();
        List<Object> sent = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> sent.add(msg.obj));
        WarningDialgoManager.createSelectPriceApply(activity, "", "优品名酒旗舰店", handler, "", "150.00", "142.50", "135.00", 0);
        Dialog price = ShadowDialog.getLatestDialog();
        price.findViewById(R.id.iv_price2).performClick();
        price.findViewById(R.id.tv_submit).performClick();
        WarningDialgoManager.createSelectAgentApply(activity, "", "优品名酒旗舰店", handler, "县市代理商", 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        WarningDialgoManager.createSelectPriceApply(activity, "", "优品名酒旗舰店", handler, "135.00", "150.00", "142.50", "135.00", 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        idle();
        assertEquals(Arrays.asList("142.50", "县市代理商", "135.00"), sent);
    }

    /** A title bar's builder hands out the progress bar of its own bar, not that of the last one built. */
    @Test
    public void titleBarBuilderKeepsItsOwnProgressBar() {
        launch();
        LinearLayout first = new LinearLayout(activity);
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(activity, first);
        builder.create();
        new DefaultNavigation.DefaultBuilder(activity, new LinearLayout(activity)).create();
        assertSame(first.findViewById(R.id.progress_center), builder.getProgressBar());
    }

    /** An empty form is signed as the server signs it, over an empty text. */
    @Test
    public void emptyFormIsSigned() {
        assertEquals(SignUtil.md5(SignUtil.encryptToSHA("") + Constant.SIGN_CONST_VALUE),
                SignUtil.getSignature(new HashMap<>()));
    }

    private static <T> List<T> list(String json, Class<T> type) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    /** Binds item 0 and then item 1 to the same row, as a scrolled list recycles it. */
    private BaseViewHolder bindTwice(BaseQuickAdapter<?, BaseViewHolder> adapter) {
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        BaseViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        return row;
    }
}
