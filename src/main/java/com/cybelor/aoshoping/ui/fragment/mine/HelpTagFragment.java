/*
 * Shows one category of help entries as a pull-to-refresh, paged list and opens a detail screen
 * when an entry is tapped. The category comes from the "type" argument read in onCreate. initView
 * wires the list, the refresh handler and the load-more listener, then starts an automatic
 * refresh. Refresh sets page to 1 and load-more increments it, both calling loadData, whose
 * callback writes into mData, the list the adapter renders. A returned page shorter than 100
 * entries ends load-more.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.adapter.HelpAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.HelpBean;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.MyPtrLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpTagFragment extends SupportFragment {


  private MyPtrLayout ptr;
  private RecyclerView rv;
  /**
   * Backing list shared with HelpAdapter; loadData changes it in place and then notifies the
   * adapter, so the same instance must stay in use.
   */
  private List<HelpBean> mData = new ArrayList<>();
  private HelpAdapter adapter;
  private View view;
  /**
   * Starts at 0, but the refresh handler sets it to 1 before the first request; page 1 is what
   * makes the response handler replace rather than append.
   */
  protected int page = 0;//当前页数
  protected boolean canLoadMore;//是否还有更多
  private View emptyView;
  /**
   * Help category sent with every request; falls back to 0 when the argument has no "type".
   */
  private int type = 0;

  public static HelpTagFragment newInstance(Bundle bundle) {

    HelpTagFragment fragment = new HelpTagFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() is read without a null check, so the fragment needs arguments set, as
    // newInstance does.
    type = getArguments().getInt("type",0);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    // If a view was inflated earlier, every child of its old parent is removed before a new layout
    // is inflated.
    if(view!=null){
      ViewGroup parent = (ViewGroup) view.getParent();
      if(parent!=null){
        parent.removeAllViews();
      }
    }
    view =  inflater.inflate(R.layout.defult_ptr_rv_layout, container, false);
    initView(view);
    return view;
  }

  private void initView(View view) {
    ptr = (MyPtrLayout) view.findViewById(R.id.ptr);
    rv = (RecyclerView) view.findViewById(R.id.rv);
    adapter = new HelpAdapter(mData);
    rv.setLayoutManager(new LinearLayoutManager(getActivity()));
    DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
          DividerItemDecoration.VERTICAL);
    Drawable drawable = getResources().getDrawable(R.drawable.list_divider_1dp_white);
    divider.setDrawable(drawable);
    rv.addItemDecoration(divider);
    // Inflated once here and reused as a footer whenever the first page comes back empty.
    emptyView = setEmptyView();
    rv.setAdapter(adapter);

    ptr.setPtrHandler(new PtrDefaultHandler() {

      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        // Pull-to-refresh restarts paging at the first page, which makes the response handler
        // clear mData before adding.
        page = 1;
        canLoadMore = true;
        loadData();
        ptr.refreshComplete();
      }
    });

    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

      @Override
      public void onLoadMoreRequested() {
        // When no more pages are expected, no request is made; loadMoreComplete is posted back to
        // the UI thread instead.
        if (canLoadMore) {//有数据时才请求网络
          page++;
          loadData();
        } else {//没有数据不请求网络
          new Thread(new Runnable() {
            @Override
            public void run() {
              getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  adapter.loadMoreComplete();
                }
              });
            }
          }).start();
        }
      }
    }, rv);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // The tapped entry is passed whole to HelpContentFragment under the key "bean", and the
        // fragment is handed off through a StartBrotherEvent on the default EventBus.
        bundle.putSerializable("bean",mData.get(position));
        EventBus.getDefault().post(new StartBrotherEvent(HelpContentFragment.newInstance(bundle)));
      }
    });
    autoRefresh();

  }
  private void autoRefresh() {
    // ptr.autoRefresh(true) runs 150 ms later through the view's message queue, and the refresh it
    // starts calls onRefreshBegin and so the first loadData.
    ptr.postDelayed(new Runnable() {
      @Override public void run() {
        ptr.autoRefresh(true);
      }
    }, 150);
  }

  protected View setEmptyView() {
    return getLayoutInflater().inflate(R.layout.layout_empty,null);
  }

  private void loadData() {
    // The signature is computed over the map after type, page and token are in it, so it has to be
    // added last.
    Map<String, Object> map = new HashMap<>();
    map.put("type",type);
    map.put("page",page);
    map.put(Constant.TOKEN, SignUtil.getToken());
    map.put(Constant.SIGNATURE, SignUtil.getSignature(map));

    RetrofitUtils.getInstance(_mActivity, null)
          .getService()
          .getHelp(map)
          .enqueue(new Callback<BaseResp<List<HelpBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<HelpBean>>> call,
                  Response<BaseResp<List<HelpBean>>> response) {
              // Closes the refresh indicator on every response, whether or not the body is usable.
              ptr.refreshComplete();
              if (response.body() != null) {
                if (response.body().getStatus() == MessageCode.SUCCESS) {
                  if (page == 1) {
                    mData.clear();
                  }
                  mData.addAll(response.body().getData());
                  if (mData == null || mData.isEmpty()) {
                    // An empty first page shows the empty footer and ends load-more; an empty
                    // later page only ends load-more and keeps the rows already shown.
                    if (page == 1) {
                      if (adapter.getFooterLayoutCount() != 0) {
                        adapter.removeAllFooterView();
                      }
                      adapter.addFooterView(emptyView);
                      adapter.loadMoreEnd();
                    } else {
                      adapter.loadMoreEnd();
                    }
                  } else {
                    if (adapter.getFooterLayoutCount() != 0) {
                      adapter.removeAllFooterView();
                    }
                    // Reads as (non-empty and under 100) or empty: a page of 40 entries ends
                    // load-more, while a page of 100 or more calls loadMoreComplete so the next
                    // page can be requested.
                    if (!response.body().getData().isEmpty() && response.body().getData().size() < 100 || response.body().getData().size() == 0) {
                      adapter.loadMoreEnd();
                    } else {
                      adapter.loadMoreComplete();
                    }
                  }
                  // Redraws the whole list because mData was changed in place.
                  adapter.notifyDataSetChanged();
                } else{
                  // A non-success status shows the server's message and leaves mData as it was.
                  ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                }
              } else {
                ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
              }
            }

            @Override
            public void onFailure(Call<BaseResp<List<HelpBean>>> call, Throwable t) {
              ptr.refreshComplete();
              ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
          });
  }

}
