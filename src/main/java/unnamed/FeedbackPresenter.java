/*
 * Submits feedback text and image files in one NetworkClient.execute request, then reports the
 * outcome to the View2 given at construction. The text goes through getParams and the files
 * through getFileParams. Both read the arguments captured when submitFeedback is called.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackPresenter implements FeedbackContract.Presenter {

    private FeedbackContract.View2 view;

    public FeedbackPresenter(FeedbackContract.View2 view) {
        this.view = view;
    }

    @Override
    public void submitFeedback(Context context, final String content, final List<File> images) {
        NetworkClient.execute(context, ApiEndpoints.feedbackAddUrl, new JsonCallback<ResponseBean<Object>>() {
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
                Map<String, String> params = new HashMap<>();
                // content is sent as given, and no check for null or an empty string is made here.
                params.put("content", content);
                return params;
            }

            @Override
            public Map<String, File> getFileParams() {
                // Files are keyed by position, so a list of two images yields imgs[0] and imgs[1].
                // A null or empty list yields an empty map with no file entries.
                Map<String, File> map = new HashMap<>();
                if (images != null) {
                    if (images.size() > 0) {
                        for (int i = 0; i < images.size(); i++) {
                            File file = images.get(i);
                            map.put("imgs[" + i + "]", file);
                        }
                    }
                }
                return map;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> responseBean = response.body();
                if (responseBean.status.equals("true")) {
                    // Success goes to onFeedbackSubmitted; server and transport failures
                    // both reach showError.
                    view.onFeedbackSubmitted();
                } else {
                    view.showError(responseBean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String error) {
                view.showError(error);
            }
        });
    }
}
