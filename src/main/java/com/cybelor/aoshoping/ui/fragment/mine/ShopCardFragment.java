/*
 * Shows the signed-in user's shopping cart as a pull-to-refresh list of shops, each holding goods
 * that can be checked, with a footer of recommended goods. Every refresh goes through autoRefresh,
 * which makes the pull layout call loadData; the reply replaces the shop list and recommendations
 * and rebuilds the footer. Checking a shop, a single item (via an event-bus message) or the
 * select-all box changes the flags in mData, then redraws the list, the select-all icon and the
 * total price. The bottom button settles the checked goods of one shop into an order screen, or
 * deletes them while in edit mode and reloads the cart.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.adapter.ShopCardAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.ConfirmOrderBean;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.protocol.ShopCardBean;
import com.cybelor.aoshoping.protocol.ShopCardData;
import com.cybelor.aoshoping.protocol.ShopCardGoods;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.ui.fragment.SubmitOrderFragment;
import com.cybelor.aoshoping.ui.fragment.home.BusinessNoticeFragment;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.MyPtrLayout;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopCardFragment extends BaseSwipeFragment {

    private RecyclerView recyclerView;
    private ImageView iv_all_check;
    /**
     * Shop groups from the last successful load; the check flags on shops and goods here are the
     * only selection state, and every total, settle and delete reads them.
     */
    private List<ShopCardBean> mData = new ArrayList<>();
    /**
     * Recommended goods from the last load; addFooterView builds one footer row per entry.
     */
    private List<GoodsBean> loveyList = new ArrayList<>();
    /**
     * State of the select-all box; reset to false on every refresh, before the data arrives.
     */
    private boolean allCheck = false;
    /**
     * Edit mode: the bottom button deletes instead of settling, the total is not recalculated, and
     * the select-all box is ignored.
     */
    private boolean isEdit = false;
    private TextView tv_settle;
    private TextView tv_total_money;
    private MyPtrLayout ptr;
    private ShopCardAdapter adapter;
    private View emptyView;
    public static ShopCardFragment newInstance() {
        return new ShopCardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view field survives from an earlier creation; it is detached from its old parent
        // before being replaced by a freshly inflated layout.
        if(view!=null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_shopcard, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity,
                ((ViewGroup) view.findViewById(R.id.ll_toolbar).getParent()));
        // The right button's listener keeps a reference to this builder and calls create() again
        // after changing the right text, so the toolbar is rebuilt each time edit mode toggles.
        builder.setCenterColor(R.color.white)
                .setCenterText("购物车")
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                })
                .setRightText("编辑")
                .setRightColor(R.color.white)
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isEdit = !isEdit;
                        // Entering edit mode hides the total; leaving it does not show the total
                        // again, which only returns on the next selection change that calls
                        // updateTotalAmout.
                        if (isEdit) {
                            tv_settle.setText("删除");
                            tv_total_money.setVisibility(View.GONE);
                            builder.setRightText("完成");
                            builder.create();
                        } else {
                            tv_settle.setText("结算");
                            builder.setRightText("编辑");
                            builder.create();
                        }
                    }
                });
        builder.create();
    }

    @Override
    public void initView(View view) {
        tv_settle=(TextView)view.findViewById(R.id.tv_settle);
        tv_total_money=(TextView)view.findViewById(R.id.tv_total_money);
        iv_all_check = (ImageView) view.findViewById(R.id.iv_all_check);
        ptr = (MyPtrLayout) view.findViewById(R.id.ptr);
        recyclerView = (RecyclerView) view.findViewById(R.id.recylerView);
        tv_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read from the button's own text: "结算" settles, any other text (the
                // edit-mode "删除") deletes.
                if(tv_settle.getText().toString().equals("结算")) {
                    // judgeHasCheck must pass before judgeShopCheckDiffrent, because the latter
                    // drops a trailing comma and needs at least one checked item to have been
                    // found.
                    if (!judgeHasCheck()) {
                        ToastUtil.showToastMsg(_mActivity, "请选择要结算商品");
                        return;
                    }
                    if (judgeShopCheckDiffrent()) {
                        ToastUtil.showToastMsg(_mActivity, "不能跨店铺结算");
                        return;
                    }
                    // Reached only when every checked item belongs to one shop, so getSelectShopId
                    // returns that shop.
                    toSettle(getSelectShopId());
                }
                else{
                    if (!judgeHasCheck()) {
                        ToastUtil.showToastMsg(_mActivity, "请选择要删除的商品");
                        return;
                    }
                    deleteShopCardGoodsByIDS();
                }
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recylerView);
        adapter = new ShopCardAdapter(mData);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity()));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider_translate));
        recyclerView.addItemDecoration(divider);
        emptyView=setEmptyView();
        recyclerView.setAdapter(adapter);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each refresh clears the select-all state, since the reloaded data replaces the
                // selection flags.
                allCheck=false;
                iv_all_check.setImageResource(R.drawable.gouwuche_normal);
                loadData();
                // loadData only enqueues the request, so the header closes here before the reply
                // arrives; the callbacks close it again.
                ptr.refreshComplete();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_check_shop:
                        // Toggling a shop sets that shop and each of its goods to the same new
                        // value, e.g. an unchecked shop with three goods ends with all four flags
                        // true.
                        Boolean isCheck = !mData.get(position).isShopCheck();
                        mData.get(position).setShopCheck(isCheck);
                        for (int i = 0; i < mData.get(position).getGoods().size(); i++) {
                            mData.get(position).getGoods().get(i).setGoodsCheck(isCheck);
                        }
                        // After any selection change the footer, list, select-all icon and total
                        // are all rebuilt so they agree with mData.
                        addFooterView();
                        adapter.notifyDataSetChanged();
                        updateAllCheckImgSource();
                        updateTotalAmout();
                        break;
                    case R.id.rl_shop:
                        Bundle bundle = new Bundle();
                        // Opens the shop page for the tapped group, passing its id under "shopId".
                        bundle.putInt("shopId",mData.get(position).getShopId());
                        EventBus.getDefault().post(new StartBrotherEvent(ShopFragment.newInstance(bundle)));
                        break;

                        default:
                            break;
                }
            }
        });
        iv_all_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode taps on the select-all box are ignored.
                if (!isEdit) {
                    allCheck = !allCheck;
                    if (allCheck) {
                        iv_all_check.setImageResource(R.drawable.gouwuche_selected);
                    } else {
                        iv_all_check.setImageResource(R.drawable.gouwuche_normal);
                    }
                    // Every shop and every item is forced to the new select-all value.
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).setShopCheck(allCheck);
                        for (int j = 0; j < mData.get(i).getGoods().size(); j++) {
                            mData.get(i).getGoods().get(j).setGoodsCheck(allCheck);
                        }
                    }
                    updateTotalAmout();
                    addFooterView();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        autoRefresh();
    }

    private void autoRefresh() {
        // The refresh is posted 150 ms later on the pull layout; autoRefresh(true) on it runs
        // onRefreshBegin, which in turn calls loadData.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    protected View setEmptyView() {
        return  getLayoutInflater().inflate(R.layout.layout_empty, null);
    }


    /**
     * Fetches the cart; the parameters go in a map and the signature is computed over that map, so
     * it must be added after the other entries.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity, null).getService().myShopCard(map)
                .enqueue(new Callback<BaseResp<ShopCardData>>() {
                    @Override
                    public void onResponse(Call<BaseResp<ShopCardData>> call, Response<BaseResp<ShopCardData>> response) {
                        // The pull header is closed in both callbacks, whatever the outcome.
                        ptr.refreshComplete();
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                ShopCardData data = response.body().getData();
                                // On success the whole list and the recommendations are replaced
                                // rather than merged, so check flags come from the server data.
                                mData.clear();
                                mData.addAll(data.getCate());
                                loveyList.clear();
                                loveyList.addAll(data.getSimilarity());
                                addFooterView();
                                adapter.notifyDataSetChanged();
                                // Only the total label's text is cleared; its visibility is left
                                // as it was.
                                tv_total_money.setText("");
                            } else {
                                ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                            }
                        } else {
                            ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<ShopCardData>> call, Throwable t) {
                        ptr.refreshComplete();
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }

    /**
     * Removes every footer first so repeated calls never stack footers, then adds one only when
     * there are recommendations.
     */
    private void addFooterView() {
        adapter.removeAllFooterView();
        if (loveyList != null && loveyList.size() > 0) {
            View footerView = LayoutInflater.from(_mActivity).inflate(R.layout.item_you_lovely, null);
            LinearLayout ll_add_lovely = (LinearLayout) footerView.findViewById(R.id.ll_add_lovely);
            for (int i = 0; i < loveyList.size(); i++) {
                GoodsBean goodsBean = loveyList.get(i);
                // Each recommendation gets its own inflated row showing image, price, barcode, a
                // fixed trade-count text, title and the factory notice text (empty when there is
                // no factory).
                View goodsView = LayoutInflater.from(_mActivity).inflate(R.layout.item_goods, null);
                ImageView iv_goods_icon = (ImageView) goodsView.findViewById(R.id.iv_goods_icon);
                GlideUtil.loadImage(_mActivity, goodsBean.getImg(), iv_goods_icon);
                ((TextView) goodsView.findViewById(R.id.tv_goods_price)).setText("¥" + goodsBean.getSellPrice());
                ((TextView) goodsView.findViewById(R.id.tv_goods_no)).setText("条码货号：" + goodsBean.getBarcode());
                ((TextView) goodsView.findViewById(R.id.tv_goods_order_num)).setText("交易1000笔");
                ((TextView) goodsView.findViewById(R.id.tv_goods_name)).setText(goodsBean.getTitle());
                ((TextView) goodsView.findViewById(R.id.tv_goods_notice)).setText(goodsBean.getFactory() != null ? goodsBean.getFactory().getContent() : "");
                ll_add_lovely.addView(goodsView);
                ((LinearLayout) goodsView.findViewById(R.id.ll_notice)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("factoryId", goodsBean.getFactoryId());
                        bundle.putInt("goodsId", goodsBean.getGoodsId());
                        EventBus.getDefault().post(new StartBrotherEvent(BusinessNoticeFragment.newInstance(bundle)));
                    }
                });
                // Tapping the rest of the row opens the goods detail page, keyed by the item's
                // getId value rather than getGoodsId.
                goodsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("goodsId", goodsBean.getId());
                        EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
                    }
                });
            }
            adapter.addFooterView(footerView);
        }
    }


    /**
     * Receives event-bus messages: an item check toggle carries the goods id as text in message,
     * and a refresh request reloads the cart.
     */
    @Subscribe
    public void updateShopCard(MessageEvent messageEvent) {
        if (messageEvent.code == MessageCode.MESSAGE_CODE_UPDATE_SHOPCARD_GOODS_CHECK) {
            // message must hold a decimal integer; Integer.valueOf throws NumberFormatException
            // otherwise.
            updateGoodsCheck(Integer.valueOf(messageEvent.message));
        }
        if (messageEvent.code == MessageCode.MESSAGE_CODE_REFRESH_SHOPCARD) {
            autoRefresh();
        }
    }

    /**
     * Sets the select-all icon from the current flags, so it turns on by itself when the user
     * checks every item one by one.
     */
    private void updateAllCheckImgSource() {
        if (judgeAllCheck()) {
            iv_all_check.setImageResource(R.drawable.gouwuche_selected);
        } else {
            iv_all_check.setImageResource(R.drawable.gouwuche_normal);
        }
    }

    /**
     * Sums number times price over checked goods; e.g. 2 units at "12.5" and 1 at "3" give 28.0,
     * shown as "合计：¥28.00". In edit mode nothing is changed.
     */
    private void updateTotalAmout() {
        if (isEdit) return;
        // A price that Double.parseDouble cannot read throws; the exception is printed and the
        // label keeps its previous content.
        try {
            double totalAmount = 0;
            for (int i = 0; i < mData.size(); i++) {
                for (int j = 0; j < mData.get(i).getGoods().size(); j++) {
                    if (mData.get(i).getGoods().get(j).isGoodsCheck()) {
                        totalAmount = totalAmount + mData.get(i).getGoods().get(j).getNumber() * Double.parseDouble(mData.get(i).getGoods().get(j).getMoney());
                    }
                }
            }
            // A zero sum, such as no checked goods, hides the label instead of showing ¥0.00.
            if (totalAmount == 0) {
                tv_total_money.setVisibility(View.GONE);
                return;
            }
            tv_total_money.setVisibility(View.VISIBLE);
            tv_total_money.setText(Html.fromHtml(buildTotalAmout(totalAmount)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds HTML for Html.fromHtml: the label text followed by the amount in a red font tag,
     * formatted by "0.00" with two decimals, e.g. 0.5 becomes "0.50".
     */
    private String buildTotalAmout(double totalAmount) {
        StringBuffer sb = new StringBuffer();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化小数
        sb.append("合计：").append("<font color='#e40d2c'>").append("¥").append(decimalFormat.format(totalAmount)).append("</font>");
        return sb.toString();


    }

    /**
     * True only when every shop flag and every item flag is set; an empty cart returns true.
     */
    private boolean judgeAllCheck() {
        for (int i = 0; i < mData.size(); i++) {
            if (!mData.get(i).isShopCheck()) return false;
            for (int j = 0; j < mData.get(i).getGoods().size(); j++) {
                if (!mData.get(i).getGoods().get(j).isGoodsCheck()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only checked goods count as a selection; a shop flag alone, as on a shop without goods,
     * does not.
     */
    private boolean judgeHasCheck() {
        for (int i = 0; i < mData.size(); i++) {
            for (int j = 0; j < mData.get(i).getGoods().size(); j++) {
                if (mData.get(i).getGoods().get(j).isGoodsCheck()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The break leaves only the inner loop, so the result is the id of the last shop with a
     * checked item; 0 means none was found.
     */
    private int getSelectShopId(){
        int shopId=0;
        for (int i = 0; i < mData.size(); i++) {
            for (int j = 0; j < mData.get(i).getGoods().size(); j++) {
                if (mData.get(i).getGoods().get(j).isGoodsCheck()) {
                    shopId=mData.get(i).getShopId();
                    break;
                }
            }
        }
        return shopId;
    }

    /**
     * Appends each shop id once if that shop has a checked item, e.g. shops 4 and 7 give "4,7,"
     * and then "4,7" after the trailing comma is removed.
     */
    private boolean judgeShopCheckDiffrent() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mData.size(); i++) {
            for (int j = 0; j < mData.get(i).getGoods().size(); j++) {
                if (mData.get(i).getGoods().get(j).isGoodsCheck()) {
                    sb.append(mData.get(i).getShopId()).append(",");
                    break;
                }
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        // more than one shop id means goods from different shops are selected
        return sb.toString().split(",").length > 1;
    }

    /**
     * Flips the check flag of goods with this id; the break stops only the current shop's loop, so
     * the same id in another shop is flipped too.
     */
    private void updateGoodsCheck(int goodsId) {
        for (int i = 0; i < mData.size(); i++) {
            for (int j = 0; j < mData.get(i).getGoods().size(); j++) {
                if (mData.get(i).getGoods().get(j).getId() == goodsId) {
                    mData.get(i).getGoods().get(j).setGoodsCheck(!mData.get(i).getGoods().get(j).isGoodsCheck());
                    break;
                }
            }
        }
        // Shop flags are then recomputed from their goods and the screen redrawn.
        SwitchShopCheck();
    }

    /**
     * A shop becomes checked exactly when all its goods are checked; a shop with no goods is
     * marked checked because nothing fails the test.
     */
    private void SwitchShopCheck() {
        for (int i = 0; i < mData.size(); i++) {
            boolean isall = true;
            for (int j = 0; j < mData.get(i).getGoods().size(); j++) {
                if (!mData.get(i).getGoods().get(j).isGoodsCheck()) {
                    isall = false;
                    break;
                }
            }
            mData.get(i).setShopCheck(isall);
        }
        addFooterView();
        adapter.notifyDataSetChanged();
        updateAllCheckImgSource();
        updateTotalAmout();
    }

    int entWay = 0;

    /**
     * Joins the ids of all checked goods into a comma list such as "5,9" for cateId and asks the
     * server to confirm an order for the given shop.
     */
    private void toSettle(int shopId) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mData.size(); i++) {
            for (int j = 0; j < mData.get(i).getGoods().size(); j++) {
                if (mData.get(i).getGoods().get(j).isGoodsCheck()) {
                    entWay = mData.get(i).getEntWay();
                    sb.append(mData.get(i).getGoods().get(j).getId()).append(",");
                }
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        // Removes the trailing comma; this needs at least one checked item, which the caller has
        // already ensured.
        sb.deleteCharAt(sb.length() - 1);
        map.put("shopId", shopId);
        map.put("cateId", sb.toString());
        // The signature is added last so it covers shopId and cateId as well.
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().confirmOrder(map)
                .enqueue(new Callback<BaseResp<ConfirmOrderBean>>() {
                    @Override
                    public void onResponse(Call<BaseResp<ConfirmOrderBean>> call, Response<BaseResp<ConfirmOrderBean>> response) {
                        stopLoading();
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                ConfirmOrderBean bean = response.body().getData();
                                Bundle bundle = new Bundle();
                                // The confirmed order is handed to the submit screen together with
                                // the fixed entWay value "3".
                                bundle.putSerializable("bean", bean);
                                bundle.putString("entWay", "3");
                                EventBus.getDefault().post(new StartBrotherEvent(SubmitOrderFragment.newInstance(bundle)));
                            } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                                EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                            }
                            // The server message is shown for every reply with a body, including a
                            // successful one and a login redirect.
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        } else {
                            ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<ConfirmOrderBean>> call, Throwable t) {
                        stopLoading();
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }

    /**
     * Sends the comma-joined ids of all checked goods as cateId for deletion; the caller has
     * checked that at least one is selected.
     */
    private void deleteShopCardGoodsByIDS() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mData.size(); i++) {
            for (int j = 0; j < mData.get(i).getGoods().size(); j++) {
                if (mData.get(i).getGoods().get(j).isGoodsCheck()) {
                    sb.append(mData.get(i).getGoods().get(j).getId()).append(",");
                }
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        sb.deleteCharAt(sb.length() - 1);
        map.put("cateId", sb.toString());
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().deleteShopCardGoodsById(map)
                .enqueue(new Callback<BaseResp>() {
                    @Override
                    public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                        stopLoading();
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                // After a successful delete the cart is reloaded from the server
                                // rather than edited locally.
                                autoRefresh();
                            } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                                EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                            }
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        } else {
                            ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp> call, Throwable t) {
                        stopLoading();
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before initView has set ptr; the resulting exception from autoRefresh is
        // caught and dropped.
        if(isVisibleToUser){
            try {
                autoRefresh();
            }
            catch (Exception e){}
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart is reloaded whenever the fragment resumes, so changes made on other screens
        // show up.
        autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the event bus stops delivering messages to
        // this fragment.
        EventBus.getDefault().unregister(this);
    }
}
