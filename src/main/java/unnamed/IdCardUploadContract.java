/*
 * Declares the ID card upload pairing: the presenter takes photo files plus three strings, and the
 * view hears either onIdCardUploaded or showError with a text.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public interface IdCardUploadContract {
    interface Presenter extends BasePresenter {
        void uploadIdCard(Context context, ArrayList<File> photos, String ocrId, String
                name, String identifier);
    }

    interface View2 extends ResultCallback<Presenter> {
        void showError(String msg);

        void onIdCardUploaded();
    }
}
