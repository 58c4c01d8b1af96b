/*
 * Contract between the points-exchange screen and its presenter. The presenter loads one goods
 * item, loads the saved addresses and submits an exchange with the full delivery address. It
 * answers only through the view's callbacks. A refused reply goes to showMessage and a transport
 * failure goes to showError. A failed exchange goes to showExchangeError, which also carries a
 * code.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.shop.AddressItemBean;
import com.briteren.curatoshare.bean.shop.GoodsBean;

/**
 * 积分兑换：商品详情、默认地址、提交兑换
 */
public interface GoodsContract {

    interface View2 extends BaseView<Presenter> {
        void onGoodsLoaded(GoodsBean goods);

        /**
         * A reply the server refused.
         */
        void showMessage(String msg);

        /**
         * A request that failed to arrive.
         */
        void showError(String msg);

        void showAddress(AddressItemBean address);

        void onExchangeSuccess();

        void showExchangeError(String code, String msg);
    }

    interface Presenter extends BasePresenter {
        void loadGoods(Context context, String goodsId);

        void loadAddresses(Context context);

        /**
         * Each address level is passed as a separate code and name pair, in fixed positional
         * order, so callers must keep the arguments aligned.
         */
        void submitExchange(Context context, String goodsId, String address, String countryId, String countryName, String provinceCode, String provinceName, String cityCode, String cityName, String districtCode, String districtName, String countyCode, String countyName, String contactName, String countryIsoCode, String contactPhone);
    }
}
