/*
 * Shows one coupon's details in a popup. The superclass builds the content through
 * createContentView. bindCoupon then fills the views from a CouponPopItem by its type and attaches
 * the caller's listener to the use icon. Type 1 shows a duration amount chosen by
 * durationCouponType with a threshold line. Type 2 shows a cash amount with a currency text. Type
 * 3 hides the condition line and shows the free-coupon icon. The type-label line is then formatted
 * from whichever type name was chosen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteren.curatoshare.bean.common.CouponPopItem;

public class CouponPopup extends BasePopupWindow {
    private View rootView;
    /**
     * Holds the same Activity that was passed to super. It is used for every string lookup in
     * bindCoupon.
     */
    private Context context;

    public CouponPopup(Activity context) {
        super(context);
        this.context = context;
        notifyDismiss();
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(activity).inflate(2131493324, null);
        return rootView;
    }

    @Override
    public View getAnimTargetView() {
        return rootView.findViewById(2131298342);
    }

    @Override
    protected View createDismissView() {
        // Returns a view from the layout as the dismiss view, unlike ConfirmPopup, which returns
        // null.
        return rootView.findViewById(2131296808);
    }

    private void notifyDismiss() {}

    /**
     * Looks up all views again on each call, so it can be called repeatedly on the same popup.
     * data must not be null. A type other than 1, 2 or 3 leaves the amount, time and condition
     * views untouched and formats the label with an empty type name.
     */
    public CouponPopup bindCoupon(CouponPopItem data, View.OnClickListener listener) {
        TextView amountView = (TextView) rootView.findViewById(2131296706);
        TextView conditionView = (TextView) rootView.findViewById(2131298356);
        TextView dollarView = (TextView) rootView.findViewById(2131296680);
        TextView timeView = (TextView) rootView.findViewById(2131296715);
        TextView nameView = (TextView) rootView.findViewById(2131296701);
        TextView appliedView = (TextView) rootView.findViewById(2131296695);
        TextView dateView = (TextView) rootView.findViewById(2131296681);
        TextView couponTypeView = (TextView) rootView.findViewById(2131298463);
        ImageView useIcon = (ImageView) rootView.findViewById(2131296527);
        ImageView freeCouponIcon = (ImageView) rootView.findViewById(2131296692);
        // Hidden first so that only the type 3 branch ends up showing it.
        freeCouponIcon.setVisibility(View.GONE);
        useIcon.setOnClickListener(listener);
        nameView.setText(data.name);
        // The end time is formatted as yyyy/MM/dd in the time zone id from TimeZoneManager and
        // then inserted into a format string resource.
        dateView.setText(String.format(context.getString(2131821928),
                DateUtils.formatTimestamp(data.useEndTime, "yyyy/MM/dd", TimeZoneManager.getInstance().getDefaultTimeZoneId())));
        // Stays empty when data.type matches no case.
        String couponType = "";
        switch (data.type) {
            case 1:
                couponType = context.getString(2131821935);
                freeCouponIcon.setVisibility(View.GONE);
                // Cleared first, then always overwritten by one of the three duration branches
                // below.
                amountView.setText("");
                appliedView.setText(data.storeTypeText);
                // durationCouponType 1 reads subtractHour and 2 reads subtractDay. Any other value
                // falls to the minute branch and reads subtractMin.
                if (data.durationCouponType == 1) {//小时券
                    amountView.setText(CommonUtils.formatUpToTwoDecimals(data.subtractHour));
                    timeView.setText(2131821268);
                } else if (data.durationCouponType == 2) {//天券
                    amountView.setText(CommonUtils.formatUpToTwoDecimals(data.subtractDay));
                    timeView.setText(2131820897);
                } else { //分钟券
                    amountView.setText(CommonUtils.formatUpToTwoDecimals(data.subtractMin));
                    timeView.setText(2131821604);
                }
                // The condition line is visible for types 1 and 2 and hidden for type 3.
                conditionView.setVisibility(View.VISIBLE);
                // With a threshold, only hour and day coupons set threshold text here. A minute coupon
                // clears the text.
                if (data.isConditionalHour == 1) {//有门槛限制
                    if (data.durationCouponType == 1) {//小时券
                        conditionView.setText(String.format(context.getString(2131821932),
                                CommonUtils.formatUpToTwoDecimals(data.applyLowerLimitHour)));
                    } else if (data.durationCouponType == 2) {//天券
                        conditionView.setText(String.format((context.getString(2131821931)),
                                CommonUtils.formatUpToTwoDecimals(data.applyLowerLimitDay)));
                    } else {//分钟券
                        conditionView.setText("");
                    }
                } else {//无门槛限制
                    conditionView.setText(context.getString(2131821933));
                }
                break;
            case 2:
                couponType = context.getString(2131821938);
                freeCouponIcon.setVisibility(View.GONE);
                amountView.setText(CommonUtils.formatUpToTwoDecimals(data.amount));
                // dollarView is set only for type 2, so types 1 and 3 leave whatever text it
                // already held.
                dollarView.setText(context.getString(2131821987));
                timeView.setText("");
                conditionView.setVisibility(View.VISIBLE);
                if (data.isConditional == 1) {//有门槛
                    conditionView.setText(String.format(context.getString(2131821930),
                            CommonUtils.formatUpToTwoDecimals(data.applyLowerLimitCash)));
                } else {//无门槛
                    conditionView.setText(context.getString(2131821933));
                }
                break;
            case 3:
                couponType = context.getString(2131821941);
                freeCouponIcon.setVisibility(View.VISIBLE);
                amountView.setText("");
                timeView.setText("");
                conditionView.setVisibility(View.GONE);
                break;
        }
        // The chosen type name is inserted into a format string resource for the label.
        String text = String.format(context.getString(2131821934), couponType);
        couponTypeView.setText(text);
        return this;
    }

}
