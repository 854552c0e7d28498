/*
 * Shows the user's browsing history for a date picked on a calendar, grouped under date headers in
 * a three-column grid. Selecting a day builds a zero-padded year-month-day string in selectDate
 * and calls loadData, which posts it with a signature to the history endpoint. On success the
 * server list replaces historyBeans, and setListData drops days that have no items, then flattens
 * the rest into header and item entries for MyHistoryAdapter. historyBeans holds the last server
 * data, while the adapter's list is replaced through setNewData on each load.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.adapter.MyHistoryAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.HistoryBean;
import com.cybelor.aoshoping.protocol.HistorySectionEntity;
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

/**
 * The fragment itself is the calendar's date, year and month listener; initView registers all
 * three.
 */
public class FootPrintFragment extends BaseSwipeFragment implements CalendarView.OnDateSelectedListener, CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener{
    private CalendarView calendarView;
    private CalendarLayout mCalendarLayout;
    private RecyclerView recyclerView;
    /**
     * historyBeans holds the raw server list for the last successful load and is cleared and
     * refilled, never appended to across loads.
     */
    private List<HistoryBean> historyBeans = new ArrayList<>();
    private MyHistoryAdapter mAdapter;
    /**
     * historySectionEntities is only the list the adapter starts with; later loads hand the
     * adapter new lists through setNewData.
     */
    private List<HistorySectionEntity> historySectionEntities = new ArrayList<>();
    private View emptyView;

    /**
     * selectDate is written by onDateSelected as a full padded day and by onMonthChange as
     * year-month; only onDateSelected calls loadData.
     */
    private String selectDate;

    public static FootPrintFragment newInstance() {
        FootPrintFragment fragment = new FootPrintFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_footprint, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent());
        builder.setCenterColor(R.color.white).setCenterText("浏览足迹").setLeftImageRes(R.drawable.icon_arrow_left).setLeftOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        builder.create();
    }

    @Override
    public void initView(View view) {
        calendarView = (CalendarView) view.findViewById(R.id.calendar);
        mCalendarLayout = (CalendarLayout) view.findViewById(R.id.calendarLayout);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnDateSelectedListener(this);
        calendarView.setOnMonthChangeListener(this);

        // One empty view is inflated here and reused every time a load yields no days with items.
        emptyView = setEmptyView();

        recyclerView = (RecyclerView) view.findViewById(R.id.recylerView);
        // Two layouts are passed, one for date header rows and one for history item rows, matching
        // the two kinds of HistorySectionEntity built in initList.
        mAdapter = new MyHistoryAdapter(R.layout.item_history_header, R.layout.item_history_content, historySectionEntities);

        recyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 3));
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_5));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }});
    }

    private void loadData(){
        Map<String, Object> params = new HashMap<>();
        // The selected date goes in as "time"; the signature is added last so it is computed over
        // every other entry.
        params.put("time", selectDate);
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));

        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().getMyHistory(params).enqueue(new Callback<BaseResp<List<HistoryBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<HistoryBean>>> call, Response<BaseResp<List<HistoryBean>>> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // Clear then addAll swaps in the new day's data, so a previous date's
                        // items never remain.
                        historyBeans.clear();
                        historyBeans.addAll(response.body().getData());
                        setListData();
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    } else {
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<List<HistoryBean>>> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Removes days whose getChild list is empty, in place. The i-- after each removal re-examines
     * the slot that the next element shifted into: for [A(0 items), B(0 items), C(2 items)], A
     * goes at i=0, i returns to 0, B is removed there too, and only C remains.
     */
    private void removeNullData(){
        for (int i = 0; i < historyBeans.size(); i++){
            HistoryBean historyBean = historyBeans.get(i);
            if (historyBean.getChild().size() <= 0){
                historyBeans.remove(historyBean);
                i--;
            }
        }
    }

    public void setListData(){
        removeNullData();
        // With no days left, the adapter gets the empty view and an empty list, so an earlier
        // date's rows disappear.
        if (historyBeans == null || historyBeans.size() == 0) {
            mAdapter.setEmptyView(emptyView);
            mAdapter.setNewData(new ArrayList<HistorySectionEntity>());
        } else {
            mAdapter.setNewData(initList());
        }

    }

    /**
     * Flattens each day into one header entry carrying its date, followed by one entry per child
     * item. For example, days with 2 and 1 items give five entries: header, item, item, header,
     * item.
     */
    private List<HistorySectionEntity> initList(){
        List<HistorySectionEntity> list = new ArrayList<>();
        if(historyBeans.size() == 0){
            return list;
        }
        for (int i = 0; i < historyBeans.size(); i++){
            if (historyBeans.get(i).getChild().size() > 0){
                list.add(new HistorySectionEntity(true,historyBeans.get(i).getDate()));
            }
            if (historyBeans.get(i).getChild().size() > 0){
                for (int j = 0; j < historyBeans.get(i).getChild().size(); j++){
                    list.add(new HistorySectionEntity(historyBeans.get(i).getChild().get(j)));
                }
            }
        }
        return list;
    }

    private int mYear;
    @Override
    public void onYearChange(int year) {
        mYear = year;
    }

    /**
     * Inflated with no parent, so the adapter can add it through setEmptyView later.
     */
    protected View setEmptyView() {
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // Month and day below 10 get a leading zero, so month 3 and day 5 become "03" and "05",
        // while month 11 stays "11"; this gives yyyy-MM-dd.
        String month = calendar.getMonth() + "";
        String day = calendar.getDay() + "";
        if (calendar.getMonth() < 10){
            month = "0" + calendar.getMonth();
        }
        if (calendar.getDay() < 10){
            day = "0" + calendar.getDay();
        }
        selectDate = calendar.getYear() + "-" + month  + "-" + day;

        loadData();
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Only year and month are stored here, with no padding (month 4 gives year + "-4"), and no
        // load starts until a day is selected.
        selectDate = year + "-" + month;
    }
}
