/*
 * Handles three profile requests for one view: loading the profile, updating profile fields with
 * an optional avatar, and changing an enterprise nickname. The presenter keeps only the view, so
 * the calls share no state and may run in any order. Each request reports to its own pair of view
 * callbacks, one for success and one for both refusals and failed requests.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.briteren.curatoshare.bean.mine.UserInfoBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserInfoPresenter implements ProfileContract.Presenter {

    private ProfileContract.View2 view;

    public UserInfoPresenter(ProfileContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadProfile(Context context) {
        NetworkClient.<ResponseBean<UserInfoBean>>get(context, ApiEndpoints.customerInfoUrl,
                new JsonCallback<ResponseBean<UserInfoBean>>() {
                    @Override
                    public Map<String, String> getParams() {
                        return new HashMap<>();
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<UserInfoBean>> response) {
                        ResponseBean<UserInfoBean> bean = response.body();
                        UserInfoBean userInfoBean = bean.info;

                        // A "true" status with no info still counts as an error and goes to
                        // showProfileError.
                        if (bean.status.equals("true") && userInfoBean != null) {
                            view.showProfile(userInfoBean);
                        } else {
                            view.showProfileError(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<UserInfoBean>> response, String msg) {
                        view.showProfileError(msg);
                    }
                });
    }

    /**
     * Each field has a marker meaning leave it out: an empty or null nickname, sex -1, the string
     * "-1" for birthday or career, and a null avatar. Fields with these values are not sent.
     */
    @Override
    public void updateProfile(Context context, final File avatarPath, final String nickname, final int sex,
                              final String birthday, final String career) {
        NetworkClient.execute(context, ApiEndpoints.customerUpdateUrl,
                new JsonCallback<ResponseBean<Object>>() {
                    @Override
                    public Map<String, String> getParams() {
                        // Example: updateProfile(ctx, null, "", 1, "-1", "teacher") sends only
                        // sex=1 and profession=teacher, with no file part.
                        Map<String, String> params = new HashMap<>();
                        if (!TextUtils.isEmpty(nickname)) {
                            params.put("nickname", nickname);
                        }
                        if (sex != -1) {
                            params.put("sex", String.valueOf(sex));
                        }
                        // birthday and career are compared with equals, so they must not be null.
                        // Callers pass "-1" to skip them.
                        if (!birthday.equals("-1")) {
                            params.put("birthday", birthday);
                        }
                        if (!career.equals("-1")) {
                            // The career argument is sent under the key profession.
                            params.put("profession", career);
                        }
                        return params;
                    }

                    @Override
                    public Map<String, File> getFileParams() {
                        Map<String, File> params = new HashMap<>();
                        // headImg is the only file key. With a null avatar the file map stays
                        // empty.
                        if (avatarPath != null) {
                            params.put("headImg", avatarPath);
                        }
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<Object>> response) {
                        ResponseBean bean = response.body();
                        if (bean.status.equals("true")) {
                            view.onProfileUpdated();
                        } else {
                            // Server refusals and failed requests both end in showProfileUpdateError.
                            view.showProfileUpdateError(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<Object>> response, String msg) {
                        view.showProfileUpdateError(msg);
                    }
                }
        );
    }

    @Override
    public void updateNickName(Context context, final String customerId, final String nickName) {
        NetworkClient.execute(context, ApiEndpoints.enterpriseUpdateNickNameUrl,
                new JsonCallback<ResponseBean<Object>>() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // customerId is sent under the key enterpriseCustomerId.
                        params.put("enterpriseCustomerId", customerId);
                        params.put("nickName", nickName);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<Object>> response) {
                        ResponseBean bean = response.body();
                        if (bean.status.equals("true")) {
                            // The view gets the nickName that was sent, not a value read back from
                            // the response.
                            view.onNickNameUpdated(nickName);
                        } else {
                            view.showNickNameUpdateError(bean.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<Object>> response, String msg) {
                        view.showNickNameUpdateError(msg);
                    }
                }
        );
    }

}
