/*
 * Loads one space's detail through NetworkClient.get and hands the result to the View2 given to
 * the constructor. The store id is always sent, and the caller's coordinates are added only when
 * at least one is non-zero. A good reply goes to showSpace, a refusal's msg to showMessage and a
 * transport error to showError.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.detail.SpaceBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 空间详情MODEL实现
 */
public class SpaceDetailModelImpl implements SpaceContract.Presenter {
    private SpaceContract.View2 view;

    public SpaceDetailModelImpl(SpaceContract.View2 view) {
        super();
        this.view = view;
    }

    @Override
    public void loadSpaceDetail(Context context, final String storeId, final double latitude, final double longitude) {
        NetworkClient.get(context, ApiEndpoints.storeDetailUrl, new JsonCallback<ResponseBean<SpaceBean>>() {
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
                Map<String, String> map = new HashMap<>();
                map.put("storeId", storeId);
                // The int 0 is widened to 0.0 before comparing, so this matches the 0.0 tests
                // elsewhere; for (0, 0) only storeId is sent.
                if (latitude != 0 || longitude != 0) {
                    map.put("latitude", String.valueOf(latitude));
                    map.put("longitude", String.valueOf(longitude));
                }
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<SpaceBean>> response) {
                ResponseBean<SpaceBean> bean = response.body();
                SpaceBean info = bean.info;
                if (bean.status.equals("true") && info != null) {
                    view.showSpace(info);
                } else {
                    view.showMessage(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<SpaceBean>> response, String msg) {
                // Transport errors go to showError, while server-side failures go to
                // showMessage.
                view.showError(msg);
            }
        });
    }
}
