/*
 * Binds one cell of a category grid from a SortDetailContentBean, showing its icon and, except in
 * the brand section, its title. The section title passed to the constructor decides which.
 */
package com.cybelor.aoshoping.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.SortDetailBean;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.StringUtil;

import java.util.List;

public class SortCommonChildAdapter extends BaseQuickAdapter<SortDetailBean.SortDetailContentBean, BaseViewHolder> {
    private String title;

    public SortCommonChildAdapter(List<SortDetailBean.SortDetailContentBean> data, String title) {
        super(R.layout.item_sort_detail_content, data);
        this.title = title;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SortDetailBean.SortDetailContentBean item) {
        ImageView icon = helper.getView(R.id.iv_sort_detail_content_icon);
        // Prefers the icon URL and falls back to img when icon is empty.
        if (StringUtil.isEmpty(item.getIcon())) {
            GlideUtil.loadImage(mContext, item.getImg(), icon);
        } else {
            GlideUtil.loadImage(mContext, item.getIcon(), icon);
        }
        TextView tv_sort_detail_content_title = helper.getView(R.id.tv_sort_detail_content_title);
        // Brand cells show only the image, and setting visibility in both branches keeps recycled
        // cells correct. Putting the constant first in equals also tolerates a null title.
        if ("品牌".equals(title)) {
            tv_sort_detail_content_title.setVisibility(View.GONE);
        } else {
            tv_sort_detail_content_title.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_sort_detail_content_title, item.getTitle());
        }
    }

}
