/*
 * Shows the refund progress of an activity order from the fragment arguments: name, booking date,
 * price, approval reason, and two status rows, the first of which ends with the refund time. The
 * left button opens a popup with contact options. Option 0 starts a consult chat; option 1 asks
 * for the call permission and, once granted, calls the hotline. The right button returns to
 * MainActivity at position 0.
 */
package com.briteren.curatoshare.fragment.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.briteren.curatoshare.R;

import com.briteren.curatoshare.MainActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.ButtonTwo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.CommonUtils;
import unnamed.OptionListPopup;
import unnamed.UnicornHelper;

public class ExhibitionRefundProcessFragment extends BaseFragment {

    private TextView nameText;
    private TextView bookDateText;
    private TextView priceText;
    private TextView approveText;

    private ButtonTwo cancelButton;
    private ButtonOne confirmButton;

    private String productName;
    private String bookDate;
    private double price;
    private String approveReason;
    private String refundTime;

    /**
     * Parallel arrays indexed by row number in addDetailRows. Both hold exactly the two entries
     * the loop reads.
     */
    private int[] titleResIds = {2131820609, 2131820610};
    private int[] labelResIds = {2131820607, 2131820608};

    private LinearLayout detailContainer;

    private OptionListPopup optionsDialog;

    @Override
    public int getContentLayoutRes() {
        return 2131492987;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void initView(View view) {
        nameText = view.findViewById(2131296963);
        bookDateText = view.findViewById(2131296962);
        priceText = view.findViewById(2131296964);
        approveText = view.findViewById(2131296965);
        detailContainer = view.findViewById(2131298362);
        cancelButton = view.findViewById(2131296535);
        confirmButton = view.findViewById(2131296536);
    }

    @Override
    public void initComponents(Context context) {
        setBackTitleRes(2131821714);
        getToolBar().applyDefaultStyle();
        Bundle bundle = getArguments();
        // With no arguments at all, the text views keep their layout contents and no detail rows
        // are added.
        if (bundle != null) {
            productName = bundle.getString("name", "");
            bookDate = bundle.getString("book_date", "");
            // Keys that are missing fall back to an empty string or 0.0, so the views are never
            // given null.
            price = bundle.getDouble("price", 0.0);
            approveReason = bundle.getString("approveReason", "");
            refundTime = bundle.getString("refundTime", "");
            nameText.setText(productName);
            bookDateText.setText(bookDate);
            // The price is first shortened by formatUpToTwoDecimals and then placed into the
            // formatted string resource.
            priceText.setText(String.format(getString(2131822142), CommonUtils.formatUpToTwoDecimals(price)));
            approveText.setText(approveReason);
            addDetailRows();
        }
        initOptionsDialog();
        bindButtons();
    }

    private void addDetailRows() {
        for (int i = 0; i < 2; i++) {
            // Inflated with a null parent, so each row takes the default layout params when it is
            // added to the container.
            LinearLayout row = (LinearLayout) LayoutInflater.from(activity).inflate(2131493326, null, false);
            TextView title = row.findViewById(R.id.title);
            TextView label = row.findViewById(2131296758);
            title.setText(titleResIds[i]);
            // Only the first row shows the refund time
            label.setText(i == 0 ? getString(labelResIds[i]) + refundTime : getString(labelResIds[i]));
            // The divider is hidden on the second and last row only.
            if (i == 1) {
                View vLine = row.findViewById(2131297764);
                vLine.setVisibility(View.GONE);
            }
            detailContainer.addView(row);
        }
    }

    private void bindButtons() {
        cancelButton.setOnCpassClickListener(view -> showContactOptions(view));
        confirmButton.setOnCpassClickListener(view -> backToHome(view));

    }

    private void showContactOptions(View view) {
        // optionsDialog is built in initComponents before the buttons are bound, so it exists by
        // the time this click arrives.
        optionsDialog.setOnOptionClickListener(index -> onContactOptionSelected(index)).show();
    }

    private void onContactOptionSelected(int index) {
        // The popup is closed before acting on the choice. Indexes other than 0 and 1 only close
        // it.
        optionsDialog.dismiss();
        switch (index) {
            case 0:
                UnicornHelper.openConsult(getContext(), "活动订单退款进度");
                break;
            case 1:
                // Request code 366 has to match the check in onPermissionGranted, which is where
                // the hotline call is made.
                requestPermission("android.permission.CALL_PHONE", 366);
                break;
        }

    }

    private void backToHome(View view) {
        MainActivity mainActivity = new MainActivity();
        // The intent only needs MainActivity's class, which is taken from the new instance.
        Intent intent = new Intent(activity, mainActivity.getClass());
        // Together, CLEAR_TOP and SINGLE_TOP close the activities above an existing MainActivity
        // and reuse it, rather than starting a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    private void initOptionsDialog() {
        List<String> list = new ArrayList<>();
        // The popup's options come from a string array resource, and their order gives the indexes
        // handled in onContactOptionSelected.
        list.addAll(Arrays.asList(getResources().getStringArray(2130903058)));
        optionsDialog = new OptionListPopup(activity, list);

    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request 366 leads to the hotline call; other granted requests are ignored.
        if (requestCode == 366) {
            CommonUtils.callHotline(activity);
        }

    }
}
