/*
 * Binds goods rows in item_tuishigoods from GoodsBean, showing the image, sell price, barcode,
 * title and a remaining-stock line. getLeaveNum builds that line as HTML, which convert renders
 * with Html.fromHtml.
 */
package com.cybelor.aoshoping.adapter;

import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.List;

public class TuishiGoodsAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

    public TuishiGoodsAdapter(List<GoodsBean> data) {
        super(R.layout.item_tuishigoods, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {
        ImageView iv_goods_icon = helper.getView(R.id.iv_goods_icon);
        GlideUtil.loadImage(mContext, item.getImg(), iv_goods_icon);
        TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
        tv_goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_goods_price.setText("¥" + item.getMarketPrice());
        tv_goods_price.setVisibility(View.GONE);
        helper.setText(R.id.tv_goods_nowprice, "¥" + item.getSellPrice());
        helper.setText(R.id.tv_goods_no, "条码货号：" + item.getBarcode());
        helper.setText(R.id.tv_goods_name, item.getTitle());
        helper.setText(R.id.tv_leave_num, Html.fromHtml(getLeaveNum(item.getStock())));
    }

    /**
     * Wraps only the count in a red font tag between fixed text. For example, a stock of 12 gives
     * 售完即止，剩余<font color = '#E40D2C'>12</font>件, so only 12 shows in red. The method is public and
     * returns markup, not rendered text.
     */
    public String getLeaveNum(int leaveNum) {
        StringBuffer sb = new StringBuffer();
        sb.append("售完即止，剩余");
        sb.append("<font color = '#E40D2C'>");
        sb.append("" + leaveNum);
        sb.append("</font>");
        sb.append("件");
        return sb.toString();
    }
}
