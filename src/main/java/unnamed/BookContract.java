/*
 * Declares the contract between a booking presenter and its view. The presenter loads package
 * fields, nearby fields by region and coordinates, and an ad by type and rule. The view receives
 * field lists, the ad config, and message and ad-error strings.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.BookResultAdBean;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;

import java.util.List;

public interface BookContract {
    interface Presenter extends BasePresenter {
        void loadPackageFields(Context context, String packageId);

        void loadNearbyFields(Context context, String regionId, double longitude, double latitude);

        void loadBookAd(Context context, String type, String rule);
    }

    interface View2 extends ResultCallback<Presenter> {
        void showFieldList(List<FieldListItemBean> fields);

        void showNearbyFields(List<FieldListItemBean> fields);

        void showBookAd(BookResultAdBean adConfig);

        void showMessage(String message);

        void showAdError(String msg);
    }
}
