/*
 * Lists help topics in item_help and shows only each HelpBean's title. No child click ids are
 * registered here.
 */
package com.cybelor.aoshoping.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.HelpBean;

import java.util.List;

public class HelpAdapter extends BaseQuickAdapter<HelpBean,BaseViewHolder> {

    public HelpAdapter(List<HelpBean>  data) {
        super(R.layout.item_help,data);
    }
    @Override
    protected void convert(BaseViewHolder holder, HelpBean data) {
        holder.setText(R.id.tv_title,data.getTitle());
    }

}
