/*
 * Binds one goods cell with the image, price, barcode, title, earned points and trade count, all
 * read straight from GoodsBean.
 */
package com.cybelor.aoshoping.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class OtherAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder>{
    private List<GoodsBean> mData = new ArrayList<>();
    public OtherAdapter(List<GoodsBean> data) {
        super(R.layout.item_goods_cospan, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {
        ImageView ic_goods_icon = helper.getView(R.id.ic_goods_icon);
        GlideUtil.loadImage(mContext,item.getImg(),ic_goods_icon);
        helper.setText(R.id.tv_goods_price,"¥"+ item.getSellPrice());
        helper.setText(R.id.tv_goods_no,"条码货号：" + item.getBarcode());
        helper.setText(R.id.tv_goods_name,item.getTitle());
        // The points text is cleared first so a recycled cell never keeps an older value. A
        // positive integral overrides a positive score: score 10 with integral 20 shows 20, and
        // both at zero leave the line empty.
        helper.setText(R.id.tv_buy_score, "");
        if(item.getScore() > 0){
            helper.setText(R.id.tv_buy_score,"购买可得积分" + item.getScore());
        }
        if(item.getIntegral() > 0){
            helper.setText(R.id.tv_buy_score,"购买可得积分" + item.getIntegral());
        }
        helper.setText(R.id.tv_trade_num,item.getSale() + "人正在交易");

    }




}
