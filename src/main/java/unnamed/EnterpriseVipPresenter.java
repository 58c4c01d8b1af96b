/*
 * Talks to the server for the enterprise VIP flow. It reads the current application status,
 * submits an application, loads benefits and VIP cards, and uploads qualification pictures. The
 * first four go through NetworkClient with a JsonCallback that builds the parameters and sorts the
 * reply by its status string. The upload instead uses a plain OkHttp Callback and posts each view
 * call to the main thread itself. Apart from the view, the presenter holds no fields, so each call
 * stands alone and they can be made in any order.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.briteren.curatoshare.bean.common.UploadPicsBean;
import com.briteren.curatoshare.bean.vip.VipCard;
import com.briteren.curatoshare.bean.vip.enterprise.EVipBenefitsBean;
import com.briteren.curatoshare.network.Convert;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public class EnterpriseVipPresenter implements EnterpriseVipContract.Presenter {
    private EnterpriseVipContract.View2 view;

    public EnterpriseVipPresenter(EnterpriseVipContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadApplyStatus(Context context) {
        // The status, the submit and the card list go through NetworkClient.execute, while the
        // benefits use NetworkClient.get; both take the same kind of JsonCallback.
        NetworkClient.execute(context, ApiEndpoints.currentApplyFormInfoUrl,
                new JsonCallback<ResponseBean<JsonObject>>() {
                    @Override
                    public Map<String, String> getParams() {
                        // This request sends no parameters of its own.
                        return null;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<JsonObject>> response) {
                        ResponseBean<JsonObject> body = response.body();
                        JsonObject bean = body.info;
                        // status stays 0 when the reply has null info, so such a reply reports 0
                        // to showApplyStatus.
                        int status = 0;
                        if (bean != null) {
                            status = bean.get("status").getAsInt();
                        }

                        // Success here needs only the status string; info may be absent.
                        if (body.status.equals("true")) {
                            view.showApplyStatus(status);
                        } else {
                            view.showError(body.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<JsonObject>> response, String error) {
                        view.showError(error);
                    }
                });
    }

    @Override
    public void submitEnterpriseApply(Context context, int enterpriseType, int enterpriseScale,
                                      String enterName, String applicantName, String applicantPhone,
                                      String countryCode, List<String> picUrls) {
        NetworkClient.execute(context, ApiEndpoints.createEnterpriseApplyFormUrl,
                new JsonCallback<ResponseBean<JsonObject>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("enterpriseType", String.valueOf(enterpriseType));
                        // Scale is optional: 0 or a negative value leaves the key out, while 3 is
                        // sent as "3".
                        if (enterpriseScale > 0) {
                            params.put("enterpriseScale", String.valueOf(enterpriseScale));
                        }
                        params.put("enterpriseName", enterName);
                        params.put("contactsName", applicantName);
                        params.put("contactsPhone", applicantPhone);
                        params.put("countryIsoCode", countryCode);

                        // Each URL gets an indexed key, so two URLs become
                        // qualificationImageUrls[0] and qualificationImageUrls[1]; a null or empty
                        // list adds no keys.
                        if (picUrls != null && picUrls.size() > 0) {
                            for (int i = 0; i < picUrls.size(); i++) {
                                String url = picUrls.get(i);
                                params.put("qualificationImageUrls[" + i + "]", url);
                            }
                        }

                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<JsonObject>> response) {
                        ResponseBean<JsonObject> body = response.body();
                        // Only the status string decides; the info object of the reply is not
                        // read.
                        if (body.status.equals("true")) {
                            view.onApplySubmitted();
                        } else {
                            view.showApplyError(body.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<JsonObject>> response, String error) {
                        // Network errors go to showError, while rejected responses go to
                        // showApplyError.
                        view.showError(error);
                    }
                });
    }

    @Override
    public void loadBenefits(Context context, String cityCode, double lat, double lng) {
        NetworkClient.get(context, ApiEndpoints.enterpriseInfoUrl,
                new JsonCallback<ResponseBean<EVipBenefitsBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("cityCode", cityCode);
                        // Unlike the drink and space lists, coordinates are sent here even when
                        // both are 0.
                        params.put("latitude", String.valueOf(lat));
                        params.put("longitude", String.valueOf(lng));
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<EVipBenefitsBean>> response) {
                        ResponseBean<EVipBenefitsBean> body = response.body();
                        EVipBenefitsBean benefits = body.info;

                        // Success depends on status alone, so showBenefits can receive null info.
                        if (body.status.equals("true")) {
                            view.showBenefits(benefits);
                        } else {
                            view.showBenefitError(body.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<EVipBenefitsBean>> response, String error) {
                        view.showError(error);
                    }
                });
    }

    @Override
    public void uploadQualificationPics(List<File> pics) {
        // Handler bound to the main looper; every view call in the callback below goes through it.
        Handler main = new Handler(Looper.getMainLooper());
        // Unlike the other requests, this upload takes no Context and uses a plain OkHttp Callback
        // rather than a JsonCallback.
        NetworkClient.upload(ApiEndpoints.uploadPicsUrl, pics, new Callback() {
            // OkHttp calls back on its own thread; the view is told on the main thread.
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> view.showError(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                okhttp3.Response cacheRes = response.cacheResponse();
                // The reply is read only when cacheResponse() is null. The body string is read
                // once and reused both for parsing and, when parsing gives null, as the error
                // text.
                if (cacheRes == null) {
                    String json = response.body().string();
                    UploadPicsBean body = Convert.fromJson(json, UploadPicsBean.class);
                    // Success needs status "true" and at least one URL. An empty list goes to
                    // showError.
                    if (body != null && body.status.equals("true") && body.info != null && body.info.size() > 0) {
                        main.post(() -> view.showUploadedPics(body.info));
                    } else {
                        // If the JSON did not turn into an UploadPicsBean, the raw reply text is
                        // shown; otherwise the server message is.
                        main.post(() -> view.showError(body == null ? json : body.msg));
                    }
                }
            }
        });
    }

    @Override
    public void loadVipCards(Context context) {
        NetworkClient.execute(context, ApiEndpoints.enterprisePackageInfoListUrl,
                new JsonCallback<ResponseBean<ArrayList<VipCard>>>() {
                    @Override
                    public Map<String, String> getParams() {
                        // No parameters are sent for the card list.
                        return null;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<ArrayList<VipCard>>> response) {
                        ResponseBean<ArrayList<VipCard>> body = response.body();
                        ArrayList<VipCard> benefits = body.info;

                        // Success needs only the status string, so showVipCards can receive a null
                        // list.
                        if (body.status.equals("true")) {
                            view.showVipCards(benefits);
                        } else {
                            view.showVipCardsError(body.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<ArrayList<VipCard>>> response, String error) {
                        view.showError(error);
                    }
                });
    }

}
