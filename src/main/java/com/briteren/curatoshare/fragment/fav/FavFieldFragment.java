/*
 * Shows the user's favourite fields in a paged list that loads lazily. When onLazyLoad runs,
 * fieldType and rentType are read from the arguments, a location is requested, and the callback
 * asks the presenter for favourites with those coordinates. The presenter answers through
 * showFavFields or showError, and each hides the indicator that loadFields showed through the
 * parent's LoadingListener. Scroll state changes are passed to an optional FavFlingListener, and
 * tapping a row opens FieldActivity.
 */
package com.briteren.curatoshare.fragment.fav;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.bean.fav.FavFieldBean;
import com.briteren.curatoshare.utils.UIUtils;

import unnamed.CityLocationManager;
import unnamed.FavFieldContracts;
import unnamed.FavFieldPresenterImpl;
import unnamed.FieldAdapter;
import unnamed.ToastUtil;

/**
 *
 * 收藏场地
 */
public class FavFieldFragment extends BaseRecyclerViewFragment<FavFieldContracts.FavFieldPresenter> implements FavFieldContracts.FavFieldView {

    private FieldAdapter fieldAdapter;
    private FavFlingListener flingListener;
    /**
     * Both are read from the arguments in requestLocation, and Bundle.getInt gives 0 for a missing
     * key.
     */
    private int fieldType, rentType;
    private Bundle arguments;

    /**
     * The parent sets this through setOnLoadingListener. Every use is null-checked, so loading
     * works without one, only with no indicator.
     */
    private FavMainFragment.LoadingListener loadingListener;

    @Override
    public void initView(View view) {
        super.initView(view);
        fieldAdapter = new FieldAdapter();
        fieldAdapter.setContext(getContext());
        // Registering maps FieldListItemBean rows from setPagedData to fieldAdapter.
        adapter.register(FieldListItemBean.class, fieldAdapter);

        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        int space = getResources().getDimensionPixelSize(R.dimen.space_10);
        decoration.setSpacing(0, space, space);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (flingListener != null) {
                    // newState is a RecyclerView scroll-state constant (idle, dragging or
                    // settling), passed on unchanged.
                    flingListener.fling(newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // A tap supplies the item's id, rentType and position, and these go to
        // onPermissionDialogResult.
        fieldAdapter.setOnItemClickListener(this::onPermissionDialogResult);
    }

    /**
     * The rentType parameter hides the field of the same name, so the tapped item's own rentType
     * is sent. The position is not used.
     */
    private void onPermissionDialogResult(String id, int rentType, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("rentType", rentType);
        openActivityWithExtras(FieldActivity.class, bundle);
    }

    @Override
    public void initComponents(Context context) {
        showEmptyPage(R.layout.fav_base_empty_view, R.string.text_fav_field_empty);
        applyBottomInset();
        // With pull-to-refresh off, the list is first filled only through onLazyLoad.
        setRefreshEnabled(false);
    }


    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        requestLocation();
    }

    /**
     * 先定位
     */
    private void requestLocation() {
        arguments = getArguments();
        // Without arguments no location is requested, so nothing loads and no indicator is shown.
        if (arguments != null) {
            fieldType = arguments.getInt("fieldType");
            rentType = arguments.getInt("rentType");
            CityLocationManager.getInstance().locate(this::loadFields);
        }
    }

    /**
     * 定位success后
     */
    private void loadFields(@NonNull CPASSLocation location) {
        // showLoading here is paired with hideLoading in showFavFields or showError.
        if (null != loadingListener) loadingListener.showLoading();
        // The coordinates go straight to the presenter and are not kept in this fragment.
        presenter.loadFavFields(getActivity(), fieldType, rentType, location.latitude, location.longitude);
    }

    @Override
    public void setPresenter(FavFieldContracts.FavFieldPresenter presenter) {
        // Given null, it creates a FavFieldPresenterImpl bound to this view, and loadFields uses
        // that presenter.
        if (presenter == null) {
            this.presenter = new FavFieldPresenterImpl(this);
        }
    }

    @Override
    public void showFavFields(FavFieldBean favFieldBean) {
        // The indicator is hidden before the isAdded check, so it closes even when the fragment
        // has been detached while loading.
        if (null != loadingListener) loadingListener.hideLoading();
        if (!isAdded()) return;
        // The items and paging values come from the nested fieldList, not from favFieldBean
        // itself.
        setPagedData(favFieldBean.fieldList.result, favFieldBean.fieldList.pageNum, favFieldBean.fieldList.pages);
    }

    @Override
    public void showError(String tips) {
        if (null != loadingListener) loadingListener.hideLoading();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, tips);
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    public void setOnLoadingListener(FavMainFragment.LoadingListener listener) {
        loadingListener = listener;
    }

    public void setOnFavFlingListener(FavFlingListener flingListener) {
        this.flingListener = flingListener;
    }


    /**
     * fling receives the raw scroll state from the scroll listener in initView.
     */
    public interface FavFlingListener {
        void fling(int type);
    }

}
