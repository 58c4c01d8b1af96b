/*
 * Shows a horizontal strip of at most four recommended venue items and hides itself when there are
 * none. Callers fill it through setData, which builds the adapter on first use over the shared
 * fieldList and then refills that list in place. Tapping an item opens FieldActivity for it, and
 * the "more" button forwards taps to a listener set from outside.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.adapter.discovery.RecommendFieldAdapter;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClickGuard;
import unnamed.PolicyManager;
import unnamed.ToastUtil;

/**
 * 自由场
 */
public class FreeVenueView extends LinearLayout{
    private Context context;
    private TextView titleText, moreButton;
    private RecyclerView recyclerView;
    private RecommendFieldAdapter adapter;
    /**
     * Owned by this view and handed to the adapter by reference, so it is cleared and refilled
     * rather than replaced.
     */
    private List<FieldListItemBean> fieldList = new ArrayList<>();
    private OnClickListener moreClickListener;

    public FreeVenueView(Context context) {
        // Delegates to the two-argument constructor, which inflates the layout and binds the
        // views.
        this(context, null);
        this.context = context;
    }

    public FreeVenueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_free_venue, this);
        initViews();
    }

    private void initViews() {
        titleText = findViewById(R.id.free_venue_title_text);
        Typeface fontFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        titleText.setTypeface(fontFace);
        recyclerView = findViewById(R.id.free_venue_recycler_view);
        moreButton = findViewById(R.id.free_venue_more_btn);
        moreButton.setOnClickListener(this::onMoreClick);
        // Horizontal list whose manager refuses vertical scrolling, so it never consumes vertical
        // scroll gestures.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        decoration.setFirstColumnOffset(getResources().getDimensionPixelSize(R.dimen.space_12dp), 0);
        recyclerView.addItemDecoration(decoration);
    }

    private void onMoreClick(View v) {
        // Rapid repeat taps are dropped before any listener sees them; with no listener set, a tap
        // does nothing.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        if (moreClickListener != null) {
            moreClickListener.onClick(v);
        }
    }

    public void setData(List<FieldListItemBean> data) {
        if (adapter == null) {
            // Created lazily on the first call, so later calls only refresh the same adapter. The
            // override caps the count: seven items show four, and three items show three.
            adapter = new RecommendFieldAdapter(context, fieldList) {
                @Override
                public int getItemCount() {
                    if (fieldList.size() <= 4) {
                        return fieldList.size();
                    }
                    return 4;
                }
            };
            // Item clicks report the item's id and rent type, which openFieldDetail puts into the
            // intent extras.
            adapter.setOnItemClickListener(this::openFieldDetail);
            recyclerView.setAdapter(adapter);
        }
        // Null data is treated as an empty list, which ends with the view set to GONE.
        fieldList.clear();
        if (data != null) {
            fieldList.addAll(data);
        }
        adapter.notifyDataSetChanged();
        // Returns the strip to the first item so a refill never leaves it scrolled partway.
        recyclerView.scrollToPosition(0);
        setVisibility(fieldList.isEmpty() ? GONE : VISIBLE);
    }

    private void openFieldDetail(String id, int rentType) {
        // While the policy is reset, the detail page is not opened and a toast from the
        // application context is shown instead.
        if (PolicyManager.getInstance().isPolicyReset()) {
            ToastUtil.showToast(InitApp.appContext, R.string.policy_reset_tips);
            return;
        }
        Intent intent = new Intent(getContext(), FieldActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("rentType", rentType);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    /**
     * Replaces any previous listener; passing null leaves the button doing nothing beyond the
     * rapid-click check.
     */
    public void setOnMoreClickListener(OnClickListener listener) {
        this.moreClickListener = listener;
    }
}
