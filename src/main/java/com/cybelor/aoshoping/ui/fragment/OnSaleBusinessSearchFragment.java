/*
 * A search screen for shop names. It shows hot words fetched from the server and a search history
 * kept through StoreUtil, and posts any chosen term on EventBus as
 * MESSAGE_CODE_UPDATE_SEARCH_SHOPNAME before popping itself. onCreateView inflates the layout,
 * then initToolBar wires back and search, then initView wires both tag layouts, loads the history
 * and starts the hot-word request. historyData and hotData are the lists the two TagAdapters read,
 * so they are cleared and refilled in place.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.os.Bundle;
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
import com.cybelor.aoshoping.event.MessageEvent;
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

public class OnSaleBusinessSearchFragment extends BaseSwipeFragment {
    private ClearEditText etSearch;
    private TextView tv_clear_search_record;
    private TagFlowLayout tfl_hot_data;
    private TagFlowLayout tfl_history_data;
    private TextView tv_no_history_data;
    /**
     * Backs historyTagAdapter directly, so it is refilled in place and then notifyDataChanged is
     * called; assigning a new list would leave the adapter reading the old one.
     */
    private List<String> historyData = new ArrayList<>();
    private List<String> hotData = new ArrayList<>();
    private TagAdapter hotTagAdapter;
    private TagAdapter historyTagAdapter;

    public static OnSaleBusinessSearchFragment newInstance() {
        return new OnSaleBusinessSearchFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view left from an earlier creation that still has a parent is detached first, before a
        // new layout is inflated.
        if (null != view) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_onsale_bus_search, container, false);
        initToolBar(view);
        initView(view);
        // The returned view is the swipe-back wrapper, not the inflated layout itself.
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        etSearch = (ClearEditText) view.findViewById(R.id.et_search);
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input only shows a toast; nothing is saved, posted or popped.
                if (StringUtil.isBlank(etSearch.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入搜索店铺名称");
                    return;
                }
                // The term is saved first and the history is then reread from StoreUtil, so the
                // tags show what the store kept rather than a local append.
                StoreUtil.saveHistoryBus(_mActivity, etSearch.getText().toString());
                historyData.clear();
                historyData.addAll(StoreUtil.getHistoryListBusiness(_mActivity));
                // An empty history means the placeholder is showing, so the first search swaps it
                // for the tag layout.
                if (tv_no_history_data.getVisibility() == View.VISIBLE) {
                    tfl_history_data.setVisibility(View.VISIBLE);
                    tv_no_history_data.setVisibility(View.GONE);
                }
                historyTagAdapter.notifyDataChanged();
                hideSoftInput();
                // Posts the text exactly as typed, untrimmed, and then leaves the screen.
                EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_SEARCH_SHOPNAME, etSearch.getText().toString()));
                pop();
            }
        });
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_clear_search_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the store, the in-memory list and the display together, then shows the
                // empty placeholder in place of the tags.
                StoreUtil.cleanHistoryBusiness(_mActivity);
                historyData.clear();
                historyTagAdapter.notifyDataChanged();
                tv_no_history_data.setVisibility(View.VISIBLE);
                tfl_history_data.setVisibility(View.GONE);
            }
        });
        // Looked up after the clear listener is set. This works because that listener reads these
        // views only when clicked.
        tv_no_history_data = (TextView) view.findViewById(R.id.tv_no_history_data);
        tfl_history_data = (TagFlowLayout) view.findViewById(R.id.tfl_history_data);
        tfl_hot_data = (TagFlowLayout) view.findViewById(R.id.tfl_hot_data);

        // History must be in the list before initHistorySearch builds its adapter over this same
        // list.
        historyData.addAll(StoreUtil.getHistoryListBusiness(_mActivity));
        initHistorySearch(historyData);

        tfl_hot_data.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                hideSoftInput();
                // A tapped hot or history word is posted directly and is not saved to history,
                // unlike a typed search.
                EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_SEARCH_SHOPNAME, hotData.get(position)));
                pop();
                return false;
            }
        });

        tfl_history_data.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                hideSoftInput();
                EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_SEARCH_SHOPNAME, historyData.get(position)));
                pop();
                return false;
            }
        });
        loadData();
    }

    private void loadData() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put(Constant.TOKEN, SignUtil.getToken());
        // The signature is computed over a map holding only the token, before the signature itself
        // is added, so the order of these two puts matters.
        paramsMap.put(Constant.SIGNATURE, SignUtil.getSignature(paramsMap));

        RetrofitUtils.getInstance(_mActivity, null).getService().getHotWord(paramsMap).enqueue(new Callback<BaseResp<List<String>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<String>>> call, Response<BaseResp<List<String>>> response) {
                // A null body or a non-success status is ignored without any message, leaving the
                // hot tags empty. Only transport failures show NET_ERROR.
                if (response.body() != null && response.body().getStatus() == MessageCode.SUCCESS) {
                    hotData.clear();
                    hotData.addAll(response.body().getData());
                    // Each successful load builds a new adapter instead of notifying an existing
                    // one.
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
     * Builds the hot-word adapter. Each tag is a TextView inflated from item_tag that shows one
     * word.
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

    private void initHistorySearch(List<String> historyData) {
        // Same tag rendering as initData, bound to the history list and attached to
        // tfl_history_data.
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
