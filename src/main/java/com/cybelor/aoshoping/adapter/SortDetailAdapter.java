/*
 * Renders category detail as a sectioned list with BaseSectionQuickAdapter, which decides per
 * entity which layout and which bind method apply. Header entities are bound by convertHead with
 * their header text. Content entities are bound by convert with the SortDetailContentBean wrapped
 * in t.
 */
package com.cybelor.aoshoping.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.SortDetailBean;
import com.cybelor.aoshoping.protocol.SortDetailSectionEntity;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.StringUtil;

import java.util.List;

public class SortDetailAdapter extends BaseSectionQuickAdapter<SortDetailSectionEntity, BaseViewHolder> {


    public SortDetailAdapter(int layoutResId, int sectionHeadResId, List<SortDetailSectionEntity> data) {
        super(R.layout.item_sort_detail_content, R.layout.item_sort_detail_header, data);
    }


    @Override
    protected void convertHead(BaseViewHolder helper, SortDetailSectionEntity item) {
        // Header rows carry only text, taken from the entity's header field.
        helper.setText(R.id.tv_sort_detail_header_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, SortDetailSectionEntity item) {
        SortDetailBean.SortDetailContentBean sortObj = item.t;
        helper.setText(R.id.tv_sort_detail_content_title, sortObj.getTitle());
        ImageView icon = helper.getView(R.id.iv_sort_detail_content_icon);
        // The icon URL wins when present; otherwise img is loaded, the same choice
        // SortCommonChildAdapter makes.
        if (StringUtil.isEmpty(sortObj.getIcon())) {
            GlideUtil.loadImage(mContext, sortObj.getImg(), icon);
        } else {
            GlideUtil.loadImage(mContext, sortObj.getIcon(), icon);
        }
    }
}
