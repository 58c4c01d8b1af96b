/*
 * Declares the view and presenter pair for the add-or-edit address screen. The presenter loads the
 * region list and adds, updates or deletes an address. It answers through the view, which has a
 * result or success callback and an error-message callback for regions, saving and deletion. The
 * view receives its presenter through BaseView.setPresenter.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.shop.ShopRegionBean;

import java.util.ArrayList;

/**
 * 新增/编辑收货地址：地区列表、保存、删除
 */
public interface AddressAddContract {

    interface AddressAddView extends BaseView<AddressAddPresenterContract> {
        void showRegions(ArrayList<ShopRegionBean> regions);

        void showRegionError(String msg);

        void onSaveSuccess();

        void showSaveError(String msg);

        void onDeleteSuccess();

        void showDeleteError(String msg);
    }

    interface AddressAddPresenterContract extends BasePresenter {
        void loadRegions(Context context);

        /**
         * Each region level is passed as a code plus a display name, and defaultAddress is an int
         * flag rather than a boolean. updateAddress takes the same fields, with the address id
         * added after the context.
         */
        void addAddress(Context context, int defaultAddress, String provinceCode, String provinceName, String cityCode, String cityName, String districtCode, String districtName, String countyCode, String countyName, String address, String contactName, String countryIsoCode, String contactPhone);

        void updateAddress(Context context, String id, int defaultAddress, String provinceCode, String provinceName, String cityCode, String cityName, String districtCode, String districtName, String countyCode, String countyName, String address, String contactName, String countryIsoCode, String contactPhone);

        void deleteAddress(Context context, String id);
    }
}
