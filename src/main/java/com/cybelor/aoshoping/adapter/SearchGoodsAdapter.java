/*
 * Adapts GoodsBean search results into a RecyclerView through BaseQuickAdapter's multi-type
 * support. The constructor installs a MultiTypeDelegate and registers a layout for each view type.
 * convert then branches on the holder's view type to bind either a goods row or a shop row. The
 * type the delegate returns decides which layout is inflated, so convert's case labels must match
 * the constants registered here.
 */
package com.cybelor.aoshoping.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {
    private List<GoodsBean> mData = new ArrayList<>();
    private static final int GOODS_ITEM = 100;
    private static final int SHOP_ITEM = 101;

    public SearchGoodsAdapter(List<GoodsBean> data) {
        super(data);
        this.mData= data;
        // The delegate maps each item to a view type, and the value it returns picks one of the
        // layouts registered below.
        setMultiTypeDelegate(new MultiTypeDelegate<GoodsBean>() {
            @Override
            protected int getItemType(GoodsBean goodsBean) {
                return GOODS_ITEM;
            }
        });
        // Ties each type constant to the layout that is inflated for it.
        getMultiTypeDelegate().registerItemType(GOODS_ITEM,R.layout.item_goods)
            .registerItemType(SHOP_ITEM,R.layout.items_hot_shop);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {
        int position = helper.getLayoutPosition();
        switch (helper.getItemViewType()) {
            // Goods row: fills the image, price, barcode, trade count and title, and hides the
            // notice text. It also registers ll_notice so taps on it reach the adapter's
            // child-click listener rather than the item-click listener.
            case GOODS_ITEM:
                ImageView iv_goods_icon = helper.getView(R.id.iv_goods_icon);
                GlideUtil.loadImage(mContext, item.getImg(), iv_goods_icon);
                helper.setText(R.id.tv_goods_price, "¥" + item.getSellPrice());
                helper.setText(R.id.tv_goods_no, "条码货号：" + item.getBarcode());
                helper.setText(R.id.tv_goods_order_num, "交易" + item.getSale() + "笔");
                helper.setText(R.id.tv_goods_name, item.getTitle());
                TextView tv_goods_notice;
                tv_goods_notice = helper.getView(R.id.tv_goods_notice);
                tv_goods_notice.setVisibility(View.GONE);
                helper.addOnClickListener(R.id.ll_notice);
                break;
            case SHOP_ITEM:
                ImageView iv_shop_icon = helper.getView(R.id.iv_shop_icon);
                GlideUtil.loadImage(mContext, "", iv_shop_icon);
                helper.setText(R.id.tv_shopname, "");
                helper.addOnClickListener(R.id.tv_join);
                LinearLayout ll_addContentView = helper.getView(R.id.ll_addContentView);
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_hot_shop_goods, null);
                ImageView iv_shop_goods_icon = inflate.findViewById(R.id.iv_shop_goods_icon);
                TextView item_shop_goods_name = inflate.findViewById(R.id.tv_shop_goods_name);
                TextView tv_shop_goods_price = inflate.findViewById(R.id.tv_shop_goods_price);
                tv_shop_goods_price.setText("¥   ");
                break;
        }
    }
}
