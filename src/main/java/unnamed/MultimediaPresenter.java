/*
 * Loads the multimedia list for one view with a single request and hands back the result. A usable
 * body goes to showMultimedia, and every other outcome ends in showError with a message.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class MultimediaPresenter implements MultimediaContract.Presenter {

    /**
     * Held for the presenter's lifetime and called from the network callbacks without a null
     * check.
     */
    private MultimediaContract.View2 view;

    public MultimediaPresenter(MultimediaContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadMultimediaList(Context context) {
        NetworkClient.execute(context, "http://192.168.0.145:9092/tablet/multimedia/list", new JsonCallback<ResponseBean<MultimediaBean>>() {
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
                // No request parameters are sent.
                return new HashMap<>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<MultimediaBean>> response) {
                // A false status or missing info is passed to the error callback with the server message.
                ResponseBean<MultimediaBean> body = response.body();
                if (!"true".equals(body.status) || body.info == null) {
                    // Calling handleError directly reuses the single error path, so the view sees
                    // the server's msg here and the client's msg when the request itself fails.
                    handleError(response, body.msg);
                    return;
                }
                MultimediaBean info = body.info;
                view.showMultimedia(info);
            }

            @Override
            public void handleError(Response<ResponseBean<MultimediaBean>> response, String msg) {
                view.showError(msg);
            }
        });
    }
}
