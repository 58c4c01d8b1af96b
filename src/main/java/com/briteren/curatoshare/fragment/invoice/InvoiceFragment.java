/*
 * Collects the invoice-title details for an order as either a company or a personal title, checks
 * them, asks for confirmation in a dialog and hands them to the presenter for saving. The selected
 * state of iv_type_company is the single switch that every getter, setter and check reads to tell
 * the company form from the personal one. Text watchers feed onInputChanged, which re-checks the
 * submit button and schedules a delayed title search; the dispatcher answers in onQuery, the
 * search goes to the presenter, and results come back in showTitles as a suggestion list. After a
 * save, the presenter calls onTitleSaved or onSaveFailed, which drive the follow-up dialogs.
 */
package com.briteren.curatoshare.fragment.invoice;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.briteren.curatoshare.activity.invoice.InvoiceDetailActivity;
import com.briteren.curatoshare.activity.invoice.InvoiceTitleListActivity;
import com.briteren.curatoshare.adapter.invoice.InvoiceTitleThinkListAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.invoice.InvoiceInfoTipsView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.DelayedQueryDispatcher;
import unnamed.DialogBuilder;
import unnamed.ClickGuard;
import unnamed.EventBusHelper;
import unnamed.InvoiceTitleContract;
import unnamed.InvoiceTitlePresenter;
import unnamed.KeyboardHelper;
import unnamed.StringUtil;
import unnamed.ToastUtil;

/**
 * 开票信息
 **/


public class InvoiceFragment extends BaseFragment<InvoiceTitleContract.Presenter> implements View.OnClickListener, View.OnFocusChangeListener,
        InvoiceTitleContract.View2, KeyboardHelper.KeyboardListener, DelayedQueryDispatcher.QueryListener {
    /**
     * Exactly one of iv_type_company and iv_type_person is selected after switchCompanyView or
     * switchPersonView runs, and that selection decides which title, email and required fields
     * apply.
     */
    private ImageView iv_type_person, iv_type_company, iv_choose_title_icon, iv_up_down;
    /**
     * edit_email belongs to the company form and backup_email to the personal form; getEmail and
     * setEmail choose between them by the selected type.
     */
    private EditText titleEt, taxEt, addressEt, phoneEt, depositBankEt, bankAccountEt, edit_email, backup_email;
    private TextView title, tax_num, email, compary_tv, person_tv, ll_invoice_detail_amount, tv_invoice_detail_type;
    private ImageView iv_invoice_detail_check;
    private ViewStub vs_invoice_info_layout;
    private View ll_need_invoice_conpany, ll_need_invoice_person, rl_up_down;
    private View tax_num_ll, ll_expand, rl_think_title;
    private ButtonOne one_pass;
    /**
     * type and id come from the fragment arguments and are passed unchanged to saveInvoiceTitle;
     * companyTitle keeps the title typed while the company type was selected, so switching back
     * restores it.
     */
    private String type, id, orderNum, companyTitle;
    /**
     * Built on the looper of the thread that runs initView, so onQuery is delivered on that
     * thread.
     */
    private DelayedQueryDispatcher queryDispatcher;
    private RecyclerView rcv_list;
    /**
     * Suggestions from the most recent search; it is replaced with an empty list on every type
     * switch, so the title watcher cannot reopen results that belong to the other type.
     */
    private ArrayList<InvoiceTitleListItemBean> arrayList;
    private double payAmount;
    private InvoiceTitleThinkListAdapter adapter;
    /**
     * Set in initListeners to a listener that forwards to onSearch; onQuery skips the call while
     * it is null.
     */
    public OnSearchListener searchListener;
    private DialogBuilder dialogBuilder;
    private String bankAccount;
    private String depositBank;
    private TextView tv_tip, tv_person_email;
    /**
     * Optional outside observer of the trimmed title text; it may stay null, and the title watcher
     * checks for that.
     */
    private OnTextChangeListener textChangeListener;
    private String phoneNum;
    /**
     * currentTitle is the value that is checked and submitted; personTitle keeps the title typed
     * while the personal type was selected.
     */
    private String address, personTitle, currentTitle;


    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Binds every view and sets the starting state: company type selected, info layout shown,
     * submit disabled. It must run before initComponents, which writes into these views.
     */
    @Override
    public void initView(View view) {
        arrayList = new ArrayList<>();
        initToolbar();
        queryDispatcher = new DelayedQueryDispatcher(Looper.myLooper());
        vs_invoice_info_layout = view.findViewById(2131299102);
        iv_type_company = view.findViewById(2131297686);
        iv_type_person = view.findViewById(2131297687);
        // Company is the starting type; this selection has to match the visible stub, because
        // getEmail, setTitle and confirmSubmit all read it.
        iv_type_company.setSelected(true);
        vs_invoice_info_layout.setVisibility(View.VISIBLE);

        iv_up_down = view.findViewById(2131297345);
        iv_choose_title_icon = view.findViewById(2131297318);
        titleEt = view.findViewById(2131297336);
        taxEt = view.findViewById(2131297335);
        addressEt = view.findViewById(2131297329);
        phoneEt = view.findViewById(2131297334);
        depositBankEt = view.findViewById(2131297330);
        bankAccountEt = view.findViewById(2131297331);
        edit_email = view.findViewById(2131297332);
        backup_email = view.findViewById(2131297346);
        rl_up_down = view.findViewById(2131297343);
        ll_expand = view.findViewById(2131297344);
        tax_num_ll = view.findViewById(2131297337);
        rl_think_title = view.findViewById(2131299112);
        compary_tv = view.findViewById(2131298920);
        person_tv = view.findViewById(2131298921);
        title = view.findViewById(2131298965);
        tax_num = view.findViewById(2131299009);
        email = view.findViewById(2131298943);
        one_pass = view.findViewById(2131297353);
        // Stays disabled until setTitle finds that every required field for the current type is
        // filled.
        one_pass.setEnabled(false);

        ll_invoice_detail_amount = view.findViewById(2131297362);
        tv_invoice_detail_type = view.findViewById(2131298964);
        iv_invoice_detail_check = view.findViewById(2131297327);
        iv_invoice_detail_check.setSelected(true);//做个默认开启
        tv_person_email = view.findViewById(2131298944);
        ll_need_invoice_conpany = view.findViewById(2131299144);
        ll_need_invoice_person = view.findViewById(2131299146);
        tv_tip = view.findViewById(2131298954);
        rcv_list = (RecyclerView) view.findViewById(2131299113);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // The suggestion list needs a layout manager before showTitles attaches an adapter.
        rcv_list.setLayoutManager(linearLayoutManager);

        // Needs title, tax_num, email and tv_person_email to be bound first.
        markRequiredLabels();


    }


    /**
     * Reads orderNum, payAmount, type and id from the arguments, fills the amount and type labels,
     * wires the listeners and then asks the presenter for the default title.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void initComponents(Context context) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderNum = bundle.getString("orderNum");
            payAmount = bundle.getDouble("payAmount");
            type = bundle.getString("type");
            id = bundle.getString("id");
            // The amount label is a string resource followed by payAmount as formatted by
            // CommonUtils.formatTwoDecimals; with no payAmount argument, getDouble returns 0.
            ll_invoice_detail_amount.setText(activity.getString(2131821987) + CommonUtils.formatTwoDecimals(payAmount));
            if (!StringUtil.isBlankString(type)) {
                // A type of "2" picks one label and any other non-blank value picks the other; a
                // null or blank type leaves the label as laid out.
                if (type.equals("2")) {
                    tv_invoice_detail_type.setText(2131821372);
                } else {
                    tv_invoice_detail_type.setText(2131821371);

                }
            }

        }

        // Listeners go on before the default-title request, so any text that showDefaultTitle
        // later writes runs through the watchers and re-checks the submit button.
        initListeners();
        presenter.loadDefaultTitle(getActivity());
    }

    /**
     * Connects the type toggles, the title chooser, the expand row, the submit button, the text
     * watchers, the search chain and the focus handling.
     */
    private void initListeners() {
        iv_type_company.setOnClickListener(this);
        iv_type_person.setOnClickListener(this);
        compary_tv.setOnClickListener(this);
        person_tv.setOnClickListener(this);

        iv_choose_title_icon.setOnClickListener(this);
        // ButtonOne takes its click through its own hook rather than setOnClickListener.
        one_pass.setOnCpassClickListener(view -> onSubmitClick(view));
        rl_up_down.setOnClickListener(this);
        //监听文本变化
        titleEt.addTextChangedListener(titleTextWatcher);
        taxEt.addTextChangedListener(contentTextWatcher);
        addressEt.addTextChangedListener(contentTextWatcher);
        phoneEt.addTextChangedListener(contentTextWatcher);
        depositBankEt.addTextChangedListener(contentTextWatcher);
        bankAccountEt.addTextChangedListener(contentTextWatcher);
        edit_email.addTextChangedListener(contentTextWatcher);
        backup_email.addTextChangedListener(contentTextWatcher);


        // Delayed queries from the dispatcher come back through onQuery.
        queryDispatcher.setCallback(this);
        queryDispatcher.setCallback(this);
        //监听搜索
        setOnSearchListener(editString -> onSearch(editString));
        //监听focus
        titleEt.setOnFocusChangeListener((view, b) -> onTitleFocusChanged(view, b));
        // Tapping the tax row closes the keyboard and, through hideKeyboard, the suggestion list.
        tax_num_ll.setOnClickListener(view -> onTaxRowClick(view));
    }

    private void onSubmitClick(View view) {
        confirmSubmit();
    }

    /**
     * Ignores its argument and searches with the trimmed text of titleEt itself; a blank title
     * sends no request.
     */
    private void onSearch(String editString) {
        if (!StringUtil.isBlankString(titleEt.getText().toString())) {
            presenter.searchTitles(getActivity(), titleEt.getText().toString().trim());
        }
    }

    /**
     * Losing focus closes the keyboard and the suggestion list; gaining focus does nothing here.
     */
    private void onTitleFocusChanged(View view, boolean b) {
        if (!b) {
            hideKeyboard();
        }
    }

    private void onTaxRowClick(View view) {
        hideKeyboard();
    }


    /**
     * Handles the type toggles, the title-chooser icon and the expand/collapse row; any other view
     * id falls to the empty default.
     */
    @Override
    public void onClick(View v) {
        String title;
        switch (v.getId()) {
            // Icon and label both select the company type. The view switches first so
            // bianxingString and setTitle read the new type, and setTitle then re-checks the
            // submit button against the company rules (title, tax number, email).
            case 2131297686:
            case 2131298920:
                switchCompanyView();
                bianxingString();
                title = companyTitle;
                setTitle(title);
                break;
            // Same sequence for the personal type, where only title and email are required.
            case 2131297687:
            case 2131298921:
                switchPersonView();
                bianxingString();
                title = personTitle;
                setTitle(title);
                break;
            // The keyboard is hidden before the rapid-click guard, so a blocked second tap still
            // closes it.
            case 2131297318:
                hideKeyboard();

                if (ClickGuard.isRapidClick())
                    return;

                Bundle bundle = new Bundle();
                // The current title and tax number go along to the list screen; the tax number
                // travels under the key "id".
                bundle.putString("mode", InvoiceTitleListActivity.CHOOSE_MODE);
                bundle.putString("name", titleEt.getText().toString());
                bundle.putString("id", taxEt.getText().toString());
                openActivityWithExtras(InvoiceTitleListActivity.class, bundle);
                break;
            // Expand/collapse row: the arrow's rotation serves as the state, with 0 meaning
            // collapsed and 180 meaning expanded.
            case 2131297343:

                if (iv_up_down.getRotation() == 0) {
                    YoYo.with(Techniques.SlideInDown).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // The height is set when the animation starts so the panel has room to
                            // slide into; the expanded size is a fixed dimension resource.
                            ViewGroup.LayoutParams layoutParams = ll_expand.getLayoutParams();
                            layoutParams.height = getResources().getDimensionPixelSize(2131165756);
                            ll_expand.setLayoutParams(layoutParams);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).duration(300)
                            .playOn(ll_expand);
                    iv_up_down.animate().rotation(180);
                } else {
                    YoYo.with(Techniques.SlideOutUp).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The height drops to 0 only when the slide-out ends, so the panel
                            // keeps its space while the animation plays.
                            ViewGroup.LayoutParams layoutParams = ll_expand.getLayoutParams();
                            layoutParams.height = 0;
                            ll_expand.setLayoutParams(layoutParams);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).duration(300)
                            .playOn(ll_expand);
                    iv_up_down.animate().rotation(0);
                }
                break;
            default:
                break;
        }
    }

    //按当前类型恢复抬头
    private void bianxingString() {
        // Selected type picks which stored title goes back into the field.
        if (iv_type_company.isSelected()) {
            currentTitle = companyTitle;
        } else {
            currentTitle = personTitle;
        }
        // setText fires titleTextWatcher, which runs onInputChanged and so setTitle with the
        // trimmed field text.
        titleEt.setText(currentTitle);
    }

    /**
     * ----------------------------------------TextWatcher--------------------------------------------
     */
    TextWatcher titleTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The list opens only if the title has text and the last search returned items.
            // arrayList holds the previous results until showTitles replaces them, so typing shows
            // the old list until the delayed search answers.
            if (titleEt.getText().toString().length() > 0 && arrayList != null && arrayList.size() > 0) {
                setRlThinkVisible(true);
            } else {
                setRlThinkVisible(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The outside listener gets the trimmed title before the shared processing in
            // onInputChanged.
            if (null != textChangeListener) {
                textChangeListener.onTextChange(titleEt.getText().toString().trim());
            }
            onInputChanged();
        }
    };

    /**
     * Each change in any of the seven non-title fields cleans both the tax and the phone field,
     * whichever field changed.
     */
    TextWatcher contentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // If the cleaned tax text differs from the trimmed field text, it is written back and
            // the cursor moved to the end. That setText runs this watcher again, and the repeat
            // stops once the cleaned value equals the field.
            String taxNumber = CommonUtils.removeNonUppercaseAlnum(getTaxNumber());
            if (!getTaxNumber().equals(taxNumber)) {
                taxEt.setText(taxNumber);
                taxEt.setSelection(taxNumber.length());
            }


            // phoneNum holds the cleaned value only for this comparison; onInputChanged overwrites
            // it with the raw trimmed field text right after.
            phoneNum = CommonUtils.removeNonDigitsDash(phoneEt.getText().toString().trim());
            if (!phoneNum.equals(phoneEt.getText().toString().trim())) {
                phoneEt.setText(phoneNum);
                phoneEt.setSelection(phoneNum.length());

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            onInputChanged();
        }
    };

    /**
     * Snapshots the optional company fields that onInvoiceIssued submits, restarts the delayed
     * title search and re-checks the submit button. Every change in any field runs it, including
     * text set by code.
     */
    private void onInputChanged() {
        address = addressEt.getText().toString().trim();
        phoneNum = phoneEt.getText().toString().trim();
        depositBank = depositBankEt.getText().toString().trim();
        bankAccount = bankAccountEt.getText().toString().trim();
        // The query always uses the title text, whichever field changed, so editing the address
        // also restarts a title search.
        queryDispatcher.scheduleQuery(titleEt.getText().toString().trim());

        currentTitle = titleEt.getText().toString().trim();
        String title = currentTitle;
        setTitle(title);

    }

    /**
     * Stores the title as currentTitle and as the title for the selected type, then enables submit
     * only when the required fields are non-empty: for company, title, tax number and email; for
     * personal, title and email. The email format is checked only in confirmSubmit.
     */
    private void setTitle(String title) {
        currentTitle = title;
        if (iv_type_company.isSelected()) {
            companyTitle = title;
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(getTaxNumber())
                    && !TextUtils.isEmpty(getEmail())) {
                one_pass.setEnabled(true);
            } else {
                one_pass.setEnabled(false);
            }
        } else {
            personTitle = title;
            if (!TextUtils.isEmpty(title)
                    && !TextUtils.isEmpty(getEmail())) {
                one_pass.setEnabled(true);
            } else {
                one_pass.setEnabled(false);
            }
        }
    }


    /**
     * Checks run in this order, and the first failure shows its toast and stops: title empty, tax
     * number empty with company selected, email empty, email invalid by CommonUtils.isEmail. Only
     * when all pass does the confirmation dialog open.
     */
    private void confirmSubmit() {
        if (TextUtils.isEmpty(currentTitle)) {
            ToastUtil.showToast(activity, 2131821403);
            return;
        }
        if (TextUtils.isEmpty(getTaxNumber()) && iv_type_company.isSelected()) {
            ToastUtil.showToast(activity, 2131821391);
            return;
        }
        if (TextUtils.isEmpty(getEmail())) {
            ToastUtil.showToast(activity, 2131821341);
            return;
        }
        if (!CommonUtils.isEmail(getEmail())) {
            ToastUtil.showToast(activity, 2131821412);
            return;
        }
        hideKeyboard();
        //根据类型：公司开票信息：10   个人开票信息：20
        int invoiceTitleType = iv_type_company.isSelected() ? 10 : 20;
        // Kept in a field so onConfirmDialogResult can dismiss this dialog and attach its dismiss
        // listener.
        dialogBuilder = new DialogBuilder(activity);
        InvoiceInfoTipsView tipView = new InvoiceInfoTipsView(activity);
        InvoiceTitleListItemBean tipBean = new InvoiceTitleListItemBean();
        // Each line of the summary is a label followed by the value in grey. The tax line is
        // always built, and bindData receives whether the company type is selected.
        tipBean.type = buildColoredText(2131821331, activity.getString(2131821411));
        tipBean.title = buildColoredText(2131821330, currentTitle);
        tipBean.tax = buildColoredText(2131821328, getTaxNumber());
        tipBean.mail = buildColoredText(2131821325, getEmail());
        tipView.bindData(tipBean, iv_type_company.isSelected());
        final int finalInvoiceTitleType = invoiceTitleType;
        dialogBuilder.setView(tipView)
                .setStyle(2131624442)
                .setNegativeText(2131821324)
                .setPositiveText(2131821320)
                .setOnResult(type -> onConfirmDialogResult(finalInvoiceTitleType, type))
                .show();
    }

    /**
     * A result of 1 registers the save as the dismiss action and then dismisses, so the save
     * starts only after the dialog has closed. Any other result just dismisses.
     */
    private void onConfirmDialogResult(int finalInvoiceTitleType, int type) {
        if (type == 1) {
            dialogBuilder.setOnDismissListener(() -> onInvoiceIssued(finalInvoiceTitleType));
            dialogBuilder.dismiss();
        } else {
            dialogBuilder.dismiss();
        }
    }

    /**
     * Shows the loading dialog, which onTitleSaved or onSaveFailed later removes. For a personal
     * title only the title and email are sent; address, phone, bank fields and tax number go as
     * empty strings even if the company fields still hold text.
     */
    private void onInvoiceIssued(int finalInvoiceTitleType) {
        showLoadingDialog();
        if (iv_type_company.isSelected()) {
            presenter.saveInvoiceTitle(getActivity(), id, currentTitle /*抬头 */,
                    /* 地址*/address,
                    /* 电话*/phoneNum,
                    /* 开户行*/ depositBank,
                    bankAccount,
                    getEmail(),// 邮箱
                    getTaxNumber(),// 公司税号
                    finalInvoiceTitleType,
                    type);

        } else {
            // The last argument is the type string read from the fragment arguments, not the 10/20
            // title type.
            presenter.saveInvoiceTitle(getActivity(), id, currentTitle /*抬头 */,
                    "",
                    "",
                    "",
                    "",
                    getEmail(),// 邮箱
                    "",// 公司税号
                    finalInvoiceTitleType,
                    type);

        }

    }

    /**
     * Uses only the id of the event bean and fetches the full record before filling the form; an
     * error leaves the form unchanged.
     */
    @Subscribe
    public void getChooseInvoiceListResult(InvoiceTitleListItemBean bean) {
        CurationShareApi.getInstance().fetchInvoiceTitle(getActivity(), bean.id, new CurationShareApi.InvoiceTitleCallback() {
            @Override
            public void onLoaded(InvoiceTitleListItemBean bean) {
                applyTitle(bean);
            }

            @Override
            public void onError(String err) {

            }
        });

    }

    /**
     * A null bean only closes the keyboard and suggestions. The type switches first so setEmail
     * writes to the right field and setTitle stores the title under the right type.
     */
    private void applyTitle(InvoiceTitleListItemBean bean) {
        if (null != bean) {

            if (bean.invoiceTitleType == 10) {
                switchCompanyView();
                companyTitle = currentTitle;
                // Only the company form gets the tax number.
                taxEt.setText(bean.taxNumber);
            } else {
                switchPersonView();
                personTitle = currentTitle;
            }
            setEmail(bean.email);
            addressEt.setText(bean.address);
            phoneEt.setText(bean.phone);
            depositBankEt.setText(bean.depositBank);
            bankAccountEt.setText(bean.bankAccount);
            // This comes after the field setText calls because each of them fires
            // contentTextWatcher, whose onInputChanged resets the title from titleEt; set earlier,
            // the chosen title would be overwritten.
            setTitle(bean.invoiceTitle);
            // Writes the chosen title into titleEt, since setTitle above only stores it.
            bianxingString();
        }
        hideKeyboard();
    }


    /**
     * 必填项标签后加红色星号
     */
    @SuppressLint("SetTextI18n")
    private void markRequiredLabels() {
        // Html.fromHtml turns the appended font tag into a coloured asterisk after the label text.
        title.setText(Html.fromHtml(activity.getString(2131821396) + "<font color='#FF5500'>*</font>"));
        tax_num.setText(Html.fromHtml(activity.getString(2131821390) + "<font color='#FF5500'>*</font>"));
        email.setText(Html.fromHtml(activity.getString(2131821340) + "<font color='#FF5500'>*</font>"));
        tv_person_email.setText(Html.fromHtml(activity.getString(2131821340) + "<font color='#FF5500'>*</font>"));

    }

    /**
     * ----------------------------------------------callback-------------------------------------------------
     * 申请权限回调
     */
    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 366 is the request code that onSaveFailedDialogResult uses for CALL_PHONE, so only that
        // grant leads to the hotline call.
        if (requestCode == 366) {
            CommonUtils.callHotline(activity);
        }
    }

    /**
     * 搜索回调
     */
    @Override
    public void onQuery(String s) {
        // The delayed search from the dispatcher goes to the listener set in
        // initListeners, which forwards it to onSearch.
        if (null != searchListener) {
            searchListener.search(s);
        }
    }

    @Override
    public int getContentLayoutRes() {
        // Layout resource that initView's findViewById calls search.
        return 2131493010;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void setPresenter(InvoiceTitleContract.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new InvoiceTitlePresenter(this);
        }
    }

    /**
     * With no default title the form stays empty, with the company type selected.
     */
    @Override
    public void onDefaultFailed(String err) {

    }

    /**
     * The guard skips the dialog when the fragment is no longer attached. Otherwise the loading
     * dialog closes and a non-cancellable success dialog opens, whose result goes to
     * onSuccessDialogResult.
     */
    @Override
    public void onTitleSaved(String invoiceId) {
        if (!isAdded()) return;
        dismissLoadingDialog();
        dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setTitle(2131821353)
                .setMessage(2131821352)
                .setPositiveText(2131821346)
                .setNegativeText(2131821322)
                .setCancelable(false)
                .setStyle(2131624404)
                .setOnResult(i -> onSuccessDialogResult(invoiceId, i))
                .show();

    }

    /**
     * A result of 1 keeps the dialog, shows loading and fetches the invoice image after 2000 ms.
     * Any other result posts "invoice_issue_success" on the bus, which backHandler also answers by
     * finishing, and finishes the activity.
     */
    private void onSuccessDialogResult(String invoiceId, int i) {

        if (i == 1) {
            Bundle extras = new Bundle();
            // new Handler() with no argument binds to the looper of the calling thread, so the
            // delayed fetch runs on the thread that delivered the dialog result.
            Handler delayHandler = new Handler();
            showLoadingDialog();
            delayHandler.postDelayed(() -> fetchImageAndOpenDetail(invoiceId, extras), 2000);
        } else {
            dialogBuilder.dismiss();
            EventBusHelper.getInstance().post("invoice_issue_success");
            activity.finish();
        }
    }

    /**
     * Asks for the invoice image by id. A non-empty URL closes both dialogs and opens the detail
     * screen with the URL and a status flag. An empty URL or an error only removes the loading
     * dialog and shows a toast, leaving the success dialog open.
     */
    private void fetchImageAndOpenDetail(String invoiceId, Bundle extras) {
        CurationShareApi.getInstance().fetchInvoiceImage(activity,CurationShareApi.TYPE_ID,invoiceId,"",-1, new CurationShareApi.InvoiceCallback() {
            @Override
            public void onUrl(String url) {
                if(!TextUtils.isEmpty(url)) {
                    dialogBuilder.dismiss();
                    dismissLoadingDialog();
                    extras.putString("image_urls", url);
                    extras.putString("status","true");
                    openActivityWithExtras(InvoiceDetailActivity.class, extras);
                }else{
                    dismissLoadingDialog();
                    ToastUtil.showToast(activity,2131821360);
                }
            }

            @Override
            public void onError(String error,String msg) {
                dismissLoadingDialog();
                ToastUtil.showToast(activity,msg);
            }
        });
    }

    /**
     * Opens a dialog titled with the error text. A result of 1 asks for CALL_PHONE with request
     * code 366, and onPermissionGranted then calls the hotline.
     */
    @Override
    public void onSaveFailed(String err) {
        if (!isAdded()) return;
        dismissLoadingDialog();
        dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setTitle(err)
                .setPositiveText(2131821346)
                .setNegativeText(2131821332)
                .setStyle(2131624442)
                .setOnResult(type -> onSaveFailedDialogResult(type))
                .show();
    }

    private void onSaveFailedDialogResult(int type1) {
        dialogBuilder.dismiss();
        if (type1 == 1) {
            requestPermission(Manifest.permission.CALL_PHONE, 366);
        }
    }

    /**
     * Follows the same steps as applyTitle, but without the null check or the keyboard handling,
     * so bin must be non-null.
     */
    @Override
    public void showDefaultTitle(InvoiceTitleListItemBean bin) {
        if (!isAdded()) return;
        if (bin.invoiceTitleType == 10) {
            switchCompanyView();
            taxEt.setText(bin.taxNumber);
            companyTitle = currentTitle;
        } else {
            switchPersonView();
            personTitle = currentTitle;
        }

        setEmail(bin.email);
        addressEt.setText(bin.address);
        phoneEt.setText(bin.phone);
        depositBankEt.setText(bin.depositBank);
        bankAccountEt.setText(bin.bankAccount);
        // Logged before setTitle, so it shows the title field text from before the default is
        // applied.
        Log.i("devlog", "默认的抬头:" + currentTitle);
        setTitle(bin.invoiceTitle);
        bianxingString();
    }

    /**
     * Keeps the results and rebuilds the adapter; only a non-empty list gets the item click
     * handler. An empty or null result hides the list and sets an empty adapter. A non-empty
     * result does not open the list here; titleTextWatcher opens it on the next title change.
     */
    @Override
    public void showTitles(ArrayList<InvoiceTitleListItemBean> arrayList1) {
        arrayList = arrayList1;
        if (arrayList1 != null && arrayList1.size() > 0) {
            adapter = new InvoiceTitleThinkListAdapter(activity, arrayList1);
            adapter.setOnItemClickListener(bin -> onItemClick(bin));
        } else {
            setRlThinkVisible(false);
            adapter = new InvoiceTitleThinkListAdapter(activity, new ArrayList<>());
        }
        rcv_list.setAdapter(adapter);
    }

    /**
     * Fills the form straight from the suggestion, without the fetch done in
     * getChooseInvoiceListResult, and then closes the list.
     */
    private void onItemClick(InvoiceTitleListItemBean bin) {
        applyTitle(bin);
        setRlThinkVisible(false);
    }

    /**
     * The guard skips UI work once the fragment is detached.
     */
    @Override
    public void onSearchFailed(String err) {
        if (!isAdded()) return;
        dismissLoadingDialog();
        ToastUtil.showToast(activity, err);
    }

    /**
     * When one of the eight input fields loses focus, its cursor moves to the start so long text
     * shows from the beginning; other ids are ignored.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            int id = v.getId();
            switch (id) {
                case 2131297329:
                    addressEt.setSelection(0);
                    break;
                case 2131297330:
                    depositBankEt.setSelection(0);
                    break;
                case 2131297331:
                    bankAccountEt.setSelection(0);
                    break;
                case 2131297332:
                    edit_email.setSelection(0);
                    break;
                case 2131297346:
                    backup_email.setSelection(0);
                    break;
                case 2131297336:
                    titleEt.setSelection(0);
                    break;
                case 2131297335:
                    taxEt.setSelection(0);
                    break;
                case 2131297334:
                    phoneEt.setSelection(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Once the keyboard closes, the suggestion list closes with it.
     */
    @Override
    public void onKeyBoardChange(boolean visible) {
        //键盘消失
        if (!visible) {
            setRlThinkVisible(false);
        }
    }

    /**
     * --------------------------------------------------搜索listener-------------------------------------------
     */
    public interface OnSearchListener {

        /**
         * Receives the query text that onQuery passes on.
         */
        void search(String editString);

    }

    private void setOnSearchListener(OnSearchListener onSearchListener) {
        // Only one listener is kept; a new one replaces the old.
        searchListener = onSearchListener;
    }

    public interface OnTextChangeListener {

        void onTextChange(String s);

    }

    public void setOnTextChangerListener(OnTextChangeListener onTextChangeListener) {
        // Public so a host can watch the title; only one listener is kept, and passing null stops
        // the callbacks.
        textChangeListener = onTextChangeListener;
    }


    /**
     * --------------------------------------------toolbar---------------------------------------------
     */

    private void initToolbar() {
        // Toolbar back title from a string resource.
        setBackTitleRes(2131821354);
    }

    /**
     * Receives every String event on the bus; only "invoice_issue_success", which
     * onSuccessDialogResult posts, finishes the activity.
     */
    @Subscribe
    public void backHandler(String backHandler) {
        if (backHandler.equals("invoice_issue_success")) {
            activity.finish();
        }
    }

    /**
     * ------------------------------------ switchCompanyView----------------------------------------------
     */
    private Spanned buildColoredText(int labelRes, String content) {
        // The label text and the grey content are joined into one HTML string; a null content is
        // joined as the text "null".
        return Html.fromHtml(activity.getString(labelRes) + "<font color='#818490'>" + content + "</font>");
    }

    /**
     * 切换到公司视图
     */
    private void switchCompanyView() {
        // Setting both selections here keeps them mutually exclusive, which every type check
        // relies on.
        iv_type_company.setSelected(true);
        iv_type_person.setSelected(false);
        vs_invoice_info_layout.setVisibility(View.VISIBLE);
        ll_need_invoice_conpany.setVisibility(View.VISIBLE);
        ll_need_invoice_person.setVisibility(View.GONE);
        tv_tip.setVisibility(View.VISIBLE);
        // A new empty list, so the title watcher cannot reopen suggestions from before the switch.
        arrayList = new ArrayList<>();
    }

    /**
     * 切换到个人视图
     */
    private void switchPersonView() {
        iv_type_person.setSelected(true);
        iv_type_company.setSelected(false);
        // The personal form hides the company layout, the company-only rows and the tip.
        vs_invoice_info_layout.setVisibility(View.GONE);
        ll_need_invoice_conpany.setVisibility(View.GONE);
        ll_need_invoice_person.setVisibility(View.VISIBLE);
        tv_tip.setVisibility(View.GONE);
        arrayList = new ArrayList<>();
    }

    private void setEmail(String email) {
        // Writes to the field of the selected type, so callers must switch the type first.
        if (iv_type_company.isSelected()) {
            edit_email.setText(email);
        } else {
            backup_email.setText(email);
        }
    }

    private String getEmail() {
        // Trimmed text from the email field of the selected type.
        return (iv_type_company.isSelected() ? edit_email : backup_email).getText().toString().trim();
    }


    /**
     * 公司税号
     */
    private String getTaxNumber() {
        // Trimmed, and read in both modes; in personal mode onInvoiceIssued sends an empty tax
        // number in its place.
        return taxEt.getText().toString().trim();
    }

    private void setRlThinkVisible(boolean isVisible) {
        // Both branches animate every time they are called, so hiding an already hidden list still
        // plays the slide-out.
        if (isVisible) {
            YoYo.with(Techniques.SlideInDown).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Fresh params replace the old ones when showing, which undoes the zero height
                    // set on hide; they are RelativeLayout params, so the parent must be a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl_think_title.setLayoutParams(layoutParams);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).duration(300)
                    .playOn(rl_think_title);
        } else {
            YoYo.with(Techniques.SlideOutUp).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The height drops to 0 only when the slide-out ends, so the space stays until
                    // the animation finishes.
                    ViewGroup.LayoutParams layoutParams = rl_think_title.getLayoutParams();
                    layoutParams.height = 0;
                    rl_think_title.setLayoutParams(layoutParams);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).duration(300)
                    .playOn(rl_think_title);
        }
    }

    private void hideKeyboard() {
        // Every caller also closes the suggestion list, since hiding the keyboard here always
        // hides the list as well.
        KeyboardHelper.hideKeyboard(activity);
        setRlThinkVisible(false);
    }
}
