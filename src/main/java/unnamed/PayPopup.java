/*
 * Shows a payment popup that slides in with a title, subtitle, fee and the selected payment type,
 * and it switches between two panels. Tapping the pay-type container shows the unpayed panel,
 * which holds the PayTypeListView. Picking a type there stores its index, updates the amount text
 * and returns to the payed panel, and the back icon also returns there. The ButtonOne tap reports
 * the stored index to OnPayListener. The close icon calls OnCloseListener, and the help text loads
 * a URL through CurationShareApi and opens it. The first index comes from UserPrefs' saved pay
 * type.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.PayTypeListView;

/**
 * 支付弹窗
 */
public class PayPopup extends BasePopupWindow implements View.OnClickListener {
    private OnPayListener payListener;
    private OnCloseListener closeListener;
    private View rootView;
    private View payedView;
    private View unpayedView;
    private ImageView backIcon;
    private ImageView closeIcon;
    private ButtonOne buttonOne;
    private Context context;
    /**
     * Assigned in the constructor before initViews reads them, and never changed afterwards.
     */
    private String titleValue, subtitleValue;
    private double amountValue;
    private RelativeLayout payTypeContainer;
    private TextView amountText;
    private TextView titleText, subtitleText, feeText;
    private TextView firstDescText;
    private TextView secondDescText;
    private TextView helpText;
    /**
     * Remain null until setFirstDesc, setSecondDesc or their resource variants are called.
     */
    private String firstDesc, secondDesc;
    /**
     * The currently selected payment-type index. It is written only by setAmountIndex and passed
     * to onPay.
     */
    private int payAmountIndex;
    private PayTypeListView payTypeListView;

    /**
     * Fields are set before initViews, which reads context, amountValue, titleValue and
     * subtitleValue.
     */
    public PayPopup(Activity context, String title, String subTitle, double amount) {
        super(context);
        this.context = context;
        this.titleValue = title;
        this.subtitleValue = subTitle;
        this.amountValue = amount;
        initViews();
        bindListeners();
    }

    @Override
    protected Animation createEnterAnimation() {
        return createTranslateAnimation(800, 0, 500);
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(activity).inflate(2131492944, null);
        return rootView;
    }

    @Override
    public View getAnimTargetView() {
        return rootView.findViewById(2131298342);
    }

    @Override
    protected View createDismissView() {
        return rootView.findViewById(2131296808);
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        payTypeListView = (PayTypeListView) findView(2131298254);
        buttonOne = (ButtonOne) findView(2131299186);
        payTypeContainer = (RelativeLayout) findView(2131298249);
        payedView = findView(2131298245);
        unpayedView = findView(2131298250);
        backIcon = (ImageView) findView(2131298243);
        closeIcon = (ImageView) findView(2131298244);
        amountText = (TextView) findView(2131299187);
        firstDescText = (TextView) findView(2131298957);
        secondDescText = (TextView) findView(2131298956);
        titleText = (TextView) findView(2131299181);
        subtitleText = (TextView) findView(2131299160);
        feeText = (TextView) findView(2131299188);
        helpText = (TextView) findView(2131298962);
        // The currency string resource and the formatted amount are joined with no separator
        // between them.
        feeText.setText(context.getString(2131821987) + CommonUtils.formatUpToTwoDecimals(amountValue));
        titleText.setText(titleValue);
        subtitleText.setText(subtitleValue);
        // When called from the constructor, these fields are still null, so the descriptions reach
        // the views through the setters instead.
        if (!TextUtils.isEmpty(firstDesc)) {
            firstDescText.setText(firstDesc);
        }
        if (!TextUtils.isEmpty(secondDesc)) {
            secondDescText.setText(secondDesc);
        }
        // setAmountIndex runs here because amountText has just been looked up above.
        setAmountIndex(UserPrefs.getInstance().getPayType());
    }

    @Override
    public void onClick(View view) {
        // ButtonOne and the pay-type list are not handled here, because they are wired through
        // their own listener setters in bindListeners.
        switch (view.getId()) {
            case 2131298249:
                showPayed(false);
                break;
            case 2131298243:
                showPayed(true);
                break;
            case 2131298244:
                // The popup does not dismiss itself on close. Closing is left to the listener, and
                // nothing happens if no listener is set.
                if (closeListener != null) {
                    closeListener.onClose();
                }
                break;
            case 2131298962:
                //帮助中心
                openHelp();
                break;
            default:
                break;
        }
    }

    private void bindListeners() {
        buttonOne.setOnCpassClickListener(this::onContentClick);
        payTypeListView.setOnPayTypeSelectListener(this::onPayTypeSelected);
        payTypeContainer.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        helpText.setOnClickListener(this);
    }

    private void onContentClick(View view) {
        if (payListener != null) {
            // Sends whatever index was last set, either the saved pay type or the latest pick.
            payListener.onPay(payAmountIndex);
        }
    }

    private void onPayTypeSelected(int index, String text) {
        setAmountIndex(index);
        // After a pick, the view switches straight back to the payed panel.
        showPayed(true);
    }

    public void setOnPayListener(OnPayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * Keeps exactly one of the two panels visible at a time.
     */
    private void showPayed(boolean isShow) {
        if (isShow) {
            payedView.setVisibility(View.VISIBLE);
            unpayedView.setVisibility(View.GONE);
        } else {
            unpayedView.setVisibility(View.VISIBLE);
            payedView.setVisibility(View.GONE);
        }
    }

    /**
     * 弹窗允许点击背景关闭
     */
    public PayPopup setBackgroundEnabled(boolean isEnabled) {
        setDismissable(isEnabled);
        return this;
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private void setAmountIndex(int amountIndex) {
        this.payAmountIndex = amountIndex;
        // The shown text comes from CommonUtils.getStatusText for the index, so the field and the
        // label always change together.
        this.amountText.setText(CommonUtils.getStatusText(context, amountIndex));
    }

    /**
     * 描述1
     */
    public PayPopup setFirstDescRes(@StringRes int res) {
        // context.getString throws Resources.NotFoundException for an id that does not exist.
        return setFirstDesc(context.getString(res));
    }

    /**
     * 描述2
     */
    public PayPopup setSecondDescRes(@StringRes int res) {
        return setSecondDesc(context.getString(res));
    }

    /**
     * 描述1
     */
    public PayPopup setFirstDesc(String desc) {
        this.firstDesc = desc;
        // A null or empty description is stored, but the view keeps the text it already had.
        if (!TextUtils.isEmpty(firstDesc)) {
            firstDescText.setText(firstDesc);
        }
        return this;
    }

    /**
     * 描述2
     */
    public PayPopup setSecondDesc(String desc) {
        this.secondDesc = desc;
        if (!TextUtils.isEmpty(secondDesc)) {
            secondDescText.setText(secondDesc);
        }
        return this;
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnPayListener {
        void onPay(int amountIndex);
    }

    /**
     * onLoaded casts context to BaseActivity, so the Activity given to the constructor must be
     * one, or a ClassCastException follows. Both error callbacks only show a toast.
     */
    private void openHelp() {
        CurationShareApi.getInstance().fetchQueryResult(context, new CurationShareApi.QueryCallback() {
            @Override
            public void onLoaded(String url) {
                UrlRouter.getInstance().openUrlNoShare((BaseActivity) context, url);
            }

            @Override
            public void onError(String message) {
                ToastUtil.showToast(context, message);
            }

            @Override
            public void onNetworkError(String errorMessage) {
                ToastUtil.showToast(context, errorMessage);
            }
        });
    }
}
