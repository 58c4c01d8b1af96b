/*
 * Declares the contract for the store list: loadSpaces takes a region, location and keyword. The
 * view gets showSpaces, showMessage for a rejected page, or showSpaceListFailure.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.SpaceListBean;

public interface SpaceListContracts {

    interface SpaceListView extends ResultCallback<SpaceListPresenter> {
        void showSpaces(SpaceListBean result);
        void showMessage(String msg);
        void showSpaceListFailure(String error);
    }

    interface SpaceListPresenter extends BasePresenter, PopupCallback {
        void loadSpaces(Context context, int regionId, double latitude, double longitude,String keyword);
    }

}
