/*
 * Binds one shop card per OnSaleBusinessAndGoodsBean. Each card shows the shop logo, name, trade
 * count and favourite star, one featured goods item with an HTML price line, an optional distance,
 * and an expandable list of service lines. The two constructor values stay fixed for the adapter's
 * life. type decides whether the distance shows, and mentWay picks the price format in both
 * convert and buildPriceAndScore. Taps on contact, shop, share and favourite are not handled here;
 * they are registered as child clicks so the adapter's owner receives them.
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
import com.cybelor.aoshoping.protocol.OnSaleBusinessAndGoodsBean;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.view.expandlinearlayout.ExpandableLinearLayout;

import java.util.List;

public class OnSaleBusinessAdapter extends BaseQuickAdapter<OnSaleBusinessAndGoodsBean, BaseViewHolder>{

    /**
     * Only the value 1 shows the distance line; any other value hides it on every row.
     */
    private int type = 0;
    /**
     * Pay-mode code that is compared with "2" (points only) and "1". It must be non-null, because
     * equals is called on it for every bound row.
     */
    private String mentWay = "";
    public OnSaleBusinessAdapter(List<OnSaleBusinessAndGoodsBean> data,int type ,String mentWay) {
        super(R.layout.item_high_qulity_business, data);
        this.type = type;
        this.mentWay = mentWay;
    }

    @Override
    protected void convert(BaseViewHolder helper, OnSaleBusinessAndGoodsBean item) {
        helper.setText(R.id.tv_trade_num,item.getSale() + "正在交易");
        ImageView iv_share = helper.getView(R.id.iv_share);
        ImageView iv_store = helper.getView(R.id.iv_store);
        TextView tv_distance = helper.getView(R.id.tv_distance);

        // 是否收藏
        if(item.getCollect() == 0){
            iv_store.setImageResource(R.drawable.icon_rating_bar_normal);
        }else{
            iv_store.setImageResource(R.drawable.icon_rating_bar_selected);
        }

        ImageView iv_shop_icon = helper.getView(R.id.iv_shop_icon);
        GlideUtil.loadImage(mContext,item.getLogo(),iv_shop_icon);
        helper.setText(R.id.tv_shop_name, item.getName());

        TextView tv_buy_score = helper.getView(R.id.tv_buy_score);
        // Only points-only mode hides the "points earned" line; the text is still set below
        // whichever branch runs.
        if(mentWay.equals("2")){//2：纯积分模式
            tv_buy_score.setVisibility(View.GONE);
        }else {
            tv_buy_score.setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.tv_buy_score,"购买可得积分"+item.getIntegral());
        ImageView iv_goods_icon = helper.getView(R.id.iv_goods_icon);
        // Every goods-dependent value falls back to an empty string when the shop has no goods.
        // The image load then gets "" and the title is left blank.
        GlideUtil.loadImage(mContext,item.getGoods() != null ? item.getGoods().getImg() : "",iv_goods_icon);
        helper.setText(R.id.tv_goods_name,item.getGoods() != null ? item.getGoods().getTitle() : "");
        TextView tv_goods_priceandscore = helper.getView(R.id.tv_goods_priceandscore);
        // With no goods, all four arguments are "". In mode "1" or any other non-"2" mode the line
        // then reads just "¥", and in mode "2" it reads only the points label.
        tv_goods_priceandscore.setText(Html.fromHtml(  buildPriceAndScore(item.getGoods() != null ? item.getGoods().getMarketPrice() : "",item.getGoods() != null ? item.getGoods().getSellPrice() : "" ,item.getGoods() != null ? "" + item.getGoods().getIntegral() : "" ,item.getGoods() != null ? item.getGoods().getIntegralPrice() : "" )));

        if(type == 1){
            tv_distance.setVisibility(View.VISIBLE);
            // The distance value is shown unchanged between the two label fragments, so it must
            // already be in kilometres.
            tv_distance.setText("距您" + item.getDistance() + "公里");
        }else{
            tv_distance.setVisibility(View.GONE);
        }

        ExpandableLinearLayout expandableLinearLayout = helper.getView(R.id.ell_service);
        // The holder is reused across shops, so old rows are removed first; without this, service
        // rows from the previously bound shop would pile up.
        expandableLinearLayout.removeAllViews();
        if(!TextUtils.isEmpty(item.getServe())){
            // Only the exact "\r\n" pair separates entries. For example, "Wi-Fi\r\nParking" yields
            // a header view plus two child rows, while a text that uses bare "\n" stays a single
            // row.
            String services[] = item.getServe().split("\r\n");
            View topView = LayoutInflater.from(mContext).inflate(R.layout.item_high_qulity_business_service, null);
            expandableLinearLayout.addItem(topView);
            for (int i = 0; i < services.length; i++) {
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_high_qulity_business_service_child, null);
                TextView tv_content = contentView.findViewById(R.id.tv_content);
                tv_content.setText(services[i]);
                expandableLinearLayout.addItem(contentView);
            }

            TextView tv_tip = helper.getView(R.id.tv_tip);
            ImageView iv_arrows = helper.getView(R.id.iv_arrow);
            RelativeLayout rl_bottom = helper.getView(R.id.rl_bottom);
            // Swaps the arrow drawable and the tip text each time the layout reports an expand or
            // a collapse.
            expandableLinearLayout.setOnStateChangeListener(new ExpandableLinearLayout.OnStateChangeListener() {
                @Override
                public void onStateChanged(boolean expaned) {
                    if (expaned) {
                        iv_arrows.setBackgroundResource(R.drawable.sj_shouqi);
                        tv_tip.setText("点击收起");
                    } else {
                        iv_arrows.setBackgroundResource(R.drawable.sj_more);
                        tv_tip.setText("点击显示更多");
                    }
                }
            });
            // The whole bottom bar acts as the expand/collapse toggle for this shop's service
            // list.
            rl_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    expandableLinearLayout.toggle();
                }
            });
        }

        TextView tv_sj_kf = helper.getView(R.id.tv_sj_kf);
        TextView tv_sj_dp = helper.getView(R.id.tv_sj_dp);

        // These ids are routed to the adapter's item-child click listener; the adapter itself
        // takes no action on them.
        helper.addOnClickListener(R.id.tv_sj_kf);// 联系商家
        helper.addOnClickListener(R.id.tv_sj_dp);// 商家店铺
        helper.addOnClickListener(R.id.iv_share);// 分享
        helper.addOnClickListener(R.id.iv_store);// 收藏


    }

    /**
     * Returns HTML for Html.fromHtml. Mode "2" returns early with the points in orange followed by
     * "    积分". If integralPrice parses above zero, it adds "+" and a red "  ¥" amount, so "100"
     * with "5.5" gives 100    积分+  ¥5.5. Mode "1" shows the market price after a red ¥, and any
     * other mode shows totalAmount instead. integralPrice must be empty or numeric, because
     * Double.parseDouble throws NumberFormatException on other text.
     */
    public String buildPriceAndScore(String marketPrice,String totalAmount, String totalIntegral,String integralPrice){
        StringBuffer stringBuffer = new StringBuffer();
        if (mentWay.equals("2")) {//2：纯积分模式
            stringBuffer.append("<font color = '#F2730C' >");
            stringBuffer.append(totalIntegral);
            stringBuffer.append("    积分");
            stringBuffer.append("</font>");
            //表示是积分加金额
            if(!TextUtils.isEmpty(integralPrice) && Double.parseDouble(integralPrice) > 0){
                stringBuffer.append("+");
                stringBuffer.append("<font color = '#E40D2C' >");
                stringBuffer.append("  ¥");
                stringBuffer.append(integralPrice);
            }
            return stringBuffer.toString();

        } else if(mentWay.equals("1")){
            stringBuffer.append("<font color = '#E40D2C' >");
            stringBuffer.append("¥").append(marketPrice);
        }else {
            stringBuffer.append("<font color = '#E40D2C' >");
            stringBuffer.append("¥").append(totalAmount);
        }
        return stringBuffer.toString();
    }
}
