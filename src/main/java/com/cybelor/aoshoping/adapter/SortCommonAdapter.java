/*
 * Shows category detail as sections: each SortDetailBean becomes a titled row holding a nested
 * grid, driven by a SortCommonChildAdapter over its content list. Tapping a grid cell, depending
 * on mType, either posts update events for the current goods list or posts a StartBrotherEvent
 * that opens SortSearchGoodsFragment. cid arrives separately through setCid and is read only when
 * a brand cell opens the search page, so it should be set before such taps.
 */
package com.cybelor.aoshoping.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.SortDetailBean;
import com.cybelor.aoshoping.ui.fragment.SortSearchGoodsFragment;
import com.cybelor.aoshoping.ui.fragment.home.UpdateCurrentSelectEvent;
import com.cybelor.aoshoping.ui.fragment.home.UpdateSortGoodsEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SortCommonAdapter extends BaseQuickAdapter<SortDetailBean, BaseViewHolder> {

    /**
     * Type code from the constructor; "1", "2" or "3" selects the in-place refresh path on click.
     */
    private String mType;
    /**
     * Category id sent along with a brand filter; it stays 0 until setCid is called.
     */
    private int cid;
    private int mShopId;
    private String mFrom;

    public SortCommonAdapter(List<SortDetailBean> data, String mType, int shopId, String from ) {
        super(R.layout.item_sort_common, data);
        this.mType = mType;
        this.mShopId = shopId;
        this.mFrom = from;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    /**
     * Replaced on every bind, so it refers to the child adapter of the most recently bound row.
     */
    private SortCommonChildAdapter adapter;

    @Override
    protected void convert(BaseViewHolder helper, final SortDetailBean item) {
        helper.setText(R.id.tv_sort_detail_header_title, item.getTitle());
        RecyclerView itemRecyclerView = helper.getView(R.id.itemRecyclerView);
        itemRecyclerView.removeAllViews();
        // The brand section uses four columns and every other section uses three.
        if (item.getTitle().equals("品牌")) {
            itemRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        } else {
            itemRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        }

        DividerItemDecoration decoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(mContext.getResources().getDrawable(R.drawable.list_divider_5));
        // A recycled row keeps its decoration, so it is added once.
        if (itemRecyclerView.getItemDecorationCount() == 0) {
            itemRecyclerView.addItemDecoration(decoration);
        }

        // A fresh child adapter is created per bind over this section's content list, and the
        // click position indexes that same list.
        adapter = new SortCommonChildAdapter(item.getContentList(), item.getTitle());
        itemRecyclerView.setAdapter(adapter);

        //mType为1、2、3时通知刷新当前商品列表，其他情况打开分类搜索页
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SortDetailBean.SortDetailContentBean bean = item.getContentList().get(position);
                if (mType.equals("1") || mType.equals("2") || mType.equals("3")) {
                    EventBus.getDefault().post(new UpdateSortGoodsEvent(mType, bean.getId()));
                    EventBus.getDefault().post(new UpdateCurrentSelectEvent(mType));
                } else {
                    Bundle bundle = new Bundle();
                    // A brand cell sends its id as brandId together with the stored cid. Any other
                    // cell sends its own id as cid.
                    if (item.getTitle().equals("品牌")) {
                        bundle.putInt("brandId", Integer.valueOf(bean.getId()));
                        bundle.putInt("cid", cid);
                    } else {
                        bundle.putInt("cid", Integer.valueOf(bean.getId()));
                    }
                    bundle.putInt("shopId", mShopId);
                    bundle.putString("from",mFrom);
                    EventBus.getDefault().post(new StartBrotherEvent(SortSearchGoodsFragment.newInstance(bundle)));
                }
            }
        });
    }
}
