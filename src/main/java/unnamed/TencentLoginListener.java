/*
 * Base handler for a third-party authorization callback. It parses a successful response into a
 * login bean and hands it to onLoginSuccess, which subclasses override. Every other outcome ends
 * in a toast.
 */
package unnamed;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.login.TencentLoginBean;
import com.briteren.curatoshare.network.Convert;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 腾讯授权回调基本类
 * 子类重写onLoginSuccess于真正授权成功后回调
 */
public class TencentLoginListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        if (null == response) {
            ToastUtil.showToast(InitApp.appContext, R.string.err_content_empty);
            return;
        }

        TencentLoginBean bean = null;
        // Parse failures are swallowed and leave bean null, so the same empty-content toast as for
        // a null response is shown.
        try {
            bean = Convert.fromJson(response.toString(), TencentLoginBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bean != null) {
            onLoginSuccess(bean);
        } else {
            ToastUtil.showToast(InitApp.appContext, R.string.err_content_empty);
        }
    }

    @Override
    public void onError(UiError uiError) {
        // Errors reuse the empty-content message rather than showing the error's detail.
        ToastUtil.showToast(InitApp.appContext, R.string.err_content_empty);
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(InitApp.appContext, R.string.err_auth_cancel);
    }

    /**
     * 重写登录成功回调方法
     *
     * @param bean 获得的TencentLoginBean对象
     */
    protected void onLoginSuccess(TencentLoginBean bean) {
    }
}
