/*
 * Shows the signed-in user's coupons in a pull-to-refresh list split into three tabs, and sends a
 * tapped coupon to the home screen, a home category or a goods page. The radio group, the pull
 * handler and the adapter's load-more listener each set page or type and then call getData.
 * getData sends a signed request, and its Retrofit callback either replaces or extends mData and
 * then sets the adapter's footer and load-more state. The adapter is built on mData, and the click
 * handlers index mData by position. The first load runs at the end of initView through
 * autoRefresh, which fires the pull handler.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.adapter.CouponAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.CouponBean;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.ClearEditText;
import com.cybelor.aoshoping.view.MyPtrLayout;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCouponFragment extends BaseSwipeFragment {


    private MyPtrLayout pullPtr;
    private RecyclerView recyclerView;
    protected CouponAdapter adapter;
    /**
     * Page number sent to the server. It starts at 0, but every request path first sets it to 1 or
     * increments it. In getData, page 1 means replace mData rather than append to it.
     */
    protected int page = 0;
    protected View emptyView;
    /**
     * Set, to true, only by a pull refresh; the load-more listener requests another page only
     * while it is true.
     */
    protected boolean canLoadMore;
    private ClearEditText etSearch;
    private TextView tvSearch;
    /**
     * Holds the coupons loaded for the current tab; a page 1 response replaces its contents and
     * later pages append to it.
     */
    private List<CouponBean> mData = new ArrayList<>();
    /**
     * Selected tab sent as the request's type: 1, 2 or 3 for rb_wsy, rb_ysy and rb_ygq. Pull
     * refresh and load more reuse it.
     */
    private int type = 1;
    private RadioGroup radioGroup;
    private RadioButton rb_wsy;

    public static MyCouponFragment newInstance() {
        return new MyCouponFragment();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a view from an earlier creation is still attached, it is detached from its parent
        // before a new layout is inflated into view.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_coupon, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }


    /**
     * Builds the toolbar into the parent of ll_toolbar, with a white centre title and a back arrow
     * that pops this fragment.
     */
    public void initToolBar(View v) {

        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity,
                (ViewGroup) v.findViewById(R.id.ll_toolbar).getParent());
        builder.setCenterColor(R.color.white).setCenterText("我的优惠券");

            builder.setLeftImageRes(R.drawable.icon_arrow_left).setLeftOnClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop();
                }
            });

        builder.create();
    }

    public void initView(View view) {
        pullPtr = (MyPtrLayout) view.findViewById(R.id.pull_ptr);
        recyclerView = (RecyclerView) view.findViewById(R.id.recylerView);
        radioGroup = view.findViewById(R.id.rg);
        rb_wsy = view.findViewById(R.id.rb_wsy);
        // This is checked before the listener is attached, so it fires no request; the first load
        // comes from autoRefresh at the end of initView.
        rb_wsy.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Another tab starts from its first page.
                page = 1;
                // The type field is stored as well as passed, so a later pull refresh or load more
                // stays on the chosen tab. A checkedId other than these three ids changes nothing
                // but page.
                switch (checkedId) {
                    case R.id.rb_wsy:
                        type = 1;
                        getData(type);
                        break;
                    case R.id.rb_ysy:
                        type = 2;
                        getData(type);
                        break;
                    case R.id.rb_ygq:
                        type = 3;
                        getData(type);
                        break;
                }
            }
        });
        // The adapter is given mData itself, and getData changes mData and then calls
        // notifyDataSetChanged.
        adapter = new CouponAdapter(mData);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        // 分割线
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_20));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Kept for getData, which adds it as a footer when the first page comes back empty.
        emptyView = setEmptyView();

        //下拉刷新
        pullPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull resets to page 1 and turns load more back on. refreshComplete is called
                // right after getData has queued the request, before the response arrives.
                page = 1;
                canLoadMore = true;
                getData(type);
                pullPtr.refreshComplete();

            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // While canLoadMore is true, the next page is requested, and the response ends the
                // footer through loadMoreComplete or loadMoreEnd.
                if (canLoadMore) {
                    page++;
                    getData(type);
                } else {

                    // With no request to wait for, the loading footer is ended here by posting
                    // back to the UI thread, since Android views may only be touched there.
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
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows route by cate. Cate 1 posts event 1000019 and closes the page. Cate 2 also
                // posts MESSAGE_CODE_GO_TO_HOME_CATEGORY carrying the coupon's cid. Any other value
                // opens GoodsInfoFragment for the coupon's gid.
                if (mData.get(position).getCate() == 1) {
                    EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_GO_TO_HOME, ""));
                    pop();
                } else if (mData.get(position).getCate() == 2) {
                    EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_GO_TO_HOME, ""));
                    EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_GO_TO_HOME_CATEGORY, mData.get(position).getCid()));

                    pop();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("goodsId", mData.get(position).getGid());
                    EventBus.getDefault()
                            .post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the tv_touse child is handled, and it routes by cate exactly as a row click
                // does.
                if (view.getId()== R.id.tv_touse) {
                    if (mData.get(position).getCate() == 1) {
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_GO_TO_HOME, ""));

                        pop();
                    } else if (mData.get(position).getCate() == 2) {
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_GO_TO_HOME, ""));

                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_GO_TO_HOME_CATEGORY, mData.get(position).getCid()));

                        pop();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("goodsId", mData.get(position).getGid());
                        EventBus.getDefault()
                                .post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Triggers the first load; see autoRefresh.
        autoRefresh();
    }

    /**
     * Inflated without a parent so that getData can later attach it as the adapter's footer.
     */
    protected View setEmptyView() {
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }


    /**
     * Requests one page of coupons of the given type for the current page field, and applies the
     * result in the callback; callers must set page before calling.
     */
    private void getData(int type) {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        params.put("page", page);
        params.put("num", Constant.LIMIT);
        params.put("type", type);
        // The signature is added last, after the other five entries are in the map, so it is
        // computed over the whole request.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        // On Android, Retrofit runs this callback on the main thread, so onResponse can update the
        // adapter directly.
        RetrofitUtils.getInstance(_mActivity, null).getService().getMyCoupon(params).enqueue(new Callback<BaseResp<List<CouponBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<CouponBean>>> call, Response<BaseResp<List<CouponBean>>> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // Page 1 means a pull refresh or a tab switch, so the old rows are dropped
                        // before the new ones are added.
                        if (page == 1) {
                            mData.clear();
                        }
                        mData.addAll(response.body().getData());

                        if (mData != null && !mData.isEmpty()) {
                            // 先移除空布局
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }
                            // 判断是否还有更多的数据
                            if ((response.body().getData().isEmpty() || response.body().getData().size() < 10)
                                    || response.body().getData().size() == 0) {
                                // A page with fewer than 10 rows ends load more. For example, 7
                                // rows gives loadMoreEnd, while 10 rows gives loadMoreComplete so
                                // another page can be requested.
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // mData is empty here. On page 1 the empty view becomes the only
                            // footer; on a later page, load more just ends.
                            if (page == 1) {
                                // 先移除空布局
                                if (adapter.getFooterLayoutCount() != 0) {
                                    adapter.removeAllFooterView();
                                }
                                adapter.addFooterView(emptyView);
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        }
                        // The current type reaches the adapter before notifyDataSetChanged, so the
                        // redraw already sees it.
                        adapter.setmType(type);
                        // 刷新列表
                        adapter.notifyDataSetChanged();
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        // A login-required code opens the SMS login page instead of showing the
                        // server message.
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    } else {
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    // A null body, which Retrofit gives for a non-2xx response, shows the generic
                    // server error.
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<List<CouponBean>>> call, Throwable t) {
                pullPtr.refreshComplete();
                // A failed later page steps page back, so the next load more retries the same
                // page. For example, if page 3 fails it becomes 2, and the next request is page 3
                // again. A failed page 1 keeps page at 1.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Waits 150 ms, then starts a pull refresh with its header shown. That runs onRefreshBegin,
     * which loads page 1 of the current type.
     */
    private void autoRefresh() {
        pullPtr.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullPtr.autoRefresh(true);
            }
        }, 150);
    }

}
