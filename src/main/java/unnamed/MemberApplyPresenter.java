/*
 * Loads a member application bean from the server and submits a new application. loadInfo issues a
 * GET and hands the bean to showInfo, while submitMemberApply sends the form through
 * NetworkClient.execute. Both sort the reply by its status string. Each sends both rejected
 * replies and network errors to one failure method, onInfoLoadFailed or onSubmitFailed. Apart from
 * the view, no state is kept, so the two calls are independent of each other.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.vip.HMemberApplyBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class MemberApplyPresenter implements MemberApplyContract.Presenter {

    private MemberApplyContract.View2 view;

    public MemberApplyPresenter(MemberApplyContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadInfo(Context context) {
        NetworkClient.get(context, ApiEndpoints.highMemberEditDetailUrl, new JsonCallback<ResponseBean<HMemberApplyBean>>() {
            @Override
            public Map<String, String> getParams() {
                // An empty map is returned, so the request goes out with no query parameters of
                // its own.
                return new HashMap<>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<HMemberApplyBean>> response) {
                ResponseBean<HMemberApplyBean> body = response.body();
                HMemberApplyBean memberApply = body.info;
                // status is a string, so only exactly "true" counts as success. A "true" response
                // with no info still goes to onInfoLoadFailed.
                if (body.status.equals("true") && memberApply != null) {
                    view.showInfo(memberApply);
                } else {
                    view.onInfoLoadFailed(body.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<HMemberApplyBean>> response, String error) {
                // A network error uses the same onInfoLoadFailed as a rejected reply, so the view
                // receives both through one method.
                view.onInfoLoadFailed(error);
            }
        });
    }

    @Override
    public void submitMemberApply(Context context, String name, String idCard, String countryCode,
                                  String phone, String company, String position, String content) {
        // Submitted with execute, as the enterprise apply is, rather than with get.
        NetworkClient.execute(context, ApiEndpoints.highMemberSubAuditUrl,
                new JsonCallback<ResponseBean<Object>>() {
                    @Override
                    public Map<String, String> getParams() {
                        // Some form fields go under server keys that differ from the parameter
                        // names: name goes as username, countryCode as phoneCode and content as
                        // applyRemark. The other four keep their names.
                        Map<String, String> params = new HashMap<>();
                        params.put("username", name);
                        params.put("idCard", idCard);
                        params.put("phoneCode", countryCode);
                        params.put("phone", phone);
                        params.put("company", company);
                        params.put("position", position);
                        params.put("applyRemark", content);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<Object>> response) {
                        ResponseBean<Object> body = response.body();

                        // Success is judged on status alone, because the returned info is never
                        // read. A rejected submit and a network error both reach onSubmitFailed.
                        if (body.status.equals("true")) {
                            view.onApplySubmitted();
                        } else {
                            view.onSubmitFailed(body.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<Object>> response, String error) {
                        view.onSubmitFailed(error);
                    }
                });
    }

}
