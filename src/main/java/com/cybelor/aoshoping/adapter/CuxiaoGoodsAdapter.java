/*
 * Binds promotional goods rows from a GoodsBean list into item_cuxiaogoods through
 * BaseQuickAdapter, which calls convert for each row it shows and reuses holders. convert fills
 * the image, price, barcode and title. It renders the stock through getLeaveNum as HTML so the
 * count appears in red, and it formats the hot time with DateUtil.
 */
package com.cybelor.aoshoping.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.util.DateUtil;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.List;

public class CuxiaoGoodsAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

    public CuxiaoGoodsAdapter(List<GoodsBean>  data) {
        super(R.layout.item_cuxiaogoods,data);

    }
    @Override
    protected void convert(BaseViewHolder holder, GoodsBean bean) {
        ImageView goodsIcon = holder.getView(R.id.iv_goods_icon);
        GlideUtil.loadImage(mContext, bean.getImg(),goodsIcon);
        //原价
        TextView tvOld = holder.getView(R.id.tv_goods_price);
        // The original-price view is hidden on every bind, so a recycled row never shows it.
        tvOld.setVisibility(View.GONE);
        holder.setText(R.id.tv_goods_nowprice,"¥"+bean.getSellPrice());
        holder.setText(R.id.tv_goods_no,"条码货号："+bean.getBarcode());
        //标题
        holder.setText(R.id.tv_goods_name,bean.getTitle());
        TextView tvCuxiao = holder.getView(R.id.tv_cuxiao);
        TextView tvTehui = holder.getView(R.id.tv_tehui);

        // getLeaveNum returns markup, not plain text. Html.fromHtml turns the font tag into a
        // colored span before the text reaches the TextView.
        holder.setText(R.id.tv_leave_num, Html.fromHtml(getLeaveNum(bean.getStock())));
        holder.setText(R.id.tv_leave_time, DateUtil.getHHMMSSTime(bean.getHotTime()));

        ProgressBar progressBar = holder.getView(R.id.time_progressBar);
        // The bar gets the same value, 66, for every row, whatever the bean holds.
        progressBar.setProgress(66);

    }

    /**
     * For num 5 this returns 剩余<font color = '#E40D2C'>5</font>件. The number is appended as-is, so
     * zero or negative values show unchanged.
     */
    public String getLeaveNum(int num){
        StringBuffer buffer = new StringBuffer();
        buffer.append("剩余").append("<font color = '#E40D2C'>").append(num+"");
        buffer.append("</font>").append("件");
        return buffer.toString();
    }

}
