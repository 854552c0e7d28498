/*
 * Edits the signed-in user's avatar, nickname and sex, starting from the user info held by
 * RuntimeApplication. Tapping the avatar or the sex field opens a dialog that is given handler. A
 * photo choice opens the picture picker, whose result arrives in onActivityResult and is uploaded
 * at once, and the returned server path is stored in img. A sex choice only updates the label.
 * Saving then sends the nickname, the label text and img in one signed request; on success it
 * posts the user-info update event and pops back.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.UploadBean;
import com.cybelor.aoshoping.protocol.UserInfo;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.PictureFileUtil;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.CircleImageView;
import com.cybelor.aoshoping.view.WarningDialgoManager;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description: 个人信息：头像、昵称、性别
 */
public class PersonalInfoFragment extends BaseSwipeFragment {

    /**
     * Matches the picker's result in onActivityResult to the request started from handler.
     */
    private static final int GALLERY_REQUEST_CODE = 100;
    private CircleImageView iv_head;
    private EditText et_nickname;
    private TextView tv_sex, tv_phone, tv_save;
    /** 新上传的头像地址，未上传时为"" */
    private String img = "";

    public static PersonalInfoFragment newInstance(Bundle bundle) {
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        fragment.setArguments(bundle);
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
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_personal_info, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent());
        builder.setCenterColor(R.color.white).setCenterText("个人信息").setLeftImageRes(R.drawable.icon_arrow_left).setLeftOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        builder.create();
    }

    @Override
    public void initView(View view) {
        iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        et_nickname = (EditText) view.findViewById(R.id.et_nickname);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_save = (TextView) view.findViewById(R.id.tv_save);

        // Initial values come from RuntimeApplication's user info; no request is made here.
        UserInfo userInfo = RuntimeApplication.instance().getUserInfo();
        GlideUtil.loadImage(_mActivity, userInfo.getImg(), iv_head);
        et_nickname.setText(userInfo.getNickname());
        tv_sex.setText(userInfo.getSex());
        // The phone is only displayed; save does not send it.
        tv_phone.setText(userInfo.getPhone());

        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives handler, and the messages it gets decide what happens next.
                WarningDialgoManager.uploadPicDialog(_mActivity, handler);
            }
        });
        tv_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarningDialgoManager.createSexDialog(_mActivity, handler);
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the nickname is checked; sex is sent as whatever text the label shows.
                if (StringUtil.isBlank(et_nickname.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入昵称");
                    return;
                }
                save();
            }
        });
    }

    /**
     * 拍照(991)和相册(992)都打开图片选择，999为选中的性别
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        // Handles every message sent to handler. The field is set when the fragment is
        // constructed, so it exists before initView passes it to the dialogs.
        @Override
        public boolean handleMessage(Message msg) {
            // Both the camera and the album choice open the same gallery picker, started with this
            // fragment and GALLERY_REQUEST_CODE, the code onActivityResult checks.
            if (msg.what == MessageCode.GOTO_CAMARA || msg.what == MessageCode.GOTO_ALBUM) {
                PictureFileUtil.openGalleryPic(PersonalInfoFragment.this, GALLERY_REQUEST_CODE);
            } else if (msg.what == MessageCode.DIALOG_HANDLE) {
                // The message object carries the chosen sex text, shown in the label that save
                // reads later.
                tv_sex.setText(msg.obj.toString());
            }
            // Returning false lets Handler's own handleMessage run too, which does nothing unless
            // overridden.
            return false;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == GALLERY_REQUEST_CODE) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is uploaded; an empty selection does nothing.
            if (!selectList.isEmpty()) {
                uploadPic(selectList.get(0).getPath());
            }
        }
    }

    private void uploadPic(final String filePath) {
        showLoading();
        File file = new File(filePath);
        // The file is sent as image/jpeg under the form field "file" with its own file name,
        // whatever its real format.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        RetrofitUtils.getInstance(_mActivity, null).getService().uploadPic(part)
                .enqueue(new Callback<BaseResp<UploadBean>>() {
                    @Override
                    public void onResponse(Call<BaseResp<UploadBean>> call, Response<BaseResp<UploadBean>> response) {
                        stopLoading();
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                // On success img takes the server's path, while the avatar shows
                                // the local file, so the preview needs no download.
                                img = response.body().getData().getPath();
                                GlideUtil.loadImage(_mActivity, filePath, iv_head);
                            }
                            // The server message is shown for both success and failure statuses.
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        } else {
                            // A null body, as for a non-2xx reply, leaves img unchanged.
                            ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<UploadBean>> call, Throwable t) {
                        stopLoading();
                        // A failed upload leaves img as it was, so a later save keeps sending the
                        // previous value.
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }

    private void save() {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        // Values are taken from the current screen state; the avatar change is carried only as
        // img, uploaded earlier.
        params.put("nickname", et_nickname.getText().toString());
        params.put("sex", tv_sex.getText().toString());
        // Sent whether or not an upload happened on this screen.
        params.put("img", img);
        // The signature goes in last so it is computed over all other parameters.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));

        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().updateUserInfo(params).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_USERINFO, ""));
                        // Posts MESSAGE_CODE_UPDATE_USERINFO for any subscribers, then pops; the
                        // server message below is still shown.
                        pop();
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        // Need-login is read from code, not status; the login page is requested
                        // and this fragment stays open.
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    }
                    // Runs for every reply that has a body, including a successful one after the
                    // pop.
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                stopLoading();
                // No reply reached the app, so the screen stays open for another try.
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }
}
