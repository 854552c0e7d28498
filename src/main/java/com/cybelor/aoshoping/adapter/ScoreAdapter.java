/*
 * Binds one points record row, showing its memo, order number, time and amount, each read straight
 * from ScoreRecordBean.
 */
package com.cybelor.aoshoping.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.ScoreRecordBean;

import java.util.List;

public class ScoreAdapter extends BaseQuickAdapter<ScoreRecordBean, BaseViewHolder>{
    public ScoreAdapter(List<ScoreRecordBean> data) {
        super(R.layout.item_score_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreRecordBean item) {
        helper.setText(R.id.tv_score_type,item.getMemo());
        helper.setText(R.id.tv_score_no,"订单编号：" + item.getOrderSn());
        helper.setText(R.id.tv_score_time,"交易时间：" + item.getCreate_time());
        // The amount is shown unchanged, with no label or sign added.
        helper.setText(R.id.tv_score,item.getMoney());
    }
}
