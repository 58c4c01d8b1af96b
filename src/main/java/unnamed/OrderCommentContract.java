/*
 * Declares the presenter and view pair for order comments. The presenter loads reminders and
 * comments, creates or updates a comment and uploads pictures. The view receives lists, picture
 * URLs, completion signals and error messages. Comments are addressed either by platform order id
 * or by comment id.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.OrderEvaluateRemindBean;
import com.briteren.curatoshare.bean.common.PlatformOrderCommentBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface OrderCommentContract {
    interface OrderCommentPresenter extends BasePresenter {
        void loadEvaluateRemind(Context mContext, String platformOrderId);
        void loadPlatformComments(Context mContext, String platformOrderId);
        void submitComment(Context mContext, String platformOrderId, int starLevel, int isAnon, String prospect, int isDraft, List<String> picList);
        /**
         * uploadPics takes no Context; its results return through showUploadedPics or showError.
         */
        void uploadPics(List<File> filesList);
        void loadOrderComments(Context mContext, String id);
        void submitCommentById(Context mContext, String id, int starLevel, int isAnon, String prospect, int isDraft, List<String> picList);
    }

    interface OrderCommentView extends BaseView<OrderCommentContract.OrderCommentPresenter> {
        void showUploadedPics(List<String> picList);
        void showPlatformComments(ArrayList<PlatformOrderCommentBean> comments);
        void onCommentSubmitted();
        void onCommentUpdated();
        void showOrderCommentsError(String msg);
        void showPlatformCommentsError(String msg);
        void showEvaluateRemind(List<OrderEvaluateRemindBean> evaluateRemind);
        void showError(String msg);
    }
}
