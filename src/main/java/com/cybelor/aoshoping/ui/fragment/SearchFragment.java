/*
 * Lets the user enter a keyword, or tap a saved or hot keyword, and opens a goods search screen
 * for it by posting a StartBrotherEvent on EventBus. The "from" argument picks the screen:
 * "score_mall" and "tuishi" each have their own, and any other value gets the common one. Search
 * history is kept by StoreUtil and copied into historyData, which backs the history tag adapter.
 * Hot keywords come from a signed getHotWord request and fill hotData. onCreateView runs
 * initToolBar before initView, but the search button's handler uses tv_no_history_data,
 * tfl_history_data and historyTagAdapter, which only initView sets, so a search works only once
 * both have run.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.util.StoreUtil;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.ClearEditText;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends BaseSwipeFragment {
    private ClearEditText etSearch;
    private TextView tv_clear_search_record, tv_no_history_data;
    private TagFlowLayout tfl_history_data, tfl_hot_data;
    private List<String> historyData = new ArrayList<>();
    private List<String> hotData = new ArrayList<>();
    private TagAdapter hotTagAdapter, historyTagAdapter;
    /**
     * Routing key taken from the arguments; it stays empty when none is given, and empty falls
     * through to the common search screen.
     */
    private String from = "";
    /**
     * onCreate reads "from" straight from these arguments, so a non-null bundle is expected; an
     * empty Bundle is enough.
     */
    public static SearchFragment newInstance(Bundle bundle) {
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key yields "", which every routing check below treats as the common search.
        this.from = this.getArguments().getString("from","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view kept from an earlier creation is first detached from its old parent, so the
        // newly inflated layout can take its place.
        if (null != view) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_search, container, false);

        initToolBar(view);
        initView(view);
        // The fragment's root is whatever attachToSwipeBack returns, not the inflated view itself.
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View rootView) {
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        etSearch = rootView.findViewById(R.id.et_search);

        rootView.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input, as judged by StringUtil.isBlank, only shows a prompt; nothing is
                // saved and no screen opens.
                if (StringUtil.isBlank(etSearch.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入搜索内容");
                    return;
                }
                // The keyword is stored first, and the in-memory list is then rebuilt from
                // storage, so historyData follows whatever order or de-duplication StoreUtil
                // applies.
                StoreUtil.saveHistory(_mActivity, etSearch.getText().toString());
                historyData.clear();
                historyData.addAll(StoreUtil.getHistoryList(_mActivity));
                // If the empty-history placeholder was showing, it is swapped for the tag layout,
                // since the list now has at least one entry.
                if (tv_no_history_data.getVisibility() == View.VISIBLE) {
                    tfl_history_data.setVisibility(View.VISIBLE);
                    tv_no_history_data.setVisibility(View.GONE);
                }
                // historyData was refilled in place, so the existing adapter is told to redraw
                // rather than being replaced.
                historyTagAdapter.notifyDataChanged();
                Bundle bundle = new Bundle();
                bundle.putString("keyword", etSearch.getText().toString());
                // Three-way routing: "score_mall" opens ScoreMoreSearchGoodsFragment, "tuishi"
                // opens TuishiSearchGoodsFragment, and anything else, empty included, opens
                // CommonSearchGoodsFragment. The hot and history tag handlers repeat the same
                // choice.
                if(!TextUtils.isEmpty(from)&&from.equals("score_mall")){
                    EventBus.getDefault().post(new StartBrotherEvent(ScoreMoreSearchGoodsFragment.newInstance(bundle)));
                }else if(!TextUtils.isEmpty(from)&&from.equals("tuishi")){
                    EventBus.getDefault().post(new StartBrotherEvent(TuishiSearchGoodsFragment.newInstance(bundle)));
                }else{
                    EventBus.getDefault().post(new StartBrotherEvent(CommonSearchGoodsFragment.newInstance(bundle)));
                }
            }
        });

    }

    @Override
    public void initView(View rootView) {
        // Clearing wipes stored history, empties the list in place and redraws, then shows the
        // placeholder in place of the tag layout.
        rootView.findViewById(R.id.tv_clear_search_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreUtil.cleanHistory(_mActivity);
                historyData.clear();
                historyTagAdapter.notifyDataChanged();
                tv_no_history_data.setVisibility(View.VISIBLE);
                tfl_history_data.setVisibility(View.GONE);
            }
        });
        // These views are looked up after the clear listener is attached but before it can fire,
        // so the fields are set by the time it runs.
        tv_no_history_data = rootView.findViewById(R.id.tv_no_history_data);
        tfl_history_data = rootView.findViewById(R.id.tfl_history_data);
        tfl_hot_data = rootView.findViewById(R.id.tfl_hot_data);

        // Stored history is read only once here; after that the list changes only through the
        // search and clear handlers.
        historyData.addAll(StoreUtil.getHistoryList(_mActivity));

        initHistorySearch(historyData);

        tfl_hot_data.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Bundle bundle = new Bundle();
                // position indexes hotData, the same list the hot tag adapter was built over.
                bundle.putString("keyword", hotData.get(position));
                if(!TextUtils.isEmpty(from)&&from.equals("score_mall")){
                    EventBus.getDefault().post(new StartBrotherEvent(ScoreMoreSearchGoodsFragment.newInstance(bundle)));
                }else if(!TextUtils.isEmpty(from)&&from.equals("tuishi")){
                    EventBus.getDefault().post(new StartBrotherEvent(TuishiSearchGoodsFragment.newInstance(bundle)));
                }else{
                    EventBus.getDefault().post(new StartBrotherEvent(CommonSearchGoodsFragment.newInstance(bundle)));
                }
                return false;
            }
        });
        tfl_history_data.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Bundle bundle = new Bundle();
                // position indexes historyData, which stays in step with the history adapter
                // because both handlers refill it in place and notify.
                bundle.putString("keyword", historyData.get(position));
                if(!TextUtils.isEmpty(from)&&from.equals("score_mall")){
                    EventBus.getDefault().post(new StartBrotherEvent(ScoreMoreSearchGoodsFragment.newInstance(bundle)));
                }else if(!TextUtils.isEmpty(from)&&from.equals("tuishi")){
                    EventBus.getDefault().post(new StartBrotherEvent(TuishiSearchGoodsFragment.newInstance(bundle)));
                }else{
                    EventBus.getDefault().post(new StartBrotherEvent(CommonSearchGoodsFragment.newInstance(bundle)));
                }
                return false;
            }
        });

        // Hot words arrive asynchronously; until a successful reply comes, tfl_hot_data has no
        // adapter at all.
        loadData();
    }

    /**
     * Sends only the token plus a signature computed over the map, so the signature has to be put
     * in last.
     */
    private void loadData() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put(Constant.TOKEN, SignUtil.getToken());
        paramMap.put(Constant.SIGNATURE, SignUtil.getSignature(paramMap));
        Call<BaseResp<List<String>>> call = RetrofitUtils.getInstance(_mActivity, null).getService().getHotWord(paramMap);
        call.enqueue(new Callback<BaseResp<List<String>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<String>>> call, Response<BaseResp<List<String>>> response) {
                // Only a non-null body with SUCCESS status replaces the hot list. Any other status
                // is dropped without a message, while a transport failure shows the network-error
                // toast.
                if (null != response.body() && response.body().getStatus() == MessageCode.SUCCESS) {
                    hotData.clear();
                    hotData.addAll(response.body().getData());
                    // Each successful reply builds and installs a fresh adapter rather than
                    // notifying an old one.
                    initData(hotData);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<List<String>>> call, Throwable t) {
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Creates a TagAdapter over the given list and sets it on tfl_hot_data; each tag is inflated
     * from item_tag and shows its keyword as text.
     */
    private void initData(List<String> hotData) {

        hotTagAdapter = new TagAdapter<String>(hotData) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(_mActivity).inflate(R.layout.item_tag,
                        tfl_hot_data, false);
                tv.setText(s);
                return tv;
            }
        };
        tfl_hot_data.setAdapter(hotTagAdapter);
    }

    /**
     * Counterpart of initData for history; it runs once from initView, and the search and clear
     * handlers afterwards only notify historyTagAdapter.
     */
    private void initHistorySearch(List<String> historyData) {

        historyTagAdapter = new TagAdapter<String>(historyData) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(_mActivity).inflate(R.layout.item_tag,
                        tfl_hot_data, false);
                tv.setText(s);
                return tv;
            }
        };
        tfl_history_data.setAdapter(historyTagAdapter);
    }
}
