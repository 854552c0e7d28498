/*
 * Shows coupons in two layouts, chosen per item: coupons with a goods image use item_coupon_img,
 * and the others use item_goods_coupon. The MultiTypeDelegate set in the constructor maps each
 * CouponBean to a view type, and registerItemType maps that type to a layout. convert then
 * switches on the holder's view type to fill the matching fields. mType, set through setmType,
 * decides whether the image layout shows its use button, and it is read only when a row binds.
 */
package com.cybelor.aoshoping.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.CouponBean;
import com.cybelor.aoshoping.util.DateUtil;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.List;

public class GoodsCouponAdapter extends BaseQuickAdapter<CouponBean,BaseViewHolder> {
    public GoodsCouponAdapter(List<CouponBean> data) {
        super(data);
        //有商品图片的用图片布局
        setMultiTypeDelegate(new MultiTypeDelegate<CouponBean>() {
            @Override
            protected int getItemType(CouponBean couponBean) {
                // A null or empty image string both pick the no-image layout, because
                // TextUtils.isEmpty treats them alike.
                if (!TextUtils.isEmpty(couponBean.getGoods_img())){
                    return TYPE_IMAGE;
                }else{
                    return TYPE_NOIMAGE;
                }
            }
        });

        // Each type that getItemType can return needs a layout registered here.
        getMultiTypeDelegate()
                .registerItemType(TYPE_IMAGE, R.layout.item_coupon_img)
                .registerItemType(TYPE_NOIMAGE, R.layout.item_goods_coupon);
    }
    private static final int TYPE_IMAGE = 100;
    private static final int TYPE_NOIMAGE = 101;

    /**
     * 1 显示“去使用”按钮    其他值隐藏
     */
    private int mType = 1;
    @Override
    protected void convert(BaseViewHolder holder, CouponBean data) {
        int type = holder.getItemViewType();
        switch (type){
            case TYPE_IMAGE:
                ImageView icon = holder.getView(R.id.icon);
                GlideUtil.loadImage(mContext,data.getGoods_img(),icon);
                holder.setText(R.id.tv_coupon_amout,"¥"+data.getMoney());
                holder.setText(R.id.coupon_type,"厂家优惠券");
                holder.setText(R.id.coupon_condition,"满"+data.getMax()+"可用");
                holder.setText(R.id.coupon_condition_time,"有效时间至："+ DateUtil.getDateStrFromTimeStamp(data.getEndTime()));
                holder.setText(R.id.coupon_condition_canuse,"仅限商品"+data.getGoods_name()+"可用");
                TextView tvTouse = holder.getView(R.id.tv_touse);
                if (    mType == 1){
                    tvTouse.setVisibility(View.VISIBLE);
                }else{
                    tvTouse.setVisibility(View.GONE);
                }
                holder.addOnClickListener(R.id.tv_touse);
                break;
            case TYPE_NOIMAGE:
                holder.setText(R.id.coupon_title,data.getTitle());
                holder.setText(R.id.coupon_type,"优惠券");
                // Categories 1 and 2 overwrite the title and type text set just above. Any other
                // cate keeps the coupon's own title and the plain 优惠券 label.
                if (data.getCate() == 1){
                    holder.setText(R.id.coupon_title,"平台优惠券");
                    holder.setText(R.id.coupon_condition_type,"全场通用");
                    holder.setText(R.id.coupon_type,data.getTitle());
                }if (data.getCate() == 2){
                    holder.setText(R.id.coupon_title,"分类优惠券");
                    holder.setText(R.id.coupon_condition_type,data.getGoods_cate_name()+"专用优惠券");
                    holder.setText(R.id.coupon_type,data.getGoods_cate_name()+"优惠券");
                }
                // Both timestamps go through DateUtil.getDateStrFromTimeStamp and are joined as
                // 有效时间：start至end.
                holder.setText(R.id.coupon_describ,"有效时间："+DateUtil.getDateStrFromTimeStamp(data.getStartTime())+"至"+DateUtil.getDateStrFromTimeStamp(data.getEndTime()));
                holder.setText(R.id.tv_coupon_amout,"¥"+data.getMoney());
                holder.setText(R.id.coupon_condition,"满"+data.getMax()+"可用");
                // Only the no-image layout exposes tv_get, while the image layout exposes
                // tv_touse, so a child-click handler must check which id fired.
                holder.addOnClickListener(R.id.tv_get);
                break;
        }


    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }
}
