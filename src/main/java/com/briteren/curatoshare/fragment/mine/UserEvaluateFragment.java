/*
 * Shows the signed-in user's evaluations as pages of a ViewPager and loads them one server page at
 * a time through the presenter. The evaluation data lives in the shared EvaluateCache singleton,
 * which this fragment and each page read by position. Presenter callbacks update the pager, the
 * empty overlay and the toolbar's order-count button, and each of them returns early once the
 * fragment is no longer added. The three bottom buttons act on the evaluation at currentPosition:
 * edit opens an options popup, book again checks the field's status before choosing a screen, and
 * save builds poster bitmaps in the background and then opens the share dialog. A signed-out user
 * is sent to login, and the outcome comes back as a string event through EventBus.
 */
package com.briteren.curatoshare.fragment.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.BookActivity;
import com.briteren.curatoshare.activity.action.OrderEvaluateActivity;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.mine.OrderManagerActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.EvaluateListBean;
import com.briteren.curatoshare.bean.detail.EvaluateBean;
import com.briteren.curatoshare.bean.mine.OrderCountBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ClickGuard;
import unnamed.CurationShareApi;
import unnamed.EvaluateCache;
import unnamed.EvaluateContract2;
import unnamed.EvaluatePresenter;
import unnamed.OptionListPopup;
import unnamed.PosterRenderer;
import unnamed.ShareDialog;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

public class UserEvaluateFragment extends BaseFragment<EvaluateContract2.Presenter> implements View.OnClickListener, EvaluateContract2.View2 {

    private View editButton;
    private View bookButton;
    private View saveButton;
    private ViewPager viewPager;
    /**
     * Null until the first list response arrives; a first-page response replaces it and later
     * pages extend it.
     */
    private UserEvaluateAdapter adapter;
    
    /**
     * Server total from the latest list response; paging stops once the adapter's count reaches
     * it.
     */
    private int totalCount = 0;
    private boolean loadingMore = false;
    /**
     * Index of the visible page, also used as the EvaluateCache index by the buttons and the share
     * dialog.
     */
    private int currentPosition = 0;
    private ShareDialog shareHelper;
    private OptionListPopup optionsPopup;
    private List<String> options = new ArrayList<>();
    /**
     * Request codes matched in onActivityResult to decide what to reload.
     */
    private final int REQUEST_EDIT = 10;
    private final int REQUEST_ORDER_MANAGER = 20;
    private int selectedPosition;

    /**
     * Poster bitmaps for the visible page. They are set to null on every page change, reload or
     * submitted edit so a poster of another evaluation is never reused.
     */
    private ArrayList<Bitmap> cachedBitmaps;
    
    @Override
    public int getContentLayoutRes() {
        return R.layout.controller_eval_user;
    }

    @Override
    public void initView(View parent) {
        shareHelper = new ShareDialog(activity);
        setBackTitleRes(R.string.eval_title1);
        getToolBar().initRightAction();
        // The header action opens the field list screen.
        setHeader(R.drawable.top_me, getString(R.string.eval_empty_tip), getString(R.string.action_render), this::onHeaderActionClick);
        
        viewPager = (ViewPager)parent.findViewById(R.id.evaluate_view_pager);
        editButton = parent.findViewById(R.id.button_edit_evaluate);
        bookButton = parent.findViewById(R.id.button_book_again);
        saveButton = parent.findViewById(R.id.button_save_image);
    }
    
    private void onHeaderActionClick(View view) {
        openActivity(FieldListActivity.class);
    }

    @Override
    public void initComponents(Context context) {
        // Retry on the network error view hides the error and reloads from the first page.
        setBaseNetBtnListener(view -> onRetryClick(view));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // The cached poster belongs to the previous page, so it is dropped before the new
                // position is stored.
                cachedBitmaps = null;
                currentPosition = position;
                int count = adapter.getCount();
                // Load more only when the last loaded page is selected, fewer items are loaded
                // than the server total, and no request is in flight. Example: total 25 with 10
                // loaded; selecting position 9 requests more. showEvaluations or showMessage clears
                // loadingMore.
                if (position == count - 1 && count < totalCount && !loadingMore) {
                    loadingMore = true;
                    presenter.loadNextPage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // Without a login nothing is requested here; loading starts in backToResult after a
        // login_success event.
        if (UserPrefs.getInstance().isLoggedIn()) {
            reloadEvaluations();
            refreshOrderCount();
        } else {
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.no_anim, R.anim.push_out_to_top);
        }

        editButton.setOnClickListener(this);
        bookButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }
    
    private void onRetryClick(View view) {
        hideNetError();
        reloadEvaluations();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored before any cache lookup or dialog.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        // Every button needs the cached evaluation of the visible page; if the cache has none at
        // that index, for example before the first page arrives, the tap does nothing.
        final EvaluateBean evaluate = EvaluateCache.getInstance().getEvaluate(currentPosition);
        if (evaluate == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.button_edit_evaluate:
                showOptionsMenu(currentPosition, evaluate);
                break;

            case R.id.button_book_again:
                // Only the first order summary is used; without one the button does nothing.
                if (evaluate.relates != null && evaluate.relates.OrderSummary != null && evaluate.relates.OrderSummary.size() > 0) {
                    showLoadingDialog();
                    // The status check picks the target: on success the booking screen opens with
                    // the returned type and field id, and on error the field detail screen opens
                    // with the summary's own field id. Both paths dismiss the loading dialog
                    // first.
                    CurationShareApi.getInstance().checkPlatformStatus(evaluate.relates.OrderSummary.get(0).type,
                            evaluate.relates.OrderSummary.get(0).fieldId, new CurationShareApi.PlatformStatusCallback() {
                        @Override
                        public void onStatus(int type, String fieldId) {
                            dismissLoadingDialog();
                            Bundle data = new Bundle();
                            data.putInt("fieldType", type);
                            data.putString("id", fieldId);
                            data.putInt("rentType", evaluate.relates.OrderSummary.get(0).rentType);
                            openActivityWithExtras(BookActivity.class, data);
                        }
                        @Override
                        public void onError(String msg) {
                            dismissLoadingDialog();
                            Bundle data = new Bundle();
                            data.putString("id", evaluate.relates.OrderSummary.get(0).fieldId);
                            data.putInt("rentType", evaluate.relates.OrderSummary.get(0).rentType);
                            openActivityWithExtras(FieldActivity.class, data);
                        }
                    });
                }
                break;
            
            case R.id.button_save_image:
                // The first press on a page builds the bitmaps off the main thread; later presses
                // on the same page reuse them.
                if (cachedBitmaps == null || cachedBitmaps.size() <= 0) {
                    new BuildShareImagesTask().execute(evaluate);
                } else {
                    shareEvaluate(evaluate, cachedBitmaps);
                }
                break;
            
            default:
                break;
        }
    }

    private void shareEvaluate(EvaluateBean evaluate, ArrayList<Bitmap> cachedBitmaps) {
        // The dialog gets the evaluation, the bitmaps and the adapter's item data for the visible
        // page. When it needs storage access it calls requestStoragePermission, and the share
        // itself runs from onPermissionGranted.
        shareHelper.setEvaluateShare(evaluate, cachedBitmaps, adapter.getItemData(currentPosition))
                .setPermissionCallback(this::requestStoragePermission)
                .setLoadingDialog(getLoadingDialog(true))
                .show();
    }
    
    private void requestStoragePermission() {
        // Request code 1053 is the value checked in onPermissionGranted and onPermissionDenied.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1053);
    }

    /**
     * Resets to the first page and clears the cached bitmaps before asking the presenter. The
     * loading dialog is dismissed in showEvaluations, showLoadError or showMessage.
     */
    private void reloadEvaluations() {
        currentPosition = 0;
        cachedBitmaps = null;
        showLoadingDialog();
        presenter.loadEvaluations(getActivity());
    }

    private void refreshOrderCount() {
        presenter.loadOrderCount(getActivity());
    }

    @Override
    public void setPresenter(EvaluateContract2.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new EvaluatePresenter(this);
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void showEvaluations(EvaluateListBean data) {
        // The dialog is dismissed before the isAdded check, so it closes even if the fragment was
        // detached meanwhile.
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        loadingMore = false;
        totalCount = data.total;

        // Only the first page decides the empty overlay: a total of 0 shows it and any positive
        // total hides it. Later pages leave it as it is.
        if (data.pageNum == 1) {
            if (totalCount > 0) {
                hideOverlay();
            } else {
                showOverlay();
            }
        }

        showEvaluates(data.result, data.pageNum);
    }

    @Override
    public void showMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        loadingMore = false;
        ToastUtil.showToast(activity, msg);
    }

    private void showEvaluates(ArrayList<EvaluateBean> dataList, int pageNum) {
        // The cache is updated before the adapter changes, because pages look up their evaluation
        // in the cache by position when they are created.
        EvaluateCache.getInstance().updateEvaluates(dataList, pageNum);
        // A first page, or a missing adapter, replaces the adapter, which resets the pager. Later
        // pages append dataList.size() pages; for example, 10 items then 10 more gives 20 pages.
        if (adapter == null || pageNum == 1) {
            adapter = new UserEvaluateAdapter(getChildFragmentManager(), dataList.size());
            viewPager.setAdapter(adapter);
        } else {
            adapter.addFragments(dataList.size());
        }
    }

    @Override
    public void showOrderCountError(String msg) {
    }

    @Override
    public void onEvaluationSubmitted() {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // The evaluation changed, so the cached poster is dropped and only the page at
        // selectedPosition is redrawn.
        cachedBitmaps = null;
        adapter.refreshItem(selectedPosition);
    }

    @Override
    public void showSubmitError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showOrderCount(OrderCountBean data) {
        if (!isAdded()) {
            return;
        }
        // The button appears only when data.used is positive, with that number formatted into
        // order_book_count. A null response or a zero count hides it.
        if (data != null && data.used > 0) {
            getToolBar().setRightButtonText(
                    String.format(getString(R.string.order_book_count), data.used),
                    this::onBookCountClick);
        } else {
            getToolBar().hideRightButton();
        }
    }

    private void onBookCountClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        Bundle data = new Bundle();
        // On return from the order manager, onActivityResult reloads both the list and the count
        // whatever the result.
        data.putInt("position", 3);
        openActivityForResult(OrderManagerActivity.class, data, REQUEST_ORDER_MANAGER);
    }

    @Override
    public void showLoadError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // When pages are already shown, a toast is enough; an empty pager shows the full network
        // error view with its retry button.
        if (adapter != null && adapter.getCount() > 0) {
            ToastUtil.showToast(activity, msg);
        } else {
            showNetError();
        }
    }

    @Subscribe
    public void backToResult(String status) {
        // Other status strings are ignored. On cancel or failure the host activity is closed.
        if (status.equals("login_success")) {
            reloadEvaluations();
            refreshOrderCount();
        } else if (status.equals("login_cancel") || status.equals("login_fail")) {
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit reloads only when the edit screen returns RESULT_OK, while the order manager
        // always triggers a reload of the list and the count.
        if (requestCode == REQUEST_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                reloadEvaluations();
            }
        } else if (requestCode == REQUEST_ORDER_MANAGER) {
            reloadEvaluations();
            refreshOrderCount();
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }
    
    private void showOptionsMenu(final int position, final EvaluateBean itemData) {
        options.clear();
        // anon 0 loads action_options2 and anon 1 loads action_options1; any other value leaves
        // the option list empty.
        if (itemData.model.anon == 0) {
            options.addAll(Arrays.asList(getResources().getStringArray(R.array.action_options2)));
        } else if (itemData.model.anon == 1) {
            options.addAll(Arrays.asList(getResources().getStringArray(R.array.action_options1)));
        }

        // The popup is created once and then refreshed on each press with the options, position,
        // evaluation id and anon value. Its listener is set again every time.
        if (optionsPopup == null) {
            optionsPopup = new OptionListPopup(activity, options);
        }
        optionsPopup.refresh(options, position, itemData.model.id, itemData.model.anon);
        optionsPopup.setOnOptionActionListener(new OptionListPopup.OnOptionActionListener() {
            @Override
            public void onSelect(String evalId) {
                // Selecting an option opens the edit screen in modify mode; a RESULT_OK return
                // reloads the list.
                Bundle data = new Bundle();
                data.putString("id", evalId);
                data.putBoolean("isModify", true);
                openActivityForResult(OrderEvaluateActivity.class, data, REQUEST_EDIT);
            }

            @Override
            public void onSubmit(int position, String evalId, int controllerType) {
                // Kept for onEvaluationSubmitted, which refreshes this page once the submit
                // completes.
                selectedPosition = position;
                showLoadingDialog();
                presenter.submitEvaluation(getActivity(), evalId, controllerType);
            }
        }).show();
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // With storage permission granted, the share prepared by the dialog goes ahead.
        if (requestCode == 1053) {
            shareHelper.executeShare();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1053) {
            ToastUtil.showToast(activity, getString(R.string.action_no_permission));
        }
    }

    /**
     * Builds the poster bitmaps in doInBackground and hands them to onImagesReady on the main
     * thread. The raw AsyncTask receives the evaluation as objects[0].
     */
    public class BuildShareImagesTask extends AsyncTask {
        /**
         * Set in the background step and read back in onImagesReady to open the share dialog.
         */
        private EvaluateBean bean;

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return buildImages(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onImagesReady((ArrayList<Bitmap>) o);
        }

        @Override
        protected void onCancelled() { }

        /**
         * The list order is fixed: field image at widths 280 and 1080, then the avatar at 104,
         * then up to four evaluation images at 207, for at most 7 bitmaps. For example, an
         * evaluation with 6 images yields 3 + 4 = 7. When the field or customer data is missing,
         * an empty URL is passed to the loader.
         */
        protected ArrayList<Bitmap> buildImages(Object... objects) {
            bean = (EvaluateBean) objects[0];
            ArrayList<Bitmap> images = new ArrayList<>();
            // Field image, at two widths
            String imgUrl = "";
            if (bean.relates != null && bean.relates.FieldImg != null && bean.relates.FieldImg.size() > 0) {
                imgUrl = bean.relates.FieldImg.get(0).img;
            }
            images.add(PosterRenderer.loadOssThumbnailWidth(activity, imgUrl, 280));
            images.add(PosterRenderer.loadOssThumbnailWidth(activity, imgUrl, 1080));

            // Avatar image
            String avatarUrl = "";
            if (bean.includes != null && bean.includes.Customer != null) {
                avatarUrl = bean.includes.Customer.headImgUrl;
            }
            images.add(PosterRenderer.loadOssThumbnailWidth(activity, avatarUrl, 104));

            // Evaluation images, at most 4
            if (bean.refers != null && bean.refers.PlatformOrderCommentImg != null) {
                int size = bean.refers.PlatformOrderCommentImg.size();
                for (int i = 0; i < size && i < 4; i++) {
                    images.add(PosterRenderer.loadOssThumbnailWidth(activity,
                            bean.refers.PlatformOrderCommentImg.get(i).imgUrl, 207));
                }
            }
            return images;
        }

        protected void onImagesReady(ArrayList<Bitmap> images) {
            dismissLoadingDialog();
            // Dismisses the dialog first, then skips caching and sharing if the fragment was
            // detached while the images loaded.
            if (!isAdded()) {
                return;
            }
            cachedBitmaps = images;
            shareEvaluate(bean, cachedBitmaps);
        }
    }

}
