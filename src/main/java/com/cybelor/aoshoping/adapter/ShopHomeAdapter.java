/*
 * Binds a shop's goods list into item_shop_goods rows, filling each row from one GoodsBean with
 * its image, title, barcode, sell price and trade count.
 */
package com.cybelor.aoshoping.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.List;

public class ShopHomeAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {


    public ShopHomeAdapter(List<GoodsBean> data) {
        super(R.layout.item_shop_goods, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {
        ImageView imageView = helper.getView(R.id.iv_goods_icon);
        GlideUtil.loadImage(mContext, item.getImg(), imageView);
        helper.setText(R.id.tv_goods_name, item.getTitle());
        // Labels are prepended to the raw values, e.g. a sale of 12 shows as 交易12笔 and a sell
        // price of 9.9 as ¥9.9.
        helper.setText(R.id.tv_goods_no, "条码货号：" + item.getBarcode());
        helper.setText(R.id.tv_goods_price, "¥" + item.getSellPrice());
        helper.setText(R.id.tv_trade_num, "交易" + item.getSale() + "笔");
    }
}
