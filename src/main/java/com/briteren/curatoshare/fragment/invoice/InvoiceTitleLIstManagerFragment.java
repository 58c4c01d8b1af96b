/*
 * Hosts a list of invoice titles as a child fragment and places an add button above it that asks
 * that list to open the add form. initView passes this fragment's own arguments to the list and
 * puts it into the frame_content container; initComponents then wires the button.
 */
package com.briteren.curatoshare.fragment.invoice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.fragment.mine.InvoiceTitleListFragment;
import com.briteren.curatoshare.widget.view.ButtonOne;

import unnamed.BasePresenter;

public class InvoiceTitleLIstManagerFragment extends BaseFragment {

    private InvoiceTitleListFragment listFragment;
    private ButtonOne addButton;

    @Override
    public int getContentLayoutRes() {
        return 2131493009;
    }

    /**
     * No presenter is kept; the work is delegated to the child list.
     */
    @Override
    public void setPresenter(BasePresenter basePresenter) {
    }

    @Override
    public void initView(View rootView) {
        setBackTitleRes(2131821309);
        listFragment = new InvoiceTitleListFragment();
        Bundle bundle = getArguments();
        listFragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace removes any child already in the frame before adding this new list.
        transaction.replace(R.id.frame_content, listFragment);
        transaction.commit();
        addButton = (ButtonOne) rootView.findViewById(R.id.add_invoice_title);
    }

    @Override
    public void initComponents(Context context) {
        initListeners();
    }

    private void initListeners() {
        // Relies on addButton, which initView binds.
        addButton.setOnCpassClickListener(this::onAddClick);
    }

    private void onAddClick(View v) {
        try {
            // Any exception from the list is printed and swallowed, so a failed open leaves the
            // screen as it was.
            listFragment.openAddTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }
}
