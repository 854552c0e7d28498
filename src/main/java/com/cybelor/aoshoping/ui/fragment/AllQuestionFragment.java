/*
 * Shows a paged list of questions and answers for one goods item, lets a logged-in user ask a new
 * question from the input box, and lets them answer an existing question through a dialog.
 * Pull-to-refresh resets page to 1 and calls loadData, and the adapter's load-more callback
 * increments page. Both paths share mData, page and canLoadMore. loadData's callback then decides
 * whether the footer shows the empty view, more loading, or the end of the list. Submitting a
 * question or reply posts a signed map to the server and, on success, calls autoRefresh so the
 * list reloads from page 1. Reply text reaches replySubmit through replyHandler, together with the
 * askId stored when an item's reply count was tapped.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.adapter.QuestionAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.QuestionBean;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.StringUtil;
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

public class AllQuestionFragment extends BaseSwipeFragment {
    private MyPtrLayout ptr;
    private RecyclerView rv;
    private QuestionAdapter adapter;
    private View emptyView;
    /**
     * Backing list handed straight to the adapter; loadData clears it for page 1 and appends every
     * later page to it.
     */
    private List<QuestionBean> mData = new ArrayList<>();
    /**
     * Starts at 0 and is set to 1 by the refresh handler before the first request, so requests use
     * 1-based page numbers.
     */
    protected int page = 0;
    protected boolean canLoadMore;

    //提问
    private EditText etContent;
    private TextView tvSubmit;
    private int goodsId;

    /**
     * Id of the question whose reply dialog was opened last; replySubmit sends it, so it must be
     * set before the dialog's message arrives.
     */
    private int askId;

    /**
     * Receives the text typed into the answer dialog opened from the item-child click listener.
     * Only DIALOG_HANDLE messages are acted on; their obj is turned into a string and sent as a
     * reply. Returning false lets the Handler run its own handleMessage as well.
     */
    private Handler replyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MessageCode.DIALOG_HANDLE) {
                String content = msg.obj.toString();//输入的内容
                replySubmit(content);
            }
            return false;
        }
    });

    public static AllQuestionFragment newInstance(Bundle bundle) {
        AllQuestionFragment fragment = new AllQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // goodsId is read under the key "goodsId" and falls back to 0 when absent; getArguments
        // returns the bundle passed to newInstance.
        goodsId = bundle.getInt("goodsId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a view from an earlier creation still has a parent, that parent's children are all
        // removed before a fresh layout is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeAllViews();
        }
        view = inflater.inflate(R.layout.fragment_allquestion,container,false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        View toolBar = view.findViewById(R.id.ll_toolbar);
        ViewGroup viewGroup = (ViewGroup) toolBar.getParent();
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity, viewGroup);
        builder.setCenterColor(R.color.white)
                .setCenterText("问大家");


        builder.setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                });

        builder.setRightImageRes(R.drawable.ic_search_white)
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The search screen is opened by posting an event that another component
                        // handles, not by starting it here.
                        EventBus.getDefault().post(new StartBrotherEvent(SearchFragment.newInstance(new Bundle())));
                    }
                });

        builder.create();
    }

    @Override
    public void initView(final View view) {
        etContent = (EditText) view.findViewById(R.id.et_content);
        tvSubmit = (TextView) view.findViewById(R.id.tv_submit);

        ptr = view.findViewById(R.id.ptr);
        rv = view.findViewById(R.id.rv);
        adapter = new QuestionAdapter(mData);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_20));
        rv.addItemDecoration(itemDecoration);
        // Inflated once and reused as the footer whenever page 1 comes back with no questions.
        emptyView = setEmptyView();
        rv.setAdapter(adapter);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts paging; page 1 makes loadData's callback clear mData before
                // adding results.
                page = 1;
                canLoadMore = true;
                loadData();
                ptr.refreshComplete();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (canLoadMore) {
                    page++;
                    loadData();
                } else {
                    // When no more pages are expected, the footer is still marked complete so the
                    // load-more spinner stops; the background thread only hands that call back to
                    // the UI thread.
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

        // Touching the list hides the keyboard; returning false keeps the list's own scrolling and
        // clicks working.
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_huifu_count:
                        // askId is stored before the dialog opens, so the reply later delivered
                        // through replyHandler refers to this question.
                        askId = mData.get(position).getId();
                        WarningDialgoManager.createQuestionAnswer(_mActivity, mData.get(position).getContent(), replyHandler);
                        break;
                }
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to the SMS login screen instead of submitting a question.
                if (RuntimeApplication.instance().isLogin()) {
                    submit();
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                }
            }
        });
        autoRefresh();
    }

    private void replySubmit(String content) {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("goodsId", goodsId + "");
        map.put("content", content);
        map.put("askId", askId + "");
        // getSignature receives the map as filled so far, so every parameter must be put before
        // this line; the signature itself is added last.
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().questionToAnswer(map)
                .enqueue(new Callback<BaseResp>() {
                    @Override
                    public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                        stopLoading();
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                // A successful reply reloads the list from page 1; the server's
                                // message is shown whether or not the status is a success.
                                autoRefresh();
                            }
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        } else {
                            ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp> call, Throwable t) {
                        stopLoading();
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }


    private void submit() {
        // The emptiness check uses the untrimmed text, so whitespace-only input passes and is sent
        // trimmed, e.g. "  " goes out as an empty content string.
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            ToastUtil.showToastMsg(_mActivity, "请输入要问的问题");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("goodsId", goodsId + "");
        map.put("content", etContent.getText().toString().trim());
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().questionToQuestion(map)
                .enqueue(new Callback<BaseResp>() {
                    @Override
                    public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                        stopLoading();
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                // The input is cleared only on success, so text from a failed
                                // request stays available to resend.
                                etContent.setText("");
                                autoRefresh();
                            }
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        } else {
                            ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp> call, Throwable t) {
                        stopLoading();
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }

    private void autoRefresh() {
        // ptr.autoRefresh(true) starts the pull-to-refresh animation, which leads to
        // onRefreshBegin. Posting through the view with a 150 ms delay runs it later on the UI
        // thread, both from initView and from network callbacks.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    protected View setEmptyView() {
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put("goodsId", goodsId + "");
        map.put("page", page + "");
        map.put("limit", Constant.LIMIT + "");
        // The user access token is added only when present, so the list also loads for users who
        // are not logged in.
        if (!StringUtil.isEmpty(RuntimeApplication.instance().getUserAccessToken()))
            map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity, null).getService().getQuestionAnswer(map)
                .enqueue(new Callback<BaseResp<List<QuestionBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResp<List<QuestionBean>>> call, Response<BaseResp<List<QuestionBean>>> response) {
                        ptr.refreshComplete();
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                // Page 1 replaces the list contents; any later page appends to
                                // them.
                                if (page == 1) mData.clear();
                                mData.addAll(response.body().getData());
                                // If the list is still empty after appending, page 1 shows the
                                // empty footer; either way load-more is ended because nothing was
                                // returned.
                                if (mData == null || mData.isEmpty()) {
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
                                    // As soon as there is data, any footer, such as the empty
                                    // view, is removed.
                                    if (adapter.getFooterLayoutCount() != 0) {
                                        adapter.removeAllFooterView();
                                    }
                                    // A page with fewer than 10 items, or with none, is treated as
                                    // the last page. For example, 7 items lead to loadMoreEnd,
                                    // while 10 items lead to loadMoreComplete so another page can
                                    // be requested.
                                    if ((!response.body().getData().isEmpty() && response.body().getData().size() < 10) || response.body().getData().size() == 0) {
                                        adapter.loadMoreEnd();
                                    } else {
                                        adapter.loadMoreComplete();
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // A need-login code opens the login screen; any other failure
                                // status shows the server's message.
                                if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                                } else {
                                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                                }
                            }
                        } else {
                            ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<List<QuestionBean>>> call, Throwable t) {
                        ptr.refreshComplete();
                        // When a later page fails, page is stepped back so the next load-more asks
                        // for the same number again; e.g. a failure at page 3 sets page to 2, and
                        // the retry increments it back to 3. A failure on page 1 leaves page at 1.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }
}
