package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.welcome.SplashScreenBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页
 *
 */

public class SplashPresenter implements SplashContract.Presenter {

    private SplashContract.View2 view;

    public SplashPresenter(SplashContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadSplash(Context context) {
        NetworkClient.get(context, ApiEndpoints.selectSplashScreenUrl, new JsonCallback<ResponseBean<SplashScreenBean>>() {

            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<SplashScreenBean>> response) {
                // Success needs status exactly "true" and a non-null info; a false status and a
                // missing info both go to showError with the server's msg.
                ResponseBean<SplashScreenBean> bean = response.body();
                SplashScreenBean info = bean.info;

                if (bean.status.equals("true") && info != null) {
                    view.showSplash(info);
                } else {
                    view.showError(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<SplashScreenBean>> response, String msg) {
                // Callback errors use the same showError path, so the view gets only a message
                // string in every failure case.
                view.showError(msg);
            }
        });


    }

}
