/*
 * Defines the search presenter and its view. The presenter runs place-name suggestion, nearby
 * store search and hot keyword lookup, and the view receives each result or an error text.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.SearchNearbyStoreListBean;
import com.briteren.curatoshare.bean.common.SearchPoiResultBean;
import com.briteren.curatoshare.bean.discovery.SearchHistoryAndHotListItemBean;

import java.util.List;

/**
 * 搜索
 */
public interface SearchContract {
    interface SearchPresenter extends BasePresenter {
        void searchPoi(Context context, String keyword, String cityCode);
        /**
         * SearchPresenterImpl leaves a filter out of the request when it has its unset value.
         * Prices outside the open range 0 to 1000, areas below 0 and an isMember of -1 count as
         * unset.
         */
        void searchNearbyStores(Context context, double lat, double lon, String cityCode, String districtCode, String keywords, String startTime, String endTime, List<Integer> fieldCategory, double minPrice, double maxPrice, int minArea, int maxArea, int isMember, List<String> equipments);
        void loadHotKeywords(Context context, String countryId);
    }

    interface SearchView extends ResultCallback<SearchPresenter> {
        void showPoiResults(List<SearchPoiResultBean> poiResultBeans);
        void showNearbyStores(SearchNearbyStoreListBean searchNearbyStoreListBeans);
        void showHotKeywords(List<SearchHistoryAndHotListItemBean> hotBeans);
        void showError(String msg);
    }
}
