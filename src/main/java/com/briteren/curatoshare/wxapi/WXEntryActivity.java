/*
 * Activity that receives WeChat Open SDK callbacks by passing each delivered intent to the shared
 * InitApp.wxApi, which calls back onReq or onResp here. onResp turns a type 2 result into a toast.
 * A type 1 result becomes either an authorization code handed to WechatLoginManager or a toast.
 * Every call to onResp ends by finishing the activity.
 */
package com.briteren.curatoshare.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import unnamed.ToastUtil;
import unnamed.WechatLoginManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from handleIntent is printed and swallowed, so onCreate returns normally
        // even when the intent cannot be handled.
        try{
            InitApp.wxApi.handleIntent(getIntent(), this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is handled directly without calling setIntent, so getIntent keeps
        // returning the launching intent.
        super.onNewIntent(intent);

        try{
            InitApp.wxApi.handleIntent(intent, this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Incoming requests are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Types other than 1 and 2 match no case and go straight to the finish call below the
        // switch.
        switch (baseResp.getType()) {
            case 2: {
                //分享结果
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        ToastUtil.showToast(this,R.string.wx_send_failed);//微信发送失败,用户取消
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        ToastUtil.showToast(this,R.string.wx_share_ok);//微信分享成功
                        break;
                    default:
                        ToastUtil.showToast(this,R.string.wx_share_failed);//微信分享失败
                        break;
                }
            }
            // This break leaves the outer switch, because the breaks inside the inner switch only
            // end that inner switch.
            break;
            case 1:
                //登录
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // The cast assumes a type 1 response is a SendAuth.Resp. Its code field is
                        // passed on as the login result, and no toast is shown on success.
                        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                        WechatLoginManager.getInstance().notifyLoginSuccess(resp.code);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        ToastUtil.showToast(this, R.string.wx_auth_cancel);//微信授权取消
                        break;
                    // A denied authorization and any unlisted error code both show the same
                    // wx_auth_failed message.
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        ToastUtil.showToast(this, R.string.wx_auth_failed);//微信授权失败,用户拒绝
                        break;
                    default:
                        ToastUtil.showToast(this, R.string.wx_auth_failed);//微信授权失败
                        break;
                }
                break;

        }
        //关闭分享或者登陆界面
        WXEntryActivity.this.finish();
    }

}
