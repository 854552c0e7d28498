/*
 * Binds category names into item_sort rows and highlights the entry whose SortBean is checked.
 */
package com.cybelor.aoshoping.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.SortBean;

import java.util.List;

public class SortAdapter extends BaseQuickAdapter<SortBean, BaseViewHolder> {

    public SortAdapter(List<SortBean> data) {
        super(R.layout.item_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SortBean item) {
        TextView tv_sort_name = (TextView) helper.getView(R.id.tv_sort_name);
        tv_sort_name.setText(item.getTitle());
        // Both branches set the background and text color, so a recycled row never keeps the
        // highlight of an item bound before it. The checked row gets the theme background with
        // white text, and the rest get gray with dark text.
        if (item.getChecked()) {
            tv_sort_name.setBackgroundColor(mContext.getResources().getColor(R.color.main_theme_color));
            tv_sort_name.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            tv_sort_name.setBackgroundColor(mContext.getResources().getColor(R.color.gray_color_EBEBEB));
            tv_sort_name.setTextColor(mContext.getResources().getColor(R.color.black_color_333333));
        }
    }
}
