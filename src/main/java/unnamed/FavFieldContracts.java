/*
 * Declares the contract for the favourite-field list: loadFavFields takes a type, rent type and
 * location, and results come back through showFavFields or showError.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.fav.FavFieldBean;

public interface FavFieldContracts {

    interface FavFieldView extends ResultCallback<FavFieldPresenter> {
        void showFavFields(FavFieldBean result);
        void showError(String msg);
    }

    interface FavFieldPresenter extends BasePresenter, PopupCallback {
        void loadFavFields(Context context, int type, int rentType, double latitude, double longitude);
    }

}
