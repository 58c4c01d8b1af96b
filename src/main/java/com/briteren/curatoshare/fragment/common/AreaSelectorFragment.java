/*
 * Lets the user pick a city and an area inside it, then writes the choice into shared search state
 * and returns a result to the caller. Setup reads the current region from CityLocationManager.
 * Each city or area change calls requestAreaList, which asks the presenter for matching fields
 * using SearchFilter2 values when the host reports isMember and SearchFilter values otherwise. The
 * presenter's callbacks hide the loader and set the confirm button label. Choosing a city opens
 * CitySelectorActivity with request code 0, and its result replaces the pending city and reloads.
 * Confirm saves the city only if it changed, stores the area and finishes.
 */
package com.briteren.curatoshare.fragment.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.AreaSelectorActivity;
import com.briteren.curatoshare.activity.common.CitySelectorActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.EquipmentBean;
import com.briteren.curatoshare.bean.common.RegionBean;
import com.briteren.curatoshare.bean.discovery.FieldListBean;
import com.briteren.curatoshare.fragment.discovery.GroundAreaListView;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.CityLocationManager;
import unnamed.FieldListContracts;
import unnamed.FieldListPresenterImpl;
import unnamed.SearchFilter;
import unnamed.SearchFilter2;

public class AreaSelectorFragment extends BaseFragment<FieldListContracts.FieldListPresenter> implements View.OnClickListener, FieldListContracts.FieldListView {
    private GroundAreaListView areaListView;
    private TextView areaTextView;
    private Button selectCityButton;
    private ButtonOne confirmButton;
    private LottieAnimationView loadingView;
    /**
     * Both ids start at -1. initComponents sets both to the same region id, so isChanged stays
     * false until onActivityResult stores a different id.
     */
    private int originalId = -1;
    private int selectedId = -1;
    /**
     * Empty until initComponents copies the current region code; onActivityResult replaces it with
     * the picked city's code.
     */
    private String selectedCode = "";
    /**
     * Only onActivityResult fills areaName, the two locale names, areaImage and regions. They
     * reach saveCityInfo only when isChanged is true, and that needs onActivityResult to have
     * stored a new id, so they are set by then.
     */
    private String areaName;
    private String localeCityName;
    private String localeCityAliasName;
    private String areaImage;
    private ArrayList<RegionBean> regions;
    /**
     * initComponents seeds realName and timeZone from the current location, and a city result
     * overwrites them.
     */
    private String realName;
    private String timeZone;
    private AreaSelectorActivity areaActivity;
    /**
     * showFields treats a result list longer than this as non-empty.
     */
    private final int emptyCount = 0;

    public AreaSelectorFragment() {
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_area_selector;
    }

    @Override
    public void initView(View contentView) {
        // The host must be an AreaSelectorActivity, or this cast throws. initComponents and
        // requestAreaList dereference the fields bound here, so they depend on this method having
        // run first.
        areaActivity = (AreaSelectorActivity) getActivity();

        setBackTitleRightListener(R.string.search_area_title, -1, null);
        getToolBar().showLeftIcon();
        // The back icon goes through onBackClick so the changeCity result can be set before the
        // activity finishes.
        getToolBar().getLeftIcon().setOnClickListener(this::onBackClick);
        areaListView = (GroundAreaListView) contentView.findViewById(R.id.areaListView);
        // Tapping an area reloads the list with the pending city's code and the code of the area
        // just tapped.
        areaListView.setOnAreaClickLitener(this::loadAreas);
        areaTextView = (TextView) contentView.findViewById(R.id.area);
        selectCityButton = (Button) contentView.findViewById(R.id.btnSelectCity);
        confirmButton = (ButtonOne) contentView.findViewById(R.id.confirmButton);
        loadingView = (LottieAnimationView) contentView.findViewById(R.id.loadingView);
    }

    private void onBackClick(View view) {
        // The result is set only when the city changed; otherwise the caller gets the activity's
        // default canceled result.
        if (isChanged()) {
            Intent intent = new Intent();
            // isChanged is true inside this branch, so the extra is always true here.
            intent.putExtra("changeCity", isChanged());
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }

    private void loadAreas() {
        this.requestAreaList(this.selectedCode, this.areaListView.getSelectCode());
    }

    @Override
    public void initComponents(Context context) {
        this.selectCityButton.setOnClickListener(this);
        // originalId and selectedId read the same region id, so isChanged starts false.
        this.originalId = CityLocationManager.getInstance().getRegionId();
        this.selectedId = CityLocationManager.getInstance().getRegionId();
        this.selectedCode = CityLocationManager.getInstance().getRegionCode();
        this.realName = CityLocationManager.getInstance().getCityRealName();
        this.areaTextView.setText(CityLocationManager.getInstance().getCityAliasName());
        this.timeZone = CityLocationManager.getInstance().getTimeZone();
        this.confirmButton.setOnCpassClickListener(this::onConfirmClick);
        // The area code comes from a different source in each mode. Member mode uses
        // SearchFilter2's city code; the other mode uses SearchFilter's search query, and both are
        // passed as the cityCode argument.
        if (this.areaActivity.isMember()) {
            this.requestAreaList(this.selectedCode, SearchFilter2.getInstance().getCityCode());
        } else {
            this.requestAreaList(this.selectedCode, SearchFilter.getInstance().getSearchQuery());
        }
    }

    private void onConfirmClick(View view) {
        // isFastClick drops repeated taps, so the save and finish below run once per burst of
        // clicks.
        if (!this.confirmButton.isFastClick()) {
            if (this.isChanged()) {
                CityLocationManager.getInstance().saveCityInfo(this.selectedId, this.selectedCode, this.localeCityAliasName, this.localeCityName, this.realName, this.areaImage, this.regions, this.timeZone);
                // Stored dates belong to the old city, so both filters drop them when the city
                // changes.
                SearchFilter2.getInstance().resetDates();
                SearchFilter.getInstance().resetDateRange();
            }
            // The chosen area is stored even when the city is unchanged.
            if (this.areaActivity.isMember()) {
                SearchFilter2.getInstance().setCity(this.areaListView.getSelectCode(), this.areaListView.getSelectLabel());
            } else {
                SearchFilter.getInstance().setLocation(this.areaListView.getSelectCode(), this.areaListView.getSelectLabel());
            }

            Intent intent = new Intent();
            // The result is RESULT_OK in both cases, but the extra is false when only the area
            // changed.
            intent.putExtra("changeCity", isChanged());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * searchDistanceRegionCode is the city's region code and cityCode is the area code; an empty
     * cityCode requests the whole city. Both branches pass the activity, the two codes, an empty
     * fourth argument, the host's field keyword, latitude, longitude and tags in the same slots.
     * The other slots carry each filter's own values in a fixed order, so a change in either
     * filter must keep its positions.
     */
    public void requestAreaList(String searchDistanceRegionCode, String cityCode) {
        // The label is cleared and the loader shown until showFields, showMessage or
        // showFieldListFailure replaces them.
        this.confirmButton.setText("");
        this.loadingView.setVisibility(View.VISIBLE);
        if (this.areaActivity.isMember()) {
            this.presenter.loadFields(this.getActivity(), searchDistanceRegionCode, cityCode, "", SearchFilter2.getInstance().getAreaMax(), this.areaActivity.getFieldKeyword(), SearchFilter2.getInstance().getSelectedFieldTypes(), SearchFilter2.getInstance().getStartDateText(), SearchFilter2.getInstance().getEndDateText(), SearchFilter2.getInstance().getRoomCount(), SearchFilter2.getInstance().getPriceMax(), SearchFilter2.getInstance().getMinFloor(), SearchFilter2.getInstance().getMaxFloor(), SearchFilter2.getInstance().getDecoration(), CityLocationManager.getInstance().getLatitude(), CityLocationManager.getInstance().getLongitude(), SearchFilter2.getInstance().getTags(), SearchFilter2.getInstance().getAddress(), SearchFilter2.getInstance().getKeyword(), SearchFilter2.getInstance().getSortOrder());
        } else {
            this.presenter.loadFields(this.getActivity(), searchDistanceRegionCode, cityCode, "", SearchFilter.getInstance().getPriceMax(), this.areaActivity.getFieldKeyword(), SearchFilter.getInstance().getSelectedTypes(), SearchFilter.getInstance().getDateText(), SearchFilter.getInstance().getShortDateText(), SearchFilter.getInstance().getAreaMin(), SearchFilter.getInstance().getAreaMax(), SearchFilter.getInstance().getStartHour(), SearchFilter.getInstance().getEndHour(), SearchFilter.getInstance().getCapacity(), CityLocationManager.getInstance().getLatitude(), CityLocationManager.getInstance().getLongitude(), SearchFilter.getInstance().getTags(), SearchFilter.getInstance().getKeyword(), SearchFilter.getInstance().getAddressText(), SearchFilter.getInstance().getAreaText());
        }

    }

    @Override
    public void setPresenter(FieldListContracts.FieldListPresenter presenter) {
        // A presenter bound to this view is created only when null is passed; a non-null argument
        // is not stored.
        if (presenter == null) {
            this.presenter = new FieldListPresenterImpl(this);
        }
    }

    @Override
    public void showFields(FieldListBean fieldListBean) {
        // The response can arrive after the fragment is detached, and getString needs an attached
        // fragment, so nothing is updated then.
        if (isAdded()) {
            this.loadingView.setVisibility(View.GONE);
            // A null or empty result gives the empty label. For example, three results gives 3 > 0
            // and the have-count label.
            if (fieldListBean.result != null && fieldListBean.result.size() > emptyCount) {
                this.confirmButton.setText(this.getString(R.string.field_list_area_empty_btn_have_count));
            } else {
                this.confirmButton.setText(this.getString(R.string.field_list_area_empty_btn));
            }

        }
    }

    @Override
    public void showMessage(String msg) {
        if (isAdded()) {
            this.loadingView.setVisibility(View.GONE);
            // A message from the presenter ends loading the same way as an empty result.
            this.confirmButton.setText(this.getString(R.string.field_list_area_empty_btn));
        }
    }

    @Override
    public void showFieldListFailure(String msg) {
        if (isAdded()) {
            this.loadingView.setVisibility(View.GONE);
            // A failure also ends loading with the empty label, so the button never stays blank.
            this.confirmButton.setText(this.getString(R.string.field_list_area_empty_btn));
        }
    }

    @Override
    public void showEquipmentError(String msg) {
    }

    @Override
    public void showEquipments(ArrayList<EquipmentBean> equipments) {
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelectCity:
                // ClickGuard drops rapid repeat taps so only one selector opens.
                if (ClickGuard.isRapidClickOnView(v)) {
                    return;
                }

                Bundle bundle = new Bundle();
                // The selector receives the pending id, not originalId, so a second trip starts
                // from the last pick. With needSaveChange false, CitySelectorFragment stores only
                // the region list in the active filter instead of saving the city. That is why
                // onActivityResult reads regions back from the filter.
                bundle.putInt("id", this.selectedId);
                bundle.putBoolean("needSaveChange", false);
                bundle.putBoolean("isMember", this.areaActivity.isMember());
                // Request code 0 must match the check in onActivityResult.
                this.openActivityForResult(CitySelectorActivity.class, bundle, 0);
                this.activity.overridePendingTransition(R.anim.dialog_in, R.anim.dialog_out);
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result, or one with no extras, leaves the pending city unchanged.
        // CitySelectorFragment finishes without a result when the same city is picked again.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                this.selectedId = data.getExtras().getInt("id");
                this.selectedCode = data.getExtras().getString("code");
                this.areaName = data.getExtras().getString("name");
                this.localeCityAliasName = data.getExtras().getString("localeCityAliasName");
                this.localeCityName = data.getExtras().getString("localeCityName");
                this.areaImage = data.getExtras().getString("image");
                if (this.areaActivity.isMember()) {
                    this.regions = SearchFilter2.getInstance().getRegions();
                } else {
                    this.regions = SearchFilter.getInstance().getRegions();
                }

                this.realName = data.getExtras().getString("realName");
                this.timeZone = data.getExtras().getString("timeZone");
                this.areaTextView.setText(this.areaName);
                // The stored area belonged to the previous city, so the active filter's city or
                // search state is reset.
                if (this.areaActivity.isMember()) {
                    SearchFilter2.getInstance().resetCity();
                } else {
                    SearchFilter.getInstance().reset();
                }

                this.areaListView.setRegions(this.regions);
                // An empty area code loads fields for the whole new city.
                this.requestAreaList(this.selectedCode, "");
            }

        }
    }

    /**
     * Only ids are compared. Picking city B and then the original city A again gives false, so
     * confirm does not save.
     */
    public boolean isChanged() {
        return this.selectedId != this.originalId;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }
}
