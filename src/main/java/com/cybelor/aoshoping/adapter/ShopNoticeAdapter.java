/*
 * Binds store announcements into item_shop_notice rows from ShopNoticeBean, setting the image,
 * title, content, author, creation time and view count.
 */
package com.cybelor.aoshoping.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.ShopNoticeBean;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.List;

public class ShopNoticeAdapter extends BaseQuickAdapter<ShopNoticeBean, BaseViewHolder> {
    public ShopNoticeAdapter(List<ShopNoticeBean> data) {
        super(R.layout.item_shop_notice, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ShopNoticeBean item) {
        ImageView icon = helper.getView(R.id.icon);
        GlideUtil.loadImage(mContext, item.getImg(), icon);
        helper.setText(R.id.tv_notice_title, item.getTitle());
        helper.setText(R.id.tv_notice_content, item.getContent());
        // Author and time get fixed label prefixes and the view count gets a suffix, e.g. a seeNum
        // of 30 displays as 30人已阅. Values are shown exactly as returned, with no formatting of the
        // time.
        helper.setText(R.id.tv_notice_sender, "发布者：" + item.getAuthor());
        helper.setText(R.id.tv_notice_time, "发布时间：" + item.getCreateTime());
        helper.setText(R.id.tv_notice_num, item.getSeeNum() + "人已阅");
    }
}
