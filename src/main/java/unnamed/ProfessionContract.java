package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.welcome.ProfessionListBean;

/**
 * Professions load either as one whole list or narrowed to a single professionGroupId.
 */
public interface ProfessionContract {

    interface View2 extends ResultCallback<Presenter> {
        void showProfessions(ProfessionListBean professions);

        void onQuery(String msg);

        void isScreenshotPath(String msg);

        void registerScreenshotObserver();
    }

    interface Presenter extends BasePresenter {
        void loadProfessions(Context context);

        void loadProfessionsByGroup(Context context, int professionGroupId);
    }

}
