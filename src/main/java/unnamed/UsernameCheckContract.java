/*
 * Declares a single account check with one success callback and one error callback.
 */
package unnamed;

import android.content.Context;

public interface UsernameCheckContract {

    interface View2 extends ResultCallback<Presenter> {

        void onAccountChecked();

        void showError(String msg);
    }

    interface Presenter extends BasePresenter {

        void checkAccount(Context context, String username, String countryIsoCode);
    }
}
