package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.ExperienceBean;

/**
 * Contract for the paged experience list. The model also serves as PopupCallback: reloadFirstPage
 * reloads from page 1 and loadNextPage loads the next page.
 */
public interface ExperienceListContract {
    interface ExperienceListView extends ResultCallback<ExperienceListModel> {
        void showExperiences(ExperienceBean experiences);

        void showMessage(String msg);

        void showError(String msg);
    }

    interface ExperienceListModel extends BasePresenter, PopupCallback {
        void loadExperiences(Context context, double longitude, double latitude);
    }
}
