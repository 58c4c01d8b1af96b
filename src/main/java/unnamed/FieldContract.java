/*
 * Declares the field detail screen's presenter and view. The presenter requests several kinds of
 * field data, including detail, plans, star rating, evaluations, invoice and task data, and
 * records a browse. The view has a display method for each kind of data and several separate
 * failure callbacks, only one of which carries a code.
 */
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
 * Contract for the field detail screen. Presenter methods take fieldId as a String.
 */
public interface FieldContract {

    interface FieldPresenter extends BasePresenter {

        void loadGlobalNormal(Context context);

        /**
         * Plans are requested by field type, rent type and unit price, not by field id.
         */
        void loadFieldPlans(Context context, int fieldType, int rentType, double unitPrice);

        void loadFieldStar(Context context, String fieldId);

        /**
         * Takes the rent type as well as the field id.
         */
        void loadSimilarFields(Context context, String fieldId, int rentType);

        /**
         * Coordinates come latitude first, then longitude. Both are doubles, so swapping them
         * compiles without complaint.
         */
        void loadFieldDetail(Context context, String fieldId, int rentType, double
                latitude, double longitude);

        void loadNotComments(Context context, String fieldId);

        void loadFieldInvoice(Context context, String fieldId);

        void loadBearTask(Context context, String fieldId);

        void loadGoodEvaluations(Context context, String fieldId);

        void loadEvaluations(Context context, String fieldId);

        void recordFieldBrowse(Context context, String fieldId);

    }

    interface FieldView extends BaseView<FieldPresenter> {

        void showFieldDetail(FieldBean field);

        void showEvaluations(EvaluateListBean info);

        void showGoodEvaluations(EvaluateListBean info);

        /**
         * The code comes first and the message second; both are Strings, so swapping them
         * compiles.
         */
        void showFieldDetailError(String code, String msg);

        void showNotComments(FieldNotCommentBean info);

        void showFieldPlans(FieldPlansBean info);

        void showSimilarFields(ArrayList<SimilarFieldBean> info);

        void showFieldStar(FieldStarBean info);

        void showFieldInvoice(FieldInvoiceBean info);

        void showBearTask(BearTaskBean info);

        /**
         * This, onFieldInvoiceFailed and onBearTaskFailed carry no message, so those failures
         * reach the view without any text.
         */
        void onFieldPlansFailed();

        void showStarError(String msg);

        /**
         * Failures are reported on several callbacks (showGoodEvaluationsError, showError,
         * showNotCommentsError, showEvaluationsError), so each one must be handled separately.
         */
        void showGoodEvaluationsError(String msg);

        void showError(String msg);

        void showNotCommentsError(String msg);

        void showEvaluationsError(String msg);

        void setMemberMode(boolean memberMode);

        void onFieldBrowsed(boolean showGuide);

        void onFieldInvoiceFailed();

        void onBearTaskFailed();

    }

}
