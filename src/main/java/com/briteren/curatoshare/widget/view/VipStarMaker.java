/*
 * Presents member benefits as free-time figures, a discount line, three action buttons and a
 * horizontal strip of activities. The constructor's type decides the layout: with
 * VipActAdapter.TYPE_ACTIVITY the gift container and discount title are hidden. bindData fills the
 * day and hour texts and shows, creates or refreshes the activity adapter, while setDiscount fills
 * the discount text on its own. Button and activity taps go to one VipStarMakerClickListener,
 * looked up at the moment of each tap; only the Context-and-type constructor inflates the layout.
 */
package com.briteren.curatoshare.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.vip.VipActAdapter;
import com.briteren.curatoshare.bean.vip.VipInfoBean;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.CommonUtils;

public class VipStarMaker extends LinearLayout implements View.OnClickListener {
    private Context context;
    private View rootView;

    private Button primaryButton, secondaryButton, tertiaryButton;
    private View activityContainer;
    private RecyclerView activityList;
    private TextView durationText, dayText, hourText, discountText,
            unitDayText, unitHourText, unitText;

    /**
     * Created on the first bindData with a non-empty activity list and kept; later binds only hand
     * it the new list.
     */
    private VipActAdapter actAdapter;

    public VipStarMaker(Context context, int type) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_vip_star_make, this, true);
        primaryButton = rootView.findViewById(R.id.vip_star_maker_main_action);
        primaryButton.setOnClickListener(this);
        durationText = rootView.findViewById(R.id.vip_star_maker_duration);
        dayText = rootView.findViewById(R.id.vip_star_maker_day);
        hourText = rootView.findViewById(R.id.vip_star_maker_hour);
        TextView discountTitle = rootView.findViewById(R.id.vip_star_maker_discount_title);
        secondaryButton = rootView.findViewById(R.id.vip_star_maker_second_action);
        secondaryButton.setOnClickListener(this);
        discountText = rootView.findViewById(R.id.vip_star_maker_discount);
        tertiaryButton = rootView.findViewById(R.id.vip_star_maker_activity_action);
        tertiaryButton.setOnClickListener(this);

        activityContainer = rootView.findViewById(R.id.vip_star_maker_activity_container);
        activityList = rootView.findViewById(R.id.vip_star_maker_activity);
        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        decoration.setSpacing(getResources().getDimensionPixelSize(R.dimen._8dp), 0, 0);
        activityList.addItemDecoration(decoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        activityList.setLayoutManager(linearLayoutManager);

        LinearLayout gift = rootView.findViewById(R.id.vip_gift_container);
        unitDayText = rootView.findViewById(R.id.txt_td);
        unitHourText = rootView.findViewById(R.id.txt_th);
        unitText = rootView.findViewById(R.id.txt_zc);
        // One Typeface is created and shared by the three unit labels instead of loading the font
        // file three times.
        Typeface boldTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        unitDayText.setTypeface(boldTypeface);
        unitHourText.setTypeface(boldTypeface);
        unitText.setTypeface(boldTypeface);

        // Only the TYPE_ACTIVITY case changes visibility; any other type keeps the gift container
        // and discount title as the layout declares them.
        if (type == VipActAdapter.TYPE_ACTIVITY) {
            gift.setVisibility(GONE);
            discountTitle.setVisibility(GONE);
        }
    }

    public VipStarMaker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipStarMaker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any listener call.
        if (ClickGuard.isRapidClickOnView(view)) return;
        switch (view.getId()) {
            case R.id.vip_star_maker_main_action:
                if (listener != null) listener.onPrimaryAction();
                break;
            case R.id.vip_star_maker_second_action:
                if (listener != null) listener.onSecondaryAction();
                break;
            case R.id.vip_star_maker_activity_action:
                if (listener != null) listener.onTertiaryAction();
                break;
        }
    }

    /**
     * The three action methods map to the three buttons; onActivityClick receives the id passed by
     * the activity adapter.
     */
    public interface VipStarMakerClickListener {
        void onPrimaryAction();
        void onSecondaryAction();
        void onTertiaryAction();
        void onActivityClick(String id);
    }

    private VipStarMakerClickListener listener;

    public void setOnVipStarMakerClickListener(VipStarMakerClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("StringFormatMatches")
    public void bindData(VipInfoBean.MemberOrderEquitiesDetail equitiesDetail, ArrayList<VipInfoBean.MemberActivitie> activities, int type) {
        if (equitiesDetail != null) {
            durationText.setText(String.format(getResources().getString(R.string.vip_star_maker_duration), CommonUtils.formatUpToTwoDecimals(equitiesDetail.freeDay), CommonUtils.formatUpToTwoDecimals(equitiesDetail.freeHour)));
            dayText.setText(String.format(getResources().getString(R.string.vip_star_maker_day), CommonUtils.formatUpToTwoDecimals(equitiesDetail.freeDay)));
            hourText.setText(String.format(getResources().getString(R.string.vip_star_maker_hour), CommonUtils.formatUpToTwoDecimals(equitiesDetail.freeHour)));
        }

        // A null or empty activities list hides the whole activity container rather than showing
        // an empty strip.
        if (activities != null && activities.size() > 0) {
            activityContainer.setVisibility(View.VISIBLE);

            if (null == actAdapter) {
                // The type reaches the adapter only here; later binds call refreshData with the
                // list alone, so the type from the first bind stays in effect.
                actAdapter = new VipActAdapter(context, activities, type);
                // Item taps go through onActivityItemClick so the listener is read at tap time,
                // not when the adapter is built.
                actAdapter.setOnItemClickListener(this::onActivityItemClick);
                activityList.setAdapter(actAdapter);
            } else {
                actAdapter.refreshData(activities);
            }
        } else {
            activityContainer.setVisibility(View.GONE);
        }
    }

    private void onActivityItemClick(String id) {
        if (listener != null) listener.onActivityClick(id);
    }

    /**
     * info is inserted into the vip_star_maker_discount string resource; this does not depend on
     * bindData and can be called before or after it.
     */
    public void setDiscount(String info) {
        discountText.setText(String.format(getResources().getString(R.string.vip_star_maker_discount), info));
    }
}
