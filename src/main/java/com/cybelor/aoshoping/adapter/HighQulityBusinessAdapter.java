/*
 * Renders shop cards, each pairing a shop from data.getGoods() with one of its goods. The mode
 * string given to the constructor decides how buildPriceAndScore formats price and points, and
 * convert passes that HTML through Html.fromHtml. Service lines from the shop's serve text become
 * rows of an ExpandableLinearLayout, whose open or closed state drives the arrow and tip text.
 * Share, favorite, customer-service and shop buttons are reported as child clicks.
 */
package com.cybelor.aoshoping.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.HighQaBusinessAndGoodsBean;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.view.expandlinearlayout.ExpandableLinearLayout;

import java.util.List;

public class HighQulityBusinessAdapter extends BaseQuickAdapter<HighQaBusinessAndGoodsBean, BaseViewHolder> {

    //"2" 积分展示，"1" 市场价加售价
    private String mEntWay;
    /**
     * type must not be null, because buildPriceAndScore calls equals on it for every row. Any
     * value other than "1" or "2" shows only the sell price.
     */
    public HighQulityBusinessAdapter(  List<HighQaBusinessAndGoodsBean> data,String type) {
        super(R.layout.item_high_qulity_business,data);
        mEntWay = type;
    }
    @Override
    protected void convert(BaseViewHolder holder, HighQaBusinessAndGoodsBean data) {
        holder.setText(R.id.tv_trade_num,data.getSale()+"正在交易");
        ImageView ivShare = holder.getView(R.id.iv_share);
        ImageView ivStore = holder.getView(R.id.iv_store);
        ImageView ivShopIcon = holder.getView(R.id.iv_shop_icon);
        GlideUtil.loadImage(mContext,data.getGoods().getLogo(),ivShopIcon);
        holder.setText(R.id.tv_shop_name,data.getGoods().getName());
        ImageView ivGoodsIcon = holder.getView(R.id.iv_goods_icon);
        GlideUtil.loadImage(mContext,data.getImg(),ivGoodsIcon);
        holder.setText(R.id.tv_goods_name,data.getTitle());

        TextView tvGoodsPrice = holder.getView(R.id.tv_goods_priceandscore);
        tvGoodsPrice.setText(Html.fromHtml(buildPriceAndScore(data.getMarketPrice(), data.getSellPrice(), data.getIntegral() + "", data.getIntegralPrice())));
        ExpandableLinearLayout ell = holder.getView(R.id.ell_service);
        // A recycled card still holds the rows of the shop it showed before.
        ell.removeAllViews();
        // Lines are split on \r\n. For serve "A\r\nB" the layout gets a header row, then child
        // rows A and B. A null or empty serve adds no rows at all.
        if (!TextUtils.isEmpty(data.getGoods().getServe())) {
            String[] split = data.getGoods().getServe().split("\r\n");
            View fixViewHeight = LayoutInflater.from(mContext).inflate(R.layout.item_high_qulity_business_service,null);
            ell.addItem(fixViewHeight);
            for (int i = 0; i < split.length; i++) {
                View childLayout = LayoutInflater.from(mContext).inflate(R.layout.item_high_qulity_business_service_child,null);
                    TextView textView = childLayout.findViewById(R.id.tv_content);
                    textView.setText( split[i]);
                    ell.addItem(childLayout);
            }
        }
        //设置箭头状态
        final TextView tvTip = holder.getView(R.id.tv_tip);
        final ImageView ivArrow = holder.getView(R.id.iv_arrow);
        RelativeLayout rlBottom = holder.getView(R.id.rl_bottom);
        // The listener is set again on each bind so that it updates this holder's own arrow and
        // tip views.
        ell.setOnStateChangeListener(new ExpandableLinearLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isOpen) {
                if ( isOpen){
                    ivArrow.setBackgroundResource(R.drawable.sj_shouqi);
                    tvTip.setText("点击收起");
                }else{
                    ivArrow.setBackgroundResource(R.drawable.sj_more);
                    tvTip.setText("点击显示更多");
                }
            }
        });
        // The bottom bar only calls ell.toggle. The arrow and tip are updated from the state
        // listener above, not here.
        rlBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ell.toggle();
            }
        });
        TextView tvkf = holder.getView(R.id.tv_sj_kf);
        TextView tvDp = holder.getView(R.id.tv_sj_dp);
        //是否收藏
        if (data.getCollect()==0 ){
            ivStore.setImageResource(R.drawable.icon_rating_bar_normal);
        }else{
            ivStore.setImageResource(R.drawable.icon_rating_bar_selected);
        }

        holder.addOnClickListener(R.id.tv_sj_kf);
        holder.addOnClickListener(R.id.tv_sj_dp);
        holder.addOnClickListener(R.id.iv_share);
        holder.addOnClickListener(R.id.iv_store);

    }

    /**
     * 该商品的价格和积分
     */
    public String buildPriceAndScore(String marketPrice,String sellPrice,String score,String priceAndScore){
        StringBuffer priceAndScoreBuffer = new StringBuffer();
        // In mode "2", points come first in orange. For an integralPrice of 5.5 the string then
        // continues with + ¥5.5 in red. An empty value, or one not above zero, leaves only the
        // points, and a non-numeric value makes parseDouble throw NumberFormatException. This
        // branch returns early, so the sell price is not added.
        if (mEntWay.equals("2")){
            priceAndScoreBuffer.append("<font color = '#F2730C' >");
            priceAndScoreBuffer.append(score);
            priceAndScoreBuffer.append("    积分");
            priceAndScoreBuffer.append("</font>");
            if (!TextUtils.isEmpty(priceAndScore) && Double.parseDouble(priceAndScore)> 0){
                priceAndScoreBuffer.append("+");
                priceAndScoreBuffer.append("<font color = '#E40D2C' >");
                priceAndScoreBuffer.append("  ¥");
                priceAndScoreBuffer.append(priceAndScore);
            }
            return priceAndScoreBuffer.toString();
        }else if (mEntWay.equals("1")){
            priceAndScoreBuffer.append("<font color = '#E40D2C' >");
            priceAndScoreBuffer.append("¥");
            priceAndScoreBuffer.append(marketPrice);
        }
        priceAndScoreBuffer.append("<font color = '#E40D2C' >");
        priceAndScoreBuffer.append("¥");
        priceAndScoreBuffer.append(sellPrice);

        return priceAndScoreBuffer.toString();
    }
}
