package com.briteren.curatoshare.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mmin18.widget.RealtimeBlurView;
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.detail.SpaceActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.CpassToolBar;

import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.integration.android.IntentIntegrator;
import unnamed.BasePresenter;
import unnamed.BaseView;
import unnamed.DialogBuilder;
import unnamed.EventBusHelper;
import unnamed.IntentNavigator;
import unnamed.JsBridge;
import unnamed.LanguageManager;
import unnamed.CommonUtils;
import unnamed.PermissionRequester;
import unnamed.PolicyManager;
import unnamed.StatusBarUtil;
import unnamed.ToastUtil;
import unnamed.UserPrefs;
import unnamed.MessageDialog;
import unnamed.ShareDialog;
import unnamed.StringHolder;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Fragment基类.
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements ComponentCallbacks2, BaseView<T> {
    /**
     * Header mode of the fragment: one of MODE_NONE, MODE_BACK, MODE_FULL, MODE_NAV.
     */
    protected abstract int getHeaderMode();

    /**
     * Each keyword is matched as a substring of the lower-cased image path in isScreenshotPath,
     * and any single hit counts as a screenshot.
     */
    private static final String[] SCREENSHOT_KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
                                                         "screencapture", "screen_capture", "screen-capture", "screen capture",
                                                         "screencap", "screen_cap", "screen-cap", "screen cap"};
    /**
     * getHeaderMode is compared against these in onCreateView; any other non-zero value, such as
     * 1, falls to the default branch and leaves the header's visibility as the layout defines it.
     */
    protected final int MODE_NONE   = 0;
    protected final int MODE_BACK   = 2;
    protected final int MODE_FULL   = 3;
    protected final int MODE_NAV    = 4;
    /**
     * Columns are read by index in queryLatestScreenshot; DATE_ADDED is in seconds, which is why
     * isRecentTimestamp compares against the clock cut to seconds.
     */
    private static final String[] MEDIA_PROJECTION = {
            MediaStore.Images.Media.DATA,       // 图片的大图路径，值保存在SQLite.
            MediaStore.Images.Media.DATE_TAKEN, // 拍摄时间
            MediaStore.Images.Media.DATE_ADDED  // 添加到数据库时间，是秒数
    };
    /**
     * Passed to setPresenter in onCreate, so any value must be assigned before that callback runs.
     */
    public T presenter;
    /**
     * Receives any inserted status or nav bar views first and the subclass content view last, so
     * the content always sits below them.
     */
    private LinearLayout contentLayout = null;
    /**
     * Root of the subclass layout; findViewInContent searches only this view, not the base header
     * views.
     */
    private View contentView = null;
    public Activity activity;
    public IntentNavigator navigator;
    public View headerView;
    protected ViewGroup parentContainer;
    protected RealtimeBlurView blurView;
    public CpassToolBar toolBar;
    protected View overlayView;
    protected ImageView iconImage;
    protected TextView titleText;
    protected ButtonOne actionButton;
    protected View netErrorView;
    protected ButtonOne netRetryButton;
    protected MessageDialog loadingDialog;
    protected DialogBuilder alertDialog;
    protected JsBridge jsBridge;
    /**
     * Both observers are created together with observerThread and reused across every pause and
     * resume until onDestroy discards the thread.
     */
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    /**
     * onChange callbacks are delivered on this thread's looper, so the media query and the waiting
     * in handleNewScreenshot run off the main thread.
     */
    private HandlerThread observerThread;
    private Handler observerHandler;
    protected PermissionRequester permissionRequest;
    /**
     * Built once in onCreateView and reused; each request overwrites its title, buttons, listener
     * and message before showing it.
     */
    protected DialogBuilder permissionDialog;
    private View statusBarView = null;
    private View navBarView = null;
    /**
     * Screenshot detection runs on the observer thread, so the share dialog is posted through this
     * handler to reach the thread that can touch views.
     */
    Handler mainHandler = new android.os.Handler();// 主线程的Handler实例化
    /**
     * Kept as one Runnable instance so onDestroy can cancel a pending post with removeCallbacks.
     */
    Runnable screenshotShareTask = this::showScreenshotShareDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("ollie", "回调的权限：" + permissions.length);
        for (String permission : permissions)
            Log.i("ollie", "回调的权限单个：" + permission);
        // The granted handler runs once when every entry is granted; otherwise the denied handler
        // runs once. Both receive the full arrays.
        if (grantResults.length > 0) {
            // A single non-granted entry makes the whole result count as denied; an empty results
            // array reaches neither handler.
            boolean allGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                onPermissionGranted(requestCode, permissions, grantResults);
            } else {
                onPermissionDenied(requestCode, permissions, grantResults);
            }
        }
        // The base Fragment callback is still invoked after the subclass handlers have run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * When the policy has been reset, phone, camera and write storage requests, and any request
     * using code 1056, stop here with a toast and no dialog; everything else continues with
     * isRequestBuyNow set to false.
     */
    public void requestPermission(String permission, int requestCode) {
        if (PolicyManager.getInstance().isPolicyReset() && (permission.equals(Manifest.permission.CALL_PHONE) || permission.equals(Manifest.permission.CAMERA) ||
                                                            permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || requestCode == 1056)) {
            ToastUtil.showToast(InitApp.appContext, R.string.not_access_without_authorization);
            return;
        }
        requestPermissionChecked(permission, requestCode, false);
    }

    /**
     * Without isRequestBuyNow, a missing permission shows an explanation dialog whose confirm
     * button leads to checkAndRequest, and an already granted one goes straight to
     * checkAndRequest. With it, storage is checked as well: missing storage changes the dialog to
     * the combined location and storage list, or, when only storage is missing, asks for storage
     * alone.
     */
    public void requestPermissionChecked(String permission, int requestCode, boolean isRequestBuyNow) {
        permissionDialog.setTitleRes(R.string.dialog_permission_title)
                .setNegativeButton(R.string.dialog_permission_cancel)
                .setPositiveButton(R.string.dialog_permission_ok)
                .setOutsideCancelable(false)
                .setOnButtonClickListener(which -> onPermissionDialogResult(permission, requestCode, which));
        if (isRequestBuyNow) {
            // Target permission missing: the message depends on whether both storage permissions
            // are already held.
            if (ContextCompat.checkSelfPermission(activity, permission) != PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {
                    permissionDialog.setContent(getPermissionMessage(permission)).show();
                } else {
                    permissionDialog.setListMessage(buildPermissionMessage(permission, true)).show();
                }
            } else {
                // Target permission already granted, so only storage can still be missing.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {
                    checkAndRequest(permission, requestCode);
                } else {
                    // Replaces the listener set above, so confirming here requests both storage
                    // permissions under the caller's request code instead of the original
                    // permission.
                    permissionDialog.setOnButtonClickListener(which -> {
                        permissionDialog.dismiss();
                        if (which == 1) {
                            requestOrCheckPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode, false);
                        } else {
                            onPermissionCancelled();
                        }
                    });
                    // The READ_EXTERNAL_STORAGE key selects the storage explanation text.
                    permissionDialog.setContent(getPermissionMessage(Manifest.permission.READ_EXTERNAL_STORAGE)).show();
                }
            }
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) != PERMISSION_GRANTED) {
            permissionDialog.setContent(getPermissionMessage(permission)).show();
        } else {
            checkAndRequest(permission, requestCode);
        }
    }

    /**
     * Button value 1 is the confirm button; any other value is treated as cancel and reaches
     * onPermissionCancelled.
     */
    private void onPermissionDialogResult(String permission, int requestCode, int which) {
        permissionDialog.dismiss();
        if (which == 1) {
            checkAndRequest(permission, requestCode);
        } else {
            onPermissionCancelled();
        }
    }

    /**
     * Checks again because the permission may have been granted while the dialog was open; a
     * granted permission calls onPermissionGranted directly without any system prompt.
     */
    private void checkAndRequest(String permission, int requestCode) {
        String[] permissions = {permission};
        int[] grantResults = {PERMISSION_GRANTED, PERMISSION_DENIED};
        if (ContextCompat.checkSelfPermission(activity, permission) == PERMISSION_GRANTED) {
            onPermissionGranted(requestCode, permissions, grantResults);
        } else {
            requestOrCheckPermissions(permissions, requestCode, false);
        }
    }

    /**
     * android 6.0+ detection permissions.
     * With onlyCheck, only reports the permissions that are already granted.
     */
    public void requestOrCheckPermissions(String[] permissions, int requestCode, boolean onlyCheck) {
        // No request is made in this mode: onPermissionGranted runs once for each entry already
        // granted, every time with the full array, and not at all when none is granted.
        if (onlyCheck) {
            int[] grantResults = {PERMISSION_GRANTED, PERMISSION_DENIED};
            for (String permission : permissions)
                if (ContextCompat.checkSelfPermission(activity, permission) == PERMISSION_GRANTED)
                    onPermissionGranted(requestCode, permissions, grantResults);
        } else {
            // A new requester is built for every real request, replacing the one kept from any
            // earlier call.
            permissionRequest = new PermissionRequester(this, requestCode);
            permissionRequest.setPermissions(permissions);
            permissionRequest.requestPermissions();
        }
    }

    /**
     * Get additional permissions information.
     */
    private String getPermissionMessage(String permission) {
        return buildPermissionMessage(permission, false);
    }

    /**
     * Get additional permissions information.
     */
    private String buildPermissionMessage(String permission, boolean isBuyNow) {
        // A permission not listed in the switch leaves this empty string as the dialog text.
        String resultString = "";
        if (isBuyNow) {
            // The buy-now message ignores the permission argument and always lists location and
            // storage as two lines, each prefixed with a middle dot.
            resultString = "\u00b7" + activity.getString(R.string.purchase_permission_location) + "\n\u00b7" + activity.getString(R.string.purchase_permission_storage);
        } else {
            switch (permission) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    resultString = activity.getString(R.string.purchase_permission_location);
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    resultString = activity.getString(R.string.purchase_permission_storage);
                    break;
                case Manifest.permission.CAMERA:
                    resultString = activity.getString(R.string.purchase_permission_camera);
                    break;
                case Manifest.permission.CALL_PHONE:
                    resultString = activity.getString(R.string.purchase_permission_telephone);
                    break;
            }
        }
        return resultString;
    }

    /**
     * Called at the end of onCreateView, after initView, with the host activity as context.
     */
    protected abstract void initComponents(Context context);

    /**
     * Called for a granted permission.
     */
    protected void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {}

    /**
     * Called for a refused permission.
     */
    protected void onPermissionDenied(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {}

    /**
     * The permission dialog was closed without confirming.
     */
    protected void onPermissionCancelled() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here; the helpers use this field rather than calling getActivity again.
        activity = getActivity();
        setPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the container attaches the view this method returns.
        View fragmentView = inflater.inflate(R.layout.activity_base_screen, container, false);
        parentContainer = (ViewGroup) fragmentView.getParent();
        if (parentContainer != null) {
            parentContainer.removeView(fragmentView);
        }
        // Inflated against the container so its layout params resolve, then added to contentLayout
        // after any bars.
        contentView = inflater.inflate(getContentLayoutRes(), container, false);
        contentLayout = fragmentView.findViewById(R.id.id_content);
        headerView = fragmentView.findViewById(R.id.ll_header);
        // The header is padded down by the status bar height in every mode, including modes where
        // it is hidden.
        headerView.setPadding(0, CommonUtils.getStatusBarHeight(getActivity()), 0, 0);
        // MODE_BACK adds a status bar spacer at index 0 and hides the header; MODE_FULL adds the
        // spacer and a nav bar at index 1 and shows the header; MODE_NAV adds nothing, pads
        // getTopInsetView by getTopInset and shows the header; MODE_NONE hides the header.
        int headerMode = getHeaderMode();
        if (headerMode != MODE_NONE) {
            switch (headerMode) {
                case MODE_BACK:
                    contentLayout.addView(createStatusBarView(activity), 0);
                    headerView.setVisibility(View.GONE);
                    break;
                case MODE_FULL:
                    contentLayout.addView(createStatusBarView(activity), 0);
                    contentLayout.addView(createNavBar(activity), 1);
                    headerView.setVisibility(View.VISIBLE);
                    break;
                case MODE_NAV:
                    if (getTopInsetView() != null) {
                        getTopInsetView().setPadding(0, getTopInset(), 0, 0);
                    }
                    headerView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            headerView.setVisibility(View.GONE);
        }
        // Added last so it fills the space left below any inserted spacer and nav bar.
        contentLayout.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // common title bar.
        blurView = (RealtimeBlurView) fragmentView.findViewById(R.id.blur_view);
        toolBar = (CpassToolBar) fragmentView.findViewById(R.id.custom_toolbar);
        overlayView = fragmentView.findViewById(R.id.rl_header_overlay);
        iconImage = (ImageView) fragmentView.findViewById(R.id.iv_title_icon);
        titleText = (TextView) fragmentView.findViewById(R.id.tv_title);
        actionButton = (ButtonOne) fragmentView.findViewById(R.id.buttonOne_title);

        netErrorView = fragmentView.findViewById(R.id.rl_web_error);
        netRetryButton = (ButtonOne) fragmentView.findViewById(R.id.buttonOne_retry);

        // 状态栏样式
        StatusBarUtil.setStatusBarStyle(activity, 1);
        // Must exist before any permission helper runs, since those helpers configure and show it
        // without creating it.
        permissionDialog = new DialogBuilder(activity);

        // initView receives the base view, not the content view; initComponents follows, so
        // components can rely on views found in initView.
        initView(fragmentView);
        initComponents(getActivity());
        return fragmentView;
    }

    /**
     * Passes an empty action title and no listener, so the action button's visibility is left as
     * it was.
     */
    public void setTitleRes(int iconRes, int resId) {
        setHeader(iconRes, getString(resId), "", null);
    }

    /**
     * Set the content in the header.
     */
    public void setHeader(@DrawableRes int iconRes, String title, String actionTitle, View.OnClickListener listener) {
        // An empty title keeps the current text, and a null listener never hides an action button
        // that is already visible.
        iconImage.setImageResource(iconRes);
        if (!TextUtils.isEmpty(title)) titleText.setText(title);
        actionButton.setText(actionTitle);
        if (listener != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnCpassClickListener(listener);
        }
    }

    public void showOverlay() {
        overlayView.setVisibility(View.VISIBLE);
    }

    public void hideOverlay() {
        overlayView.setVisibility(View.GONE);
    }

    protected int getTopInset() {
        // Status bar height plus the dp_45 dimension, the same height the MODE_FULL nav bar uses;
        // for example a 63 px status bar and 135 px dimension give 198 px of padding.
        return CommonUtils.getStatusBarHeight(getActivity()) + getResources().getDimensionPixelSize(R.dimen.dp_45);
    }

    protected int getToolbarHeight() {
        return getResources().getDimensionPixelSize(2131165265);
    }

    protected void showHeaderOnly() {
        headerView.setVisibility(View.VISIBLE);
        blurView.setVisibility(View.GONE);
    }

    public void showBlurView() {
        blurView.setVisibility(View.VISIBLE);
    }

    protected void setBlurViewHeight(int height) {
        // The height is applied by writing it into the existing layout params and setting them
        // back so the view is laid out again.
        ViewGroup.LayoutParams params = blurView.getLayoutParams();
        params.height = height;
        blurView.setLayoutParams(params);
    }

    public void hideBlurView() {
        blurView.setVisibility(View.GONE);
    }

    public CpassToolBar getToolBar() {
        return toolBar;
    }

    protected void setToolbarTitle(int resId) {
        toolBar.setTitle(resId);
    }

    protected void setTitleText(String text) {
        toolBar.setTitle(text);
    }

    protected void setBackIconOnly() {
        // The back icon finishes the whole host activity rather than only this fragment.
        toolBar.setIconBack(v -> activity.finish());
    }

    /**
     * Back with a custom listener, and the title resource.
     */
    protected void setBackIcon(int titleRes, View.OnClickListener listener) {
        toolBar.setIconBack(listener);
        toolBar.setTitle(titleRes);
    }

    protected void setBackIconWithTitleBar() {
        toolBar.setIconBack(v -> activity.finish());
        toolBar.hideExtraView();
    }

    /**
     * 返回，标题title
     */
    protected void setBackTitle(String title) {
        toolBar.setIconBack(v -> activity.finish());
        toolBar.setTitle(title);
    }

    /**
     * Back and title, which requires a RID.
     */
    protected void setBackTitleRes(int resId) {
        toolBar.setIconBack(v -> activity.finish());
        toolBar.setTitle(resId);
    }

    /**
     * Back, title, right button.
     */
    protected void setBackTitleRight(int resId, int rightIconRes, View.OnClickListener listener) {
        toolBar.setIconBack(v -> activity.finish());
        toolBar.setTitle(resId);
        toolBar.setRightIcon(rightIconRes, listener);
    }

    /**
     * 返回标题title, 右侧按钮text
     */
    protected void setBackIconWithRight(int titleRes, View.OnClickListener titleListener, int rightButtonRes, View.OnClickListener rightButtonListener) {
        toolBar.setIconBack(v -> activity.finish());
        // A right icon is only set for a positive resource id, so 0 leaves the right side as it
        // was.
        if (rightButtonRes > 0) toolBar.setRightIcon(rightButtonRes, rightButtonListener);
        toolBar.setDropdownTitle(titleRes, titleListener);
    }

    /**
     * Back, title, right button.
     */
    protected void setBackTitleRightListener(int resId, int rightIconRes, View.OnClickListener listener) {
        // Uses setLeftIcon with a fixed arrow drawable instead of setIconBack, but still finishes
        // the activity on click.
        toolBar.setLeftIcon(R.drawable.ic_back_arrow_product_module, v -> activity.finish());
        toolBar.setTitle(resId);
        toolBar.setRightIcon(rightIconRes, listener);
    }

    protected void setRightIcon(int iconRes, View.OnClickListener listener) {
        toolBar.setRightIcon(iconRes, listener);
        toolBar.hideExtraView();
    }

    protected void setRightButtonOnly(int rightRes, View.OnClickListener listener) {
        toolBar.setRightButton(rightRes, -1, listener);
        toolBar.hideExtraView();
    }

    protected void setTitleWithSideButtons(int leftRes, View.OnClickListener leftListener, String title, int rightRes, View.OnClickListener rightListener) {
        toolBar.setLeftButton(leftRes, 2131230841, leftListener);
        toolBar.setTitle(title);
        toolBar.setRightButton(rightRes, 2131230841, rightListener);
    }

    /**
     * 获取右侧图标
     */
    public ImageButton getToolBarRightIcon() {return toolBar.getRightIcon();}


    /**
     * Whether to enable EventBus.
     */
    protected boolean isEventBusEnabled() {
        // Subclasses return true to be registered in onStart and unregistered in onDestroy.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times during one lifetime, so the isRegistered check stops a
        // second registration.
        if (isEventBusEnabled() && !EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // The loading dialog is closed before the fragment goes so it does not outlive its window.
        if (loadingDialog != null) loadingDialog.dismiss();
        // Cancels a share dialog still waiting in the delayed post, so none appears after
        // destruction.
        mainHandler.removeCallbacks(screenshotShareTask);
        if (observerThread != null) {
            // Quit and cleared, so a fragment added again builds a new thread in registerScreenshotObserver.
            observerThread.quit();
            observerThread = null;
        }
        super.onDestroy();
        // Unregistration runs after super.onDestroy and only when the subclass enabled the event
        // bus.
        if (isEventBusEnabled()) EventBusHelper.getInstance().unregister(this);
    }

    /**
     * Get the layout id of Child class.
     */
    protected abstract int getContentLayoutRes();

    /**
     * Get the view of Child class which included in Fragment class.
     * Generics as return type. Un-Check.
     */
    @SuppressWarnings("all")
    protected <VT extends View> VT findViewInContent(int resId) {
        // Throws before onCreateView has built the content view, and for any id not inside the
        // subclass layout; a wrong target type shows up as a ClassCastException at the caller.
        if (contentView == null) {
            throw new NullPointerException("Fragment content view is null.");
        }
        View view = this.contentView.findViewById(resId);
        if (view == null) {
            throw new NullPointerException("This resource id is invalid.");
        }
        return (VT) view;
    }

    /**
     * Creates a view with the height of the status bar.
     */
    private View createStatusBarView(Activity activity) {
        // The platform's own status_bar_height dimension is looked up by name in the android
        // package.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        statusBarView = new View(activity);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(lp);

        // The color depends on whether the dark status bar style was applied.
        if (StatusBarUtil.setDarkStatusBar(activity)) {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        } else {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.product_bg_441177));
        }
        return statusBarView;
    }

    public View getStatusBarView() {return statusBarView;}

    /**
     * The nav bar has the fixed dp_45 height and the same purple background as the non-dark status
     * bar spacer.
     */
    private View createNavBar(Activity activity) {
        navBarView = new View(activity);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_45));
        navBarView.setLayoutParams(lp);
        navBarView.setBackgroundColor(getResources().getColor(R.color.product_bg_441177));
        return navBarView;
    }

    public View getNavBarView() {return navBarView;}

    /**
     * View that gets the top inset as padding in MODE_NAV.
     */
    protected abstract View getTopInsetView();

    /**
     * Called with the inflated base view.
     */
    protected abstract void initView(View view);

    /**
     * Show the loading dialog.
     */
    protected void showLoading(boolean finishOnBack) {
        try {
            // One dialog is created lazily and reused; finishOnBack is refreshed on every call,
            // and any exception while creating or showing is caught and ignored.
            if (loadingDialog == null) {
                loadingDialog = new MessageDialog(activity);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.setFinishOnBack(finishOnBack);
            if (!loadingDialog.isShowing()) loadingDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Creates or updates the shared dialog like showLoading but does not show it; null comes back
     * only when an exception was thrown.
     */
    public MessageDialog getLoadingDialog(boolean finishOnBack) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new MessageDialog(activity);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.setFinishOnBack(finishOnBack);
            return loadingDialog;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Dismiss the loading dialog.
     */
    protected void dismissLoading() {
        try {
            // Dismisses only a dialog that exists and is showing.
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    public void setBaseNetBtnListener(View.OnClickListener l) {
        netRetryButton.setOnCpassClickListener(l);
    }

    public void showNetError() {netErrorView.setVisibility(View.VISIBLE);}

    public void hideNetError() {netErrorView.setVisibility(View.GONE);}

    /**
     * Show the loading dialog.
     */
    public void showLoadingDialog() {
        // The parameterless form always passes finishOnBack as true.
        showLoading(true);
    }

    /**
     * Show the loading dialog.
     */
    public void showLoadingDialog(boolean finishOnBack) {
        showLoading(finishOnBack);
    }

    /**
     * Dismiss the loading dialog.
     */
    public void dismissLoadingDialog() {
        dismissLoading();
    }

    /**
     * Change the content.
     */
    public void setLoadingMessage(int resId) {
        // Requires loadingDialog to have been created by an earlier show or get call.
        loadingDialog.setMessage(resId);
    }

    /**
     * Pads the given content view by the status bar height.
     */
    public void setStatusPadding(int id) {
        // The id must belong to the content layout, otherwise findViewInContent throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View view = findViewInContent(id);
            view.setPadding(0, CommonUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    public void openActivity(Class<?> clz) {
        openActivityWithExtras(clz, null);
    }

    public void openActivityWithExtras(Class<?> clz, Bundle extras) {
        // The two detail screens are blocked with a toast while the privacy policy is reset; every
        // other class opens normally.
        if (clz == FieldActivity.class || clz == SpaceActivity.class) {
            if (PolicyManager.getInstance().isPolicyReset()) {
                ToastUtil.showToast(InitApp.appContext, R.string.not_access_without_authorization);
                return;
            }
        }
        // navigator is created in onAttach, so this works from onAttach onward.
        navigator.startActivity(navigator.createIntent(clz, extras));
    }

    public void openActivityForResult(Class<?> clz, Bundle extras, int requestCode) {
        navigator.startActivityForResult2(navigator.createIntent(clz, extras), requestCode);
    }

    public void openActivityForResultSimple(Class<?> clz, int requestCode) {
        navigator.startActivityForResult2(navigator.createIntent(clz), requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips this work; onHiddenChanged performs it when the fragment is
        // shown, so the observers are registered only while visible.
        if (!this.isHidden()) {
            // The language setting is applied to both the application context and this fragment's
            // context each time the fragment becomes visible.
            LanguageManager.getInstance().wrapContext(InitApp.appContext);
            LanguageManager.getInstance().wrapContext(this.getContext());
            registerScreenshotObserver();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (!this.isHidden()) {
            // Pausing a visible fragment closes the loading dialog and stops watching for
            // screenshots.
            dismissLoadingDialog();
            unregisterScreenshotObserver();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //相当于Fragment的onResume
            LanguageManager.getInstance().wrapContext(InitApp.appContext);
            LanguageManager.getInstance().wrapContext(this.getContext());
            registerScreenshotObserver();
        } else {
            //相当于Fragment的onPause
            unregisterScreenshotObserver();
        }

    }

    private void registerScreenshotObserver() {
        // No observers are created or registered while the privacy policy is reset.
        if (!PolicyManager.getInstance().isPolicyReset()) {
            Log.i("ollie", "同意隐私政策");
            // The thread and both observers are created only once per lifetime, while registration
            // repeats on every resume and show.
            if (observerThread == null) {
                observerThread = new HandlerThread("Screenshot_Observer");
                observerThread.start();
                observerHandler = new Handler(observerThread.getLooper());
                internalObserver = new ScreenshotObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, observerHandler);
                externalObserver = new ScreenshotObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, observerHandler);
            }
            activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
            activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
        } else {
            Log.i("ollie", "disagree");
        }
    }

    private void unregisterScreenshotObserver() {
        // The null checks cover a pause before any registration happened, such as when the policy
        // was reset at resume time.
        if (!PolicyManager.getInstance().isPolicyReset()) {
            if (internalObserver != null) {
                activity.getContentResolver().unregisterContentObserver(internalObserver);
            }
            if (externalObserver != null) {
                activity.getContentResolver().unregisterContentObserver(externalObserver);
            }
        } else {
            Log.i("ollie", "disagree");
        }
    }

    private void queryLatestScreenshot(Uri uri) {
        Cursor cursor = null;
        try {
            // Rows are sorted by DATE_ADDED descending, and the appended limit clause asks for
            // only the newest one.
            String sortOrder = MediaStore.Images.Media.DATE_ADDED + " desc limit 1";
            cursor = activity.getContentResolver().query(uri, MEDIA_PROJECTION, null, null, sortOrder);

            // A null cursor or an empty table ends the check with no result.
            if (cursor == null) return;
            if (!cursor.moveToFirst()) return;

            // A missing column gives index -1, the following reads then throw, and the catch below
            // absorbs it.
            int dataColIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int dateColIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            int addTimeIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
            String data = cursor.getString(dataColIdx);
            long dateTaken = cursor.getLong(dateColIdx);
            long addedTime = cursor.getLong(addTimeIdx);


            // 处理获取到的第一行数据
            handleNewScreenshot(data, dateTaken, addedTime);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including early returns and exceptions.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void handleNewScreenshot(String path,long dateTaken,long addTime) {
        // Only an image added within about one second of now is considered, so changes to older
        // images do not open the dialog.
        if(!isRecentTimestamp(addTime)){
            Log.v("samWu","无效时间");
            return;
        }
        //            判断路径是否符合截图规则
        long timeout = 0;
        while (!isScreenshotPath(path) && timeout <= 500) {
            timeout += 100;
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!isScreenshotPath(path)) return;
        // Only a path that StringHolder reports as changed goes on, and it is then stored as the
        // latest value.
        if (!StringHolder.getInstance().isChanged(path)) return;
        StringHolder.getInstance().setValue(path);
        Log.v("samWu","获取到一张新截屏:"+ path);
        // The share dialog must be shown on the main thread, so it is posted there with a 100 ms
        // delay instead of run on the observer thread.
        mainHandler.postDelayed(screenshotShareTask, 100);
    }

    private ShareDialog screenshotDialog;

    void showScreenshotShareDialog() {

        // One share dialog is created lazily and reused for every later screenshot.
        if (screenshotDialog == null) {
            screenshotDialog = new ShareDialog(activity);
        }

        // The dialog calls back into shareScreenshotFlow when it needs storage access and borrows
        // the shared loading dialog with finishOnBack true.
        screenshotDialog.
                setScreenshotShare().
                setPermissionCallback(this::shareScreenshotFlow).
                setLoadingDialog(getLoadingDialog(true)).
                show();
    }

    private void shareScreenshotFlow() {
        // Sharing goes ahead only with write storage access; otherwise the normal permission flow
        // starts with request code 1053.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            shareScreenshot();
        } else {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1053);
        }
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PERMISSION_GRANTED;
    }

    private void shareScreenshot() {
        screenshotDialog.executeShare();
    }

    private boolean isRecentTimestamp(long timestamp) {
        long nowSeconds = System.currentTimeMillis()/1000  ;
        // DATE_ADDED is in seconds, so the clock is cut to whole seconds and a row added in that
        // second or the one before passes. Example: currentTimeMillis 5000999 gives 5000; an added
        // time of 5000 or 4999 passes, while 4998 gives a difference of 2 and is rejected.
        return Math.abs(nowSeconds - timestamp) <= 1;
    }

    private boolean isScreenshotPath(String path) {
        // A null path, such as a missing DATA value, is never treated as a screenshot.
        if (path == null) {
            return false;
        }
        final String pathLowerCase = path.toLowerCase();
        for (String keyword : SCREENSHOT_KEYWORDS) {
            if (pathLowerCase.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        // The wrapped context gives the fragment resources in the selected language, and navigator
        // exists from here on.
        super.onAttach(LanguageManager.getInstance().wrapContext(context));
        navigator = new IntentNavigator(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // parseActivityResult returns null for request codes that did not come from a scan, and
        // those results go to super instead.
        final IntentResult activityResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (activityResult != null) {
            // A parsed result with non-empty contents goes to onScanResult and super is
            // skipped. A result with null or empty contents reaches neither.
            if (activityResult.getContents() != null) {

                if (!TextUtils.isEmpty(activityResult.getContents())) {
                    onScanResult(activityResult.getContents());
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Empty by default; subclasses override it to handle non-empty scanned text.
     */
    protected synchronized void onScanResult(String contents) {

    }

    /**
     * Same as ensureLoggedIn, with string resources.
     */
    public boolean ensureLoggedInRes(@StringRes int titleResId, @StringRes int textResId) {
        // Resolves both strings, then behaves exactly like ensureLoggedIn.
        return ensureLoggedIn(getString(titleResId), getString(textResId));
    }

    protected boolean ensureLoggedIn(String title, String text) {
        // The dialog is only shown when the user is not logged in, and the
        // return value lets callers stop.
        boolean isLoggedIn = UserPrefs.getInstance().isLoggedIn();
        if (!isLoggedIn) {
            // Created lazily and reused; each call rewrites its title, text, buttons and listener
            // before showing it.
            if (alertDialog == null) {
                alertDialog = new DialogBuilder(getActivity());
            }
            alertDialog
                    .setTopImage(2131624442)
                    .setTitle(title)
                    .setContent(text)
                    .setPositiveButton(R.string.string_login)
                    .setNegativeButton(R.string.dialog_cancel_res)
                    .setOnButtonClickListener(this::onLoginDialogClick)
                    .show();
        }
        return isLoggedIn;
    }

    /**
     * Login dialog button listener.
     */
    private void onLoginDialogClick(int which) {
        // Button 1 is the login button; both buttons dismiss the dialog.
        if (which == 1) {
            // Opens the login screen with a custom enter and exit animation.
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.dialog_prompt_in, R.anim.fade_out);
        }
        alertDialog.dismiss();
    }

    /**
     * 内存回收
     */
    @Override
    public void onTrimMemory (int level) {
        // Each level is only logged here; subclasses react by overriding onTrimMemoryLevel, which
        // runs for every level.
        switch (level) {
            case TRIM_MEMORY_RUNNING_LOW:
                Log.i("ollie", "onTrimMemory() level fromFragment=TRIM_MEMORY_RUNNING_LOW");
                break;
            case TRIM_MEMORY_BACKGROUND:
                Log.i("ollie", "onTrimMemory() level fromFragment=TRIM_MEMORY_BACKGROUND");
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                Log.i("ollie", "onTrimMemory() level fromFragment=TRIM_MEMORY_UI_HIDDEN");
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                Log.i("ollie", "onTrimMemory() level fromFragment=TRIM_MEMORY_RUNNING_CRITICAL");
                break;
            case TRIM_MEMORY_COMPLETE:
                Log.i("ollie", "onTrimMemory() level fromFragment=TRIM_MEMORY_COMPLETE");
                break;
            case TRIM_MEMORY_MODERATE:
                Log.i("ollie", "onTrimMemory() level fromFragment=TRIM_MEMORY_MODERATE");
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
                Log.i("ollie", "onTrimMemory() level fromFragment=TRIM_MEMORY_RUNNING_MODERATE");
                break;
        }
        onTrimMemoryLevel(level);
    }

    /**
     * Override this instead of onTrimMemory().
     */
    protected void onTrimMemoryLevel(int level) {
    }

    /**
     * 截屏
     */
    class ScreenshotObserver extends ContentObserver {
        /**
         * The observed URI is kept so onChange queries the same table it watches, internal or
         * external.
         */
        private Uri uri;

        public ScreenshotObserver( Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Runs on observerHandler's thread, so the query blocks only the background thread.
            queryLatestScreenshot(this.uri);
        }
    }

    /**
     * Configures the WebView and adds the javascript interface.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView(WebView webView) {
        // Wide viewport plus overview mode fit the page to the screen width, and LOAD_NO_CACHE
        // makes every load come from the network.
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        // A fresh bridge replaces the field on each call and is exposed to page scripts under the
        // name jsBridge.
        jsBridge = new JsBridge();
        webView.addJavascriptInterface(jsBridge, "jsBridge");
    }
}
