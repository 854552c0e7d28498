/*
 * Binds one refund request row with the shop and goods images, names, barcode, spec and quantity.
 * A one-line remark joins the refund type with the request status.
 */
package com.cybelor.aoshoping.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.RefundsBean;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.List;

public class RefundsAdapter extends BaseQuickAdapter<RefundsBean, BaseViewHolder>{

    public RefundsAdapter(List<RefundsBean> data) {
        super(R.layout.item_refunds, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefundsBean item) {
       ImageView  iv_shop_icon = helper.getView(R.id.iv_shop_icon);
        GlideUtil.loadImage(mContext,item.getLogo(),iv_shop_icon);
        ImageView  iv_goods_icon = helper.getView(R.id.iv_goods_icon);
        GlideUtil.loadImage(mContext,item.getGoods_img(),iv_goods_icon);

        helper.setText(R.id.tv_shop_name,item.getShopName());
        helper.setText(R.id.tv_goods_no,"条码货号：" + item.getBarcode());
        helper.setText(R.id.tv_goods_name,item.getTitle());
        TextView tv_goods_count = helper.getView(R.id.tv_goods_count);
        tv_goods_count.setText("X" + item.getNum());
        TextView tv_goods_special = helper.getView(R.id.tv_goods_special);
        tv_goods_special.setText(item.getSpec_key_name());
        TextView tv_refund_remark = helper.getView(R.id.tv_refund_remark);
        // The remark is the type label plus four spaces, followed by the status label. For
        // example, type 2 with status 3 gives "退货退款    退款成功". A type other than 1 or 2 leaves only
        // the status label, and an unlisted status leaves only the type part.
        StringBuffer stringBuffer = new StringBuffer();
        if(item.getType() == 1){
            stringBuffer.append("仅退款");
            stringBuffer.append("    ");
        }
        if(item.getType() == 2){
            stringBuffer.append("退货退款");
            stringBuffer.append("    ");
        }
        if(item.getStatus() == -1){//状态:-1关闭申请，0待处理 1 同意 ，2 拒绝申请 3 退款成功
            stringBuffer.append("申请关闭");
        }
        if(item.getStatus() == 0){
            stringBuffer.append("待处理");
        }
        if(item.getStatus() == 1){
            stringBuffer.append("同意申请");
        }
        if(item.getStatus() == 2){
            stringBuffer.append("拒绝申请");
        }
        if(item.getStatus() == 3){
            stringBuffer.append("退款成功");
        }
        // When neither the type nor the status matches, the remark is set to an empty string.
        tv_refund_remark.setText(stringBuffer.toString());



    }




}
