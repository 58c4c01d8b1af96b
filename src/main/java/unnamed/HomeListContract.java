/*
 * Defines the home screen contract: the presenter loads a short order list filtered by status and
 * nearby fields by city and coordinates, and the view gets each list, or its error, through
 * separate methods.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.bean.mine.OrderListItemBean;

import java.util.ArrayList;

public interface HomeListContract {
    interface Presenter extends BasePresenter {
        void loadOrders( Context context, String status);
        void loadNearbyFields( Context context, String cityCode, double latitude , double longitude);
    }

    interface View2 extends ResultCallback<Presenter> {
        void showOrders( ArrayList<OrderListItemBean> orders);
        void showFields( ArrayList<FieldListItemBean> fields);
        void showOrderError( String msg);
        void showFieldError( String msg);
    }
}
