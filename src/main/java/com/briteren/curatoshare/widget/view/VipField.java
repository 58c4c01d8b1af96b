/*
 * Shows up to two member spaces, each as a logo, a name and a horizontal strip of fields, under a
 * title line and a "more" button. The Context-only constructor inflates the layout and sets up
 * both lists; the two attribute-set constructors only call the superclass. bindData fills or hides
 * each section from the first two entries of its list, creating an adapter per section on first
 * use and refreshing it afterwards. Field taps and the "more" button go to one
 * VipFieldClickListener, which is read at click time, so it may be set before or after binding.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.vip.VipFieldAdapter;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.bean.vip.VipInfoBean;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.CommonUtils;

public class VipField extends LinearLayout implements View.OnClickListener {
    private Context context;
    private View rootView;
    private Button moreButton;
    private TextView title, boldTitle;
    private RecyclerView firstList, secondList;

    private View firstSection, secondSection;
    private ImageView firstLogo, secondLogo;
    private TextView firstName, secondName;

    /**
     * Each stays null until bindData first shows its section; from then on the same adapter is
     * reused and only its data is swapped.
     */
    private VipFieldAdapter firstAdapter, secondAdapter;

    public VipField(Context context) {
        super(context);
        this.context = context;
        // attachToRoot is true, so the inflated views become children of this LinearLayout and can
        // be found through rootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_vip_field_container, this, true);
        boldTitle = rootView.findViewById(R.id.title_bold);
        boldTitle.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf"));
        title = rootView.findViewById(R.id.tv_vip_more_space);
        moreButton = rootView.findViewById(R.id.btn_vip_more_space);
        moreButton.setOnClickListener(this);

        firstSection = rootView.findViewById(R.id.space_section_first);
        firstLogo = rootView.findViewById(R.id.vip_space_logo_first);
        firstName = rootView.findViewById(R.id.vip_space_name_first);
        firstList = rootView.findViewById(R.id.vip_more_fields_list_first);
        // Both lists get a 15dp spacing decoration and a horizontal LinearLayoutManager, so each
        // section scrolls sideways.
        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        decoration.setSpacing(getResources().getDimensionPixelSize(R.dimen._15dp), 0, 0);
        firstList.addItemDecoration(decoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        firstList.setLayoutManager(linearLayoutManager);

        secondSection = rootView.findViewById(R.id.space_section_second);
        secondLogo = rootView.findViewById(R.id.vip_space_logo_second);
        secondName = rootView.findViewById(R.id.vip_space_name_second);
        secondList = rootView.findViewById(R.id.vip_more_fields_list_second);
        UIUtils.SpaceItemDecoration decoration2 = new UIUtils.SpaceItemDecoration();
        decoration2.setSpacing(getResources().getDimensionPixelSize(R.dimen._15dp), 0, 0);
        secondList.addItemDecoration(decoration2);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        secondList.setLayoutManager(linearLayoutManager2);
    }

    public VipField(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipField(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * data must not be null, since its size is read first; entries past index 1 are ignored, and
     * info goes to the title whatever the list holds.
     */
    public void bindData(ArrayList<VipInfoBean.MemberField> data, String info) {
        title.setText(info);
        // A section is shown only when its entry exists and has a non-empty fieldList; for example
        // a one-entry list shows the first section and hides the second.
        if (data.size() > 0 && data.get(0).fieldList != null && data.get(0).fieldList.size() > 0) {
            firstSection.setVisibility(View.VISIBLE);
            // The logo is loaded at a quarter of the screen width, e.g. 270 px on a 1080 px wide
            // screen.
            CommonUtils.loadImage(data.get(0).spaceLogo, firstLogo, CommonUtils.getScreenWidth()/4);
            firstName.setText(data.get(0).spaceName);
            if (null == firstAdapter) {
                firstAdapter = new VipFieldAdapter(data.get(0).fieldList);
                // The lambda reads the listener field at tap time, so a listener set after this
                // first bind still receives item taps.
                firstAdapter.setOnMyItemClickListener((view, field, position) -> {
                    Log.i("ferris", "data1.rentTypeee:" + field.rentType);
                    if (listener != null)
                        listener.onItemClick(field.fieldId, field.rentType);
                });
                firstList.setAdapter(firstAdapter);
            } else {
                // On later binds the existing adapter gets the new list and the strip jumps back
                // to its first item, so an earlier scroll position does not carry over.
                firstAdapter.updateData(data.get(0).fieldList);
                firstList.scrollToPosition(0);
            }
        } else {
            // GONE rather than INVISIBLE, so a missing space takes no room in the layout.
            firstSection.setVisibility(View.GONE);
        }

        if (data.size() > 1 && data.get(1).fieldList != null && data.get(1).fieldList.size() > 0) {
            secondSection.setVisibility(View.VISIBLE);
            CommonUtils.loadImage(data.get(1).spaceLogo, secondLogo, CommonUtils.getScreenWidth()/4);
            secondName.setText(data.get(1).spaceName);
            if (null == secondAdapter) {
                secondAdapter = new VipFieldAdapter(data.get(1).fieldList);
                secondAdapter.setOnMyItemClickListener((view, field, position) -> {
                    Log.i("ferris", "data2.rentTypeee:" + field.rentType);
                    if (listener != null)
                        listener.onItemClick(field.fieldId, field.rentType);
                });
                secondList.setAdapter(secondAdapter);
            } else {
                secondAdapter.updateData(data.get(1).fieldList);
                secondList.scrollToPosition(0);
            }
        } else {
            secondSection.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickGuard reports as too rapid on the same view are dropped before reaching
        // the listener.
        if (ClickGuard.isRapidClickOnView(view)) return;
        switch (view.getId()) {
            case R.id.btn_vip_more_space:
                if (listener != null) listener.onMoreClick();
                break;
        }
    }

    /**
     * onItemClick gets the tapped field's fieldId and rentType; onMoreClick fires from the more
     * button.
     */
    public interface VipFieldClickListener {
        void onItemClick(String fieldId, int rentType);
        void onMoreClick();
    }

    private VipFieldClickListener listener;

    /**
     * Replaces any earlier listener; passing null silences all callbacks, since each call site
     * checks for null.
     */
    public void setOnVipFieldClickListener(VipFieldClickListener listener) {
        this.listener = listener;
    }

}
