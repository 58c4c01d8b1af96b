/*
 * Loads one drink's details from the server in two ways and hands the outcome to the view. Each
 * load issues a GET through NetworkClient with a JsonCallback that builds its own query
 * parameters. The callback then sorts the reply into success, rejected response or network error.
 * A reply counts as a success only when its status string is exactly "true" and info is not null.
 * The two loads share the view but report success through different methods: showDrink after
 * loadDrinkByLocation and showDrinkInfo after loadDrinkById.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.vip.DrinkBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class DrinkDetailPresenter implements DrinkDetailContract.Presenter {
    private DrinkDetailContract.View2 view;
    /**
     * Last drink accepted by loadDrinkByLocation; loadDrinkById leaves it untouched.
     */
    private DrinkBean drink;

    public DrinkDetailPresenter(DrinkDetailContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadDrinkByLocation(Context context, String couponCustomerId, double latitude, double longitude) {
        NetworkClient.get(context, ApiEndpoints.memberDrinkDetailUrl,
                new JsonCallback<ResponseBean<DrinkBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("couponCustomerId", couponCustomerId);
                        // Coordinates are sent only when at least one is non-zero, so (0, 0)
                        // stands for no location. Latitude 0 with longitude 121.5 is still sent,
                        // while both at 0 are left out and only couponCustomerId goes.
                        if (latitude != 0 || longitude != 0) {
                            params.put("latitude", String.valueOf(latitude));
                            params.put("longitude", String.valueOf(longitude));
                        }
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<DrinkBean>> response) {
                        ResponseBean<DrinkBean> body = response.body();
                        DrinkBean drink = body.info;
                        // A "true" status with null info is still handled as a rejection and goes
                        // to showMessage.
                        if (body.status.equals("true") && drink != null) {
                            DrinkDetailPresenter.this.drink = drink;
                            view.showDrink(DrinkDetailPresenter.this.drink);
                        } else {
                            // A rejected response goes to showMessage here but to showDrinkInfoError in
                            // loadDrinkById. Network errors go to showError in both.
                            view.showMessage(body.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<DrinkBean>> response, String error) {
                        view.showError(error);
                    }
                });
    }

    @Override
    public void loadDrinkById(Context context, String id) {
        NetworkClient.get(context, ApiEndpoints.coffeeCouponDetailUrl,
                new JsonCallback<ResponseBean<DrinkBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // The coupon detail is looked up by id alone, with no location parameters.
                        params.put("id", id);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<DrinkBean>> response) {
                        ResponseBean<DrinkBean> body = response.body();
                        DrinkBean drinkBean = body.info;
                        if (body.status.equals("true") && drinkBean != null) {
                            view.showDrinkInfo(drinkBean);
                        } else {
                            view.showDrinkInfoError(body.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<DrinkBean>> response, String error) {
                        view.showError(error);
                    }
                });
    }

}
