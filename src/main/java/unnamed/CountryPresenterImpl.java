package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.CountryBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the country list in a single unpaged request. Every outcome ends in either showCountries
 * or showError.
 */
public class CountryPresenterImpl implements CountryContract.CountryPresenter {

    private CountryContract.CountryView view;

    public CountryPresenterImpl(CountryContract.CountryView view) {
        this.view = view;
    }

    @Override
    public void loadCountries(Context context) {
        NetworkClient.get(context, ApiEndpoints.regionListByCountryUrl,
                new JsonCallback<ResponseBean<ArrayList<CountryBean>>>() {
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
                        // There are no query parameters, so an empty map is returned rather than
                        // null.
                        return new HashMap<>();
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<ArrayList<CountryBean>>>
                                                      response) {
                        ResponseBean bean = response.body();
                        ArrayList<CountryBean> info = (ArrayList<CountryBean>) bean.info;
                        // An empty list still counts as success. Only a null info, or a status
                        // other than "true", goes to showError.
                        if (bean.status.equals("true") && info != null) {
                            view.showCountries(info);
                        } else {
                            view.showError(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<ArrayList<CountryBean>>>
                                                    response, String errorMessage) {
                        // Transport errors share showError with server refusals, so the view cannot
                        // tell the two apart.
                        view.showError(errorMessage);
                    }
                });
    }

}
