/*
 * Shows the signed-in user's points balance and a paged list of point records, filtered by a radio
 * group into all, outgoing or incoming entries. Pull-to-refresh, the radio group and the list's
 * load-more callback all funnel into loadData, which sends the shared page and type fields in a
 * signed request. The response callback replaces or appends to mData and sets the adapter's footer
 * and load-more state. The first load is not started directly: autoRefresh triggers the
 * pull-to-refresh handler shortly after the views are built.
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
import com.cybelor.aoshoping.adapter.ScoreAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.MyScoreBean;
import com.cybelor.aoshoping.protocol.ScoreRecordBean;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.MyPtrLayout;
import com.cybelor.aoshoping.view.WarningDialgoManager;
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

/**
 * Swipe-back fragment that holds the list state shared between the refresh, filter and load-more
 * callbacks.
 */
public class MyScoreFragment extends BaseSwipeFragment{
    private TextView tv_my_score,tv_score_rule;
    private RadioGroup rg;
    private RadioButton rball,rbout,rbin;
    private MyPtrLayout ptr;
    private RecyclerView rv;
    private List<ScoreRecordBean> mData = new ArrayList<>();
    /**
     * Current page number; it starts at 0 but is set to 1 before every first-page request, and a
     * response for page 1 replaces the list instead of appending.
     */
    protected int page = 0;
    private ScoreAdapter adapter;
    /**
     * Set true only by the pull-to-refresh handler; while false, a load-more request just stops
     * the spinner without fetching.
     */
    protected boolean canLoadMore;
    private View emptyView;
    private MyScoreBean scoreBean;
    /**
     * Filter sent as the "type" parameter: 0 for all, 1 for rb_out, 2 for rb_in, matching the
     * radio listener below.
     */
    private int type = 0;

    public static MyScoreFragment newInstance(Bundle args) {
        MyScoreFragment fragment = new MyScoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches a previously created view from its old parent before a new one is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_my_score, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity,
                (ViewGroup)view.findViewById(R.id.ll_toolbar).getParent());
        builder.setCenterColor(R.color.white).setCenterText("我的积分");
        builder.setLeftImageRes(R.drawable.icon_arrow_left).setLeftOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        builder.setRightText("积分商城").setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation to the score mall goes through an event on the default EventBus
                // rather than a direct fragment start.
                EventBus.getDefault().post(new StartBrotherEvent(ScoreMallFragment.newInstance()));
            }
        });
        builder.create();
    }

    @Override
    public void initView(View view) {
        tv_my_score = view.findViewById(R.id.tv_my_score);
        tv_score_rule = view.findViewById(R.id.tv_score_rule);
        tv_score_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rule text is only known once the first response has arrived
                if (scoreBean == null) {
                    return;
                }
                WarningDialgoManager.createChangjiaChengnuoIntroDialog(_mActivity,scoreBean.getRule());
            }
        });
        rg = view.findViewById(R.id.rg);
        rball = view.findViewById(R.id.rb_all);
        rbout = view.findViewById(R.id.rb_out);
        rbin = view.findViewById(R.id.rb_in);
        // Checked before the group listener is registered, so no request fires here; the first
        // load comes from autoRefresh.
        rball.setChecked(true);

        ptr = view.findViewById(R.id.ptr);
        rv = view.findViewById(R.id.rv);

        adapter = new ScoreAdapter(mData);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_translate));
        rv.addItemDecoration(itemDecoration);
        // Inflated once and reused as the footer whenever a first page comes back empty.
        emptyView = setEmptyView();
        rv.setAdapter(adapter);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Starts again from the first page, so the response will clear mData before adding
                // items.
                page =1;
                canLoadMore = true;
                loadData(type);
                // Called right after enqueueing, so the header collapses without waiting; the
                // response callback calls it again.
                ptr.refreshComplete();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if(canLoadMore){
                    page++;
                    loadData(type);
                }else{
                    // Posting loadMoreComplete from a new thread back to the UI thread makes it
                    // run after this listener returns rather than inside the adapter's callback.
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
        },rv);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice resets to page 1 and remembers the filter so later load-more calls
                // keep using it.
                switch (checkedId){
                    case R.id.rb_all:
                        page = 1;
                        type = 0;
                        loadData(0);
                        break;
                    case R.id.rb_in:
                        page = 1;
                        type = 2;
                        loadData(2);
                        break;
                    case R.id.rb_out:
                        page = 1;
                        type = 1;
                        loadData(1);
                        break;
                }
            }
        });
        autoRefresh();
    }

    /**
     * Sends one page request for the given filter and updates the list, footer and paging state
     * from the answer.
     */
    private void loadData(int type) {
        Map<String,Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("page", page);
        map.put("num", Constant.LIMIT);
        map.put("type",type);
        // The signature is computed from the map's contents, so it must be put after every other
        // parameter.
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity,null).getService().getScoreInfo(map).enqueue(new Callback<BaseResp<MyScoreBean>>() {
            @Override
            public void onResponse(Call<BaseResp<MyScoreBean>> call, Response<BaseResp<MyScoreBean>> response) {
                ptr.refreshComplete();
                if(response.body()!=null){
                    if(response.body().getStatus()==MessageCode.SUCCESS){
                        MyScoreBean bean = response.body().getData();
                        initData(bean);
                        // A first page replaces the list; later pages are appended to what is
                        // already shown.
                        if(page==1){
                            mData.clear();
                        }
                        mData.addAll(bean.getList());
                        // mData is never null here; it is empty only when nothing has been loaded,
                        // e.g. page 1 returning zero records, which shows the empty footer and
                        // ends load-more.
                        if(mData==null || mData.isEmpty()){
                            if(page==1){
                                if(adapter.getFooterLayoutCount()!=0){
                                    adapter.removeAllFooterView();
                                }
                                adapter.addFooterView(emptyView);
                                adapter.loadMoreEnd();
                            }else{
                                adapter.loadMoreEnd();
                            }
                        }else{
                            if(adapter.getFooterLayoutCount()!=0){
                                adapter.removeAllFooterView();
                            }
                            // True for any size below 10: a list of 7 records ends paging, while a
                            // list of 10 keeps load-more open so the next request asks for page +
                            // 1.
                            if((bean.getList().isEmpty()==false && bean.getList().size()<10) || bean.getList().size()==0){
                                adapter.loadMoreEnd();
                            }else{
                                adapter.loadMoreComplete();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        // A need-login code opens the SMS login screen and leaves page and the
                        // load-more state unchanged.
                        if(response.body().getCode()==MessageCode.MESSAGE_CODE_NEED_LOGIN){
                            EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                        }else{
                            // A failed load-more rolls page back so the retry asks for the same
                            // page; page 3 failing returns to 2, and the next attempt increments
                            // to 3 again.
                            if (page > 1) {
                                page--;
                                adapter.loadMoreFail();
                            }
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        }
                    }
                }else{
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<MyScoreBean>> call, Throwable t) {
                ptr.refreshComplete();
                // Network failure gets the same rollback as a server error, so page always names
                // the last page that actually loaded.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
                ToastUtil.showToastMsg(_mActivity,Constant.NET_ERROR);
            }
        });
    }

    /**
     * Keeps the latest response so the rule dialog can read its text, and shows the balance.
     */
    private void initData(MyScoreBean bean) {
        scoreBean = bean;
        tv_my_score.setText(bean.getScore());
    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        // The 150 ms delay lets the layout settle; autoRefresh(true) then runs the handler's
        // onRefreshBegin, which performs the first load.
        ptr.postDelayed(new Runnable(){
            @Override
            public void run(){
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * 空数据
     */
    protected View setEmptyView() {
        // Inflated with no parent, so it is not attached anywhere until the adapter adds it as a
        // footer.
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }
}
