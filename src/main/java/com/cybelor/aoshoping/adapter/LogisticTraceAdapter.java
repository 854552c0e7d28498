/*
 * Binds each BsLogisticsTraces entry to an item_logistic_trace row showing the station text and
 * its time, both as given. Row order follows the list passed in.
 */
package com.cybelor.aoshoping.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.BsLogisticsTraces;

import java.util.List;

/**
 * Logistics traces: where the parcel was and when.
 */
public class LogisticTraceAdapter extends BaseQuickAdapter<BsLogisticsTraces, BaseViewHolder> {

    public LogisticTraceAdapter(List<BsLogisticsTraces> data) {
        super(R.layout.item_logistic_trace, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BsLogisticsTraces item) {
        holder.setText(R.id.tv_station, item.getAcceptStation());
        holder.setText(R.id.tv_time, item.getAcceptTime());
    }
}
