/*
 * Binds points-mall goods into item_score_mall rows. convert fills the image, title, barcode,
 * stock limit and sold count from a GoodsBean. buildPrice produces the HTML for the colored
 * points-and-price line, which convert renders through Html.fromHtml.
 */
package com.cybelor.aoshoping.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.List;

public class ScoreMallAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {
    public ScoreMallAdapter(List<GoodsBean> data) {
        super(R.layout.item_score_mall, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {
        ImageView iv_goods_icon = helper.getView(R.id.iv_goods_icon);
        GlideUtil.loadImage(mContext, item.getImg(), iv_goods_icon);
        helper.setText(R.id.tv_goods_name, item.getTitle());
        TextView tv_score_number = helper.getView(R.id.tv_score_number);
        tv_score_number.setText(Html.fromHtml(buildPrice(item.getIntegral(), item.getIntegralPrice())));
        helper.setText(R.id.tv_goods_no, "条码货号:" + item.getBarcode());
        TextView tv_quality_goods = helper.getView(R.id.tv_quality_goods);
        TextView tv_limit = helper.getView(R.id.tv_limit);
        helper.setText(R.id.tv_limit_count, "限量" + item.getIntegralStock() + "件");
        helper.setText(R.id.tv_has_sale_count, "已交易" + item.getSaleNum() + "件");

    }

    /**
     * Builds the price markup: the points value in orange, then the points label, then a red yuan
     * amount only when price is non-empty and parses above zero. For example, 200 and "0" give
     * just the orange 200 plus the label, while 200 and "9.9" also append a red ¥9.9. A
     * non-numeric price makes Double.parseDouble throw NumberFormatException.
     */
    private String buildPrice(int score, String price) {
        StringBuffer sb = new StringBuffer();
        sb.append("<font color='#F2730C'>");
        sb.append(score);
        sb.append("</font>");
        sb.append("积分").append("  ");
        if (!TextUtils.isEmpty(price)) {
            if (Double.parseDouble(price) > 0) {
                sb.append("<font color='#e40d2c'>");
                sb.append("¥");
                sb.append(price);
                sb.append("</font>");
            }

        }

        return sb.toString();
    }
}
