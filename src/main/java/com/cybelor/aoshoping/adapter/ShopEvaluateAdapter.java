/*
 * Binds store reviews into item_shop_evaluate rows: the reviewer name and text, an optional
 * merchant reply, and a star rating averaged from three scores.
 */
package com.cybelor.aoshoping.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.ShopEvaluateBean;

import java.util.List;

public class ShopEvaluateAdapter extends BaseQuickAdapter<ShopEvaluateBean, BaseViewHolder> {
    public ShopEvaluateAdapter(List<ShopEvaluateBean> data) {
        super(R.layout.item_shop_evaluate, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ShopEvaluateBean item) {
        helper.setText(R.id.tv_kh, item.getNickname());
        helper.setText(R.id.tv_kh_re, item.getContent());
        TextView tv_sj_re = helper.getView(R.id.tv_sj_re);
        // The reply line is shown only when a reply exists and hidden otherwise, so recycled rows
        // do not keep an earlier review's reply.
        if (!TextUtils.isEmpty(item.getReply())) {
            tv_sj_re.setVisibility(View.VISIBLE);
            tv_sj_re.setText("商家回复：" + item.getReply());
        } else {
            tv_sj_re.setVisibility(View.GONE);
        }
        RatingBar ratingBar = helper.getView(R.id.rating_score);
        // The star rating is the mean of the three score fields, e.g. 5, 4 and 3 give 4.
        float score = (item.getScore() + item.getMerchant_score() + item.getSale_score()) / 3;
        ratingBar.setRating(score);
    }
}
