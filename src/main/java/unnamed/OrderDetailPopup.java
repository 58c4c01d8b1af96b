/*
 * Shows the detail of one order, with its WiFi credentials, in a popup that opens only once the
 * order data has arrived. load stores the order id and mode, then starts two independent GET
 * requests. The order request fills the field name, theme, type icon, dates, check-in code and the
 * two buttons, and shows the popup 100 ms later; the WiFi request fills or hides the WiFi block.
 * The responses can come back in either order, since each binds only its own views. mode chooses
 * both the button labels and what the buttons do: 1 means accept or refuse, 2 means share or view
 * the order.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.detail.OrderActivity;
import com.briteren.curatoshare.bean.common.WifiInfoBean;
import com.briteren.curatoshare.bean.detail.OrderBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.ButtonTwo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的（待接收，我的）订单Popup
 */
public class OrderDetailPopup extends BasePopupWindow {

    /**
     * Empty until load runs. The button handlers read it and send it to the order action request
     * or to OrderActivity.
     */
    private String orderId = "";
    /**
     * mode: 1, from '待接收' tab
     * 2, from '我的' tab
     */
    private int mode = 2;

    /**
     * initViews reads this right after super(activity), so it must already be set and takes no
     * initializer.
     */
    private View popupView;

    /* 自我引用 */
    private OrderDetailPopup self = this;

    /* 定义控件变量 */
    private ImageView typeIcon;
    private TextView fieldNameView;
    private TextView themeView;
    private TextView dateView;
    private TextView checkInView;

    private View wifiGroup;

    private View wifiNameRow;
    private TextView wifiNameView;

    private View wifiPasswordRow;
    private TextView wifiPasswordView;
    /**
     * Set by bindWifi, even when empty, and read by copyWifiPassword. It stays null until a WiFi
     * response with info arrives.
     */
    private String wifiPassword;
    private Button copyButton;

    private TextView wifiRemarkView;

    private ButtonTwo primaryButton;
    private ButtonOne secondaryButton;

    public OrderDetailPopup(Activity activity) {
        super(activity);

        /* 定义控件变量 */
        initViews();
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    @Override
    protected View createDismissView() {
        return popupView.findViewById(R.id.v_bg_mask_view);
    }

    @Override
    public View createContentView() {
        popupView = LayoutInflater.from(activity).inflate(R.layout.popup_order_detail, null);
        return popupView;
    }

    @Override
    public View getAnimTargetView() {
        return popupView.findViewById(R.id.ll_content_container);
    }

    private void initViews() {

        typeIcon = (ImageView) popupView.findViewById(R.id.iv_type);
        fieldNameView = (TextView) popupView.findViewById(R.id.tv_field_name);
        themeView = (TextView) popupView.findViewById(R.id.tv_theme);
        dateView = (TextView) popupView.findViewById(R.id.tv_bookday);

        /* 入场码 */
        checkInView = (TextView) popupView.findViewById(R.id.tv_checkin_no);
        // The font is loaded from assets each time a popup is built, and it is applied only to the
        // check-in code.
        Typeface typeface = Typeface.createFromAsset(activity.getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        checkInView.setTypeface(typeface);

        wifiGroup = popupView.findViewById(R.id.rl_wifi_container);

        wifiNameRow = popupView.findViewById(R.id.ll_wifi_name_container);
        wifiNameView = (TextView) popupView.findViewById(R.id.tv_wifi_name);

        wifiPasswordRow = popupView.findViewById(R.id.ll_wifi_password_container);
        wifiPasswordView = (TextView) popupView.findViewById(R.id.tv_wifi_password);
        copyButton = (Button) popupView.findViewById(R.id.btn_copy);

        wifiRemarkView = (TextView) popupView.findViewById(R.id.tv_wifi_remark);

        primaryButton = (ButtonTwo) popupView.findViewById(R.id.btn_primary);
        secondaryButton = (ButtonOne) popupView.findViewById(R.id.btn_download);
    }

    /**
     * @param orderId The order id
     * @param mode    1, from '待接收' tab
     *                2, from '我的' tab
     */
    public void load(String orderId, int mode) {
        // Both fields are stored before the requests go out, because the button handlers bound
        // later read them.
        this.orderId = orderId;
        this.mode = mode;

        /* 加载订单详情信息 */
        loadOrder(orderId);

        /* 加载WiFi信息 */
        loadWifi(orderId);
    }

    private void loadOrder(String orderId) {

        String url = ApiEndpoints.platformOrderDetailUrl;

        NetworkClient.get(InitApp.appContext, url, new JsonCallback<ResponseBean<OrderBean>>() {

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

                // The order detail is looked up by the order id under the key "id".
                params.put("id", orderId);

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<OrderBean>> response) {

                ResponseBean<OrderBean> bean = response.body();

                OrderBean orderSummary = bean.info;

                // Binding and showing happen only when status is the string "true" and info is
                // present. Otherwise the server's msg is toasted and the popup is never shown.
                if (bean.status.equals("true") && orderSummary != null) {

                    /* 绑定订单信息 */
                    bindOrder(orderSummary);

                    /* 延迟显示Popup */
                    InitApp.handler.postDelayed(() -> {
                        // Runs on InitApp.handler 100 ms after bindOrder has filled the views.
                        showPopup();
                    }, 100);
                } else {

                    ToastUtil.showToast(InitApp.appContext, bean.msg);
                }
            }

            private void showPopup() {
                // Inside the anonymous JsonCallback, this refers to the callback, so the popup is
                // reached through the self field.
                self.show();
            }

            @Override
            public void handleError(Response<ResponseBean<OrderBean>> response, String msg) {

                // A failed request only shows a toast; the popup stays hidden.
                ToastUtil.showToast(InitApp.appContext, msg);
            }
        });
    }

    private void loadWifi(String orderId) {

        String url = ApiEndpoints.fieldWifiDetailUrl;

        NetworkClient.get(InitApp.appContext, url, new JsonCallback<ResponseBean<WifiInfoBean>>() {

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

                // WiFi is looked up by the same order id, but under the key platformOrderId.
                params.put("platformOrderId", orderId);

                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<WifiInfoBean>> response) {

                ResponseBean<WifiInfoBean> bean = response.body();

                WifiInfoBean wifiInfo = bean.info;

                if (bean.status.equals("true") && wifiInfo != null) {

                    /* 绑定Wifi信息 */
                    bindWifi(wifiInfo);
                } else {

                    // A non-"true" status, missing info and a request error all go through
                    // bindWifi(null), which hides the WiFi block. No toast is shown in any of
                    // these cases.
                    bindWifi(null);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<WifiInfoBean>> response, String msg) {

                bindWifi(null);
            }
        });
    }

    private void bindOrder(OrderBean order) {

        // rentType decides the date text below and, for field type 7, the icon. 10 gives one date
        // with a time slot, 20 gives a list of date ranges, and any other value leaves the date
        // text empty apart from the time zone line.
        int rentType = order.order.rentType;

        /* 场地名称 */
        fieldNameView.setText(order.field.fieldName);

        /* 活动主题 */
        String theme = order.orderContact.theme;

        if (TextUtils.isEmpty(theme)) {

            /* 活动主题为空时，就不显示此控件 */
            themeView.setVisibility(View.GONE);
        } else {

            themeView.setVisibility(View.VISIBLE);
            themeView.setText(theme);
        }

        // Types 1, 2 and 4 each load a fixed icon. Type 7 picks its icon by rentType and loads
        // nothing for other rent types. Type 3 and any unlisted type leave the icon as it was.
        switch (order.field.type) {

            case 1: {

                CommonUtils.loadImageResourceNoCache(R.drawable.ic_traveler, typeIcon);
                break;
            }

            case 2: {

                CommonUtils.loadImageResourceNoCache(R.drawable.ic_corporations, typeIcon);
                break;
            }

            case 3: {

                break;
            }

            case 4: {

                CommonUtils.loadImageResourceNoCache(R.drawable.ic_cure, typeIcon);
                break;
            }

            case 7: {

                if (rentType == 10) {

                    CommonUtils.loadImageResourceNoCache(R.drawable.ic_health, typeIcon);
                } else if (rentType == 20) {

                    CommonUtils.loadImageResourceNoCache(R.drawable.ic_days_records, typeIcon);
                }
                break;
            }
        }

        /* 使用日期及时间段 */
        StringBuffer stringBuffer = new StringBuffer();

        if (rentType == 10) {

            // Dashes become slashes. Both strings come from bookDate, so they compare equal, and
            // the text is that one date, a space, then "start - end" from bookStartTime and
            // bookEndTime.
            String bookStartDate = order.orderSummary.bookDate.replace("-", "/");
            String bookEndDate = order.orderSummary.bookDate.replace("-", "/");

            if (bookStartDate.equals(bookEndDate)) {

                stringBuffer.append(bookStartDate);
            } else {

                stringBuffer.append(bookStartDate);
                stringBuffer.append(" - ");
                stringBuffer.append(bookEndDate);
            }

            stringBuffer.append(" ");
            stringBuffer.append(order.orderSummary.bookStartTime + " - " + order.orderSummary.bookEndTime);
        } else if (rentType == 20) {

            try {

                // bookDateRanges is parsed as a JSON array of objects with startDate and endDate.
                // Each range goes on its own line, shown as one date when both ends match and as
                // "start - end" otherwise.
                JSONArray array = new JSONArray(order.orderSummary.bookDateRanges);

                for (int i = 0; i < array.length(); i++) {

                    JSONObject object = array.getJSONObject(i);

                    String bookStartDate = object.getString("startDate").replace("-", "/");
                    String bookEndDate = object.getString("endDate").replace("-", "/");

                    if (i != 0) {

                        stringBuffer.append("\n");
                    }

                    if (bookStartDate.equals(bookEndDate)) {

                        stringBuffer.append(bookStartDate);
                    } else {

                        stringBuffer.append(bookStartDate);
                        stringBuffer.append(" - ");
                        stringBuffer.append(bookEndDate);
                    }
                }
            } catch (JSONException e) {
                // A parse error only prints the stack trace; ranges appended before the bad entry
                // stay in the text.
                e.printStackTrace();
            }
        }

        // When TimeZoneManager reports the field's time zone as not the default, the city name is
        // added on a new line in parentheses, so the text ends with a line such as "(City)".
        if (!TimeZoneManager.getInstance().isDefaultTimeZone(order.order.fieldTimeZone)) {

            stringBuffer.append("\n");
            stringBuffer.append("(");
            stringBuffer.append(TimeZoneManager.getInstance().getCityName(order.order.fieldTimeZone));
            stringBuffer.append(")");
        }

        // After the dates, bindOrder sets the check-in code, picks the button labels by mode == 1
        // and attaches the click handlers. The handlers branch on mode again, so only modes 1 and
        // 2 give labels and actions that match each other.
        dateView.setText(stringBuffer.toString());

        /* 入场码 */
        checkInView.setText(order.order.checkInNum);

        /* '接受或不接受'/'分享场地' */
        primaryButton.setText(mode == 1 ? activity.getString(R.string.btn_accept_order) : activity.getString(R.string.btn_share_order));

        /* '拒绝'/'查看订单' */
        secondaryButton.setText(mode == 1 ? activity.getString(R.string.btn_arefuse_order) : activity.getString(R.string.btn_check_order));

        /* 复制WiFi密码，点击监听器 */
        copyButton.setOnClickListener(v -> copyWifiPassword(v));

        /* 主要按钮点击监听器 */
        primaryButton.setOnCpassClickListener(v -> onDismissClicked(v));

        /* 次要按钮点击监听器 */
        secondaryButton.setOnCpassClickListener(v -> onContentClick(v));
    }

    /**
     * Copies wifiPassword to the clipboard, using the password as both the clip's label and its
     * text. ClickGuard drops rapid repeat taps, and any exception is printed and swallowed.
     */
    private void copyWifiPassword(View view) {

        /* 确认快速点击 */
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        try {

            /* Clip the copy content */
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(wifiPassword, wifiPassword);

            /* Set it to the clip board */
            if (clipboard != null) {
                // The toast and the vibration happen only when the clipboard service was found.
                clipboard.setPrimaryClip(clip);

                // The performHapticFeedback(0) call below passes the value of
                // HapticFeedbackConstants.LONG_PRESS.
                ToastUtil.showToast(InitApp.appContext, R.string.toast_copy_done);
                /* 增加震动体验 */
                view.performHapticFeedback(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Primary button. In mode 1 it sends the order action through CurationShareApi and closes the
     * popup only when that call answers, showing the message as a toast first on error. In any
     * other mode it just closes the popup.
     */
    private void onDismissClicked(View view) {

        if (mode == 1) {    //待接收

            /* 接受订单 */
            CurationShareApi.getInstance().requestOrderAction(InitApp.appContext, orderId, new CurationShareApi.ActionCallback() {

                @Override
                public void onSuccess() {

                    dismiss();
                }

                @Override
                public void onError(String msg) {

                    /* 弹出显示框 */
                    ToastUtil.showToast(InitApp.appContext, msg);

                    dismiss();
                }
            });
        } else {    //我的

            dismiss();
        }
    }

    /**
     * Secondary button. In mode 2 it opens OrderActivity with the order id under "id" and then
     * closes the popup. In any other mode it only closes the popup, with no request sent.
     */
    private void onContentClick(View view) {
        if (mode == 2) {        //我的，查看订单

            /* 跳转到订单界面，查看订单 */
            Intent intent = new Intent(activity, OrderActivity.class);
            intent.putExtra("id", orderId);

            activity.startActivity(intent);

            dismiss();
        } else {                //待接收，不接受

            dismiss();
        }
    }

    /**
     * Hides the whole WiFi block for null info or when name, password and remark are all empty.
     * Otherwise it shows the block and shows each row only for a non-empty value; for example, a
     * name with no password shows just the name row.
     */
    private void bindWifi(WifiInfoBean wifiInfo) {

        /* 没有WiFi信息时隐藏 */
        if (wifiInfo == null) {

            wifiGroup.setVisibility(View.GONE);
            return;
        }

        /* WiFi名称 */
        String wifiName = wifiInfo.wifiName;
        /* WiFi密码 */
        wifiPassword = wifiInfo.wifiPassword;
        /* WiFi备注 */
        String wifiRemark = wifiInfo.wifiRemark;

        /* 当此订单没有任何WiFi信息的时候 */
        if (TextUtils.isEmpty(wifiName) && TextUtils.isEmpty(wifiPassword) && TextUtils.isEmpty(wifiRemark)) {

            wifiGroup.setVisibility(View.GONE);
        } else {

            wifiGroup.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(wifiName)) {

                wifiNameRow.setVisibility(View.GONE);
            } else {

                wifiNameRow.setVisibility(View.VISIBLE);
                wifiNameView.setText(wifiName);
            }

            if (TextUtils.isEmpty(wifiPassword)) {

                wifiPasswordRow.setVisibility(View.GONE);
            } else {

                wifiPasswordRow.setVisibility(View.VISIBLE);
                wifiPasswordView.setText(wifiPassword);
            }

            if (TextUtils.isEmpty(wifiRemark)) {

                wifiRemarkView.setVisibility(View.GONE);
            } else {

                wifiRemarkView.setVisibility(View.VISIBLE);
                // The remark is inserted into the label_wifi_remark format string.
                wifiRemarkView.setText(String.format(activity.getString(R.string.label_wifi_remark), wifiRemark));
            }
        }
    }
}
