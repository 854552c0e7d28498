/*
 * Shows a category browser: one list of first-level categories and another of the selected
 * category's contents, plus a search bar that opens SearchFragment without a "from" argument.
 * Every onResume refetches the first-level list, checks its first entry and loads that entry's
 * content. Tapping another entry moves the check mark and loads its content. selectCid holds the
 * most recently chosen id, and loadContentData's reply handler compares against it, so only the
 * newest choice refills sortDetailBeans, the list behind sortCommonAdapter. setListData and
 * initList flatten sortDetailBeans into section headers and items for a sectioned adapter.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.adapter.SortAdapter;
import com.cybelor.aoshoping.adapter.SortCommonAdapter;
import com.cybelor.aoshoping.adapter.SortDetailAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseMainFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.SortBean;
import com.cybelor.aoshoping.protocol.SortContentBean;
import com.cybelor.aoshoping.protocol.SortDetailBean;
import com.cybelor.aoshoping.protocol.SortDetailSectionEntity;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SortFragment extends BaseMainFragment {
    private RecyclerView sortRecyclerView, detailRecyclerView;
    private LinearLayout ll_search;
    private List<SortBean> sortBeans = new ArrayList<>();
    private SortAdapter sortAdapter;
    private List<SortDetailBean> sortDetailBeans = new ArrayList<>();
    private List<SortDetailSectionEntity> sortDetailSectionEntityList = new ArrayList<>();
    private SortDetailAdapter sortDetailAdapter;
    private View emptyView;
    /**
     * Id of the most recently chosen first-level category; it is 0 until the first list arrives,
     * and content replies are checked against it.
     */
    private int selectCid = 0;
    private SortCommonAdapter sortCommonAdapter;

    public static SortFragment newInstance() {
        return new SortFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view kept from an earlier creation is detached from its old parent before a new
        // one is inflated.
        if (null != view) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_sort, container, false);
        initToolbar(view);
        initView(view);
        return view;
    }

    private void initToolbar(View rootView) {
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity,
                (ViewGroup) rootView.findViewById(R.id.ll_toolbar).getParent());
        //设置标题以及颜色
        builder.setCenterColor(R.color.white).setCenterText("分类查找");
        builder.create();
    }

    private void initView(View rootView) {
        emptyView = setEmptyView();
        ll_search = rootView.findViewById(R.id.ll_search);
        sortRecyclerView = rootView.findViewById(R.id.sort_recyclerView);
        detailRecyclerView = rootView.findViewById(R.id.detail_recyclerView);

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Bundle carries no "from", so the search it opens goes to the common
                // search screen.
                EventBus.getDefault().post(new StartBrotherEvent(SearchFragment.newInstance(new Bundle())));
            }
        });

        // sortBeans is later cleared and refilled in place by the network callback, which then
        // notifies this adapter.
        sortAdapter = new SortAdapter(sortBeans);

        sortRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider_1dp_white));
        sortRecyclerView.addItemDecoration(divider);
        sortRecyclerView.setAdapter(sortAdapter);

        sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The check mark and selectCid are updated before the request starts, so a reply
                // to an earlier tap that is still in flight gets dropped when it returns.
                setCheckedItem(position);
                selectCid = sortBeans.get(position).getId();
                loadContentData(sortBeans.get(position).getId());
            }
        });

        // Detail rows are shown through sortCommonAdapter over sortDetailBeans, and its cid is
        // updated after each content load.
        sortCommonAdapter = new SortCommonAdapter(sortDetailBeans,"",0,"");
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerDetail = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerDetail.setDrawable(getResources().getDrawable(R.drawable.list_divider_translate));
        detailRecyclerView.addItemDecoration(dividerDetail);
        detailRecyclerView.setAdapter(sortCommonAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads the categories and resets
        // the selection to the first entry.
        loadSortData();
    }

    /**
     * Leaves exactly one entry checked: the given position is set, every other index is cleared,
     * and the whole list is redrawn. With 3 entries and position 1, for example, entries 0 and 2
     * end up unchecked.
     */
    private void setCheckedItem(int position) {
        sortBeans.get(position).setChecked(true);
        for (int i = 0; i < sortBeans.size(); i++) {
            if (i != position) {
                sortBeans.get(i).setChecked(false);
            }
        }
        sortAdapter.notifyDataSetChanged();
    }

    private void loadSortData() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put(Constant.TOKEN, SignUtil.getToken());
        // Unlike the hot-word request, category calls also send the user access token, and the
        // signature is computed last, over both values.
        paramMap.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        paramMap.put(Constant.SIGNATURE, SignUtil.getSignature(paramMap));
        Call<BaseResp<List<SortBean>>> call = RetrofitUtils.getInstance(_mActivity, null).getService().sortFirst(paramMap);
        call.enqueue(new Callback<BaseResp<List<SortBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<SortBean>>> call, Response<BaseResp<List<SortBean>>> response) {
                if (null != response.body()) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        sortBeans.clear();
                        sortBeans.addAll(response.body().getData());
                        // An empty list leaves selectCid and the detail list as they were.
                        if(sortBeans.size()>0){
                            sortBeans.get(0).setChecked(true);
                            sortAdapter.notifyDataSetChanged();
                            selectCid = sortBeans.get(0).getId();
                            loadContentData(sortBeans.get(0).getId());
                        }
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    } else {
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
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

    private void loadContentData(int id) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put(Constant.TOKEN, SignUtil.getToken());
        // oneId carries the first-level category id being loaded.
        paramMap.put("oneId", id);
        paramMap.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        paramMap.put(Constant.SIGNATURE, SignUtil.getSignature(paramMap));
        Call<BaseResp<SortContentBean>> call = RetrofitUtils.getInstance(_mActivity, null).getService().sortContent(paramMap);
        call.enqueue(new Callback<BaseResp<SortContentBean>>() {
            @Override
            public void onResponse(Call<BaseResp<SortContentBean>> call, Response<BaseResp<SortContentBean>> response) {
                // A reply for a category tapped before the current one is dropped.
                if (id != selectCid) {
                    return;
                }
                if (null != response.body()) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        sortDetailBeans.clear();
                        SortContentBean sortContentBean = response.body().getData();
                        // A non-empty brand list becomes an extra first group with id 1 and a
                        // fixed brand title, placed ahead of the child groups.
                        if(sortContentBean.getBrand()!=null&&sortContentBean.getBrand().size()>0){
                            SortDetailBean sortDetailBean = new SortDetailBean();
                            sortDetailBean.setId(1);
                            sortDetailBean.setTitle("品牌");
                            sortDetailBean.setContentList(sortContentBean.getBrand());
                            sortDetailBeans.add(sortDetailBean);
                        }
                        if(sortContentBean.getChild()!=null&&sortContentBean.getChild().size()>0){
                            sortDetailBeans.addAll(sortContentBean.getChild());
                        }
                        detailRecyclerView.removeAllViews();;
                        // The adapter gets the new id before it rebinds; it is the id of the
                        // category just loaded, as older replies are dropped above.
                        sortCommonAdapter.setCid(selectCid);
                        sortCommonAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<SortContentBean>> call, Throwable t) {
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * 将这个二级分类list分装成一个section+data
     */
    public void setListData() {
        // An empty or null list installs the empty view along with an empty data set; otherwise
        // the flattened sections replace the adapter's data.
        if (null == sortDetailBeans || sortDetailBeans.size() == 0) {
            sortDetailAdapter.setEmptyView(emptyView);
            sortDetailAdapter.setNewData(new ArrayList<SortDetailSectionEntity>());
        } else {
            sortDetailAdapter.setNewData(initList());
        }
    }

    /**
     * Flattens each group into a header entry carrying its title, followed by one entry per
     * content item. For example, group A with 2 items and group B with none give A, a1, a2, B.
     * Empty groups still get a header, and every group's content list must be non-null.
     */
    private List<SortDetailSectionEntity> initList() {
        List<SortDetailSectionEntity> list = new ArrayList<>();
        if (sortDetailBeans.size() == 0) {
            return list;
        }
        for (int i = 0; i < sortDetailBeans.size(); i++) {
            list.add(new SortDetailSectionEntity(true, sortDetailBeans.get(i).getTitle()));
            if (sortDetailBeans.get(i).getContentList().size() == 0) {
                continue;
            }
            for (int j = 0; j < sortDetailBeans.get(i).getContentList().size(); j++) {
                list.add(new SortDetailSectionEntity(sortDetailBeans.get(i).getContentList().get(j)));
            }
        }
        return list;
    }

    /**
     * Inflated with no parent, so the view stays unattached until an adapter places it.
     */
    protected View setEmptyView() {
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }
}
