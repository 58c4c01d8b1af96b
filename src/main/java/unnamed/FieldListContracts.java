/*
 * Declares the contract for the filtered field list screen, which also loads equipment options for
 * its filter. Field results and failures reach the view through showFields, showMessage or
 * showFieldListFailure. Equipment results use the separate showEquipments and showEquipmentError.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.EquipmentBean;
import com.briteren.curatoshare.bean.discovery.FieldListBean;

import java.util.ArrayList;

public interface FieldListContracts {

    interface FieldListView extends ResultCallback<FieldListPresenter> {
        void showFields(FieldListBean result);
        void showMessage(String msg);
        void showEquipments(ArrayList<EquipmentBean> result);
        void showEquipmentError(String msg);
        void showFieldListFailure(String error);
    }

    interface FieldListPresenter extends BasePresenter, PopupCallback {
        /**
         * Takes every filter in one call. In the shown implementation, -1 marks sortType, isMember
         * and the quantities as unset. A value of 0.0 for both coordinates means no location.
         */
        void loadFields(Context context, String cityCode, String districtCode, String storeId,
                        int sortType, String fieldName, ArrayList<Integer> fieldTypes, String startTime, String endTime,
                        double minPrice, double maxPrice, int minQuantity, int maxQuantity, int isMember,
                        double latitude, double longitude, ArrayList<String> equipmentIds, String languageId,
                        String customerPackageId, String packageId);
        void loadEquipments(Context context);
    }

}
