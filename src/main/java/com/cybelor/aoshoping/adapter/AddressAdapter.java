/*
 * Binds each AddressBean to an item_address row showing receiver, phone and a one-line address.
 * The edit button is registered as a child click, so its taps reach the adapter's item-child click
 * listener.
 */
package com.cybelor.aoshoping.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.AddressBean;

import java.util.List;

/**
 * 收货地址列表：收货人、电话、完整地址，“编辑”为子控件点击
 */
public class AddressAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

    public AddressAdapter(List<AddressBean> data) {
        super(R.layout.item_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean item) {
        helper.setText(R.id.tv_receiver, item.getReceiver());
        helper.setText(R.id.tv_phone, item.getPhone());
        // detail wins when it is non-empty; site is used only when detail is null or empty.
        String detail = TextUtils.isEmpty(item.getDetail()) ? item.getSite() : item.getDetail();
        // The parts are joined with no separator, and Java string concatenation prints a null part
        // as the text null.
        helper.setText(R.id.tv_address, item.getProvince() + item.getCity() + item.getCountry() + detail);
        helper.addOnClickListener(R.id.tv_edit);
    }
}
