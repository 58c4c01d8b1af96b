/*
 * Drives an order evaluation screen where the user sets a star rating, types a comment, adds
 * images and picks an anonymous flag, then sends them through the presenter. On start it either
 * loads the existing order comment (modify mode reported by the host) or loads reward conditions
 * plus platform comments, and the loaded values become the baseline for change detection on exit.
 * Typing, image results and image-list events refresh a reward hint computed from the server
 * conditions. Submitting runs a background task that either uploads new image files first,
 * resuming in showUploadedPics, or posts directly; presenter callbacks then finish the activity or
 * open the result screen.
 */
package com.briteren.curatoshare.fragment.action;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.EvaluateResultActivity;
import com.briteren.curatoshare.activity.action.OrderEvaluateActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.OrderEvaluateRemindBean;
import com.briteren.curatoshare.bean.common.PlatformOrderCommentBean;
import com.briteren.curatoshare.ui.common.ImagesListContainer;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.SpringScrollView;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.OrderCommentContract;
import unnamed.OrderCommentPresenterImpl;
import unnamed.PolicyManager;
import unnamed.KeyboardHelper;
import unnamed.ToastUtil;
import unnamed.OptionListPopup;

/**
 * Lets the user rate an order, write a comment and attach up to 9 images.
 * Reward hints (credit + coupon) are updated while the user fills in content.
 */
public class OrderEvaluateFragment extends BaseFragment<OrderCommentContract.OrderCommentPresenter>
        implements View.OnClickListener, OrderCommentContract.OrderCommentView,
        KeyboardHelper.KeyboardListener {

    /**
     * Request code for the storage permission request; onRequestPermissionsResult matches it to
     * resume the image add flow.
     */
    private static final int PERMISSION_WRITE_GALLERY = 1051;
    /**
     * Request code for the camera permission request; on grant the gallery intent is started with
     * the saved perType.
     */
    private static final int PERMISSION_CAMERA         = 998;
    /**
     * Minimum character count; below it submit stays disabled and the hint shows the length prompt
     * instead of rewards.
     */
    private static final int MIN_CONTENT_LENGTH        = 5;
    /** Delay before scrolling to top after the keyboard shows. */
    private static final int KEYBOARD_SCROLL_DELAY_MS  = 300;

    private SpringScrollView scrollView;
    private ScaleRatingBar ratingBar;
    private ImagesListContainer imagesContainer;
    /** Popup shown on exit when there are unsaved changes. */
    private OptionListPopup exitPopup;
    private ButtonOne submitButton;

    private RadioButton anonymousRadio;
    private TextView ratingText;
    private TextView wordsCountText;

    private EditText contentEdit;
    private TextView remindText;

    private View anonymousView;

    /** Remind/reward information loaded from the server (credit + coupon bonuses). */
    private List<OrderEvaluateRemindBean> remindList;
    /**
     * Supplies the order id, the modify flag and the window; initView casts getActivity(), so the
     * fragment must be hosted by OrderEvaluateActivity.
     */
    private OrderEvaluateActivity hostActivity;
    /** {@code true} when an existing evaluation is being modified. */
    private boolean readOnly;

    // ── State loaded from the server ──────────────────────────────────────────
    private String commentId;
    /**
     * Star levels are rating times ten, so 50 is five stars; onBackPressed compares this baseline
     * with starLevel.
     */
    private int originalStarLevel = 50;
    /**
     * Compared with the current text via equals in onBackPressed; replaced by the loaded content
     * in bindEvaluation.
     */
    private String originalContent = "";
    /**
     * Image URLs of the loaded comment; isUnchanged compares only its size with currentUrls.
     */
    private List<String> originalUrls = new ArrayList<>();
    /** 0 = not anonymous, 1 = anonymous, as loaded. */
    private int originalAnonymous;

    // ── Live state (updated as user interacts) ────────────────────────────────
    private int starLevel = 50;
    /** URLs of already uploaded images still kept in the form. */
    private List<String> currentUrls = new ArrayList<>();
    /**
     * Order id from the host; used for every load call and for submitComment when no comment id
     * was found.
     */
    private String id;
    /** 0 = not anonymous, 1 = anonymous. */
    private int anonymous;
    /** 1 when saving was chosen from the exit popup. */
    private int saveAndExit;
    /**
     * Set when the first platform comment carries a non-empty id; postComment then uses
     * submitCommentById with commentId.
     */
    private boolean hasCommentId;
    /**
     * Upper bound shown in the word counter.
     */
    private int maxWords = 1000;
    /** URLs returned by the server after uploading local image files. */
    private List<String> uploadedUrls;
    /**
     * Request code last chosen by the image container; kept so the camera permission callback can
     * start the same request.
     */
    private int perType;
    /**
     * Runs on every edit of the comment field: updates the counter and submit state while text
     * changes, then refreshes the reward hint.
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // An empty field shows only the maximum; otherwise the current length and maximum are
            // formatted into a string resource.
            wordsCountText.setText(
                    contentEdit.length() == 0
                            ? String.valueOf(maxWords)
                            : String.format(
                            OrderEvaluateFragment.this.getString(2131822148),
                            contentEdit.length(),
                            maxWords));
            // Submit is enabled only from five characters on, e.g. "good" (4) keeps it disabled
            // and "great" (5) enables it; rating or images alone never enable it.
            if (contentEdit.length() >= MIN_CONTENT_LENGTH) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

        @Override
        public void afterTextChanged(Editable arg0) {
            // Done after the change so updateRemindText reads the final length.
            updateRemindText();
        }
    };

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_evaluate;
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
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initView(View view) {
        hostActivity = (OrderEvaluateActivity) getActivity();
        // Registers this fragment so onKeyBoardChange runs when the keyboard shows or hides.
        KeyboardHelper.attach(activity, this);
        scrollView =
                (SpringScrollView) view.findViewById(com.briteren.curatoshare.R.id.scrollView);
        // Builds the exit popup up front; onBackPressed relies on it existing.
        initActionSheet();
        KeyboardHelper.setAdjustResize(hostActivity.getActivityWindow());
        anonymousRadio = (RadioButton) view.findViewById(R.id.cb_anonymous);
        submitButton = (ButtonOne) view.findViewById(R.id.btn_submit);
        anonymousView = view.findViewById(R.id.rb_anonymous);
        // The tag holds the current anonymous state as a Boolean; onClick reads it to toggle, so
        // it must be set before any click.
        anonymousView.setTag(Boolean.valueOf(false));

        ratingBar = (ScaleRatingBar) view.findViewById(R.id.rb_evaluate);
        imagesContainer =
                (ImagesListContainer) view.findViewById(R.id.iv_imgs_container);
        contentEdit = (EditText) view.findViewById(R.id.et_evaluate);
        wordsCountText = (TextView) view.findViewById(R.id.tv_words_num);
        remindText = (TextView) view.findViewById(R.id.tv_rechoose_evaluate);
        ratingText = (TextView) view.findViewById(R.id.tv_evaluate_tips);
    }

    /**
     * In modify mode only order comments are loaded and the hint is hidden; otherwise reward
     * conditions and platform comments are both requested. The loading dialog shown here is
     * dismissed by the presenter callbacks.
     */
    private void loadEvaluation() {
        id = hostActivity.getId();
        readOnly = hostActivity.isModify();
        showLoadingDialog();

        if (readOnly) {
            setToolbarTitle(R.string.check_evaluate);
            remindText.setVisibility(View.INVISIBLE);
            submitButton.setText(getString(R.string.recheck_evaluate));
            presenter.loadOrderComments(getActivity(), id);
        } else {
            presenter.loadEvaluateRemind(getActivity(), id);
            setToolbarTitle(R.string.publish_evaluate);
            submitButton.setText(getString(R.string.save_next_time));
            presenter.loadPlatformComments(getActivity(), id);
        }
    }

    @Override
    public void initComponents(Context context) {
        // Title bar first, then the load requests, then listener binding.
        initTitleBar();
        loadEvaluation();
        bindListeners();
    }

    private void bindListeners() {
        contentEdit.addTextChangedListener(contentWatcher);
        // The container enforces the nine-image cap.
        imagesContainer.setMaxImages(9);
        imagesContainer.setOnCameraClickListener(
                () -> checkStoragePermission());
        imagesContainer.setOutClickListener(
                perType -> openGallery(perType));
        anonymousView.setOnClickListener(this);
        anonymousRadio.setOnClickListener(this);
        // Starts disabled; the content watcher enables it once the text reaches
        // MIN_CONTENT_LENGTH.
        submitButton.setEnabled(false);
        submitButton.setOnCpassClickListener(
                v -> onSubmitClick(v));
        ratingBar.setOnRatingChangeListener(
                (baseRatingBar, rating) ->
                        onRatingChange(baseRatingBar, rating));
    }

    /**
     * Both read and write storage must be granted to open the add flow directly; otherwise
     * policyReset decides between a toast and the explanation dialog.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            policyReset();
        } else {
            imagesContainer.onAddClick();
        }
    }

    /**
     * Code 101 goes through the camera permission check first; any other code starts the gallery
     * intent directly, using that code as request code so onActivityResult receives it.
     */
    private void openGallery(int perType) {
        this.perType = perType;
        if (this.perType == 101) {
            checkCameraPermission();
        } else {
            startActivityForResult(
                    imagesContainer.getGoGalleryIntent(), this.perType);
        }
    }

    private void onSubmitClick(View v) {
        submit();
    }

    private void onRatingChange(BaseRatingBar bar, float rating) {
        // Stores the rating times ten, e.g. 3.5 stars becomes 35.
        starLevel = (int) (bar.getRating() * 10.0f);
        String[] levels =
                this.activity.getResources().getStringArray(R.array.evaluate_state);
        // Picks a label by whole stars minus one: 3.5 truncates to index 2, so the array holds one
        // label per whole star.
        ratingText.setText(levels[(int) (bar.getRating() - 1.0f)]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_anonymous:
            case R.id.cb_anonymous:
                // Both the row and the radio button toggle from the tag, keeping the two in step.
                if (((Boolean) anonymousView.getTag()).booleanValue()) {
                    setAnonymous(false);
                    return;
                } else {
                    setAnonymous(true);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 is handled; request 100 replaces the container items and 101
        // appends to them, then the hint is refreshed because the image count may have changed.
        if (resultCode == 1004) {
            if (data != null
                    && requestCode == 100) {
                imagesContainer.setResultItems(data);
            } else if (data != null
                    && requestCode == 101) {
                imagesContainer.appendResultItems(data);
            }
            updateRemindText();
        }
    }

    private void initTitleBar() {
        getToolBar().reset();
        getToolBar().setLeftIcon(R.drawable.title_bar_back,
                v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void setPresenter(OrderCommentContract.OrderCommentPresenter presenter) {
        // A new OrderCommentPresenterImpl bound to this view is created only when the argument is
        // null.
        if (presenter == null) {
            this.presenter = new OrderCommentPresenterImpl(this);
        }
    }

    @Override
    public void showPlatformComments(ArrayList<PlatformOrderCommentBean> platformOrderCommentBeans) {
        dismissLoadingDialog();
        // The dialog is dismissed first so it cannot outlive a detached fragment; views are
        // touched only while added.
        if (!isAdded()) return;
        // If the evaluation has a stored ID, use the by-ID submit endpoint for updating
        if (platformOrderCommentBeans.get(0).model != null
                && !TextUtils.isEmpty(platformOrderCommentBeans.get(0).model.id)) {
            // Only the first entry of the list is read.
            hasCommentId = true;
            commentId = platformOrderCommentBeans.get(0).model.id;
        }
        bindEvaluation(platformOrderCommentBeans);
    }

    @Override
    public void showPlatformCommentsError(String msg) {
        if (!isAdded()) return;
        // In modify mode a failed platform load falls back to loading order comments and keeps the
        // dialog up for that call; otherwise the dialog is closed.
        if (readOnly) {
            presenter.loadOrderComments(getActivity(), id);
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void showOrderCommentsError(String result) {
        dismissLoadingDialog();
    }

    @Override
    public void showEvaluateRemind(List<OrderEvaluateRemindBean> list) {
        if (!isAdded()) return;
        // A null or empty list keeps remindList as it was, so the hint stays hidden once the
        // length prompt clears.
        if (list == null || list.size() <= 0) {
            return;
        }
        remindList = list;
        updateRemindText();
    }

    @Override
    public void onCommentSubmitted() {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // A save chosen from the exit popup closes the screen without the result page.
        if (saveAndExit == 1) {
            activity.finish();
            return;
        }
        Bundle bundle = new Bundle();
        // Reward status is computed from the input at callback time and passed to the result
        // screen.
        bundle.putBoolean("hasRewards", hasRewards());
        openActivityWithExtras(EvaluateResultActivity.class, bundle);
    }

    @Override
    public void onCommentUpdated() {
        dismissLoadingDialog();
        if (!isAdded()) return;
        if (saveAndExit == 1) {
            activity.finish();
        } else if (readOnly) {
            ToastUtil.showToast(activity, R.string.recheck_evaluate_success);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasRewards", hasRewards());
            openActivityWithExtras(EvaluateResultActivity.class, bundle);
        }
    }

    /**
     * Checks whether the current input satisfies one of the reward conditions
     * returned by the server.
     *
     * <p>Each condition may require a minimum content length, a minimum image count,
     * or both. Returns {@code true} as soon as a satisfied condition is found.
     */
    private boolean hasRewards() {
        // Conditions are scanned in order. A content-only condition needs just the length, an
        // image-only one just the count, and one with both needs both, e.g. minimum 10 characters
        // with 12 typed gives true.
        if (remindList == null || remindList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < remindList.size(); i++) {
            if (remindList.get(i).condition == null
                    || remindList.get(i).condition.contentLength == null
                    || remindList.get(i).condition.imgNum == null) {
                // A malformed entry ends the scan with false, even if a later entry would be met.
                return false;
            }
            Integer minContentLength =
                    remindList.get(i).condition.contentLength.greaterThanOrEqualTo;
            Integer minImageCount =
                    remindList.get(i).condition.imgNum.greaterThanOrEqualTo;
            // Entry where one or both thresholds are null; if both are null the entry is skipped.
            if (minContentLength == null || minImageCount == null) {
                if (minContentLength != null) {
                    if (getContentLength() >= minContentLength.intValue()) {
                        return true;
                    }
                } else if (minImageCount != null
                        && getImageCount() >= minImageCount.intValue()) {
                    return true;
                }
            } else if (getContentLength() >= minContentLength.intValue()
                    && getImageCount() >= minImageCount.intValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the hint from the first well-formed entries; entries that are met or partly met with
     * both thresholds stop the loop, the rest let later entries overwrite the text.
     */
    @SuppressLint({"SetTextI18n"})
    private void updateRemindText() {
        // Modify mode always hides the hint.
        if (readOnly) {
            remindText.setVisibility(View.INVISIBLE);
            return;
        }
        // Below five characters the length prompt wins over any reward text.
        if (getContentLength() < MIN_CONTENT_LENGTH) {
            remindText.setVisibility(View.VISIBLE);
            remindText.setText(getString(R.string.least_length_evaluate));
            return;
        }
        if (remindList == null || remindList.size() <= 0) {
            remindText.setVisibility(View.INVISIBLE);
            return;
        }
        remindText.setVisibility(View.VISIBLE);
        for (int i = 0; i < remindList.size(); i++) {
            if (remindList.get(i).condition == null
                    || remindList.get(i).condition.contentLength == null
                    || remindList.get(i).condition.imgNum == null) {
                // A malformed entry stops the loop and leaves whatever text earlier entries set.
                return;
            }
            Integer minContentLength =
                    remindList.get(i).condition.contentLength.greaterThanOrEqualTo;
            Integer minImageCount =
                    remindList.get(i).condition.imgNum.greaterThanOrEqualTo;
            Integer credit = remindList.get(i).credit;
            String couponSuffix = "";
            List<OrderEvaluateRemindBean.CouponInfo> coupons =
                    remindList.get(i).coupon;
            // No coupons add nothing, one named coupon adds its name through a format string, and
            // several coupons add a generic text.
            if (coupons == null || coupons.size() <= 0) {
            } else if (coupons.size() == 1) {
                if (coupons.get(0).name != null) {
                    couponSuffix = String.format(this.activity.getString(R.string.get_coupon), coupons.get(0).name);
                }
            } else {
                couponSuffix = this.activity.getString(R.string.get_coupons);
            }
            // Single-threshold branches do not return, so a later entry can replace this text.
            if (minContentLength == null || minImageCount == null) {
                if (minContentLength != null) {
                    if (getContentLength() >= minContentLength.intValue()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(
                                String.format(getString(R.string.can_credit), credit));
                        sb.append(couponSuffix);
                        remindText.setText(sb.toString());
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(String.format(getString(R.string.credit_differ),
                                Integer.valueOf(minContentLength.intValue()
                                        - getContentLength()),
                                credit));
                        sb.append(couponSuffix);
                        remindText.setText(sb.toString());
                    }
                } else if (minImageCount != null) {
                    if (getImageCount() >= minImageCount.intValue()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(
                                String.format(getString(R.string.can_credit), credit));
                        sb.append(couponSuffix);
                        remindText.setText(sb.toString());
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(String.format(getString(R.string.credit_differ_pic),
                                Integer.valueOf(minImageCount.intValue()
                                        - getImageCount()),
                                credit));
                        sb.append(couponSuffix);
                        remindText.setText(sb.toString());
                    }
                }
            } else if (getContentLength() >= minContentLength.intValue()
                    && getImageCount() >= minImageCount.intValue()) {
                StringBuilder sb = new StringBuilder();
                sb.append(
                        String.format(getString(R.string.can_credit), credit));
                sb.append(couponSuffix);
                remindText.setText(sb.toString());
                return;
            } else if (getContentLength() >= minContentLength.intValue()) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format(getString(R.string.credit_differ_pic),
                        Integer.valueOf(minImageCount.intValue()
                                - getImageCount()),
                        credit));
                sb.append(couponSuffix);
                remindText.setText(sb.toString());
                return;
            } else if (getImageCount() >= minImageCount.intValue()) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format(getString(R.string.credit_differ),
                        Integer.valueOf(minContentLength.intValue()
                                - getContentLength()),
                        credit));
                sb.append(couponSuffix);
                remindText.setText(sb.toString());
                return;
            } else {
                // Neither met: e.g. thresholds 15 and 2 with 10 characters and 1 image shows 5
                // characters and 1 image missing; the loop continues afterwards.
                StringBuilder sb = new StringBuilder();
                sb.append(
                        String.format(getString(R.string.credit_differ_and_pic),
                                Integer.valueOf(minContentLength.intValue()
                                        - getContentLength()),
                                Integer.valueOf(minImageCount.intValue()
                                        - getImageCount()),
                                credit));
                sb.append(couponSuffix);
                remindText.setText(sb.toString());
            }
        }
    }

    private String getContent() {
        return contentEdit.getText().toString();
    }

    /**
     * Counts characters in the field, the same measure the watcher uses.
     */
    private int getContentLength() {
        return contentEdit.length();
    }

    private int getImageCount() {
        // Counts every image the container currently shows, both kept URLs and new files.
        return imagesContainer.getCurrentImagesCount();
    }

    @Override
    public void showUploadedPics(List<String> list) {
        if (!isAdded()) return;
        // Reached after an upload started by SubmitTask; the returned URLs are appended to the
        // kept ones in postComment.
        uploadedUrls = list;
        postComment();
    }

    @Override
    public void showError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(this.activity, msg);
    }

    private void setAnonymous(boolean isAnonymous) {
        // Tag, radio button and the anonymous int are always set together so onClick and
        // onBackPressed see one state.
        anonymousView.setTag(Boolean.valueOf(isAnonymous));
        anonymousRadio.setChecked(isAnonymous);
        if (isAnonymous) {
            anonymous = 1;
        } else {
            anonymous = 0;
        }
    }

    private void bindEvaluation(ArrayList<PlatformOrderCommentBean> platformOrderCommentBeans) {
        // Without a model the baseline stays at its defaults.
        if (platformOrderCommentBeans.get(0).model == null) {
            return;
        }
        originalStarLevel = platformOrderCommentBeans.get(0).model.starLevel;
        starLevel = originalStarLevel;
        originalContent = platformOrderCommentBeans.get(0).model.content;
        originalUrls.clear();
        currentUrls.clear();
        // Guards against missing refers or image list, copying each URL into both lists so
        // currentUrls starts equal to originalUrls.
        for (int i = 0;
             platformOrderCommentBeans.get(0).refers != null
                     && platformOrderCommentBeans.get(0).refers.PlatformOrderCommentImg != null
                     && i
                     < platformOrderCommentBeans.get(0)
                     .refers.PlatformOrderCommentImg.size();
             i++) {
            originalUrls.add(
                    platformOrderCommentBeans.get(0).refers.PlatformOrderCommentImg.get(i).imgUrl);
            currentUrls.add(
                    platformOrderCommentBeans.get(0).refers.PlatformOrderCommentImg.get(i).imgUrl);
        }
        originalAnonymous = platformOrderCommentBeans.get(0).model.anon;
        // Converts back from tenths, e.g. 50 becomes 5.0 stars.
        ratingBar.setRating(((float) originalStarLevel) / 10.0f);
        contentEdit.setText(originalContent);
        // Puts the cursor after the loaded text.
        contentEdit.setSelection(contentEdit.length());
        imagesContainer.setImagePaths(originalUrls);
        setAnonymous(originalAnonymous == 1);
        updateRemindText();
    }

    private void initActionSheet() {
        List<String> titles = new ArrayList<>();
        // Exit popup options come from a string array; onExitOptionClick treats index 0 as discard
        // and 1 as save.
        titles.addAll(Arrays.asList(getResources().getStringArray(R.array.exit_evaluate)));
        this.exitPopup = new OptionListPopup(this.activity, titles);
    }

    /**
     * Called when the user presses the back/exit button.
     * If nothing was changed, exits immediately. Otherwise shows the exit-choice
     * action sheet so the user can either discard or save their changes.
     */
    public void onBackPressed() {
        // Exits at once only when rating, text, image set and anonymous flag all equal the loaded
        // baseline.
        if (originalStarLevel == starLevel
                && getContent().equals(originalContent)
                && isUnchanged()
                && originalAnonymous == anonymous) {
            activity.finish();
        } else {
            exitPopup
                    .setOnOptionClickListener(
                            perType -> onExitOptionClick(perType))
                    .show();
        }
    }

    private void onExitOptionClick(int perType) {
        exitPopup.dismiss();
        // Option 0 leaves without saving; option 1 marks saveAndExit so submit callbacks finish
        // the activity instead of opening the result screen.
        switch (perType) {
            case 0:
                activity.finish();
                return;
            case 1:
                saveAndExit = 1;
                submit();
                return;
            default:
                return;
        }
    }

    /**
     * Returns {@code true} when no new image files were added and none of the
     * loaded images were removed.
     */
    private boolean isUnchanged() {
        // Any new local file counts as a change; otherwise only the URL counts are compared.
        if (imagesContainer.getImagesFileList().size() > 0) {
            return false;
        }
        return currentUrls.size() == originalUrls.size();
    }

    private void submit() {
        // The loading dialog is closed by the submit, update or error callbacks.
        showLoadingDialog();
        new SubmitTask().execute(new String[]{""});
    }

    /** Uploads new image files first; otherwise submits the comment right away. */
    class SubmitTask extends AsyncTask {
        private SubmitTask() {}

        @Override
        protected Object doInBackground(Object[] objArr) {
            // Returns null; the work happens through presenter calls and the posted runnable.
            return uploadAndSubmit((String[]) objArr);
        }

        /**
         * With new local files, only the upload starts here, and postComment() runs later from
         * showUploadedPics with the returned URLs. Without new files, the comment is posted
         * on the main thread from this call.
         */
        protected String uploadAndSubmit(String... strArr) {
            // The upload is handed to the presenter from the background thread; posting resumes in
            // showUploadedPics.
            if (imagesContainer.getImagesFileList().size() > 0) {
                presenter.uploadPics(
                        imagesContainer.getImagesFileList());
            } else {
                // Posting reads the view fields, so it is run on the main thread.
                activity.runOnUiThread(() -> postComment());
            }
            return null;
        }
    }

    private void postComment() {
        List<String> list = new ArrayList<>();
        // Kept URLs come first, then URLs from the last upload; either part may be absent.
        if (currentUrls != null && currentUrls.size() > 0) {
            list.addAll(currentUrls);
        }
        if (uploadedUrls != null) {
            list.addAll(uploadedUrls);
        }
        // An existing comment id selects the update endpoint; otherwise the comment is created
        // against the order id.
        if (hasCommentId) {
            presenter.submitCommentById(getActivity(), commentId,
                    starLevel, anonymous, getContent(),
                    saveAndExit, list);
        } else {
            presenter.submitComment(getActivity(), id, starLevel,
                    anonymous, getContent(), saveAndExit, list);
        }
    }

    /**
     * An EventBus list of URLs replaces the container's images, and currentUrls is rebuilt from
     * the container so isUnchanged and postComment see the new set.
     */
    @Subscribe
    public void urlsUadate(List<String> event) {
        imagesContainer.setImagePaths(event);
        currentUrls.clear();
        currentUrls.addAll(imagesContainer.getImagesUrlList());
        updateRemindText();
    }

    @Subscribe
    public void backToResult(String event) {
        // Only this exact event string closes the screen.
        if (event.equals("evaluate_success")) {
            activity.finish();
        }
    }

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onKeyBoardChange(boolean show) {
        if (show) {
            // The delay gives the resized layout time to settle before scrolling to the top.
            new Handler()
                    .postDelayed(() -> scrollToTop(), KEYBOARD_SCROLL_DELAY_MS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first result is checked; 0 equals PackageManager.PERMISSION_GRANTED.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            if (requestCode == PERMISSION_WRITE_GALLERY) {
                imagesContainer.onAddClick();
            } else if (requestCode == PERMISSION_CAMERA) {
                startActivityForResult(
                        imagesContainer.getGoGalleryIntent(), this.perType);
            }
        }
    }

    private void checkCameraPermission() {
        // Without camera permission the request is made and the gallery intent waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.CAMERA, PERMISSION_CAMERA);
        } else {
            startActivityForResult(
                    imagesContainer.getGoGalleryIntent(), this.perType);
        }
    }

    private void policyReset() {
        // When the policy manager reports a reset, only a toast is shown; otherwise the
        // explanation dialog offers to request access.
        if (PolicyManager.getInstance().isPolicyReset()) {
            ToastUtil.showToast(InitApp.appContext, R.string.error_check_powers);
        } else {
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        permissionDialog
                .setTitle(R.string.reject_access).setContent(R.string.reject_access_storage)
                .setLeftText(R.string.cancel)
                .setRightText(R.string.ok)
                .setCanceledOnTouch(false)
                .setOnOptionClickListener(perType -> onPermissionDialogClick(perType)).show();
    }

    private void onPermissionDialogClick(int perType) {
        permissionDialog.dismiss();
        // Option 1 requests both storage permissions under PERMISSION_WRITE_GALLERY so a grant
        // resumes the add flow; any other option calls onPermissionCancelled.
        if (perType == 1) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_WRITE_GALLERY);
        } else {
            onPermissionCancelled();
        }
    }
}
