/*
 * Binds each GoodsBean in the given list to one row of the item_xinpingoods layout. The
 * constructor hands the layout and list to BaseQuickAdapter, which then calls convert once per
 * bound row with that row's view holder.
 */
package com.cybelor.aoshoping.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.List;

/**
 * 新品首发 商品列表
 */

public class XinpinGoodsAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

    public XinpinGoodsAdapter(List<GoodsBean> goodsBeans) {
        // The list passed here becomes the adapter's data that convert receives items from.
        super(R.layout.item_xinpingoods, goodsBeans);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, GoodsBean goodsBean) {
        //商品图标
        ImageView myImageView = (ImageView) viewHolder.getView(R.id.iv_goods_icon);
        // mContext is supplied by BaseQuickAdapter; GlideUtil loads the image URL from getImg into
        // the row's icon view.
        GlideUtil.loadImage(mContext, goodsBean.getImg(), myImageView);
        //商品价格
        viewHolder.setText(R.id.tv_goods_price, "¥" + goodsBean.getSellPrice());
        //商品条码货号
        viewHolder.setText(R.id.tv_goods_no, "条码货号：" + goodsBean.getBarcode());
        //商品名称
        viewHolder.setText(R.id.tv_goods_name, goodsBean.getTitle());
        TextView tv_xinpin = (TextView) viewHolder.getView(R.id.tv_xinpin);
        TextView tv_tehui = (TextView) viewHolder.getView(R.id.tv_tehui);
        TextView tv_lqyh = (TextView) viewHolder.getView(R.id.tv_lqyh);
    }
}
