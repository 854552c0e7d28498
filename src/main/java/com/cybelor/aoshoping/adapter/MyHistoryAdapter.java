/*
 * Shows browsing history grouped into sections. BaseSectionQuickAdapter calls convertHead for
 * header entries and convert for content entries of HistorySectionEntity. Headers print their
 * header text, and content rows take the wrapped GoodsBean from item.t to show its image, title
 * and barcode.
 */
package com.cybelor.aoshoping.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.protocol.HistorySectionEntity;
import com.cybelor.aoshoping.util.GlideUtil;

import java.util.List;

public class MyHistoryAdapter  extends BaseSectionQuickAdapter<HistorySectionEntity, BaseViewHolder> {
    public MyHistoryAdapter(int layoutResId, int sectionHeadResId, List<HistorySectionEntity> data) {
        super(R.layout.item_history_content, R.layout.item_history_header, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, HistorySectionEntity item) {

        helper.setText(R.id.tv_history_title, item.header);

    }

    @Override
    protected void convert(BaseViewHolder helper, HistorySectionEntity item) {
        // A content entry must carry a non-null t, because it is used directly.
        final GoodsBean data = item.t;
        ImageView goodsIcon = helper.getView(R.id.iv_goods_icon);
        GlideUtil.loadImage(mContext, data.getImg(),goodsIcon);

        helper.setText(R.id.tv_goods_name,data.getTitle());
        helper.setText(R.id.tv_goods_no,"条码货号："+data.getBarcode());

    }

}
