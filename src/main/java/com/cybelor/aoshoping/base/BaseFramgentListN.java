/*
 * Base for list screens, combining pull-to-refresh and paged load-more. onViewCreated finds the
 * RecyclerView and refresh layout, builds the adapter a subclass supplies, wires refresh and
 * load-more to the shared page counter and canLoadMore flag, and can trigger a refresh
 * automatically. Subclasses fetch data in getData using page. The fragment listens on EventBus
 * from onCreate to onDestroy and refreshes itself on a cart-update event.
 */
package com.cybelor.aoshoping.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.view.MyPtrLayout;
import com.cybelor.aoshoping.view.ProgressLoadingDialog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFramgentListN<T> extends SupportFragment {

    /**
     * Before the view exists, page is 0. onViewCreated and every pull-to-refresh set it to 1, and
     * each load-more adds one.
     */
    protected int page = 0;

    protected MyPtrLayout ptr;
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;
    protected RecyclerView rv;
    protected View emptyView;
    protected List<T> mData = new ArrayList<>();
    /**
     * Copied from the adapter's load-more setting and set back to true on each refresh. Subclasses
     * clear it when no further page exists.
     */
    protected boolean canLoadMore;
    public Dialog mdialog = null;

    public View rootView;

    public static final int OFFSET = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration works because refreshList below is annotated with @Subscribe. It is undone
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any earlier root view is detached from its parent before a fresh one is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        rootView = inflater.inflate(getFragmentLayout(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.page = 1;
        initToolBar();
        // initLoadingView must run before initSetting, because initSetting uses rv and ptr, which
        // are looked up here.
        initLoadingView(rootView);
        initSetting();
        preDone();
        preBundle(savedInstanceState);
        if (isAutoRefresh()) {
            autoRefresh();
        }
    }

    protected void preBundle(Bundle savedInstanceState) {
    }

    private void initSetting() {
        adapter = setAdapter();
        addHeadView();
        // This reads the adapter's setting before initLoadingSetting installs the load-more
        // listener.
        canLoadMore = adapter.isLoadMoreEnable();

        initLoadingSetting();
        // A linear layout is the default, and setRvLayoutManger runs after it so a subclass can
        // replace it.
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        setRvLayoutManger();

        rv.setAdapter(adapter);
    }

    protected void addHeadView() {

    }

    private void initLoadingView(View view) {
        rv = (RecyclerView) view.findViewById(R.id.rv);
        ptr = (MyPtrLayout) view.findViewById(R.id.ptr);
        // When the subclass returns a view, setEmptyView is called a second time to fetch it.
        // Otherwise a footer layout is inflated.
        emptyView = setEmptyView() == null ? View.inflate(getActivity(), R.layout.layout_plugin_footer, null) : setEmptyView();
    }

    protected void initLoadingSetting() {
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh starts again from page 1. refreshComplete runs as soon as
                // getData returns, so the header does not wait for work that getData starts
                // elsewhere.
                page = 1;
                canLoadMore = true;
                getData();
                otherRefresh();
                ptr.refreshComplete();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With more pages allowed, the page number advances before getData reads it.
                // Otherwise the adapter's loading footer is closed on the UI thread without a
                // request.
                if (canLoadMore) {
                    page = page + 1;
                    getData();
                } else {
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
        });
    }

    protected void scrollToEnd() {

    }

    protected void otherRefresh() {

    }


    protected void autoRefresh() {
        // The 150 ms delay lets the layout settle before the refresh animation starts.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150);
    }


    protected abstract void setRvLayoutManger();

    protected abstract View setEmptyView();

    protected abstract BaseQuickAdapter<T, BaseViewHolder> setAdapter();


    protected abstract int getFragmentLayout();

    protected abstract void preDone();

    protected abstract void initToolBar();


    protected void parseJsonStr(String jsonStr) {

    }

    protected void getData() {

    }

    protected abstract boolean isAutoRefresh();

    public void showLoading() {
        // At most one dialog exists at a time, and repeated calls while it is showing do nothing.
        if (mdialog == null) {
            mdialog = ProgressLoadingDialog.createDialog(_mActivity);
            mdialog.show();
        }
    }

    public void stopLoading() {
        // Clearing the field lets the next showLoading create a new dialog.
        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
            mdialog = null;
        }
    }

    @Subscribe
    public void refreshList(MessageEvent event) {
        // Only the cart-check update code triggers a refresh; any other event code is ignored.
        if (event.code == MessageCode.MESSAGE_CODE_UPDATE_SHOPCARD_GOODS_CHECK) {
            autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
