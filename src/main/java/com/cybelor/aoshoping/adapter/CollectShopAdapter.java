/*
 * Binds each followed ShopBean to a row with logo and name, and wires the more button plus the
 * shield and unfollow actions as child clicks. The handle bar's visibility follows the item's
 * hanle flag, set on every bind so recycled rows stay correct.
 */
package com.cybelor.aoshoping.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.ShopBean;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.List;

/**
 * 关注的店铺：logo、店名；点“更多”展开屏蔽/取消关注
 */
public class CollectShopAdapter extends BaseQuickAdapter<ShopBean, BaseViewHolder> {

    public CollectShopAdapter(List<ShopBean> data) {
        super(R.layout.item_collect_shop, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopBean item) {
        ImageView logo = helper.getView(R.id.iv_shop_logo);
        GlideUtil.loadImage(mContext, item.getLogo(), logo);
        helper.setText(R.id.tv_shop_name, item.getName());
        //操作栏只在hanle为true时显示
        helper.getView(R.id.ll_handle).setVisibility(item.isHanle() ? View.VISIBLE : View.GONE);
        // These ids are delivered to the item-child click listener; toggling the bar depends on
        // the handler changing hanle and refreshing the row.
        helper.addOnClickListener(R.id.iv_more);
        helper.addOnClickListener(R.id.tv_shield);
        helper.addOnClickListener(R.id.tv_cancle_score);
    }
}
