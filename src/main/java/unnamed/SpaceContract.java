/*
 * The view and presenter pair for a space detail screen, loaded by space id and coordinates.
 * Results come back as a SpaceBean, a message or an error.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.detail.SpaceBean;

public interface SpaceContract {

    interface View2 extends ResultCallback<Presenter> {

        void showSpace(SpaceBean spaceBean);

        void showMessage(String msg);

        void showError(String msg);
    }

    interface Presenter extends BasePresenter {

        void loadSpaceDetail(Context context, String spaceId, double latitude, double longitude);
    }

}
