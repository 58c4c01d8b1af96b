/*
 * Shows a list of RegistCouponItemBean coupons in a vertical RecyclerView inside a popup. The
 * superclass builds the content through createContentView. initViews then prepares the list with
 * an offset on its first row. setCoupons creates the adapter with the click listener on its first
 * call, and later calls only pass new data to that adapter.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.adapter.discovery.RegistCouponPopAdapter;
import com.briteren.curatoshare.bean.common.RegistCouponItemBean;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.ArrayList;

/**
 * 注册优惠券弹层
 */
public class RegistCouponPopup extends BasePopupWindow {
    private View rootView;
    private RecyclerView couponRecycler;
    private RegistCouponPopAdapter couponAdapter;

    public RegistCouponPopup(Activity activity) {
        super(activity);
        initViews();
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(activity).inflate(2131493327, null);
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

    private void initViews() {
        couponRecycler = (RecyclerView) rootView.findViewById(2131298486);
        UIUtils.SpaceItemDecoration itemDecoration = new UIUtils.SpaceItemDecoration();
        // The first-row offset uses 0 and a dimension resource converted to pixels.
        itemDecoration.setFirstRowOffset(0, activity.getResources().getDimensionPixelSize(2131165588));
        couponRecycler.addItemDecoration(itemDecoration);
        // Only the layout manager is set here. The list shows nothing until setCoupons attaches an
        // adapter.
        couponRecycler.setLayoutManager(new LinearLayoutManager(activity));
    }

    public RegistCouponPopup setCoupons(ArrayList<RegistCouponItemBean> coupons, RegistCouponPopAdapter.OnItemClickListener onItemClickListener) {
        // The listener is applied only when the adapter is created, so a listener passed on later
        // calls is ignored.
        if (couponAdapter == null) {
            couponAdapter = new RegistCouponPopAdapter(activity, coupons);
            couponAdapter.setOnItemClickListener(onItemClickListener);
            couponRecycler.setAdapter(couponAdapter);
        } else {
            couponAdapter.updateData(coupons);
        }
        return this;
    }

}
