/*
 * Declares the contract for the equipment list: the presenter's loadEquipments starts a fetch, and
 * the view gets the result through showEquipments or, on any failure, showError.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.common.EquipmentBean;

import java.util.ArrayList;

public interface EquipmentContracts {

    interface EquipmentView extends ResultCallback<EquipmentPresenter> {
        void showEquipments(ArrayList<EquipmentBean> result);
        void showError(String msg);
    }

    interface EquipmentPresenter extends BasePresenter {
        void loadEquipments(Context context);
    }

}
