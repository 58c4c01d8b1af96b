/*
 * Activity that receives WeChat payment results through InitApp.wxApi and routes them by the
 * extData string of the PayResp. field_pay_type results post a cancel or failure string through
 * EventBusHelper, while vip_pay_type results go to PayResultDispatcher. It stays registered with
 * EventBusHelper for its lifetime, so a pay_success string can also close it.
 */
package com.briteren.curatoshare.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.Subscribe;

import unnamed.EventBusHelper;
import unnamed.PayResultDispatcher;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nothing);
		// Paired with the unregister in onDestroy; until then, paySuccessHandler can receive
		// String events.
		EventBusHelper.getInstance().register(this);
		InitApp.wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onDestroy() {
		EventBusHelper.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newer intent from now on.
		setIntent(intent);
		InitApp.wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// The cast assumes every response here is a PayResp. The String switch below needs a
		// non-null extData, since switching on a null String throws NullPointerException. An
		// extData matching neither case leaves the activity open.
		PayResp payResp = (PayResp) resp;

    	switch (payResp.extData){
			case "field_pay_type":
				switch (payResp.errCode){
					// Success finishes the activity without posting any event.
					case BaseResp.ErrCode.ERR_OK:
						finish();
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						EventBusHelper.getInstance().post("pay_cancel");
						finish();
						break;
					default:
						EventBusHelper.getInstance().post("pay_fail");
						finish();
						break;
				}
				break;

			case "vip_pay_type":
				switch (payResp.errCode){
					case BaseResp.ErrCode.ERR_OK:
						// finish only schedules the close, so the dispatch right after it still
						// runs within this call.
						finish();
						PayResultDispatcher.getInstance().dispatchResult(PayResultDispatcher.codeSuccess);
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						finish();
						PayResultDispatcher.getInstance().dispatchResult(PayResultDispatcher.codeCancel);
						break;
					// -3 shares the default branch, so it and any other unlisted code report
					// codeFailure.
					case -3:
					default:
						finish();
						PayResultDispatcher.getInstance().dispatchResult(PayResultDispatcher.codeFailure);
						break;
				}
				break;
		}
	}

	@Subscribe
	public void paySuccessHandler(String result){
    	// Only the exact string pay_success closes the activity; any other String event is
    	// ignored.
    	if(result.equals("pay_success")){
    		finish();
		}
	}
}
