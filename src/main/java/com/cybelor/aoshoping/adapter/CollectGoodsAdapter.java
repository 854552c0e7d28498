/*
 * Binds each favourite goods item to a row with image, title and price, and wires three child
 * clicks: the more button plus the cancel and pin actions in the collapsible handle bar.
 * Visibility of that bar is driven per item by its hanle flag.
 */
package com.cybelor.aoshoping.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.CollectGoodsBean;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.List;

/**
 * 收藏的商品：图片、标题、价格；点“更多”展开取消收藏/置顶
 */
public class CollectGoodsAdapter extends BaseQuickAdapter<CollectGoodsBean, BaseViewHolder> {

    public CollectGoodsAdapter(List<CollectGoodsBean> data) {
        super(R.layout.item_collect_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectGoodsBean item) {
        ImageView icon = helper.getView(R.id.iv_goods_icon);
        GlideUtil.loadImage(mContext, item.getImg(), icon);
        helper.setText(R.id.tv_goods_name, item.getTitle());
        // The price string is shown as-is with a ¥ prefix; for example a sellPrice of 12.50 shows
        // as ¥12.50.
        helper.setText(R.id.tv_goods_price, "¥" + item.getSellPrice());
        //操作栏只在hanle为true时显示
        helper.getView(R.id.ll_handle).setVisibility(item.isHanle() ? View.VISIBLE : View.GONE);
        // These ids reach the item-child click listener; the handler decides what each tap does,
        // such as flipping hanle.
        helper.addOnClickListener(R.id.iv_more);
        helper.addOnClickListener(R.id.tv_cancle_score);
        helper.addOnClickListener(R.id.tv_topflag);
    }
}
