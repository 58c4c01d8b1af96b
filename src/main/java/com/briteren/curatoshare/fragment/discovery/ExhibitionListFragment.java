/*
 * Shows a paged list of experiences near the user: it asks for the location, passes longitude and
 * latitude to the presenter, and hands each page to setPagedData. The retry button on the
 * network-error view hides that view and repeats the whole locate-then-load sequence. Each view
 * callback dismisses the loading dialog first and then returns early if the fragment is no longer
 * added, so late results do not touch its views. Tapping an item opens it through UrlRouter's
 * share-url route.
 */
package com.briteren.curatoshare.fragment.discovery;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.discovery.ExperienceBean;
import com.briteren.curatoshare.bean.discovery.ExperienceItemBean;
import com.briteren.curatoshare.utils.UIUtils;

import unnamed.CityLocationManager;
import unnamed.ExperienceAdapter;
import unnamed.ExperienceListContract;
import unnamed.ExperienceListModelImpl;
import unnamed.ToastUtil;
import unnamed.UrlRouter;

public class ExhibitionListFragment extends BaseRecyclerViewFragment<ExperienceListContract.ExperienceListModel> implements ExperienceListContract.ExperienceListView {

    /**
     * Delegate registered for ExperienceItemBean rows; it is also where item clicks come from.
     */
    ExperienceAdapter itemClickDelegate = new ExperienceAdapter();
    /**
     * Last location received; 0,0 until the first fix arrives.
     */
    private double latitude = 0.00, longitude = 0.00;

    @Override
    public void initComponents(Context context) {
        this.setBaseRvNetBtnListener(v -> {
            hideNetErrorView();
            requestLocation();
        });
        this.setBackTitleRes(R.string.exhibitioList_title);

        this.adapter.register(ExperienceItemBean.class, itemClickDelegate);
        UIUtils.SpaceItemDecoration itemDecoration = new UIUtils.SpaceItemDecoration();
        // Offsets the first row by the exhibition_list_top dimension.
        itemDecoration.setFirstRowOffset(0, getResources().getDimensionPixelSize(R.dimen.exhibition_list_top));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        itemClickDelegate.setOnItemClickListener((experienceId, experienceName, exhibitionImage, exhibitionContent) -> openExperience(experienceId, experienceName, exhibitionImage, exhibitionContent));
        requestLocation();
    }

    private void openExperience(String experienceId, String experienceName, String exhibitionImage, String exhibitionContent) {
        UrlRouter.getInstance().openShareUrl(getActivity(), experienceId, experienceName, exhibitionImage, exhibitionContent);
    }

    @Override
    public void setPresenter(ExperienceListContract.ExperienceListModel presenter) {
        if (null == presenter)
            this.presenter = new ExperienceListModelImpl(this);
    }

    @Override
    public void showExperiences(ExperienceBean bean) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        this.setPagedData(bean.result, bean.pageNum, bean.pages);
    }

    @Override
    public void showMessage(String errorMessage) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, errorMessage);
    }

    @Override
    public void showError(String errorMessage) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // Stops both the refresh and load-more indicators after 500 ms so neither keeps spinning
        // after a failure.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        // With no rows yet, the error view with its retry button takes over; with rows already
        // shown, they stay and only a toast appears.
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, errorMessage);
        }
    }

    private void requestLocation() {
        // The dialog stays up until a presenter callback dismisses it.
        showLoadingDialog();
        CityLocationManager.getInstance().locate(location -> {
            this.onLocationReceived(location);
        });
    }

    private void onLocationReceived(CPASSLocation cpassLocation) {
        longitude = cpassLocation.longitude;
        latitude = cpassLocation.latitude;
        presenter.loadExperiences(getActivity(), longitude, latitude);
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
