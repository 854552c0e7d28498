/*
 * Binds each CouponBean to an item_coupon row: amount, minimum spend, a title and scope chosen by
 * cate, and the validity range. mType is shared by all rows and decides whether the money area
 * uses the theme color and whether the use button is shown. Set it before the rows are bound.
 */
package com.cybelor.aoshoping.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.CouponBean;
import com.cybelor.aoshoping.util.DateUtil;

import java.util.List;

/**
 * 我的优惠券
 */
public class CouponAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {

    /**
     * 1 未使用（显示“去使用”）  2 已使用  3 已过期
     */
    private int mType = 1;

    public CouponAdapter(List<CouponBean> data) {
        super(R.layout.item_coupon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        // money and max are strings shown as-is; money 5 and max 50 show as ¥5 and 满50可用.
        helper.setText(R.id.tv_coupon_amout, "¥" + item.getMoney());
        helper.setText(R.id.coupon_condition, "满" + item.getMax() + "可用");
        // cate 1 is platform-wide and cate 2 names the category; any other value, not just 3,
        // falls to the goods branch.
        if (item.getCate() == 1) {
            helper.setText(R.id.coupon_title, "平台优惠券");
            helper.setText(R.id.coupon_condition_type, "全场通用");
        } else if (item.getCate() == 2) {
            helper.setText(R.id.coupon_title, "分类优惠券");
            helper.setText(R.id.coupon_condition_type, item.getGoods_cate_name() + "专用");
        } else {
            helper.setText(R.id.coupon_title, "商品优惠券");
            helper.setText(R.id.coupon_condition_type, "仅限商品" + item.getGoods_name() + "可用");
        }
        // Both ends are formatted by DateUtil.getDateStrFromTimeStamp and joined with 至.
        helper.setText(R.id.coupon_describ, "有效时间：" + DateUtil.getDateStrFromTimeStamp(item.getStartTime())
                + "至" + DateUtil.getDateStrFromTimeStamp(item.getEndTime()));
        //已使用、已过期置灰并隐藏“去使用”
        helper.getView(R.id.ll_coupon_money).setBackgroundResource(mType == 1 ? R.color.main_theme_color : R.color.gray_color_999999);
        helper.getView(R.id.tv_touse).setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        // Registered even while the button is hidden; a hidden view receives no taps.
        helper.addOnClickListener(R.id.tv_touse);
    }

    /**
     * Only convert reads mType, so rows already on screen keep their old look until they are bound
     * again.
     */
    public void setmType(int mType) {
        this.mType = mType;
    }
}
