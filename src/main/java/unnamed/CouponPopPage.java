/*
 * Shows a popup that lists coupons in a vertical RecyclerView, under a header icon and a styled
 * title. The constructor finds and styles the views once. setCoupons then merges the bean's two
 * coupon lists. On the first call it creates the adapter, and on later calls it only swaps the
 * items.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.discovery.CouponPopAdapter;
import com.briteren.curatoshare.bean.common.CouponPopBean;
import com.briteren.curatoshare.bean.common.CouponPopItem;
import com.briteren.curatoshare.utils.UIUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class CouponPopPage extends BasePopupWindow {
    private View rootView;
    private ImageView iconImage;
    private TextView titleText;
    private TextView headerText;
    private RecyclerView couponList;
    private CouponPopAdapter adapter;

    public CouponPopPage(Activity context) {
        super(context);
        // rootView is only assigned in createContentView, so this relies on the base constructor having
        // already inflated the layout.
        initViews();
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(activity).inflate(2131493263, null);
        return rootView;
    }

    @Override
    public View getAnimTargetView() {
        return rootView.findViewById(R.id.popup_anima);
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    @Override
    protected View createDismissView() {
        return rootView.findViewById(R.id.root_layout);
    }

    private void initViews() {
        iconImage = (ImageView) rootView.findViewById(R.id.iv_left_icon);
        headerText = (TextView) rootView.findViewById(R.id.tv_header);
        titleText = (TextView) rootView.findViewById(R.id.tv_main_info);
        // setLetterSpacing exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleText.setLetterSpacing(0.09f);
        }
        Typeface typeface = Typeface.createFromAsset(rootView.getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        headerText.setTypeface(typeface);

        // On API 21 and above this block is skipped, and the icon is not loaded in code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Older platforms load the icon through a corner transformation
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(InitApp.appContext, activity.getResources().getDimensionPixelSize(2131165735));
            transformation.setSquaredCorners(false, false, true, true);
            RequestOptions options = new RequestOptions().transforms(transformation);
            // Loads with the application context rather than the activity, caches every variant on
            // disk and skips the load animation.
            ImageLoader.with(InitApp.appContext)
                    .load(2131623989)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(options)
                    .into(iconImage);
        }
        couponList = (RecyclerView) rootView.findViewById(R.id.rv_coupons_list);
        UIUtils.SpaceItemDecoration itemDecoration = new UIUtils.SpaceItemDecoration();
        // The decoration gets an offset for the first row only, with 0 as its first value and a
        // dimension resource as its second.
        itemDecoration.setFirstRowOffset(0, activity.getResources().getDimensionPixelSize(2131165727));
        couponList.addItemDecoration(itemDecoration);
        couponList.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Platform coupons come first, then member coupons. A null list is skipped, but couponPopBean
     * itself must not be null. The click listener is attached only when the adapter is first
     * created, so a listener passed on a later call is not used. Returns this so calls can be
     * chained after the constructor.
     */
    public CouponPopPage setCoupons(CouponPopBean couponPopBean, CouponPopAdapter.ItemClickListener itemClickListener) {
        ArrayList<CouponPopItem> couponPopItems = new ArrayList<>();
        if (couponPopBean.platformCouponsList != null) {
            couponPopItems.addAll(couponPopBean.platformCouponsList);
        }
        if (couponPopBean.memberCouponList != null) {
            couponPopItems.addAll(couponPopBean.memberCouponList);
        }
        if (adapter == null) {
            adapter = new CouponPopAdapter(activity, couponPopItems);
            adapter.setOnItemClickListener(itemClickListener);
            couponList.setAdapter(adapter);
        } else {
            adapter.setItems(couponPopItems);
        }
        return this;
    }
}
