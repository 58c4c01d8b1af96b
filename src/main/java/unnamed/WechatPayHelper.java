package unnamed;

import android.app.Activity;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 微信支付：把服务端下发的预支付参数交给微信。结果回到 WXPayEntryActivity，extData 区分场景
 * （field_pay_type 订单、vip_pay_type 会员）。
 */
public class WechatPayHelper {

    public void pay(Activity activity, String extData, String timeStamp, String packageValue, String appId,
                    String prepayId, String partnerId, String nonceStr, String sign) {
        // Without WeChat nothing is sent; the page checks the order when the user comes back.
        if (InitApp.wxApi == null || !InitApp.wxApi.isWXAppInstalled()) {
            ToastUtil.showToast(activity, R.string.not_install_wechat);
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        req.extData = extData;
        InitApp.wxApi.sendReq(req);
    }
}
