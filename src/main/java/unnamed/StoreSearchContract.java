package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.SearchNearbyStoreListBean;
import com.briteren.curatoshare.bean.discovery.FieldListBean;

import java.util.ArrayList;

/**
 * Holds only the presenter and view interfaces for store search, with no state.
 */
public class StoreSearchContract {
    //store search
    public interface StoreSearchPresenter extends BasePresenter {
        /**
         * latitude comes before longitude, and both are doubles.
         */
        void searchStores(
            Context context,
            String sessionId,
            String versionInfo,
            int validTime,
            int gender,
            String centerPosition,
            ArrayList<Integer> stores,
            String selfPosition,
            String bounding,
            double latitude,
            double longitude,
            double radius,
            double distance,
            ArrayList<String> preference,
            int peopleBlock,
            int queueNumber,
            int resultType,
            double minPrice,
            double maxPrice
        );

        /**
         * Field list of one store: here the fourth parameter (storeId) is a String, and pageSize
         * and the language code come last.
         */
        void loadFieldList(
            Context context,
            String sessionId,
            String versionInfo,
            String validTime,
            int gender,
            String centerPosition,
            ArrayList<Integer> stores,
            String selfPosition,
            String bounding,
            double latitude,
            double longitude,
            double radius,
            double distance,
            ArrayList<String> preference,
            int peopleBlock,
            int queueNumber,
            int resultType,
            int sortType,
            String keyword
        );

        /**
         * Takes exactly the parameters of searchStores, in the same order, and has no
         * keyword parameter.
         */
        void searchStoresAlt(
            Context context,
            String sessionId,
            String versionInfo,
            int validTime,
            int gender,
            String centerPosition,
            ArrayList<Integer> stores,
            String selfPosition,
            String bounding,
            double latitude,
            double longitude,
            double radius,
            double distance,
            ArrayList<String> preference,
            int peopleBlock,
            int queueNumber,
            int resultType,
            double minPrice,
            double maxPrice
        );
    }

    public interface StoreSearchView extends ResultCallback<StoreSearchPresenter> {
        void showStores(SearchNearbyStoreListBean stores);
        /**
         * Receives the whole FieldListBean rather than its result list.
         */
        void showFieldList(FieldListBean fields);
        void showStoresAlt(SearchNearbyStoreListBean stores);
        void showMessage(String errorMsg);
        void showError(String errorMsg);
    }
}
