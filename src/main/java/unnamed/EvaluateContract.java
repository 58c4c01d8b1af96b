package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.EvaluateListBean;
import com.briteren.curatoshare.bean.detail.EvaluateTypeBean;
import com.briteren.curatoshare.bean.detail.FieldStarBean;

import java.util.ArrayList;

public interface EvaluateContract {

    /**
     * Also a PopupCallback. The implementation uses reloadFirstPage to reload the first page of
     * evaluations and loadNextPage to load the next page.
     */
    interface EvaluatePresenter extends BasePresenter, PopupCallback {

        void loadFieldStarInfo(Context context, String fieldId);

        /**
         * The int is sent to the server as the "type" parameter and stored as evaluateType for
         * later pages.
         */
        void loadEvaluationList(Context context, String fieldId, int type);

        void loadEvaluateTypeList(Context context, String fieldId);

    }

    interface EvaluateView2 extends BaseView<EvaluatePresenter> {

        void showFieldStarInfo(FieldStarBean starInfo);

        void showEvaluationList(EvaluateListBean info);

        /**
         * Called only with a non-empty list; an empty list is reported through showTypesError
         * instead.
         */
        void showEvaluateTypes(ArrayList<EvaluateTypeBean> types);

        void showStarMessage(String msg);

        void showTypesError(String msg);

        void showStarError(String msg);

        void showListError(String msg);

    }

}
