/*
 * Pairs a view that shows a MultimediaBean or an error message with a presenter that loads the
 * list.
 */
package unnamed;

import android.content.Context;

public interface MultimediaContract {

    interface View2 extends BaseView<Presenter> {
        void showMultimedia(MultimediaBean multimediaBean);

        void showError(String msg);
    }

    interface Presenter extends BasePresenter {
        void loadMultimediaList(Context context);
    }
}
