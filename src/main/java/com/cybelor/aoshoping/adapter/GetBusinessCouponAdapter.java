/*
 * Binds business coupon rows into item_business_coupon, taking the image, amount, minimum spend
 * and goods name from each GetBusinessCouponBean. Taps on the claim button are not handled here.
 * They are registered as child clicks, which the hosting screen receives through the adapter's
 * item-child click listener.
 */
package com.cybelor.aoshoping.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.GetBusinessCouponBean;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.List;

public class GetBusinessCouponAdapter extends BaseQuickAdapter<GetBusinessCouponBean, BaseViewHolder> {

    public GetBusinessCouponAdapter(List<GetBusinessCouponBean>  data) {
        super(R.layout.item_business_coupon,data);

    }
    @Override
    protected void convert(BaseViewHolder holder, GetBusinessCouponBean data) {
        ImageView goodsIcon = holder.getView(R.id.iv_goods_icon);
        GlideUtil.loadImage(mContext, data.getImg(), goodsIcon);
        holder.setText(R.id.tv_goods_price, "¥" + data.getMoney());
        holder.setText(R.id.tv_goods_name, data.getGoods_name());
        // For a max of 100 this shows 满100可用, the spend the coupon requires.
        holder.setText(R.id.tv_use_condition, "满" + data.getMax() + "可用");
        holder.setText(R.id.tv_can_use_goods, "仅限商品：" + data.getGoods_name() + "  可用");

        TextView tvGetNow = holder.getView(R.id.tv_get_now);
        holder.addOnClickListener(R.id.tv_get_now);


    }



}
