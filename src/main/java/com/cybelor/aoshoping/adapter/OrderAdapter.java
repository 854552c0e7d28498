/*
 * Binds one order card for a list. It shows the shop logo and name, one inflated child row per
 * ordered goods item, and then the visibility of fourteen action buttons chosen from the order
 * status, the ship type and the order type. Each status check assigns all fourteen buttons, and
 * the recycled holder keeps whatever the last matching block set. Status 2 is handled only inside
 * the ship-type split, while the other statuses have their own blocks. Button taps are not handled
 * here; they are registered as child clicks for the adapter's owner.
 */
package com.cybelor.aoshoping.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.OrderBean;
import com.cybelor.aoshoping.protocol.OrderGoodsBean;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {
    public OrderAdapter(List<OrderBean> data) {
        super(R.layout.item_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean item) {
        ImageView iv_shop_icon = helper.getView(R.id.iv_shop_icon);
        GlideUtil.loadImage(mContext,item.getLogo(),iv_shop_icon);
        helper.setText(R.id.tv_shopname,item.getShopName());
        LinearLayout ll_goods = helper.getView(R.id.llAddGoodsView);
        // The holder is reused, so goods rows from the previously bound order are removed before
        // new ones are added.
        ll_goods.removeAllViews();
        // 设置商品
        for(int i = 0; i < item.getGoods().size() ;i++){
            OrderGoodsBean goodsBean = item.getGoods().get(i);
            // Each row is inflated without a parent and attached to ll_goods only at the end of
            // the iteration.
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_order_goods_child, null);
            ImageView iv_goods_icon = contentView.findViewById(R.id.iv_goods_icon);
            GlideUtil.loadImage(mContext,goodsBean.getImg(),iv_goods_icon);
            TextView tv_goods_name = (TextView) contentView.findViewById(R.id.tv_goods_name);
            tv_goods_name.setText(goodsBean.getTitle());
            TextView tv_goods_no = (TextView) contentView.findViewById(R.id.tv_goods_no);
            // Every goods row repeats the same order number, taken from the order rather than from
            // the goods line.
            tv_goods_no.setText("订单编号：" + item.getOrderSn());
            TextView tv_goods_price = contentView.findViewById(R.id.tv_goods_price);
            // For orderType 2, each row shows the order-wide total score after "¥" instead of that
            // goods item's own price.
            if(item.getOrderType() == 2){
                tv_goods_price.setText("¥" + item.getTotalScore());
            }else{
                tv_goods_price.setText("¥" + goodsBean.getPrice());
            }
            TextView tv_goods_special = contentView.findViewById(R.id.tv_goods_special);
            tv_goods_special.setText(goodsBean.getSpec());
            TextView tv_goods_count = contentView.findViewById(R.id.tv_goods_count);
            tv_goods_count.setText("X" + goodsBean.getNum());

            ll_goods.addView(contentView);
        }

        // These fourteen views are the full set of action buttons. Each status block below sets
        // all of them, so a recycled row does not keep buttons from an earlier order.
        TextView tv_delivery_code = helper.getView(R.id.tv_delivery_code);
        TextView tv_contact_buisness = helper.getView(R.id.tv_contact_buisness);
        TextView tv_finish_order = helper.getView(R.id.tv_finish_order);
        TextView tv_refund_after_sale = helper.getView(R.id.tv_refund_after_sale);
        TextView tv_evaluate = helper.getView(R.id.tv_evaluate);
        TextView tv_remind_send = helper.getView(R.id.tv_remind_send);
        TextView tv_refund = helper.getView(R.id.tv_refund);
        TextView tv_apply_refund = helper.getView(R.id.tv_apply_refund);
        TextView tv_see_logistics = helper.getView(R.id.tv_see_logistics);
        TextView tv_confirm_receive = helper.getView(R.id.tv_confirm_receive);
        TextView tv_cancle_order = helper.getView(R.id.tv_cancle_order);
        TextView tv_goto_pay = helper.getView(R.id.tv_goto_pay);
        TextView tv_delete_order = helper.getView(R.id.tv_delete_order);
        TextView tv_buy_again = helper.getView(R.id.tv_buy_again);


        // 订单主状态：-1 删除，0 待付款，1 待发货，2 已发货，3 商家拒绝，4 已取消，5 交易完成
        if(item.getStatus() == -1){//删除订单

            // Status -1 leaves only the delete button visible.
            tv_delivery_code.setVisibility(View.GONE);
            tv_contact_buisness.setVisibility(View.GONE);
            tv_finish_order.setVisibility(View.GONE);
            tv_refund_after_sale.setVisibility(View.GONE);
            tv_evaluate.setVisibility(View.GONE);
            tv_remind_send.setVisibility(View.GONE);
            tv_refund.setVisibility(View.GONE);
            tv_apply_refund.setVisibility(View.GONE);
            tv_see_logistics.setVisibility(View.GONE);
            tv_confirm_receive.setVisibility(View.GONE);
            tv_cancle_order.setVisibility(View.GONE);
            tv_goto_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.VISIBLE);
            tv_buy_again.setVisibility(View.GONE);

        }
        // Status 3 hides every action button, so the card offers no action.
        if(item.getStatus() == 3){//拒接订单

            tv_delivery_code.setVisibility(View.GONE);
            tv_contact_buisness.setVisibility(View.GONE);
            tv_finish_order.setVisibility(View.GONE);
            tv_refund_after_sale.setVisibility(View.GONE);
            tv_evaluate.setVisibility(View.GONE);
            tv_remind_send.setVisibility(View.GONE);
            tv_refund.setVisibility(View.GONE);
            tv_apply_refund.setVisibility(View.GONE);
            tv_see_logistics.setVisibility(View.GONE);
            tv_confirm_receive.setVisibility(View.GONE);
            tv_cancle_order.setVisibility(View.GONE);
            tv_goto_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.GONE);
            tv_buy_again.setVisibility(View.GONE);
        }

        // Ship type 2 means self-pickup. In that case status 2 shows the pick code, contact,
        // finish and, except for orderType 2, after-sale.
        if(item.getShipType() == 2){ //到店自取
            if(item.getStatus() == 2){
                tv_delivery_code.setVisibility(View.VISIBLE);
                // The pick code goes through deliveryCode and Html.fromHtml so that the code
                // itself renders in red.
                tv_delivery_code.setText(Html.fromHtml(deliveryCode(item.getPickCode())));
                tv_contact_buisness.setVisibility(View.VISIBLE);
                tv_finish_order.setVisibility(View.VISIBLE);
                if(item.getOrderType() == 2){//服务订单订单不能生产退货单
                    tv_refund_after_sale.setVisibility(View.GONE);
                }else{
                    tv_refund_after_sale.setVisibility(View.VISIBLE);
                }
                tv_evaluate.setVisibility(View.GONE);
                tv_remind_send.setVisibility(View.GONE);
                tv_refund.setVisibility(View.GONE);
                tv_apply_refund.setVisibility(View.GONE);
                tv_see_logistics.setVisibility(View.GONE);
                tv_confirm_receive.setVisibility(View.GONE);
                tv_cancle_order.setVisibility(View.GONE);
                tv_goto_pay.setVisibility(View.GONE);
                tv_delete_order.setVisibility(View.GONE);
                tv_buy_again.setVisibility(View.GONE);

            }
        }else {
            // Every ship type other than 2 lands here. In that case status 2 shows contact,
            // logistics and confirm receipt, plus after-sale unless orderType is 2.
            if(item.getStatus() == 2){
                tv_delivery_code.setVisibility(View.GONE);
                tv_contact_buisness.setVisibility(View.VISIBLE);
                tv_finish_order.setVisibility(View.GONE);
                if(item.getOrderType() == 2){//服务订单订单不能生产退货单
                    tv_refund_after_sale.setVisibility(View.GONE);
                }else{
                    tv_refund_after_sale.setVisibility(View.VISIBLE);
                }
                tv_evaluate.setVisibility(View.GONE);
                tv_remind_send.setVisibility(View.GONE);
                tv_refund.setVisibility(View.GONE);
                tv_apply_refund.setVisibility(View.GONE);
                tv_see_logistics.setVisibility(View.VISIBLE);
                tv_confirm_receive.setVisibility(View.VISIBLE);
                tv_cancle_order.setVisibility(View.GONE);
                tv_goto_pay.setVisibility(View.GONE);
                tv_delete_order.setVisibility(View.GONE);
                tv_buy_again.setVisibility(View.GONE);

            }
        }






        // Status 5 offers only evaluate and buy again.
        if(item.getStatus() == 5){// 已完成
            tv_delivery_code.setVisibility(View.GONE);
            tv_contact_buisness.setVisibility(View.GONE);
            tv_finish_order.setVisibility(View.GONE);
            tv_refund_after_sale.setVisibility(View.GONE);
            tv_evaluate.setVisibility(View.VISIBLE);
            tv_remind_send.setVisibility(View.GONE);
            tv_refund.setVisibility(View.GONE);
            tv_apply_refund.setVisibility(View.GONE);
            tv_see_logistics.setVisibility(View.GONE);
            tv_confirm_receive.setVisibility(View.GONE);
            tv_cancle_order.setVisibility(View.GONE);
            tv_goto_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.GONE);
            tv_buy_again.setVisibility(View.VISIBLE);
        }

        // Status 1 shows contact and the shipping reminder. The refund button is shown too, unless
        // orderType is 2.
        if(item.getStatus() == 1){// 待发货
            tv_delivery_code.setVisibility(View.GONE);
            tv_contact_buisness.setVisibility(View.VISIBLE);
            tv_finish_order.setVisibility(View.GONE);
            tv_refund_after_sale.setVisibility(View.GONE);
            tv_evaluate.setVisibility(View.GONE);
            tv_remind_send.setVisibility(View.VISIBLE);
            if(item.getOrderType() == 2){
                tv_refund.setVisibility(View.GONE);//服务订单不显示退款按钮
            }else{
                tv_refund.setVisibility(View.VISIBLE);
            }

            tv_apply_refund.setVisibility(View.GONE);
            tv_see_logistics.setVisibility(View.GONE);
            tv_confirm_receive.setVisibility(View.GONE);
            tv_cancle_order.setVisibility(View.GONE);
            tv_goto_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.GONE);
            tv_buy_again.setVisibility(View.GONE);

        }

        // Status 0 shows contact, cancel and pay.
        if(item.getStatus() == 0){// 待付款
            tv_delivery_code.setVisibility(View.GONE);
            tv_contact_buisness.setVisibility(View.VISIBLE);
            tv_finish_order.setVisibility(View.GONE);
            tv_refund_after_sale.setVisibility(View.GONE);
            tv_evaluate.setVisibility(View.GONE);
            tv_remind_send.setVisibility(View.GONE);
            tv_refund.setVisibility(View.GONE);
            tv_apply_refund.setVisibility(View.GONE);
            tv_see_logistics.setVisibility(View.GONE);
            tv_confirm_receive.setVisibility(View.GONE);
            tv_cancle_order.setVisibility(View.VISIBLE);
            tv_goto_pay.setVisibility(View.VISIBLE);
            tv_delete_order.setVisibility(View.GONE);
            tv_buy_again.setVisibility(View.GONE);

        }

        // Status 4 matches status -1: only delete is visible.
        if(item.getStatus() == 4){//取消订单

            tv_delivery_code.setVisibility(View.GONE);
            tv_contact_buisness.setVisibility(View.GONE);
            tv_finish_order.setVisibility(View.GONE);
            tv_refund_after_sale.setVisibility(View.GONE);
            tv_evaluate.setVisibility(View.GONE);
            tv_remind_send.setVisibility(View.GONE);
            tv_refund.setVisibility(View.GONE);
            tv_apply_refund.setVisibility(View.GONE);
            tv_see_logistics.setVisibility(View.GONE);
            tv_confirm_receive.setVisibility(View.GONE);
            tv_cancle_order.setVisibility(View.GONE);
            tv_goto_pay.setVisibility(View.GONE);
            tv_delete_order.setVisibility(View.VISIBLE);
            tv_buy_again.setVisibility(View.GONE);

        }

        // Each id is delivered to the adapter's item-child click listener. tv_delivery_code is not
        // registered, so the pick code is display only.
        helper.addOnClickListener(R.id.tv_contact_buisness);
        helper.addOnClickListener(R.id.tv_finish_order);
        helper.addOnClickListener(R.id.tv_refund_after_sale);
        helper.addOnClickListener(R.id.tv_evaluate);
        helper.addOnClickListener(R.id.tv_remind_send);
        helper.addOnClickListener(R.id.tv_apply_refund);
        helper.addOnClickListener(R.id.tv_refund);
        helper.addOnClickListener(R.id.tv_see_logistics);
        helper.addOnClickListener(R.id.tv_confirm_receive);
        helper.addOnClickListener(R.id.tv_cancle_order);
        helper.addOnClickListener(R.id.tv_goto_pay);
        helper.addOnClickListener(R.id.tv_delete_order);
        helper.addOnClickListener(R.id.tv_buy_again);
    }
    /**
     * Builds HTML with the label followed by the code in a red font tag. For example, "8842" gives
     * 提货码：<font color='#e40d2c'>8842</font>. A null pickCode is appended by StringBuffer as the
     * text "null".
     */
    private String deliveryCode(String pickCode){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("提货码：");
        stringBuffer.append("<font color='#e40d2c'>");
        stringBuffer.append(pickCode);
        stringBuffer.append("</font>");
        return stringBuffer.toString();
    }
}
