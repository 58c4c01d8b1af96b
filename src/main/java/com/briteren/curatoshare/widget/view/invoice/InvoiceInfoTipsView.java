/*
 * Shows one invoice title entry as type, title, tax and mail text rows. initView finds the rows
 * once when the view is built, and bindData fills them from a InvoiceTitleListItemBean, hiding the
 * tax row on request.
 */
package com.briteren.curatoshare.widget.view.invoice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;

/**
 * Des:发票抬头信息
 **/
public class InvoiceInfoTipsView extends LinearLayout {

    private TextView typeView, titleView, taxView, mailView;

    private Context context;

    public InvoiceInfoTipsView(Context context) {
        this(context, null);
    }

    public InvoiceInfoTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_invoice_info_tips, this, true);
        typeView = (TextView) findViewById(R.id.tv_invoice_info_type);
        titleView = (TextView)findViewById(R.id.tv_invoice_info_title);
        taxView = (TextView)findViewById(R.id.tv_invoice_info_tax);
        mailView = (TextView)findViewById(R.id.tv_invoice_info_mail);
    }

    public void bindData(InvoiceTitleListItemBean bean, boolean showTax) {
        typeView.setText(bean.type);
        titleView.setText(bean.title);
        // The tax row shows only when showTax is true. Otherwise it is GONE, takes no space, and
        // keeps whatever text it had before.
        if (showTax) {
            taxView.setText(bean.tax);
            taxView.setVisibility(VISIBLE);
        } else {
            taxView.setVisibility(GONE);
        }
        mailView.setText(bean.mail);
    }
}
