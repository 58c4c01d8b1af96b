package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.EvaluateListBean;
import com.briteren.curatoshare.bean.detail.BearTaskBean;
import com.briteren.curatoshare.bean.detail.FieldBean;
import com.briteren.curatoshare.bean.detail.FieldInvoiceBean;
import com.briteren.curatoshare.bean.detail.FieldNotCommentBean;
import com.briteren.curatoshare.bean.detail.FieldPlansBean;
import com.briteren.curatoshare.bean.detail.FieldStarBean;
import com.briteren.curatoshare.bean.detail.SimilarFieldBean;

import java.util.ArrayList;

/**
 * Contract for the field detail screen. Presenter methods take fieldId as a String, except
 * submitFieldBooking, which takes an int.
 */
public interface FieldContract {

    interface FieldPresenter extends BasePresenter {

        void loadFieldDetail(Context context);

        void submitFieldBooking(Context context, int fieldId, int visitType, double subsidy);

        void loadFieldStar(Context context, String fieldId);

        void loadFieldPlans(Context context, String fieldId, int reserveType);

        /**
         * Coordinates come longitude first, then latitude. Both are doubles, so swapping them
         * compiles without complaint.
         */
        void loadNearbyFields(Context context, String fieldId, int reserveType, double
                longitude, double latitude);

        void loadSimilarFields(Context context, String fieldId);

        void loadFieldInvoice(Context context, String fieldId);

        void loadBearTask(Context context, String fieldId);

        void loadNotComments(Context context, String fieldId);

        void loadEvaluations(Context context, String fieldId);

        void loadEvaluateTypes(Context context, String fieldId);

    }

    interface FieldView extends BaseView<FieldPresenter> {

        void showFieldDetail(FieldBean field);

        void showEvaluations(EvaluateListBean info);

        void showMoreEvaluations(EvaluateListBean info);

        void showBookingResult(String data, String msg);

        void showNotComments(FieldNotCommentBean info);

        void showFieldPlans(FieldPlansBean info);

        void showSimilarFields(ArrayList<SimilarFieldBean> info);

        void showFieldStar(FieldStarBean info);

        void showFieldInvoice(FieldInvoiceBean info);

        void showBearTask(BearTaskBean info);

        void shareScreenshot();

        void isScreenshotPath(String data);

        /**
         * Failures are reported on several callbacks (showNetworkError, showInvoiceError,
         * showTaskError, onQuery), so each one must be handled separately.
         */
        void showNetworkError(String msg);

        void showInvoiceError(String msg);

        void showTaskError(String msg);

        void onQuery(String msg);

        void setCollected(boolean collected);

        void setFavorite(boolean collected);

        void registerScreenshotObserver();

        void unregisterScreenshotObserver();

    }

}
