/*
 * Shows the coupons a user can claim. Creating the view builds the toolbar and list, then asks the
 * server once for coupon data. The reply is split into platform coupons, drawn as tappable views
 * inside a list header, and business coupons, which become the adapter's rows through mData. The
 * load callback fills both lists before addHeaderView reads them, and the click handlers later use
 * the same lists by index. Tapping a row's claim button, or a platform coupon view, sends a signed
 * request to receive that coupon.
 */
package com.cybelor.aoshoping.ui.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.adapter.GetBusinessCouponAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.GetBusinessCouponBean;
import com.cybelor.aoshoping.protocol.GetHomeCouponData;
import com.cybelor.aoshoping.protocol.GetPlatformCouponBean;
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
 * 获得优惠券
 */
public class GetCouponFragment extends BaseSwipeFragment {

    private GetBusinessCouponAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter sees
     * new contents without being rebuilt.
     */
    private List<GetBusinessCouponBean> mData = new ArrayList<>();
    /**
     * Not part of the adapter; read only by addHeaderView and by the click listeners on the
     * header's platform coupon views.
     */
    private List<GetPlatformCouponBean> platformData = new ArrayList<>();
    protected boolean canLoadMore;
    protected int page = 0;
    private View emptyView;
    private int goodsId = 0;

    public static GetCouponFragment newInstance(Bundle args) {
        GetCouponFragment fragment = new GetCouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Needs the arguments Bundle set through newInstance; if the "goodsId" key is absent,
        // getInt gives 0.
        goodsId = arguments.getInt("goodsId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited view field may still be attached to an earlier parent, so it is detached
        // before the field is replaced by a fresh inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_get_coupon, container, false);
        initToolBar(view);
        // initView ends by calling loadData, so each onCreateView issues a new request.
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        // The navigation bar is built into the parent of ll_toolbar, and its left arrow pops this
        // fragment.
        new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText("优惠券")
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                })
                .create();
    }

    @Override
    public void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        adapter = new GetBusinessCouponAdapter(mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_20));
        recyclerView.addItemDecoration(decoration);
        // Inflated once and reused as the list footer whenever there are no business coupons.
        emptyView = setEmptyView();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the claim button inside a row reacts; taps elsewhere in the row are
                // ignored.
                if (view.getId() == R.id.tv_get_now) {
                    if (RuntimeApplication.instance().isLogin()) {
                        receiveCoupon(mData.get(position).getId());
                    } else {
                        // When logged out, posts an event that opens the SMS login screen instead
                        // of claiming.
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    }

                }

            }
        });

        loadData();
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        // The signature is computed over the map as it stands, so every parameter it must cover,
        // here only the token, has to be put before this line.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(_mActivity, null)
                .getService()
                .getHomeCoupon(params)
                .enqueue(new Callback<BaseResp<GetHomeCouponData>>() {
                    @Override
                    public void onResponse(Call<BaseResp<GetHomeCouponData>> call, Response<BaseResp<GetHomeCouponData>> response) {
                        // On success both lists are replaced wholesale, and the header and footer
                        // are then rebuilt from them.
                        if (response.body().getStatus() == MessageCode.SUCCESS) {
                            GetHomeCouponData data = response.body().getData();
                            if (data != null) {
                                platformData.clear();
                                platformData.addAll(data.getLists1());
                                mData.clear();
                                mData.addAll(data.getList2());
                                addHeaderView();
                            }
                        } else {
                            // A need-login code closes this screen and opens SMS login; any other
                            // failure shows the server's message.
                            if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                                pop();
                                EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                            } else {
                                ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<GetHomeCouponData>> call, Throwable t) {
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }

    private void addHeaderView() {
        // The header is rebuilt only when at least one list has items. Old headers are removed
        // first so repeated loads don't stack them. If both lists are empty, the header is left as
        // it is.
        if (platformData.size() > 0 || mData.size() > 0) {
            adapter.removeAllHeaderView();
            View headerView = LayoutInflater.from(_mActivity).inflate(R.layout.layout_get_coupon_header, null);
            TextView tvBusinessCoupon = headerView.findViewById(R.id.tv_business_coupon);
            LinearLayout llPlatformCoupon = headerView.findViewById(R.id.ll_platform_coupon);
            if (platformData.size() <= 0) {
                llPlatformCoupon.setVisibility(View.GONE);
            } else {
                llPlatformCoupon.setVisibility(View.VISIBLE);
            }
            //绑定数据
            LinearLayout llAddView = headerView.findViewById(R.id.ll_addView);
            // Each platform coupon gets its own inflated item view. position is copied into a
            // final local so each click listener claims the coupon at its own index.
            for (int i = 0; i < platformData.size(); i++) {
                final int position = i;
                View view = LayoutInflater.from(_mActivity).inflate(R.layout.item_platform_coupon, null);
                TextView tvCouponAmount = view.findViewById(R.id.tv_coupon_amout);
                TextView tvUseCondition = view.findViewById(R.id.tv_use_condition);
                tvCouponAmount.setText(platformData.get(position).getMoney());
                // Builds the usage condition from the coupon's threshold, e.g. a max of 100 reads
                // "满100使用".
                tvUseCondition.setText("满" + platformData.get(position).getMax() + "使用");
                llAddView.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        receiveCoupon(platformData.get(position).getId());
                    }
                });
            }

            if (mData.size() <= 0) {
                tvBusinessCoupon.setVisibility(View.GONE);
            } else {
                tvBusinessCoupon.setVisibility(View.VISIBLE);
            }
            adapter.addHeaderView(headerView);

        }

        // With business rows, any footer left from an earlier empty load is removed. With none,
        // the footer becomes emptyView and loadMoreEnd marks that no more items follow. For
        // example, 2 platform and 0 business coupons give a header with two items, a hidden
        // business title and the empty footer.
        if (mData.size() > 0) {
            if (adapter.getFooterLayoutCount() != 0) {
                adapter.removeAllFooterView();
            }
        } else {
            if (adapter.getFooterLayoutCount() != 0) {
                adapter.removeAllFooterView();
            }
            adapter.addFooterView(emptyView);
            adapter.loadMoreEnd();
        }

        // Needed because mData was changed in place, outside the adapter.
        adapter.notifyDataSetChanged();
    }

    private void receiveCoupon(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put("couponId", id);
        // The signature covers the user access token, token and couponId, and is added only after
        // them.
        String signature = SignUtil.getSignature(params);
        params.put(Constant.SIGNATURE, signature);
        // The loading overlay is closed in both callbacks, so it ends on a reply or on a network
        // failure.
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null)
                .getService()
                .receiveCoupon(params)
                .enqueue(new Callback<BaseResp>() {
                    @Override
                    public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                        stopLoading();
                        response.body().getStatus();

                        // The server's message is shown whatever the status.
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }

                    @Override
                    public void onFailure(Call<BaseResp> call, Throwable t) {
                        stopLoading();
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }

    protected View setEmptyView() {
        // Inflated without a parent so the adapter can attach it as a footer.
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }
}
