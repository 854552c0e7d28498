package com.cybelor.aoshoping.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.ShopTestBase;
import com.cybelor.aoshoping.ui.fragment.CommonSearchGoodsFragment;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.ui.fragment.ScoreMoreSearchGoodsFragment;
import com.cybelor.aoshoping.ui.fragment.SearchFragment;
import com.cybelor.aoshoping.ui.fragment.SortSearchGoodsFragment;
import com.cybelor.aoshoping.ui.fragment.TuishiSearchGoodsFragment;

import org.junit.Test;

public class SearchTest extends ShopTestBase {

    /** 4.1: from 首页's search box a keyword lists the matching goods; a result opens the goods. */
    @Test
    public void searchAllGoodsByKeyword() {
        launch();
        click(R.id.tv_search);
        assertTop(SearchFragment.class);
        type(R.id.et_search, "绿茶");
        click("搜索");
        assertTop(CommonSearchGoodsFragment.class);
        text("明前龙井绿茶 250g");
        click("碧螺春绿茶 250g");
        assertTop(GoodsInfoFragment.class);
        text("碧螺春绿茶 250g");
    }

    /** 4.1 paging: a next page of results that fails is offered again, and a tap gets that same page. */
    @Test
    public void searchResultsOfferAFailedPageAgain() {
        launch();
        click(R.id.tv_search);
        type(R.id.et_search, "0");
        click("搜索");
        assertTop(CommonSearchGoodsFragment.class);
        nextPageFailsAndIsOfferedAgain();
        scrollTo("没有更多了");
        // the 12 goods with 0 in their titles (10 + 2) and the load-more row
        assertEquals(12 + 1, this.<RecyclerView>onScreen(RecyclerView.class::isInstance).getAdapter().getItemCount());
    }

    /** Blank input is refused; a search is kept in the history; history and hot words search; 清空 empties it. */
    @Test
    public void searchHistoryAndHotWords() {
        launch();
        click(R.id.tv_search);
        click("搜索");
        toast("请输入搜索内容");
        assertTop(SearchFragment.class);
        type(R.id.et_search, "瓜子");
        click("搜索");
        text("好味来原味瓜子 500g");
        back();
        back();
        click(R.id.tv_search);
        tapTag(R.id.tfl_history_data, "瓜子");
        assertTop(CommonSearchGoodsFragment.class);
        text("好味来原味瓜子 500g");
        back();
        tapTag(R.id.tfl_hot_data, "洗衣液");
        text("洁家薰衣草洗衣液 2kg");
        back();
        click("清空");
        text("暂无搜索记录");
        back();
        click(R.id.tv_search);
        assertEquals(0, this.<ViewGroup>view(R.id.tfl_history_data).getChildCount());
    }

    /** 4.2: 积分商城's search lists the points goods matching the keyword. */
    @Test
    public void searchPointsMallGoods() {
        launch();
        click("积分换购");
        click(R.id.ll_top_right);
        type(R.id.et_search, "茶");
        click("搜索");
        assertTop(ScoreMoreSearchGoodsFragment.class);
        text("正山小种红茶 200g");
        text("低糖绿茶饮料 500ml×15瓶");
        assertFalse(shows("明前龙井绿茶 250g"));
        click("正山小种红茶 200g");
        assertTop(GoodsInfoFragment.class);
    }

    /** 4.3: 即将退市's search lists only goods about to be delisted. */
    @Test
    public void searchGoodsAboutToBeDelisted() {
        launch();
        click("即将退市");
        click(R.id.ll_top_right);
        type(R.id.et_search, "白酒");
        click("搜索");
        assertTop(TuishiSearchGoodsFragment.class);
        text("优品陈酿白酒 礼盒装");
        assertFalse(shows("川香坊浓香型白酒 500ml"));
        click("优品陈酿白酒 礼盒装");
        assertTop(GoodsInfoFragment.class);
        // opened as the 即将退市 list opens it: its price, not points
        text("立即抢购");
        assertEquals("¥588.00", this.<TextView>view(R.id.tv_goods_price).getText().toString());
    }

    /** 4.4: 分类 lists categories; a brand or a child lists its goods; a goods opens its detail. */
    @Test
    public void browseCategories() {
        launch();
        click("分类");
        text("酒水饮料");
        text("白酒");
        text("浓香型");
        // 品牌 shows images only: tap the first brand (优品酒业) of 酒水饮料
        ViewGroup brands = ((View) text("品牌").getParent()).findViewById(R.id.itemRecyclerView);
        await("brands", () -> brands.getChildCount() > 0);
        brands.getChildAt(0).performClick();
        idle();
        assertTop(SortSearchGoodsFragment.class);
        text("优品酱香型白酒 53度 500ml");
        assertFalse(shows("川香坊浓香型白酒 500ml"));
        back();
        click("休闲食品");
        click("坚果");
        assertTop(SortSearchGoodsFragment.class);
        click("好味来每日坚果 750g");
        assertTop(GoodsInfoFragment.class);
        text("好味来每日坚果 750g");
    }

    /** Taps the tag of that text in the tag cloud of that id. */
    private void tapTag(int cloud, String text) {
        ViewGroup tags = view(cloud);
        View tag = await(text, () -> {
            for (int i = 0; i < tags.getChildCount(); i++) {
                if (text.contentEquals(((TextView) tags.getChildAt(i)).getText())) {
                    return tags.getChildAt(i);
                }
            }
            return null;
        });
        tag.performClick();
        idle();
    }

}
