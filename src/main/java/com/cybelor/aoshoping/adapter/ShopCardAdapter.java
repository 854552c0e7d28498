/*
 * Renders the shopping cart as one row per shop, each holding that shop's goods built by hand
 * inside the row. convert sets the shop header and check icon, then inflates one child view per
 * ShopCardGoods into addGoodsView. Checking a single goods item is reported over EventBus as a
 * MessageEvent carrying the goods id. Taps on the shop header and the shop check icon go through
 * the adapter's child-click listener instead, so the screen owning this adapter must update the
 * beans and rebind.
 */
package com.cybelor.aoshoping.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.protocol.SelectSpecArrBean;
import com.cybelor.aoshoping.protocol.ShopCardBean;
import com.cybelor.aoshoping.protocol.ShopCardGoods;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShopCardAdapter extends BaseQuickAdapter<ShopCardBean, BaseViewHolder> {
    public ShopCardAdapter(List<ShopCardBean> data) {
        super(R.layout.item_shopcard, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCardBean item) {
        final ImageView iv_check_shop = helper.getView(R.id.iv_check_shop);
        ImageView iv_shop_icon = helper.getView(R.id.iv_shop_icon);
        // A missing shops object yields an empty name and an empty logo URL instead of a null
        // dereference.
        helper.setText(R.id.tv_shopname, item.getShops() != null ? item.getShops().getName() : "");
        GlideUtil.loadImage(mContext, item.getShops() != null ? item.getShops().getLogo() : "", iv_shop_icon);
        LinearLayout addGoodsView = helper.getView(R.id.addGoodsView);
        // Recycled holders still contain the previous shop's goods views, so they are cleared
        // before the children are rebuilt.
        addGoodsView.removeAllViews();
        if (item.isShopCheck()) {
            iv_check_shop.setBackgroundResource(R.drawable.gouwuche_selected);
        } else {
            iv_check_shop.setBackgroundResource(R.drawable.gouwuche_normal);
        }
        for (int i = 0; i < item.getGoods().size(); i++) {
            final ShopCardGoods goodsBean = item.getGoods().get(i);
            View goodsView = LayoutInflater.from(mContext).inflate(R.layout.item_shopcard_child, null);
            ImageView iv_goods_check = goodsView.findViewById(R.id.iv_goods_check);
            if (goodsBean.isGoodsCheck()) {
                iv_goods_check.setBackgroundResource(R.drawable.gouwuche_selected);
            } else {
                iv_goods_check.setBackgroundResource(R.drawable.gouwuche_normal);
            }
            // The listener only posts the event and does not change the check flag here, so the
            // icon changes only when the row is bound again with an updated bean.
            iv_goods_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_SHOPCARD_GOODS_CHECK, String.valueOf(goodsBean.getId())));
                }
            });
            ImageView iv_goods_icon = goodsView.findViewById(R.id.iv_goods_icon);
            TextView tv_goods_name = goodsView.findViewById(R.id.tv_goods_name);
            GlideUtil.loadImage(mContext, goodsBean.getImg(), iv_goods_icon);
            tv_goods_name.setText(goodsBean.getTitle());
            TextView tv_goods_no = goodsView.findViewById(R.id.tv_goods_no);
            tv_goods_no.setText("货号：" + goodsBean.getBarcode());
            TextView tv_goods_special = goodsView.findViewById(R.id.tv_goods_special);
            // Specs are joined as name：value, each followed by six spaces, e.g. color red and size
            // L give "color：red      size：L      ". With no specs, the text keeps whatever the
            // layout sets.
            if (goodsBean.getSpecArr() != null && goodsBean.getSpecArr().size() > 0) {
                StringBuffer specialBuffer = new StringBuffer();
                for (int j = 0; j < goodsBean.getSpecArr().size(); j++) {
                    specialBuffer.append(goodsBean.getSpecArr().get(j).getName() + "：" + goodsBean.getSpecArr().get(j).getValue());
                    specialBuffer.append("      ");
                }
                tv_goods_special.setText(specialBuffer.toString());
            }

            TextView tv_goods_price = goodsView.findViewById(R.id.tv_goods_price);
            tv_goods_price.setText("¥" + goodsBean.getMoney());
            TextView tv_goods_count = goodsView.findViewById(R.id.tv_goods_count);
            tv_goods_count.setText("X" + goodsBean.getNumber());

            addGoodsView.addView(goodsView);
        }
        helper.addOnClickListener(R.id.rl_shop);
        helper.addOnClickListener(R.id.iv_check_shop);
    }


}
