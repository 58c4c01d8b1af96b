/*
 * Drop-down of benefit types built from a string array, where item i becomes type i + 1. Selecting
 * a row or tapping the close area is reported to the listener, which may be set or replaced at any
 * time.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.mine.benefit.BenefitPopAdapter;
import com.briteren.curatoshare.bean.mine.benefit.BenefitPopBean;

import java.util.ArrayList;

/**
 * 福利权益类型的下拉框：列出类型 1-6，点选或点空白处关闭时通知监听
 */
public class BenefitPopView extends LinearLayout {

    private final BenefitPopAdapter adapter;
    /**
     * May be null; clicks are then ignored.
     */
    private OnBenefitClickListener listener;

    public BenefitPopView(Context context) {
        this(context, null);
    }

    public BenefitPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout straight into this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_couponpop, this);
        String[] names = getResources().getStringArray(R.array.benefit_pop_types);
        ArrayList<BenefitPopBean> benefits = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            BenefitPopBean bean = new BenefitPopBean();
            // Types start at 1: the first name in the array is type 1, and the number of types
            // equals the array length.
            bean.typeIndex = i + 1;
            bean.name = names[i];
            benefits.add(bean);
        }
        adapter = new BenefitPopAdapter(context, benefits);
        // Reads the field at click time, so a listener set after construction still receives
        // clicks.
        adapter.setOnItemClickListener((type, name) -> {
            if (listener != null) listener.onBenefitSelected(type, name);
        });
        RecyclerView listView = findViewById(R.id.recycler_type_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        // Tapping the close area only notifies the listener; closing the view is left to it.
        findViewById(R.id.view_close).setOnClickListener(v -> {
            if (listener != null) listener.onClose();
        });
    }

    /**
     * 选中类型（1-6），不通知监听
     */
    public void setSelected(int type) {
        adapter.setSelectedType(type);
    }

    /**
     * Returns whatever name the adapter holds as selected.
     */
    public String getSelectedName() {
        return adapter.getSelectedName();
    }

    public void setOnBenefitClickListener(OnBenefitClickListener listener) {
        this.listener = listener;
    }

    public interface OnBenefitClickListener {
        void onBenefitSelected(int type, String name);

        void onClose();
    }
}
