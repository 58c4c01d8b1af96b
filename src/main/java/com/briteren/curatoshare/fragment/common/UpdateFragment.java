/*
 * Checks for a newer app version when the button is tapped. checkUpdate reads the installed
 * version name and code, opens a loading dialog and asks the presenter for the latest version.
 * showAppVersion closes the dialog, stores the reply and compares its code with the installed one.
 * The fragment then either hands the download URL to UpdateManager or shows a toast. The fragment
 * also listens to UpdateManager for the download status.
 */
package com.briteren.curatoshare.fragment.common;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.AppVersionBean;
import com.briteren.curatoshare.bean.common.CouponPopBean;
import com.briteren.curatoshare.bean.common.MemberPopBean;
import com.briteren.curatoshare.bean.common.RegistCouponItemBean;
import com.briteren.curatoshare.bean.discovery.BannerBean;
import com.briteren.curatoshare.bean.discovery.DiscoveryHandpickListItemBean;
import com.briteren.curatoshare.bean.discovery.ExperienceBean;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.bean.discovery.SpaceLayoutItemBean;
import com.briteren.curatoshare.bean.vip.VipBanner;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceUtils;
import unnamed.HomeContract;
import unnamed.HomeModelImpl;
import unnamed.ToastUtil;
import unnamed.UpdateManager;
import unnamed.VisibilityListener;

/**
 * Single-button screen that fetches the latest version and either starts UpdateManager or reports
 * that no newer version exists. Only showAppVersion and showAppVersionError act here. The remaining
 * HomeView callbacks are left empty.
 */
public class UpdateFragment extends BaseFragment<HomeContract.HomeModel> implements VisibilityListener, HomeContract.HomeView {
    private ButtonOne confirmButton;
    private String versionName;
    /**
     * The starting 10 is replaced in checkUpdate before any reply can arrive, since the comparison
     * runs only in showAppVersion.
     */
    private int currentVersionCode = 10;
    /**
     * Stays null until the first version reply arrives, which onDownloadStatus checks.
     */
    private AppVersionBean versionBean;

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return 2131492899;
    }

    @Override
    public void initView(View rootView) {
        confirmButton = (ButtonOne) rootView.findViewById(2131299056);
    }

    @Override
    public void initComponents(Context savedInstanceState) {
        setBackIconOnly();
        getToolBar().applyDefaultStyle();
        confirmButton.setOnCpassClickListener(view -> onUpdateClick(view));
    }


    private void onUpdateClick(View view) {
        checkUpdate();
    }

    private void checkUpdate() {
        versionName = DeviceUtils.getAppVersion(activity);
        currentVersionCode = Integer.valueOf(DeviceUtils.getVersionCode(activity));
        // Closed by showAppVersion on success or by showAppVersionError on error.
        showLoadingDialog();
        // The installed version name is sent along with the request.
        presenter.loadAppVersion(getActivity(), versionName);
    }

    @Override
    public void setPresenter(HomeContract.HomeModel presenter) {
        // Creates a HomeModelImpl only when null is passed. Otherwise the existing presenter
        // stays.
        if (presenter == null) {
            this.presenter = new HomeModelImpl(this);
        }
    }

    @Override
    public void showExperiences(ExperienceBean experienceData) {

    }

    @Override
    public void showBanners(ArrayList<BannerBean> bannerList) {

    }

    @Override
    public void showMemberPop(MemberPopBean memberPop) {

    }

    @Override
    public void showCouponPop(CouponPopBean couponPop) {

    }

    @Override
    public void showBannersEmpty() {

    }

    @Override
    public void showFieldsEmpty() {

    }

    @Override
    public void showVipBannersEmpty() {

    }

    @Override
    public void showHandpicksEmpty() {

    }

    @Override
    public void showAppVersion(AppVersionBean versionData) {
        // Dismissing before the isAdded check closes the dialog even after the fragment is
        // detached.
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        versionBean = versionData;
        showUpdateDialog();
    }

    @Override
    public void showVipBanners(ArrayList<VipBanner> vipBannerList) {

    }

    @Override
    public void showHandpicks(List<DiscoveryHandpickListItemBean> handpickList) {

    }

    @Override
    public void showSpaceLayouts(List<SpaceLayoutItemBean> spaceLayoutList) {

    }

    @Override
    public void showRegistCoupons(ArrayList<RegistCouponItemBean> couponList) {

    }

    @Override
    public void showFields(List<FieldListItemBean> fieldList) {

    }

    @Override
    public void showExperiencesEmpty() {

    }

    @Override
    public void showSpaceLayoutsEmpty() {

    }

    @Override
    public void showMemberPopEmpty() {

    }

    @Override
    public void showRegistCouponsEmpty() {

    }

    @Override
    public void showCouponPopEmpty() {

    }

    @Override
    public void showServerTime(long time) {

    }


    @Override
    public void showAppVersionError(String error) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // Shows the error as a toast and leaves versionBean as it was.
        ToastUtil.showToast(activity, error);
    }

    @Override
    public void showLoadError(String error) {

    }

    @Override
    public void showServerTimeError(String msg) {

    }


    private void showUpdateDialog() {
        // The comparison is strict: a server code of 12 against an installed 11 starts the update,
        // while 11 against 11 shows a toast. This fragment is passed as the listener, so
        // onDownloadStatus receives the updates.
        if (versionBean.versionCode > currentVersionCode) {
            UpdateManager.getInstance().startUpdate(getActivity(), versionBean.url, false, this);
        } else {
            ToastUtil.showToast(activity, 2131821423);
        }
    }

    @Override
    public void onDownloadStatus(boolean downloading) {
        // The toast appears only after downloading stops and a version reply has been stored.
        if (!downloading && versionBean != null) {
            ToastUtil.showToast(activity, getString(2131820847));
        }
    }
}
