package unnamed;

import android.content.Context;

import com.briteren.curatoshare.bean.discovery.BookingFieldDetailBean;
import com.briteren.curatoshare.bean.discovery.CalendarInfoBean;
import com.briteren.curatoshare.bean.discovery.FieldOrderConfirmBean;
import com.briteren.curatoshare.bean.vip.VipEffectiveBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs the view callbacks and the presenter requests of the field booking flow.
 */
public interface FieldBookingContract {
    interface FieldBookingView extends ResultCallback<FieldBookingPresenter> {

        void onCancel(int code);

        void showMessage(String message);

        void showBalance(double balance);

        void showVipEffective(VipEffectiveBean info);

        void showFieldDetail(BookingFieldDetailBean info);

        void showCalendar(List<CalendarInfoBean> calendar);

        void showOrderConfirm(FieldOrderConfirmBean confirmInfo);

        void showOrderSubmitted(FieldOrderConfirmBean confirmInfo);

        void showPaymentResult(String msg, String payType);

        /**
         * Unlike showMessage, this carries a code alongside the message.
         */
        void showOrderError(String msg, String code);
    }

    interface FieldBookingPresenter extends BasePresenter {

        void loadBookingFields(Context context);

        /**
         * vipType is an int here and in confirmFieldOrder but a String in loadVipDetail,
         * loadCalendar and submitFieldOrder. fieldType is a String here but an int in the order
         * methods, so callers convert between the two forms.
         */
        void loadVipEffective(Context context, String fieldType, int vipType);

        void loadVipDetail(Context context, String vipType, int vipId);

        /**
         * The date, the charge and both ids are all passed as strings.
         */
        void checkOutBooking(Context context, String fieldId, String storeId, String date, String charge);

        void loadCalendar(Context context, int year, int month, String type, String vipType, String fieldId, String storeId);

        void confirmFieldOrder(Context context, int fieldType, int vipType, String fieldId, String storeId,
                               String couponId, String fieldDate, String contactName, ArrayList<String> fieldDateList,
                               String times, String advice, ArrayList<String> equipments, String contactPhone);

        void submitFieldOrder(Context context, int fieldType, int couponState, String fieldId, String storeId, String couponId,
                              String fieldDate, String contactName, String token, ArrayList<String> fieldDateList,
                              String times, String remark, String orderSource, String payType, ArrayList<String> equipments,
                              String contactPhone, String vipType, double couponPrice, String advice);

    }
}
