/*
 * Lists the user's delivery addresses, identified by the access token, lets them edit one or add a
 * new one, and can hand a tapped address back to the screen that opened it. onCreate registers on
 * EventBus and reads the "from" argument. initView builds the list and loads it at once, and
 * updateData reloads it whenever an address-update event arrives. A selection is posted as a
 * MessageEvent carrying the address as JSON, after which the fragment pops itself. onDestroy
 * unregisters, pairing with the registration in onCreate.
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
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.adapter.AddressAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.AddressBean;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.GsonUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageAddressFragment extends BaseSwipeFragment {

  private RecyclerView recyclerView;

  /**
   * Shared with AddressAdapter and replaced in full on each successful load; click positions index
   * straight into it.
   */
  private List<AddressBean> mData = new ArrayList<>();
  private AddressAdapter adapter;
  private View emptyView;
  /**
   * Only the value "mine" turns off address selection. When the argument is absent, onCreate sets
   * this to the empty string, not "mine", so taps then select and close.
   */
  private String from = "mine";

  public static ManageAddressFragment newInstance(Bundle bundle) {

    ManageAddressFragment fragment = new ManageAddressFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy, so updateData gets events for the fragment's
    // whole lifetime, including while another fragment is on top of it.
    EventBus.getDefault().register(this);
    from = getArguments().getString("from","");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    // A view kept from an earlier call is removed from its former parent before a new layout is
    // inflated in its place.
    if (view != null) {
      ViewGroup parent = (ViewGroup) view.getParent();
      if (parent != null) {
        parent.removeView(view);
      }
    }
    view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_address_manage, container, false);
    initToolBar(view);
    initView(view);
    // Returns the view as wrapped by attachToSwipeBack rather than the raw layout.
    return attachToSwipeBack(view);
  }

  @Override    public void initToolBar(View view) {
    // The navigation bar is built on the parent of ll_toolbar; the left button pops this fragment
    // and the right button opens NewAddressFragment.
    new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent())
          .setCenterColor(R.color.white)
          .setCenterText("收货信息管理")
          .setLeftImageRes(R.drawable.icon_arrow_left)
          .setLeftOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              pop();
            }
          })
          .setRightText("添加新地址")
          .setRightColor(R.color.white)
          .setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Opens NewAddressFragment with an empty bundle, unlike the edit button, which
              // passes type "edit" and the chosen address.
              EventBus.getDefault().post(new StartBrotherEvent(NewAddressFragment.newInstance(new Bundle())));
            }
          }).create();
  }

  @Override    public void initView(View view) {
    recyclerView = view.findViewById(R.id.recylerView);
    adapter = new AddressAdapter(mData);

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
          DividerItemDecoration.VERTICAL);
    Drawable drawable = getResources().getDrawable(R.drawable.list_divider_20);
    divider.setDrawable(drawable);
    recyclerView.addItemDecoration(divider);
    emptyView = setEmptyView();
    recyclerView.setAdapter(adapter);

    // The first load starts before the click listeners are set; the listeners only read mData when
    // tapped.
    loadData();

    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        switch (view.getId()){
          // Only the edit button is handled; taps on any other child view fall through to default.
          case R.id.tv_edit:
            Bundle bundle = new Bundle();
            bundle.putString("type","edit");
            bundle.putSerializable("bean",mData.get(position));
            EventBus.getDefault().post(new StartBrotherEvent(NewAddressFragment.newInstance(bundle)));
            break;
          default:
            break;
        }

      }
    });
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // From the "mine" screen a tap does nothing; otherwise the address is turned into JSON
        // with GsonUtil, posted under MESSAGE_CODE_SELECT_ADDRESS, and the fragment closes.
        if(!from.equals("mine")){
          EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_SELECT_ADDRESS, GsonUtil.toJson(mData.get(position))));
          pop();
        }
      }
    });
  }


  private void loadData() {
    // The loading indicator is stopped in both the response and the failure callback.
    showLoading();

    Map<String ,Object > map = new HashMap<>();
    // The signature is computed last, over the user access token and the token already in the map.
    map.put(Constant.USER_ACCESSTOKEN,RuntimeApplication.instance().getUserAccessToken());
    map.put(Constant.TOKEN, SignUtil.getToken());
    map.put(Constant.SIGNATURE, SignUtil.getSignature(map));

    RetrofitUtils.getInstance(_mActivity, null)
          .getService()
          .getAddressList(map)
          .enqueue(new Callback<BaseResp<List<AddressBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<AddressBean>>> call, Response<BaseResp<List<AddressBean>>> response) {
              stopLoading();
              if (response.body() != null) {
                if (response.body().getStatus() == MessageCode.SUCCESS) {
                  // There is no paging here: each successful response replaces the whole list.
                  mData.clear();
                  mData.addAll(response.body().getData());
                  if (mData == null || mData.isEmpty()) {
                    if (adapter.getFooterLayoutCount() != 0) {
                      adapter.removeAllFooterView();
                    }
                    adapter.addFooterView(emptyView);
                     adapter.loadMoreEnd();

                  } else {
                    if (adapter.getFooterLayoutCount() != 0) {
                      adapter.removeAllFooterView();
                    }
                    // With 1 to 99 addresses load-more is ended; with 100 or more loadMoreComplete
                    // is called instead.
                    if (!mData.isEmpty() && mData.size() < 100 || mData.size() == 0) {
                      adapter.loadMoreEnd();
                    } else {
                      adapter.loadMoreComplete();
                    }
                  }
                  adapter.notifyDataSetChanged();
                } else if(response.body().getCode() ==  MessageCode.MESSAGE_CODE_NEED_LOGIN){
                  EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                }else {
                  ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                }
              } else {
                ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
              }
            }

            @Override
            public void onFailure(Call<BaseResp<List<AddressBean>>> call, Throwable t) {
              stopLoading();
              ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
          });
  }


  /**
   * Every MessageEvent posted on the default bus arrives here; only MESSAGE_CODE_UPDATE_ADDRESS
   * reloads the list from the server.
   */
  @Subscribe
  public void updateData(MessageEvent event){

    switch (event.code){
      case MessageCode.MESSAGE_CODE_UPDATE_ADDRESS:
        loadData();
        break;
     default:
       break;
    }

  }

  /**
   * Inflated once in initView and added as the footer when the list is empty; with a null root,
   * the layout params of the inflated root are not applied.
   */
  protected View setEmptyView() {
    return getLayoutInflater().inflate(R.layout.layout_empty,null);
  }



  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);

  }
}
