/*
 * Defines feedback submission: the Presenter takes text plus image files, and the view gets either
 * a success signal or an error message.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.List;

public interface FeedbackContract {
    interface View2 extends BaseView<Presenter>{

        void showError(String msg);

        void onFeedbackSubmitted();
    }

    interface Presenter extends BasePresenter{

        void submitFeedback(Context context, String content, List<File> images);
    }
}
