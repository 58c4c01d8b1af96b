/*
 * Presenter for order comments; each method sends one request through NetworkClient and reports to
 * the view given to the constructor. Most methods use JsonCallback, which builds form parameters
 * in getParams and hands a parsed ResponseBean to handleSuccess or handleError. uploadPics instead
 * uses a plain OkHttp Callback and parses the body itself with Convert.fromJson. Creating and
 * updating a comment send the same fields and differ only in the identifying key, the endpoint and
 * the success callback. Every branch, success or error, ends in exactly one view call, except an
 * upload whose body parses to null or a cached upload response.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.OrderEvaluateRemindBean;
import com.briteren.curatoshare.bean.common.PlatformOrderCommentBean;
import com.briteren.curatoshare.bean.common.UploadPicsBean;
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

public class OrderCommentPresenterImpl implements OrderCommentContract.OrderCommentPresenter {
    /**
     * The single view that every callback reports to; it is set once by the constructor.
     */
    private OrderCommentContract.OrderCommentView view;

    public OrderCommentPresenterImpl(OrderCommentContract.OrderCommentView view) {
        this.view = view;
    }

    /**
     * Loads the review reminders for one platform order and passes them to showEvaluateRemind.
     */
    @Override
    public void loadEvaluateRemind(Context mContext, final String platformOrderId) {
        NetworkClient.get(mContext, ApiEndpoints.commentRemindUrl, new JsonCallback<ResponseBean<List<OrderEvaluateRemindBean>>>() {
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
                params.put("platformOrderId", platformOrderId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<List<OrderEvaluateRemindBean>>> response) {
                ResponseBean<List<OrderEvaluateRemindBean>> bean = response.body();
                List<OrderEvaluateRemindBean> data = bean.info;
                // Only status is checked, so info is passed on even when it is null or empty, and
                // showEvaluateRemind must accept a null list.
                if (bean.status.equals("true")) view.showEvaluateRemind(data);
                else view.showError(bean.msg);
            }

            @Override
            public void handleError(Response<ResponseBean<List<OrderEvaluateRemindBean>>> response, String msg) {
                view.showError(msg);
            }
        });
    }

    /**
     * Loads the comments of one platform order; both server rejection and request errors go to
     * showPlatformCommentsError.
     */
    @Override
    public void loadPlatformComments(Context mContext, final String platformOrderId) {
        NetworkClient.get(mContext, ApiEndpoints.commentPlatformOrderUrl, new JsonCallback<ResponseBean<ArrayList<PlatformOrderCommentBean>>>() {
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
                params.put("platformOrderId", platformOrderId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<PlatformOrderCommentBean>>> response) {
                ResponseBean<ArrayList<PlatformOrderCommentBean>> bean = response.body();
                ArrayList<PlatformOrderCommentBean> platformOrderList = bean.info;
                // A null or empty list counts as failure and sends the server message to showPlatformCommentsError.
                if (bean.status.equals("true") && platformOrderList != null && platformOrderList.size() > 0)
                    view.showPlatformComments(platformOrderList);
                else view.showPlatformCommentsError(bean.msg);
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<PlatformOrderCommentBean>>> response, String msg) {
                view.showPlatformCommentsError(msg);
            }
        });
    }

    /**
     * Loads comments by comment id and, on success, reuses showPlatformComments to display them.
     */
    @Override
    public void loadOrderComments(Context mContext, final String id) {
        NetworkClient.get(mContext, ApiEndpoints.commentDetailUrl, new JsonCallback<ResponseBean<ArrayList<PlatformOrderCommentBean>>>() {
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
                params.put("id", id);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<PlatformOrderCommentBean>>> response) {
                ResponseBean<ArrayList<PlatformOrderCommentBean>> bean = response.body();
                ArrayList<PlatformOrderCommentBean> platformOrderList = bean.info;
                // Failure here goes to showOrderCommentsError with the message text, not to showPlatformCommentsError.
                if (bean.status.equals("true") && platformOrderList != null && platformOrderList.size() > 0)
                    view.showPlatformComments(platformOrderList);
                else view.showOrderCommentsError(bean.msg);
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<PlatformOrderCommentBean>>> response, String msg) {
                view.showOrderCommentsError(msg);
            }
        });
    }

    /**
     * Creates a comment for a platform order; a successful submit calls
     * onCommentSubmitted.
     */
    @Override
    public void submitComment(Context mContext, final String platformOrderId, final int starLevel, final int isAnon, final String prospect, final int isDraft, final List<String> picList) {
        NetworkClient.execute(mContext, ApiEndpoints.commentSubmitUrl, new JsonCallback<ResponseBean<Object>>() {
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
                // prospect is sent under the key content. anon and draft are int flags sent as
                // decimal text, so an isAnon of 1 becomes "1".
                Map<String, String> params = new HashMap<>();
                params.put("platformOrderId", platformOrderId);
                params.put("starLevel", String.valueOf(starLevel));
                params.put("anon", String.valueOf(isAnon));
                params.put("content", prospect);
                params.put("draft", String.valueOf(isDraft));
                // Each picture URL becomes an indexed nested key; two URLs give
                // platformOrderCommentImgList[0].imgUrl and platformOrderCommentImgList[1].imgUrl.
                // A null list sends no image keys.
                if (picList != null) {
                    for (int i = 0; i < picList.size(); i++) {
                        String urlPic = picList.get(i);
                        params.put("platformOrderCommentImgList[" + i + "].imgUrl", urlPic);
                    }
                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> bean = response.body();
                if (bean.status.equals("true")) {
                    view.onCommentSubmitted();
                } else {
                    view.showError(bean.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String msg) {
                view.showError(msg);
            }
        });
    }

    /**
     * Updates an existing comment by its id with the same fields; a successful update calls
     * onCommentUpdated.
     */
    @Override
    public void submitCommentById(Context mContext, final String id, final int starLevel, final int isAnon, final String prospect, final int isDraft, final List<String> picList) {
        NetworkClient.execute(mContext, ApiEndpoints.commentsUpdateUrl, new JsonCallback<ResponseBean<Object>>() {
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
                // Same fields as submitComment, but the comment is addressed by id instead of
                // platformOrderId.
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("starLevel", String.valueOf(starLevel));
                params.put("anon", String.valueOf(isAnon));
                params.put("content", prospect);
                params.put("draft", String.valueOf(isDraft));
                if (picList != null) {
                    for (int i = 0; i < picList.size(); i++) {
                        String urlPic = picList.get(i);
                        params.put("platformOrderCommentImgList[" + i + "].imgUrl", urlPic);
                    }
                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> bean = response.body();
                if (bean.status.equals("true")) {
                    view.onCommentUpdated();
                } else view.showError(bean.msg);
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String msg) {
                view.showError(msg);
            }
        });
    }

    /**
     * Uploads the files with a plain OkHttp Callback instead of JsonCallback, so the method needs
     * no Context and does its own JSON parsing.
     */
    @Override
    public void uploadPics(List<File> filesList) {
        NetworkClient.upload(ApiEndpoints.uploadPicsUrl, filesList, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports the IOException's message through showError.
                view.showError(e.getMessage());

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Cached responses are not processed
                if (response.cacheResponse() != null) {
                    response.cacheResponse().toString();
                } else {
                    // response.body().string() reads the whole body as text. OkHttp allows a
                    // response body to be consumed only once, so the text is read here and parsed
                    // immediately.
                    UploadPicsBean bean = Convert.fromJson(response.body().string(), UploadPicsBean.class);
                    // If Convert.fromJson returns null, neither showUploadedPics nor showError is
                    // called.
                    if (bean != null) {
                        // Success needs status "true" and at least one returned URL; an empty info
                        // list goes to showError with the server's msg.
                        if (bean.status.equals("true") && bean.info != null && bean.info.size() > 0) {
                            view.showUploadedPics(bean.info);
                        } else {
                            view.showError(bean.msg);
                        }
                    }
                }
            }
        });

    }
}
