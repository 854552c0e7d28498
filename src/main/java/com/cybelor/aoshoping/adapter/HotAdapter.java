/*
 * Mixes goods and shop-advertisement entries in one list. The delegate maps showType 1 to
 * item_goods and any other value to item_hot_shop_img, and convert fills each layout from
 * different parts of the GoodsBean. Goods rows show the price, barcode, sale count, title and
 * notice text, while shop rows show the ad's shop name and image. Taps on the notice, the ad image
 * and the shop name go out as child clicks for the hosting screen.
 */
package com.cybelor.aoshoping.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

    private static final int GOODS_ITEM = 100;
    private static final int SHOP_ITEM = 101;
    private List<GoodsBean> mData = new ArrayList<>();
    public HotAdapter(List<GoodsBean> data) {
        super(data);
        // mData refers to the same list object that the constructor received.
        mData = data;
        setMultiTypeDelegate(new MultiTypeDelegate<GoodsBean>() {
            @Override
            protected int getItemType(GoodsBean goodsBean) {
                //1为商品  其他为店铺广告
                if (goodsBean.getShowType() ==1){
                    return GOODS_ITEM;
                }else{
                    return SHOP_ITEM;
                }
            }
        });

        getMultiTypeDelegate()
                .registerItemType(GOODS_ITEM, R.layout.item_goods)
                .registerItemType(SHOP_ITEM, R.layout.item_hot_shop_img);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final GoodsBean data) {
        final int position = holder.getLayoutPosition();
        int type = holder.getItemViewType();

        switch (type){
            case GOODS_ITEM:
                ImageView goodsIcon = holder.getView(R.id.iv_goods_icon);
                GlideUtil.loadImage(mContext, data.getImg(),goodsIcon);

                holder.setText(R.id.tv_goods_price, "¥" + data.getSellPrice());

                holder.setText(R.id.tv_goods_no,"条码货号："+data.getBarcode());
                holder.setText(R.id.tv_goods_order_num,"交易"+data.getSale()+"笔");
                holder.setText(R.id.tv_goods_name,data.getTitle());
                // Goods rows need a non-null getFinform(), and shop rows below need a non-null
                // getAdBean(), because both are dereferenced without checks.
                holder.setText(R.id.tv_goods_notice,data.getFinform().getContent());

                holder.addOnClickListener(R.id.ll_notice);
                break;
            case SHOP_ITEM:
                ImageView ivShopAd = holder.getView(R.id.iv_shopAd);
                holder.setText(R.id.tv_shopname,data.getAdBean().getShop_name());
                GlideUtil.loadImage(mContext, data.getAdBean().getImg(),ivShopAd);
                holder.addOnClickListener(R.id.iv_shopAd);
                holder.addOnClickListener(R.id.tv_shopname);
                break;
        }

    }

}
