/*
 * Binds each BusinessNoticeBean to an item_business_notice row with title, sender, time and a
 * read/unread label. The label's text and color are set in both branches, so a recycled row never
 * keeps the previous item's state.
 */
package com.cybelor.aoshoping.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.BusinessNoticeBean;

import java.util.List;

/**
 * 厂商通知列表：标题、发布者、发布时间、已读/未读
 */
public class BusinessNoticeAdapter extends BaseQuickAdapter<BusinessNoticeBean, BaseViewHolder> {

    public BusinessNoticeAdapter(List<BusinessNoticeBean> data) {
        super(R.layout.item_business_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessNoticeBean item) {
        helper.setText(R.id.tv_notice_title, item.getTitle());
        helper.setText(R.id.tv_notice_sender, "发布者：" + item.getFactoryName());
        helper.setText(R.id.tv_notice_time, "发布时间：" + item.getCreateTime());
        //read为1已读
        TextView tvRead = helper.getView(R.id.tv_read);
        // Only a value of exactly 1 counts as read; 0 and every other value show the unread text
        // in the theme color.
        if (item.getRead() == 1) {
            tvRead.setText("已读");
            tvRead.setTextColor(mContext.getResources().getColor(R.color.gray_color_999999));
        } else {
            tvRead.setText("未读");
            tvRead.setTextColor(mContext.getResources().getColor(R.color.main_theme_color));
        }
    }
}
