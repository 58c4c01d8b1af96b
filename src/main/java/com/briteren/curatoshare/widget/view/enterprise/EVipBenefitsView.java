/*
 * Shows an enterprise membership's benefit count, a type title and a horizontal list of benefits,
 * with tooltip popups for benefit descriptions. setBenefitsPop builds a numbered description text
 * that setData hands to the adapter and that the ArrowTooltip shows, so it has to run before
 * setData for the text to reach a newly created adapter. setData creates the adapter once and
 * afterwards swaps its data and scrolls back to the start.
 */
package com.briteren.curatoshare.widget.view.enterprise;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.vip.enterprise.EVipBenefitsAdapter;
import com.briteren.curatoshare.bean.vip.enterprise.EVipBenefitsBean;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.ArrayList;

import unnamed.ArrowTooltip;

public class EVipBenefitsView extends LinearLayout {
    private Context context;
    private View rootView;
    private TextView countText, typeText;
    private RecyclerView benefitsList;
    private ArrowTooltip popupHelper;
    private EVipBenefitsAdapter benefitsAdapter;

    /**
     * Indexed by the first benefit's type in setData, so that type must be 0 to 3.
     */
    private int[] titleResIds = new int[]{R.string.enterprise_vip_base_benefits, R.string.enterprise_vip_expanded_benefits,
            R.string.enterprise_vip_exclusive_benefits, R.string.enterprise_vip_subsidy_benefits};

    /**
     * Holds the numbered tooltip text; kept across calls and rebuilt only when setBenefitsPop gets
     * a non-empty list.
     */
    private StringBuilder benefitsPopText = new StringBuilder();

    public EVipBenefitsView(Context context) {
        super(context);
        this.context = context;
        popupHelper = new ArrowTooltip(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_enterprise_vip_benefits, this, true);
        countText = rootView.findViewById(R.id.enterprise_vip_title);
        typeText = rootView.findViewById(R.id.enterprise_vip_type);
        typeText.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf"));
        benefitsList = rootView.findViewById(R.id.enterprise_vip_benefits_list);
        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        decoration.setSpacing(getResources().getDimensionPixelSize(R.dimen.margin_16), 0, 0);
        benefitsList.addItemDecoration(decoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        benefitsList.setLayoutManager(linearLayoutManager);
    }

    public EVipBenefitsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EVipBenefitsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBenefitsPop(ArrayList<String> data) {
        // A null or empty list leaves the previous text in place. Items are numbered from 1 and
        // joined by newlines with none after the last, e.g. [A, B] becomes "1、A\n2、B".
        if (data != null && data.size() > 0) {
            benefitsPopText.setLength(0);
            for (int i=0; i<data.size(); i++) {
                String desc = data.get(i);
                if (i < data.size()-1) {
                    benefitsPopText.append(i+1).append("、").append(desc).append("\n");
                } else {
                    benefitsPopText.append(i+1).append("、").append(desc);
                }
            }
        }
    }

    public void setData(ArrayList<EVipBenefitsBean> data) {
        // data must be non-empty: its size fills the count text and element 0 supplies the type
        // used for the title.
        countText.setText(String.format(context.getString(R.string.enterprise_vip_benefits_count), data.size()));
        typeText.setText(titleResIds[data.get(0).type]);

        if (benefitsAdapter == null) {
            benefitsAdapter = new EVipBenefitsAdapter(data);
            // The filter key is passed only when the adapter is created, so text built by a later
            // setBenefitsPop does not reach an existing adapter this way.
            if (benefitsPopText.length() > 0) benefitsAdapter.setFilterKey(benefitsPopText.toString());
            benefitsList.setAdapter(benefitsAdapter);
        } else {
            benefitsAdapter.updateData(data);
            benefitsList.scrollToPosition(0);
        }

        // The description tap listener is attached only when tooltip text exists, while the
        // other-benefits listener is attached on every call.
        if (benefitsPopText.length() > 0) {
            benefitsAdapter.setOnBenefitsDescClickListener(this::showBenefitsDesc);
        }
        benefitsAdapter.setOnOtherBenefitsDescClickListener(this::showOtherBenefitsDesc);
    }

    private void showBenefitsDesc(View view) {
        if (popupHelper != null)
            popupHelper.showBelow(view, benefitsPopText.toString());
    }

    /**
     * Shows the description supplied by the adapter below the tapped view, instead of the shared
     * numbered text.
     */
    private void showOtherBenefitsDesc(View view, String desc) {
        if (popupHelper != null)
            popupHelper.showBelow(view, desc);
    }
}
