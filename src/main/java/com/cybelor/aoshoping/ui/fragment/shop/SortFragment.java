/*
 * Shows a two-pane category picker: the left list holds top-level categories and the right list
 * holds the children of the checked one. The from argument picks the source: "shop" requests this
 * shop's categories by shopId, and any other value requests categories by type. When a non-empty
 * list arrives, the first category is checked, its children fill sortDetailBeans and its id
 * becomes selectCid, which is handed to the right-hand adapter. Tapping a left item repeats those
 * steps for that item. Both adapters are built on the lists held here, so they are refreshed by
 * changing those lists in place and calling notifyDataSetChanged.
 */
package com.cybelor.aoshoping.ui.fragment.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.adapter.SortAdapter;
import com.cybelor.aoshoping.adapter.SortCommonAdapter;
import com.cybelor.aoshoping.adapter.SortDetailAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.SortBean;
import com.cybelor.aoshoping.protocol.SortDetailBean;
import com.cybelor.aoshoping.protocol.SortDetailSectionEntity;
import com.cybelor.aoshoping.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SortFragment extends SupportFragment {
    private View emptyView;
    /**
     * Root view kept across creations. onCreateView detaches the previous one from its parent
     * before inflating a replacement.
     */
    private View view;

    private RecyclerView        sortRecyclerView;
    private RecyclerView        detailRecyclerView;
    private SortAdapter sortAdapter;
    private SortDetailAdapter   sortDetailAdapter;
    /**
     * Left-pane data. SortAdapter is built on this list, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<SortBean>      sortBeans             = new ArrayList<>();
    /**
     * Right-pane data: the children of the checked category. SortCommonAdapter is built on this
     * same list.
     */
    private List<SortDetailBean> sortDetailBeans      = new ArrayList<>();
    private List<SortDetailSectionEntity> sortDetailSectionEntityList = new ArrayList<>();

    private String type = "";
    private String from = "";
    private int shopId;

    /**
     * Id of the checked category. It is 0 until data arrives or an item is tapped, and it is
     * passed to SortCommonAdapter through setCid.
     */
    private int selectCid = 0;
    private SortCommonAdapter sortCommonAdapter;

    public static SortFragment newInstance(Bundle args) {
        SortFragment fragment = new SortFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString with a default returns "" when the key is missing or holds null, so loadData
        // never calls equals on a null from. getArguments() itself must be non-null.
        type = getArguments().getString("type","");
        from = getArguments().getString("from","");
        shopId = getArguments().getInt("shopId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != view){
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent){
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_child_sort,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        emptyView = setEmptyView();
        sortRecyclerView = (RecyclerView) view.findViewById(R.id.sort_recyclerView);
        detailRecyclerView = (RecyclerView) view.findViewById(R.id.detail_recyclerView);
        //左边分类列表
        sortAdapter = new SortAdapter(sortBeans);
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_1dp_white));
        sortRecyclerView.addItemDecoration(dividerItemDecoration);
        sortRecyclerView.setAdapter(sortAdapter);
        sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Checks the tapped item and unchecks the others, then swaps the right pane to
                // that item's children. Its id is recorded as selectCid before the right adapter
                // redraws.
                setCheckedItem(position);
                sortDetailBeans.clear();
                sortDetailBeans.addAll(sortBeans.get(position).getChild());
                selectCid = sortBeans.get(position).getId();
                detailRecyclerView.removeAllViews();
                sortCommonAdapter.setCid(selectCid);
                sortCommonAdapter.notifyDataSetChanged();
            }
        });
        //右边
        sortCommonAdapter = new SortCommonAdapter(sortDetailBeans,type, shopId, from);
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration1 = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration1.setDrawable(getResources().getDrawable(R.drawable.list_divider_translate));
        detailRecyclerView.addItemDecoration(dividerItemDecoration1);
        detailRecyclerView.setAdapter(sortCommonAdapter);

        // Loading starts from initView, so each new view of this fragment makes a fresh request.
        loadData();

    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        // from picks both the service call and the parameters: shopId for "shop" and type
        // otherwise. Both branches add the token.
        if (from.equals("shop")) {
            params.put("shopId", shopId);
            params.put(Constant.TOKEN, SignUtil.getToken());
            // The signature covers the map as built up to here, so any further parameter must be
            // put before this line.
            params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
            RetrofitUtils.getInstance(_mActivity, null).getService().getShopSort(params).enqueue(new Callback<BaseResp<List<SortBean>>>() {
                @Override
                public void onResponse(Call<BaseResp<List<SortBean>>> call, Response<BaseResp<List<SortBean>>> response) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == MessageCode.SUCCESS) {
                            // A null or empty list is ignored: both panes keep what they showed
                            // and no message appears.
                            if (response.body().getData() != null && response.body().getData().size() > 0) {
                                // A view made again loads again into the same lists.
                                sortBeans.clear();
                                sortDetailBeans.clear();
                                sortBeans.addAll(response.body().getData());
                                // Index 0 exists because the list was just checked to be
                                // non-empty. The first category starts out checked and its
                                // children are shown.
                                sortBeans.get(0).setChecked(true);
                                sortAdapter.notifyDataSetChanged();
                                selectCid = sortBeans.get(0).getId();
                                sortDetailBeans.addAll(sortBeans.get(0).getChild());
                                sortCommonAdapter.setCid(selectCid);
                                detailRecyclerView.removeAllViews();
                                sortCommonAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-success status shows the server's message. A null body shows
                            // the server-error text, and a failed call shows the network-error
                            // text.
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        }


                    } else {
                        ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                    }
                }

                @Override
                public void onFailure(Call<BaseResp<List<SortBean>>> call, Throwable t) {
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            });
        } else {
            // Does the same work as the shop branch, using type in place of shopId and a different
            // service call.
            params.put("type", type);
            params.put(Constant.TOKEN, SignUtil.getToken());
            params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
            RetrofitUtils.getInstance(_mActivity, null).getService().getHomeFunctionSort(params).enqueue(new Callback<BaseResp<List<SortBean>>>() {
                @Override
                public void onResponse(Call<BaseResp<List<SortBean>>> call, Response<BaseResp<List<SortBean>>> response) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == MessageCode.SUCCESS) {
                            if (response.body().getData() != null && response.body().getData().size() > 0) {
                                // A view made again loads again into the same lists.
                                sortBeans.clear();
                                sortDetailBeans.clear();
                                sortBeans.addAll(response.body().getData());
                                sortBeans.get(0).setChecked(true);
                                sortAdapter.notifyDataSetChanged();
                                selectCid = sortBeans.get(0).getId();
                                sortDetailBeans.addAll(sortBeans.get(0).getChild());
                                detailRecyclerView.removeAllViews();
                                sortCommonAdapter.setCid(selectCid);
                                sortCommonAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        }


                    } else {
                        ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                    }
                }

                @Override
                public void onFailure(Call<BaseResp<List<SortBean>>> call, Throwable t) {
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            });
        }
    }

    // 设置item为选中状态
    private void setCheckedItem(int position) {
        // Leaves exactly one item checked. For example, with three items and position 2, the flags
        // end as false, false, true.
        sortBeans.get(position).setChecked(true);

        for (int i = 0; i < sortBeans.size(); i++) {
            if (i != position) {
                sortBeans.get(i).setChecked(false);
            }
        }

        // Redraws the whole left list so the item that lost its check is redrawn as well.
        sortAdapter.notifyDataSetChanged();
    }

    public void setListData() {
        if (sortDetailBeans == null || sortDetailBeans.size() == 0) {
            sortDetailAdapter.setEmptyView(emptyView);
            sortDetailAdapter.setNewData(new ArrayList<>());
            return;
        }
        sortDetailAdapter.setNewData(initList());
    }

    /**
     * Flattens the groups into one section list: each group adds a header entry with its title,
     * followed by one entry per content item. Two groups, the first with 2 items and the second
     * with none, give 4 entries: header, item, item, header.
     */
    private List<SortDetailSectionEntity> initList() {
        List<SortDetailSectionEntity> list = new ArrayList<>();
        if (sortDetailBeans.size() == 0) return list;

        for (int i = 0; i < sortDetailBeans.size(); i++) {
            list.add(new SortDetailSectionEntity(true, sortDetailBeans.get(i).getTitle()));
            if (sortDetailBeans.get(i).getContentList().size()!=0){
                for (int j = 0; j < sortDetailBeans.get(i).getContentList().size(); j++) {
                    list.add(new SortDetailSectionEntity(sortDetailBeans.get(i).getContentList().get(j)));
                }
            }
        }
        return list;
    }

    protected View setEmptyView() {
        // Inflated with a null root, so layout params on the layout's root element are ignored.
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }
}
