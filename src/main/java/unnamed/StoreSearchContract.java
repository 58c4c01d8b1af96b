/*
 * Groups the store-search contract. The presenter interface has two store searches that share one
 * parameter list, plus a per-store field-list query. The view interface receives store results,
 * field lists, messages and errors.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.SearchNearbyStoreListBean;
import com.briteren.curatoshare.bean.discovery.FieldListBean;

import java.util.ArrayList;

public class StoreSearchContract {
    //store search
    public interface StoreSearchPresenter extends BasePresenter {
        /**
         * All filters are passed by position, and there are two coordinate pairs,
         * latitude/longitude and centerLatitude/centerLongitude. Callers and implementations can
         * keep them apart only by their order.
         */
        void searchStores(
            Context context,
            String cityCode,
            String districtCode,
            int pageSize,
            int sortType,
            String fieldName,
            ArrayList<Integer> fieldTypes,
            String startTime,
            String endTime,
            double minPrice,
            double maxPrice,
            double latitude,
            double longitude,
            ArrayList<String> equipmentIds,
            int isMember,
            int minQuantity,
            int maxQuantity,
            double centerLatitude,
            double centerLongitude
        );

        /**
         * Field list of one store: here the fourth parameter (storeId) is a String, and pageSize
         * and the language code come last.
         */
        void loadFieldList(
            Context context,
            String cityCode,
            String districtCode,
            String storeId,
            int sortType,
            String fieldName,
            ArrayList<Integer> fieldTypes,
            String startTime,
            String endTime,
            double minPrice,
            double maxPrice,
            double latitude,
            double longitude,
            ArrayList<String> equipmentIds,
            int isMember,
            int minQuantity,
            int maxQuantity,
            int pageSize,
            String supportLang
        );

        /**
         * Takes exactly the parameters of searchStores, in the same order, and has no
         * keyword parameter.
         */
        void searchStoresAlt(
            Context context,
            String cityCode,
            String districtCode,
            int pageSize,
            int sortType,
            String fieldName,
            ArrayList<Integer> fieldTypes,
            String startTime,
            String endTime,
            double minPrice,
            double maxPrice,
            double latitude,
            double longitude,
            ArrayList<String> equipmentIds,
            int isMember,
            int minQuantity,
            int maxQuantity,
            double centerLatitude,
            double centerLongitude
        );
    }

    public interface StoreSearchView extends ResultCallback<StoreSearchPresenter> {
        void showStores(SearchNearbyStoreListBean stores);
        /**
         * Field lists arrive wrapped in FieldListBean, the same bean whose result list the
         * discovery and home presenters unwrap.
         */
        void showFieldList(FieldListBean fields);
        /**
         * Takes the same SearchNearbyStoreListBean as showStores, so the two results differ only
         * in which method is called.
         */
        void showStoresAlt(SearchNearbyStoreListBean stores);
        /**
         * showMessage and showError share one signature, so the caller picks the channel by the
         * method it calls.
         */
        void showMessage(String errorMsg);
        void showError(String errorMsg);
    }
}
