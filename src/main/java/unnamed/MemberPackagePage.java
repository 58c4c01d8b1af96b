/*
 * Presents a membership package offer in a popup. The layout is bound in the constructor,
 * loadPackage fetches the package details and fills the plans card and benefit list, and
 * setPriceText labels the submit button. Submitting notifies the MemberSubmitListener and then
 * dismisses, the close icon just dismisses, and the contact link fetches a URL and opens it.
 * loadPending tells callers whether the details have been filled in yet.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.bean.member.PackageBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.MemberBenefitView;
import com.briteren.curatoshare.widget.view.PlansCardView;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员套餐弹窗
 */
public class MemberPackagePage extends BasePopupWindow implements View.OnClickListener {

    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView closeView;
    private TextView descView;
    private TextView actionView;
    private PlansCardView plansCard;
    private MemberBenefitView benefitView;
    private TextView contactView;
    private ButtonOne submitButton;
    /**
     * Starts true; only a successful response or setLoadPending changes it, so a failed request
     * leaves it true.
     */
    private boolean loadPending = true;

    private MemberSubmitListener submitListener;
    /**
     * The host activity; the contact link casts it to BaseActivity, so the page has to be created
     * from one.
     */
    private Context context;
    /**
     * Read by the request's getParams, so the request sends whichever ID was stored last.
     */
    private String packageId;

    public MemberPackagePage(Activity activity) {
        super(activity);
        this.context = activity;
        // Views are looked up right after super, so the content view must already exist when the
        // base constructor returns; setListeners then relies on these fields.
        bindViews();
        setListeners();
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.page_member_package, null);
        return rootView;
    }

    @Override
    public View getAnimTargetView() {
        return rootView.findViewById(R.id.activity_popup);
    }

    @Override
    protected Animation createEnterAnimation() {
        return createTranslateAnimation(2000, 0, 800);
    }

    @Override
    protected View createDismissView() {
        return rootView.findViewById(R.id.root_view);
    }

    private void bindViews() {
        titleView = findView(R.id.text_view_title);
        subtitleView = findView(R.id.text_view_subtitle);
        // The font is loaded from assets each time a page is built, and shared by the title and
        // subtitle.
        Typeface forwardFont = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        titleView.setTypeface(forwardFont);
        subtitleView.setTypeface(forwardFont);
        closeView = findView(R.id.image_view_close);
        descView = findView(R.id.text_view_desc);
        actionView = findView(R.id.text_view_action);
        plansCard = findView(R.id.plans_card);
        benefitView = findView(R.id.member_benefit_view);
        // The benefit section title is fixed here; its contents arrive later through
        // benefitView.setData.
        benefitView.setTitle(context.getString(R.string.member_exclusive_benefit));
        submitButton = findView(R.id.button_submit);
        contactView = findView(R.id.text_view_contact);
    }

    /** 加载特权数据 */
    public void loadPackage(String packageId) {
        this.packageId = packageId;
        String url = ApiEndpoints.memberPackageDetailUrl;
        // The request is made with the application context rather than the activity.
        NetworkClient.get(InitApp.appContext, url, new JsonCallback<ResponseBean<PackageBean>>() {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("packageId", MemberPackagePage.this.packageId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PackageBean>> response) {
                ResponseBean<PackageBean> responseData = response.body();
                PackageBean data = responseData.info;
                // status is a string; any value other than "true", or a missing info, leaves the
                // page unchanged.
                boolean success = responseData.status.equals("true");
                if (!success || data == null) {
                    return;
                }
                // The response can arrive after the popup is gone; a null popupWindow stops the
                // update.
                if (popupWindow == null) {
                    return;
                }
                plansCard.setBg(data.image);
                plansCard.setName(data.packageName);
                plansCard.setDesc(data.packageDesc);
                plansCard.setEquityList(data.packageEquities);
                // Only bottom padding is set, to the normal activity margin in pixels.
                plansCard.setContentPadding(0,0,0,
                        context.getResources().getDimensionPixelSize(R.dimen.activity_margin_normal));
                benefitView.setData(data);

                // 页面已经加载完毕
                loadPending = false;
            }

            // Errors are ignored, so the page keeps its layout defaults and loadPending stays
            // true.
            @Override
            public void handleError(Response<ResponseBean<PackageBean>> response, String errMsg) {

            }
        });
    }

    /** 设置支付金额 */
    public void setPriceText(String priceText) {
        // priceText is inserted into the localized button template with String.format.
        submitButton.setText(String.format(context.getString(R.string.text_book_subscription_btn), priceText));
    }

    private void setListeners() {
        closeView.setOnClickListener(this);
        actionView.setOnClickListener(this);
        contactView.setOnClickListener(this);
        // The submit button takes its own click-listener type, so it goes to onContentClick rather
        // than the shared onClick.
        submitButton.setOnCpassClickListener(this::onContentClick);
    }

    private void onContentClick(View view) {
        // The listener is notified before dismissal, so it runs while the popup is still showing.
        MemberSubmitListener listener = submitListener;
        if (listener != null) {
            listener.onMemberSubmit();
        }

        dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_view_close:
                dismiss();
                break;
            // 联系客服
            case R.id.text_view_contact:
                // The URL is fetched first; success opens it, and both failure callbacks show
                // their message as a toast.
                CurationShareApi.getInstance().fetchQueryResult(
                        context, new CurationShareApi.QueryCallback() {
                    @Override
                    public void onLoaded(String url) {
                        // 跳转到客服页面
                        UrlRouter.getInstance().openUrlNoShare((BaseActivity) context, url);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(context, msg);
                    }

                    @Override
                    public void onNetworkError(String errMsg) {
                        ToastUtil.showToast(context, errMsg);
                    }
                });
                break;
        }
    }

    public interface MemberSubmitListener {
        void onMemberSubmit();
    }

    public void setOnBookMemberSubmitListener(MemberSubmitListener listener) {
        submitListener = listener;
    }

    /**
     * Returns loadPending: true until loadPackage has succeeded or setLoadPending(false) was
     * called.
     */
    public boolean isLoadPending() {
        return loadPending;
    }

    /**
     * Overwrites the flag that isLoadPending() returns.
     */
    public void setLoadPending(boolean loadPending) {
        this.loadPending = loadPending;
    }
}
