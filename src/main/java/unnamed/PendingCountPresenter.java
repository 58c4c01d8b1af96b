/*
 * Fetches a single count from the server with no parameters and passes it to the view as an int.
 * The presenter holds only the view, so each loadPendingCount call is a separate request. Each
 * result arrives either at showPendingCount or at showMessage with the server or error text.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class PendingCountPresenter implements PendingCountContract.Presenter {

    private PendingCountContract.View2 view;

    public PendingCountPresenter(PendingCountContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadPendingCount(Context context) {
        NetworkClient.<ResponseBean<Integer>>get(context, ApiEndpoints.transferingUnreadUrl,
                new JsonCallback<ResponseBean<Integer>>() {
                    @Override
                    public Map<String, String> getParams() {
                        // No query parameters are needed, so an empty map is returned rather than
                        // null.
                        return new HashMap<>();
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<Integer>> response) {
                        ResponseBean<Integer> bean = response.body();
                        Integer count = bean.info;

                        // The null check must stay before the call. Passing a null Integer to
                        // showPendingCount(int) would throw on unboxing.
                        if (bean.status.equals("true") && count != null) {
                            view.showPendingCount(count);
                        } else {
                            view.showMessage(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<Integer>> response, String msg) {
                        // Server refusals and failed requests both end in showMessage.
                        view.showMessage(msg);
                    }
                });
    }

}
