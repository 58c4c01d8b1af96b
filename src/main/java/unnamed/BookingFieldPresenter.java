/*
 * Presenter for booking a venue field. Each method sends one request through NetworkClient with an
 * anonymous JsonCallback. The callback builds the form parameters in getParams from the method's
 * captured arguments and hands the parsed ResponseBean to handleSuccess or handleError. The only
 * shared state is the view, and every outcome is reported to it. A reply counts as a success only
 * when status equals "true" and, except for the no-info cases, info is non-null. Server-side
 * rejections go to a specific error callback or to showMessage, and errors delivered to
 * handleError always go to showMessage. confirmFieldOrder and submitFieldOrder choose their
 * endpoint from the same type codes and send largely the same booking fields.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.briteren.curatoshare.bean.discovery.BookingFieldDetailBean;
import com.briteren.curatoshare.bean.discovery.CalendarInfoBean;
import com.briteren.curatoshare.bean.discovery.FieldOrderConfirmBean;
import com.briteren.curatoshare.bean.vip.VipEffectiveBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookingFieldPresenter implements FieldBookingContract.FieldBookingPresenter {

    /**
     * The view that every callback reports to; it is set once by the constructor and read by every
     * success and error branch below.
     */
    private FieldBookingContract.FieldBookingView view;

    public BookingFieldPresenter(FieldBookingContract.FieldBookingView view) {
        this.view = view;
    }

    /**
     * Sends the chosen booking (dates or time range, coupons, policy and package) to a
     * type-specific endpoint and passes the returned FieldOrderConfirmBean to showOrderConfirm.
     * Every argument is final because the anonymous callback's getParams reads it.
     */
    @Override
    public void confirmFieldOrder(Context mContext, final int type, final int rentType, final String fieldId, final String bookDate, final String startTime, final String endTime, final String quantity, final ArrayList<String> couponCode, final String usePreferentialPolicy, final String securityKey, final ArrayList<String> bookDates, final String packageId) {
        String url = "";
        // type picks the endpoint: 1 meeting, 2 roadshow hall, 4 other, 7 station. Any other value
        // matches no case, so url keeps its initial value.
        switch (type) {
            case 1:
                url = ApiEndpoints.meetingAccountUrl;
                break;
            case 2:
                url = ApiEndpoints.roadshowHallAccountUrl;
                break;
            case 4:
                url = ApiEndpoints.otherAccountUrl;
                break;
            case 7:
                url = ApiEndpoints.stationAccountUrl;
                break;
            default:
                break;
        }
        NetworkClient.execute(mContext, url, new JsonCallback<ResponseBean<FieldOrderConfirmBean>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("fieldId", fieldId);
                // Only rentType 10 sends a single bookDate with its start and end times.
                // String.valueOf turns a null String into the text "null" rather than leaving the
                // key out.
                if (rentType == 10) {
                    params.put("bookDate", String.valueOf(bookDate));
                    params.put("startTime", String.valueOf(startTime));
                    params.put("endTime", String.valueOf(endTime));
                }
                // Several dates are sent as indexed keys, so a list [a, b] gives bookDates[0]=a
                // and bookDates[1]=b. A null or empty list adds nothing.
                if (bookDates != null && bookDates.size() > 0) {
                    for (int i = 0; i < bookDates.size(); i++) {
                        String date = bookDates.get(i);
                        params.put("bookDates[" + i + "]", date);
                    }
                }
                params.put("rentType", String.valueOf(rentType));
                // Only type 7, the station endpoint, sends quantity.
                if (type == 7) {
                    params.put("quantity", quantity);
                }
                // Null entries and entries equal to "-1" are skipped, but the index still
                // advances. For example, [A, "-1", B] yields couponCodes[0]=A and couponCodes[2]=B
                // with no key [1].
                if (couponCode != null) {
                    int length = couponCode.size();
                    for (int i = 0; i < length; i++) {
                        Log.i("alex", "优惠券aaaa：：" + couponCode.get(i));
                        if (couponCode.get(i) != null && !couponCode.get(i).equals("-1"))
                            params.put("couponCodes[" + i + "]", String.valueOf(couponCode.get(i)));
                    }
                }
                params.put("usePreferentialPolicy", usePreferentialPolicy);
                // securityKey and packageId are added only when StringUtil.isBlankString reports
                // them non-blank, while usePreferentialPolicy above is always put as given.
                if (!StringUtil.isBlankString(securityKey))
                    params.put("securityKey", securityKey);
                if (!StringUtil.isBlankString(packageId))
                    params.put("packageId", packageId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FieldOrderConfirmBean>> response) {
                // Success needs status exactly "true" and a non-null info; any other reply passes
                // msg and code to showOrderConfirmError.
                ResponseBean<FieldOrderConfirmBean> bean = response.body();
                FieldOrderConfirmBean data = bean.info;
                if (bean.status.equals("true") && data != null) view.showOrderConfirm(data);
                else view.showOrderConfirmError(bean.msg, bean.code);
            }

            // Errors delivered by JsonCallback arrive here with a message and go to showMessage,
            // not to showOrderConfirmError, so no code reaches the view on this path.
            @Override
            public void handleError(Response<ResponseBean<FieldOrderConfirmBean>> response, String msg) {
                view.showMessage(msg);
            }
        });
    }

    /**
     * Fetches the detail of one field for the chosen day or time range and passes it to
     * showFieldDetail.
     */
    @Override
    public void loadFieldDetail(Context mContext, int type, final int rentType, final String fieldId, final String chooseDate, final String startTime, final String endTime) {
        NetworkClient.execute(mContext, ApiEndpoints.fieldOrderDetailUrl, new JsonCallback<ResponseBean<BookingFieldDetailBean>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("fieldId", fieldId);
                // For any rentType other than 20 the day is sent as chooseDate; rentType 20 sends
                // a time range instead.
                if (rentType != 20) {
                    params.put("chooseDate", chooseDate);
                } else {
                    // When startTime is blank, endTime fills both keys, so a blank start with end
                    // E sends startTime=E and endTime=E.
                    if (!StringUtil.isBlankString(startTime)) {
                        params.put("startTime", startTime);
                        params.put("endTime", endTime);
                    } else {
                        params.put("startTime", endTime);
                        params.put("endTime", endTime);
                    }
                }
                params.put("rentType", String.valueOf(rentType));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<BookingFieldDetailBean>> response) {
                ResponseBean<BookingFieldDetailBean> bean = response.body();
                BookingFieldDetailBean data = bean.info;
                // A failed status or missing info sends only the server's msg to showMessage,
                // whereas confirm and submit also pass code.
                if (bean.status.equals("true") && data != null) view.showFieldDetail(data);
                else view.showMessage(bean.msg);
            }

            @Override
            public void handleError(Response<ResponseBean<BookingFieldDetailBean>> response, String msg) {
                view.showMessage(msg);
            }
        });
    }

    /**
     * Places the order. It uses the same type-to-endpoint mapping as confirmFieldOrder but with
     * the confirm URLs, and the same booking fields plus orderConfirmCode, contact details,
     * package equity and accountPayAmount. Success reaches showOrderSubmitted, and a rejected
     * reply reaches showOrderError with msg and code.
     */
    @Override
    public void submitFieldOrder(Context mContext, final int type, final int rentType, final String fieldId, final String bookDate, final String startTime, final String endTime, final String quantity, final String orderConfirmCode, final ArrayList<String> couponCode, final String contact, final String phone, final String countryCode, final String usePreferentialPolicy, final ArrayList<String> bookDates, final String packageId, final String usePackageEquityId, final double accountPayAmount, final String securityKey) {
        String url = "";
        // 1 meeting, 2 roadshow hall, 4 other, 7 station, mirroring the switch in
        // confirmFieldOrder; an unmatched type leaves url at its initial value.
        switch (type) {
            case 1:
                url = ApiEndpoints.meetingConfirmUrl;
                break;
            case 2:
                url = ApiEndpoints.roadshowHallConfirmUrl;
                break;
            case 4:
                url = ApiEndpoints.otherConfirmUrl;
                break;
            case 7:
                url = ApiEndpoints.stationConfirmUrl;
                break;
            default:
                break;
        }
        NetworkClient.execute(mContext, url, new JsonCallback<ResponseBean<FieldOrderConfirmBean>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("fieldId", fieldId);
                // Same rule as in confirmFieldOrder: only rentType 10 sends bookDate, startTime
                // and endTime, each through String.valueOf.
                if (rentType == 10) {
                    params.put("bookDate", String.valueOf(bookDate));
                    params.put("startTime", String.valueOf(startTime));
                    params.put("endTime", String.valueOf(endTime));
                }
                if (bookDates != null && bookDates.size() > 0) {
                    for (int i = 0; i < bookDates.size(); i++) {
                        String date = bookDates.get(i);
                        params.put("bookDates[" + i + "]", date);
                    }
                }
                params.put("rentType", String.valueOf(rentType));
                // orderConfirmCode, contact and phone go through String.valueOf, so a null becomes
                // the text "null". countryCode and usePreferentialPolicy are put as given, and
                // HashMap accepts a null value.
                params.put("orderConfirmCode", String.valueOf(orderConfirmCode));
                if (type == 7) {
                    params.put("quantity", quantity);
                }
                // Coupon keys follow the same rule as in confirmFieldOrder: null and "-1" entries
                // are skipped, and the index keeps counting.
                if (couponCode != null) {
                    int length = couponCode.size();
                    for (int i = 0; i < length; i++) {
                        if (couponCode.get(i) != null && !couponCode.get(i).equals("-1"))
                            params.put("couponCodes[" + i + "]", String.valueOf(couponCode.get(i)));
                    }
                }
                params.put("contact", String.valueOf(contact));
                params.put("phone", String.valueOf(phone));
                params.put("countryCode", countryCode);
                params.put("usePreferentialPolicy", usePreferentialPolicy);
                if (!StringUtil.isBlankString(packageId))
                    params.put("packageId", packageId);
                // usePackageEquityId, like packageId and securityKey, is sent only when non-blank.
                if (!StringUtil.isBlankString(usePackageEquityId))
                    params.put("usePackageEquityId", usePackageEquityId);
                // accountPayAmount is a double, so String.valueOf uses Double.toString; for
                // example, 12.5 becomes "12.5" and 0 becomes "0.0".
                params.put("accountPayAmount", String.valueOf(accountPayAmount));
                if (!StringUtil.isBlankString(securityKey))
                    params.put("securityKey", securityKey);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FieldOrderConfirmBean>> response) {
                ResponseBean<FieldOrderConfirmBean> bean = response.body();
                FieldOrderConfirmBean data = bean.info;
                if (bean.status.equals("true") && data != null) view.showOrderSubmitted(data);
                else view.showOrderError(bean.msg, bean.code);
            }

            @Override
            public void handleError(Response<ResponseBean<FieldOrderConfirmBean>> response, String msg) {
                view.showMessage(msg);
            }
        });
    }

    /**
     * Requests the member's VIP validity through NetworkClient.get with an empty parameter map and
     * passes the bean to showVipEffective.
     */
    @Override
    public void loadVipEffective(Context mContext) {
        NetworkClient.get(mContext, ApiEndpoints.memberEffectiveUrl, new JsonCallback<ResponseBean<VipEffectiveBean>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<VipEffectiveBean>> response) {
                ResponseBean<VipEffectiveBean> bean = response.body();
                VipEffectiveBean data = bean.info;
                if (bean.status.equals("true") && data != null) view.showVipEffective(data);
                else view.showMessage(bean.msg);
            }

            @Override
            public void handleError(Response<ResponseBean<VipEffectiveBean>> response, String msg) {
                view.showMessage(msg);
            }
        });
    }

    /**
     * Fetches an enterprise discount for the field and rent type. The reply's info is a boxed
     * Double and is shown as a primitive double.
     */
    @Override
    public void loadEnterpriseDiscount(Context mContext, final String fieldId, final int rentType) {
        NetworkClient.get(mContext, ApiEndpoints.enterpriseDiscountUrl, new JsonCallback<ResponseBean<Double>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("fieldId", fieldId);
                params.put("rentType", String.valueOf(rentType));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Double>> response) {
                ResponseBean<Double> bean = response.body();
                // info is unboxed only after the null check, because assigning a null Double to a
                // double throws NullPointerException. The view is called only when info is
                // non-null, so the initial 0 never reaches showEnterpriseDiscount.
                double discount = 0;
                if (bean.info != null)
                    discount = bean.info;
                if (bean.status.equals("true") && bean.info != null)
                    view.showEnterpriseDiscount(discount);
                else view.showMessage(bean.msg);
            }

            @Override
            public void handleError(Response<ResponseBean<Double>> response, String msg) {
                view.showMessage(msg);
            }
        });
    }

    /**
     * Asks how many hourly stations can be booked for the slot and hands that count to
     * view.showFreeStationCount.
     */
    @Override
    public void loadFreeStationCount(Context mContext, String fieldId, String startTime, String endTime, String bookDate) {
        // The reply reuses FieldOrderConfirmBean, and only its canBookingHourStationNum field is
        // read.
        NetworkClient.execute(mContext, ApiEndpoints.canBookingHourStationNumUrl, new JsonCallback<ResponseBean<FieldOrderConfirmBean>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("fieldId", fieldId);
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                params.put("bookDate", bookDate);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FieldOrderConfirmBean>> response) {
                ResponseBean<FieldOrderConfirmBean> bean = response.body();
                FieldOrderConfirmBean data = bean.info;
                if (bean.status.equals("true") && data != null) {
                    int canBookingHourStationNum = data.canBookingHourStationNum;
                    view.showFreeStationCount(canBookingHourStationNum);
                } else view.showMessage(bean.msg);
            }

            @Override
            public void handleError(Response<ResponseBean<FieldOrderConfirmBean>> response, String msg) {
                view.showMessage(msg);
            }
        });
    }

    /**
     * Loads the field's business-status entries for the rent type and passes the list to
     * showCalendar.
     */
    @Override
    public void loadCalendar(Context mContext, String fieldId, int rentType) {
        NetworkClient.execute(mContext, ApiEndpoints.fieldBusinessStatusUrl, new JsonCallback<ResponseBean<List<CalendarInfoBean>>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("fieldId", fieldId);
                params.put("rentType", String.valueOf(rentType));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<List<CalendarInfoBean>>> response) {
                ResponseBean<List<CalendarInfoBean>> bean = response.body();
                List<CalendarInfoBean> data = bean.info;
                // An empty list still counts as success here; only a false status or a null info
                // goes to showMessage.
                if (bean.status.equals("true") && data != null) view.showCalendar(data);
                else view.showMessage(bean.msg);
            }

            @Override
            public void handleError(Response<ResponseBean<List<CalendarInfoBean>>> response, String msg) {
                view.showMessage(msg);
            }
        });
    }
}
