/*
 * Declares the contract between a field-booking screen and its presenter as two nested interfaces.
 * The view side has one show callback per kind of result, plus a plain message callback and two
 * error callbacks that also carry a code. The presenter side is a set of load, confirm and submit
 * requests; each takes a Context first and returns nothing.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.BookingFieldDetailBean;
import com.briteren.curatoshare.bean.discovery.CalendarInfoBean;
import com.briteren.curatoshare.bean.discovery.FieldOrderConfirmBean;
import com.briteren.curatoshare.bean.vip.VipEffectiveBean;

import java.util.ArrayList;
import java.util.List;

public interface FieldBookingContract {
    interface FieldBookingView extends ResultCallback<FieldBookingPresenter> {

        void showFreeStationCount(int count);

        void showMessage(String message);

        void showEnterpriseDiscount(double discount);

        void showVipEffective(VipEffectiveBean info);

        void showFieldDetail(BookingFieldDetailBean info);

        void showCalendar(List<CalendarInfoBean> calendar);

        void showOrderConfirm(FieldOrderConfirmBean confirmInfo);

        void showOrderSubmitted(FieldOrderConfirmBean confirmInfo);

        void showOrderConfirmError(String msg, String code);

        void showOrderError(String msg, String code);
    }

    interface FieldBookingPresenter extends BasePresenter {

        void loadVipEffective(Context context);

        /**
         * fieldId is a String and rentType an int here and in every other request of this
         * presenter.
         */
        void loadCalendar(Context context, String fieldId, int rentType);

        void loadEnterpriseDiscount(Context context, String fieldId, int rentType);

        /**
         * The field id, both times and the date are all passed as strings.
         */
        void loadFreeStationCount(Context context, String fieldId, String startTime, String endTime, String bookDate);

        /**
         * Unlike loadCalendar and loadEnterpriseDiscount, this request takes an extra type int
         * ahead of rentType, and its date is named chooseDate rather than bookDate.
         */
        void loadFieldDetail(Context context, int type, int rentType, String fieldId, String chooseDate, String startTime, String endTime);

        /**
         * Quantity is a String here, and coupons and extra booking dates are lists of strings;
         * securityKey sits between usePreferentialPolicy and bookDates.
         */
        void confirmFieldOrder(Context context, int type, int rentType, String fieldId, String bookDate,
                               String startTime, String endTime, String quantity, ArrayList<String> couponCode,
                               String usePreferentialPolicy, String securityKey, ArrayList<String> bookDates, String packageId);

        /**
         * Takes every argument of confirmFieldOrder plus orderConfirmCode, contact, phone,
         * countryCode, usePackageEquityId and accountPayAmount, which is the only double;
         * securityKey moves to the last position, so arguments cannot be copied across in the same
         * order.
         */
        void submitFieldOrder(Context context, int type, int rentType, String fieldId, String bookDate, String startTime,
                              String endTime, String quantity, String orderConfirmCode, ArrayList<String> couponCode,
                              String contact, String phone, String countryCode, String usePreferentialPolicy, ArrayList<String> bookDates,
                              String packageId, String usePackageEquityId, double accountPayAmount, String securityKey);

    }
}
