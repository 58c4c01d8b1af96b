/*
 * Shows a list of invoice titles in a popup and reports the one the user taps. The base
 * constructor inflates the layout through createContentView. The constructor then stores the list,
 * wires the RecyclerView and its adapter in initViews, and hooks up the confirm button in
 * bindListeners. A tapped row is unpacked by onTitleSelected into six strings for the
 * TitleClickListener, while the confirm button only dismisses the popup.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.mine.InvoiceTitlePopAdapter;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;

import java.util.ArrayList;

/**
 * 发票抬头Popup
 */
public class InvoiceTitlePopup extends BasePopupWindow implements View.OnClickListener {

    /**
     * initViews reads this right after super(activity) returns, so it must already hold the
     * inflated view by then. Give it no initializer: a field initializer runs after the super
     * constructor and would overwrite it.
     */
    private View rootView;

    /**
     * Set through setOnTitleClickListener. onTitleSelected calls it without a null check, so it
     * has to be set before any row can be tapped.
     */
    private TitleClickListener listener;

    /* 定义控件变量 */
    private RecyclerView recyclerView;
    private Button confirmButton;

    private InvoiceTitlePopAdapter adapter;
    private ArrayList<InvoiceTitleListItemBean> titles;

    public InvoiceTitlePopup(Activity activity, ArrayList<InvoiceTitleListItemBean> titles) {

        super(activity);

        // Must be stored before initViews, which hands the list to the adapter and reads its
        // size. A null list fails there.
        this.titles = titles;

        initViews();

        /* 绑定各类监听器 */
        bindListeners();
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.popup_invoice_title, null);
        return rootView;
    }

    @Override
    public View getAnimTargetView() {
        return rootView.findViewById(R.id.ll_content_container);
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    @Override
    protected View createDismissView() {
        return rootView.findViewById(R.id.v_bg_mask_view);
    }

    private void initViews() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new InvoiceTitlePopAdapter(activity, titles);
        adapter.setOnInvoiceTitleClickListener(bean -> onTitleSelected(bean));
        recyclerView.setAdapter(adapter);

        // More than four titles fixes the list height to the ui_470px dimension, so the rows
        // scroll inside the popup. For example, five titles get the fixed height, while four keep
        // the layout's own height.
        if (titles.size() > 4) {
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.height = activity.getResources().getDimensionPixelSize(R.dimen.ui_470px);

            recyclerView.setLayoutParams(params);
        }

        confirmButton = (Button) findView(R.id.btn_confirm);
    }

    /**
     * Passes the bean's fields in the interface's order: title, tax number, address, phone,
     * deposit bank, account. The popup stays open after a selection.
     */
    private void onTitleSelected(InvoiceTitleListItemBean bean) {
        listener.onTitleClick(bean.invoiceTitle, bean.taxNumber, bean.address,
                bean.phone, bean.depositBank, bean.bankAccount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_confirm: {

                /* Just dismiss current popup */
                dismiss();

                break;
            }
        }
    }

    private void bindListeners() {

        confirmButton.setOnClickListener(this);
    }

    public interface TitleClickListener {
        void onTitleClick(String invoiceTitle, String taxNo, String registerAddress,
                          String registerPhone, String bank, String bankAccount);
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public InvoiceTitlePopup setOnTitleClickListener(TitleClickListener listener) {

        this.listener = listener;

        return this;
    }
}
