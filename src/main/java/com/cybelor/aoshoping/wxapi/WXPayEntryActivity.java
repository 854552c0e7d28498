/*
 * Receives WeChat Pay results: the activity creates the WeChat API with the app id and passes each
 * incoming intent to it, and the API calls back onResp with the outcome. A pay response shows a
 * toast for success, for user cancel or for any other error code. Success also posts a pay-success
 * MessageEvent on the default EventBus, and the activity finishes in every case.
 */
package com.cybelor.aoshoping.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
    	api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);

		api.handleIntent(getIntent(), this);
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent, which the SDK is then given to
        // parse.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("微信支付回调", "onPayFinish, errCode = " + resp.errCode);

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {//微信支付返回
			if(resp.errCode == BaseResp.ErrCode.ERR_OK){
                ToastUtil.showToastMsg(WXPayEntryActivity.this,"支付成功");
				EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_PAY_SUCCESS,""));
				finish();
			} else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                Toast.makeText(WXPayEntryActivity.this,"您已取消付款!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                //支付失败
                Toast.makeText(WXPayEntryActivity.this,"参数错误",Toast.LENGTH_SHORT).show();
                finish();

            }
		} else {
			// Responses of other types are not reported; the activity just closes.
			finish();
		}
	}
}
