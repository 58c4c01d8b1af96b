/*
 * Starts activities on behalf of either a Fragment or an Activity, and builds the intents and
 * extras for specific screens. The constructor fixes which holder is used: a fragment is kept
 * strongly, an activity only through a weak reference. createIntent needs a live context from that
 * holder and returns null otherwise. startActivityForResult2 then silently drops a null intent, so
 * most open methods do nothing once the holder is gone. Each open method packs its arguments into
 * a Bundle under fixed keys and goes through these two steps; openLogin instead starts from the
 * context it is given.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.briteren.curatoshare.activity.action.BookingConfirmActivity;
import com.briteren.curatoshare.activity.action.CouponActivity;
import com.briteren.curatoshare.activity.action.CouponDetailActivity;
import com.briteren.curatoshare.activity.coffee.OrderConfirmActivity;
import com.briteren.curatoshare.activity.functions.GDGFieldListActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.member.PackageDetailActivity;
import com.briteren.curatoshare.activity.vip.DrinkSpaceActivity;
import com.briteren.curatoshare.bean.common.BookingOrderBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class IntentNavigator {

    /**
     * Set only when the holder is a Fragment; when non-null it takes precedence over activityRef
     * in every create and start call, with no fallback.
     */
    private Fragment fragment;
    /**
     * Weak so the navigator does not keep the activity alive; isActivityAlive is checked before
     * each use.
     */
    private WeakReference<Activity> activityRef;

    // 接收activity和fragment
    public IntentNavigator(Object holder) {
        // Any other holder type, including null, throws IllegalArgumentException, so exactly one
        // of the two fields is set.
        if (holder instanceof Fragment) {
            this.fragment = (Fragment) holder;
        } else if (holder instanceof Activity) {
            activityRef = new WeakReference<>((Activity) holder);
        } else {
            throw new IllegalArgumentException("DetailsIntentUtil's holder must be fragment or activity");
        }
    }

    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = createIntent(clazz, bundle);
        startActivity(intent);
    }

    public void startActivity(Intent intent) {
        // A request code of -1 starts the activity without expecting a result back, per
        // Activity.startActivityForResult.
        startActivityForResult2(intent, -1);
    }

    /**
     * new一个Intent
     *
     * @param clazz activity.class
     * @return Intent
     */
    public Intent createIntent(Class clazz) {
        return createIntent(clazz, null);
    }

    public void startActivityForResult2(Intent intent, int requestCode) {
        if (null == intent) {
            return;
        }
        // The fragment path is chosen first; the activity path runs only when the activity is
        // still alive and not finishing.
        if (null != fragment) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (isActivityAlive()) {
            activityRef.get().startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 创建一个带bundle的Intent
     *
     * @param clazz  activity.class
     * @param bundle 跳转时带值
     * @return intent
     */
    public Intent createIntent(Class<?> clazz, Bundle bundle) {
        Intent intent = null;
        // With a fragment holder, a fragment with no activity yields a null intent.
        if (fragment != null) {
            if (fragment.getActivity() != null) {
                intent = new Intent(fragment.getActivity(), clazz);
            }
        } else if (isActivityAlive()) {
            intent = new Intent(activityRef.get(), clazz);
        }
        // Extras are merged only when both the intent and the bundle exist.
        if (intent != null && null != bundle) {
            intent.putExtras(bundle);
        }
        return intent;

    }

    /**
     * activity是否存活
     */
    private boolean isActivityAlive() {
        // All three checks matter: the reference may already be cleared, and an activity that is
        // finishing or destroyed is treated as dead.
        return null != activityRef && null != activityRef.get() &&
                !activityRef.get().isFinishing() &&
                !activityRef.get().isDestroyed();
    }

    public void openLogin(Context context) {
        // Login starts from the given context whatever the holder is; the slide-in transition is
        // applied only when the holder is a live activity, so fragment holders get the default
        // animation.
        LoginActivity.startLogin(context);
        if (isActivityAlive()) {
            activityRef.get().overridePendingTransition(R.anim.comm_bottom_in, R.anim.comm_no_change);
        }
    }

    public void openCoupon(String id, int rentType, double orderAmount, double scheduledTime, double unitPrice, String name, ArrayList<String> bookDates, String bookDate, String startTime, String endTime) {
        // The intent is created before the bundle, so the bundle is still built when the intent is
        // null, and startActivity then ignores it.
        Intent intent = createIntent(CouponActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("rentType", rentType);
        bundle.putDouble("orderAmount", orderAmount);
        bundle.putDouble("scheduledTime", scheduledTime);
        bundle.putDouble("unitPrice", unitPrice);
        bundle.putString("name", name);
        // bookDates carries the whole list, while bookDate, startTime and endTime each carry a
        // single value.
        bundle.putStringArrayList("bookDates", bookDates);
        bundle.putString("bookDate", bookDate);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);

        if (intent != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    public void openCouponDetail(int type, int couponId) {
        Intent intent = createIntent(CouponDetailActivity.class);
        Bundle bundle = new Bundle();
        // The coupon id is sent as a String under "id", e.g. 42 becomes "42", while type stays an
        // int.
        bundle.putString("id", String.valueOf(couponId));
        bundle.putInt("type", type);
        if (intent != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    public void openDrinkSpace(String shopId) {
        Bundle bundle = new Bundle();
        // String.valueOf returns a String argument unchanged, except that null becomes the text
        // "null".
        bundle.putString("id", String.valueOf(shopId));
        startActivity(DrinkSpaceActivity.class, bundle);
    }

    public void openBookingConfirm(BookingOrderBean bookingOrderBean) {
        Intent intent = createIntent(BookingConfirmActivity.class);
        Bundle bundle = new Bundle();
        // The whole bean goes in as a Serializable under "data".
        bundle.putSerializable("data", bookingOrderBean);
        if (intent != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    public boolean handleOrderUri(String url, boolean needCheckFirst) {
        // Delegates with no ext, so no "id" extra is added.
        return handleOrderUri(url, null, needCheckFirst);
    }

    public boolean handleOrderUri(String url, String ext, boolean needCheckFirst) {
        Uri uri = Uri.parse(url);
        // Returns false when the URI has no scheme or its authority lacks "cpass.com". A URI with
        // a scheme but no authority also returns false.
        if (uri == null || TextUtils.isEmpty(uri.getScheme()) || uri.getAuthority() == null || !uri.getAuthority().contains("cpass.com")) {
            return false;
        }
        // If outsideTradeNo is absent, order_no is put as null.
        String orderNo = uri.getQueryParameter("outsideTradeNo");
        Bundle bundle = new Bundle();
        bundle.putString("order_no", orderNo);
        bundle.putBoolean("needCheckFirst", needCheckFirst);
        if (!TextUtils.isEmpty(ext)) {
            bundle.putString("id", ext);
        }
        // Returns true once the start is requested, even if no intent could be created.
        startActivity(OrderConfirmActivity.class, bundle);
        return true;
    }

    public void openPackageDetail(String id) {
        // Detail-only mode: id_original and type are not written, so the -1 never reaches the
        // bundle.
        startPackageDetail(id, null, -1, false, true);
    }

    public void openPackageDetail(String id, boolean isAuto, boolean onlyCheckBook) {
        // isAuto gives type 2, otherwise type 1; onlyCheckBook becomes the "automatic" extra.
        startPackageDetail(id, null, isAuto ? 2 : 1, onlyCheckBook, false);
    }

    public void openPackageDetail(String id, String id_original, boolean more) {
        // The mapping is the other way round from the overload above: more gives type 1, otherwise
        // type 2.
        startPackageDetail(id, id_original, more ? 1 : 2, false, false);
    }

    private void startPackageDetail(String id, String id_original, int morePackageType, boolean onlyCheckBook, boolean packageDetailOnly) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        // The "automatic" key carries onlyCheckBook, not isAuto.
        bundle.putBoolean("automatic", onlyCheckBook);
        bundle.putBoolean("detail_only", packageDetailOnly);
        if (!packageDetailOnly) {
            // id_original is added only when non-empty, and both it and type are skipped in
            // detail-only mode.
            if (!TextUtils.isEmpty(id_original)) bundle.putString("id_original", id_original);
            bundle.putInt("type", morePackageType);
        }
        startActivity(PackageDetailActivity.class, bundle);
    }

    public void openFieldList(String areaId) {
        Bundle bundle = new Bundle();
        // The single area id is sent as a one-element string list under "id".
        ArrayList<String> ids = new ArrayList<>();
        ids.add(areaId);
        bundle.putStringArrayList("id", ids);
        startActivity(GDGFieldListActivity.class, bundle);
    }
}
