/*
 * A LinearLayout that inflates a drop-down panel containing a list of coupon types and a close
 * control. setItems wraps each string in a BenefitPopBean indexed by its position, builds a new
 * adapter and wires the click handlers. Item clicks are forwarded to the listener as onSelect, and
 * the close control as onCancel. setSelected and getSelectedName delegate to the adapter, so they
 * are valid only after setItems has created it.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.action.CouponTypePopAdapter;
import com.briteren.curatoshare.bean.mine.benefit.BenefitPopBean;

import java.util.ArrayList;

/**
 * 可使用优惠券类型的下拉框
 */
public class CouponTypePopView extends LinearLayout {

    private CouponTypePopAdapter adapter;
    private OnCouponTypeClickListener listener;

    public CouponTypePopView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_couponpop, this);
    }

    public CouponTypePopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_couponpop, this);
    }

    public CouponTypePopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_couponpop, this);
    }

    /**
     * Needs layout_couponpop already inflated; every constructor inflates it.
     */
    private void setupList(ArrayList<String> items) {
        // Each call builds a new bean list and adapter, so calling setItems again discards the
        // previous adapter along with its selection.
        RecyclerView listView = findViewById(R.id.recycler_type_list);
        ArrayList<BenefitPopBean> tmp = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            BenefitPopBean bean = new BenefitPopBean();
            // typeIndex is the item's position in the given list, so selection indices match the
            // list order.
            bean.typeIndex = i;
            bean.name = items.get(i);
            tmp.add(bean);
        }
        adapter = new CouponTypePopAdapter(getContext(), tmp);
        adapter.setOnItemClickListener(this::onItemClicked);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);
        findViewById(R.id.view_close).setOnClickListener(this::onCloseClicked);
    }

    private void onItemClicked(int position, String name){
        if(listener != null){
            // The listener is optional; the click is simply dropped when none is set.
            listener.onSelect(position,name);
        }
        Log.i("devlog","点击后的结果：："+position);
    }

    private void onCloseClicked(View v){
        if(listener != null){
            listener.onCancel();
        }
    }

    /**
     * 设置显示的可选项
     */
    public void setItems(ArrayList<String> data) {
        setupList(data);
    }

    public void setSelected(int type) {
        // adapter is created only in setupList, so setItems must be called before this.
        adapter.setSelectedType(type);
    }

    public String getSelectedName(){
        return adapter.getSelectedName();
    }

    public void setOnCouponTypeClickListener(OnCouponTypeClickListener listener){
        this.listener = listener;
    }

    public interface OnCouponTypeClickListener{
        void onSelect(int position, String name);
        void onCancel();
    }

}
