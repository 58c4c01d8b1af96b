/*
 * Declares the view and presenter for professions: the presenter loads the list and saves a chosen
 * group id, and the view gets the list, a save notice or errors.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.welcome.ProfessionListBean;

public interface ProfessionContract {

    interface View2 extends ResultCallback<Presenter> {
        void showProfessions(ProfessionListBean professions);

        void showError(String msg);

        void showSaveError(String msg);

        void onProfessionSaved();
    }

    interface Presenter extends BasePresenter {
        void loadProfessions(Context context);

        void saveProfession(Context context, int professionGroupId);
    }

}
