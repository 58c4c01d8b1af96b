/*
 * Lets the user toggle six field-type tiles and shows on the next button whether any field matches
 * the current choice. initView copies the ground-type list into items, taking it from the host
 * activity or from the SearchFilter or SearchFilter2 singleton depending on isGlobalData and
 * isMember. Every tap, reset or initComponents call runs refreshFields, which sends the selected
 * fieldType values with the rest of the chosen singleton's filter to the presenter. showFields or
 * one of the failure callbacks then sets the button text. On next, items are written back to the
 * singleton when isGlobalData, otherwise returned as the "datas" result extra.
 */
package com.briteren.curatoshare.fragment.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.FieldTypeSelectorActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.EquipmentBean;
import com.briteren.curatoshare.bean.discovery.FieldListBean;
import com.briteren.curatoshare.bean.discovery.GroundTypeListItemBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.ShadowView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CityLocationManager;
import unnamed.FieldListContracts;
import unnamed.FieldListPresenterImpl;
import unnamed.SearchFilter;
import unnamed.SearchFilter2;

public class FieldTypeSelectorFragment extends BaseFragment<FieldListContracts.FieldListPresenter> implements
        View.OnClickListener, FieldListContracts.FieldListView {

    /**
     * shadowViewIds, itemIds and iconIds are parallel: index i in each names the same tile, and
     * items uses that same index, so all three must stay six long and in the same order.
     */
    private int[] shadowViewIds = {R.id.shadowView_1, R.id.shadowView_2, R.id.shadowView_3, R.id
            .shadowView_4, R.id.shadowView_5, R.id.shadowView_6};
    private int[] itemIds = {R.id.view_1, R.id.view_2, R.id.view_3, R.id.view_4, R.id.view_5, R
            .id.view_6};
    /**
     * Filled in initView from the id arrays; each is read by index together with items.
     */
    private ShadowView[] shadowViews;
    private View[] itemViews;
    private int[] iconIds = {R.id.check_icon1, R.id.check_icon2, R.id.check_icon3, R.id
            .check_icon4, R.id.check_icon5, R.id.check_icon6};
    private ImageView[] checkIcons;

    private ButtonOne nextButton;

    private FieldTypeSelectorActivity hostActivity;

    /**
     * Holds fresh beans with fieldType, label and status copied from the source list, so toggling
     * changes only these copies until next is pressed.
     */
    private ArrayList<GroundTypeListItemBean> items;

    private LottieAnimationView loadingView;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_field_type_selector;
    }

    @Override
    public void initView(View contentView) {
        // The cast means this fragment can only be hosted by FieldTypeSelectorActivity; any other
        // host throws ClassCastException.
        hostActivity = (FieldTypeSelectorActivity) this.getActivity();
        setBackTitleRightListener(R.string.find_field_type, -1, null);
        // The right toolbar button clears every tile and re-queries through resetSelection.
        getToolBar().setRightTextWithIcon(R.string.clear_selection, R.drawable.navi_icon_clear, v -> onResetClick(v));
        getToolBar().refresh();

        nextButton = (ButtonOne) contentView.findViewById(R.id.button);
        loadingView = (LottieAnimationView) contentView.findViewById(R.id.progress_bar_loading);
        items = new ArrayList<>();
        List<GroundTypeListItemBean> lists;
        // Global data always comes from the singleton. Otherwise the list the activity passed is
        // used, falling back to the singleton when the activity has none.
        if (hostActivity.isGlobalData()) {
            if (hostActivity.isMember()) {
                lists = SearchFilter2.getInstance().getGroundTypes();
            } else {
                lists = SearchFilter.getInstance().getGroundTypes();
            }
        } else {
            if (hostActivity.getGroundTypes() == null) {
                if (hostActivity.isMember()) {
                    lists = SearchFilter2.getInstance().getGroundTypes();
                } else {
                    lists = SearchFilter.getInstance().getGroundTypes();
                }
            } else {
                lists = hostActivity.getGroundTypes();
            }
            // In "fieldDemand" mode this sets the OK text. Otherwise it blanks the button until a
            // query answers.
            setButtonText("");
        }

        shadowViews = new ShadowView[shadowViewIds.length];
        itemViews = new View[itemIds.length];
        checkIcons = new ImageView[iconIds.length];
        // The loop runs six times by itemIds.length, so lists needs at least six entries or get(i)
        // throws; entries past the sixth are ignored.
        for (int i = 0; i < itemIds.length; i++) {
            shadowViews[i] = (ShadowView) contentView.findViewById(shadowViewIds[i]);
            itemViews[i] = contentView.findViewById(itemIds[i]);
            itemViews[i].setOnClickListener(this);
            checkIcons[i] = (ImageView) contentView.findViewById(iconIds[i]);
            GroundTypeListItemBean groundTypeListItemBean = new GroundTypeListItemBean();
            groundTypeListItemBean.fieldType = lists.get(i).fieldType;
            groundTypeListItemBean.label = lists.get(i).label;
            groundTypeListItemBean.status = lists.get(i).status;
            items.add(groundTypeListItemBean);
            // Only status 1 counts as selected; any other value draws the tile unselected.
            if (lists.get(i).status == 1) {
                shadowViews[i].setShadowVisible(true);
                itemViews[i].setSelected(true);
                checkIcons[i].setVisibility(View.VISIBLE);
            } else {
                shadowViews[i].setShadowVisible(false);
                itemViews[i].setSelected(false);
                checkIcons[i].setVisibility(View.GONE);
            }
        }

    }

    private void onResetClick(View v) {
        resetSelection();
    }

    /**
     * Sets every status to 0 and hides all highlights, then queries again with an empty type list.
     */
    private void resetSelection() {
        for (int i = 0; i < itemViews.length; i++) {
            items.get(i).status = 0;
            shadowViews[i].setShadowVisible(false);
            itemViews[i].setSelected(false);
            checkIcons[i].setVisibility(View.GONE);
        }
        refreshFields();
    }

    @Override
    public void initComponents(Context context) {
        // Relies on initView having already set nextButton, items and loadingView; the first
        // refreshFields here issues the initial count query.
        nextButton.setOnCpassClickListener(this::onNextClick);

        refreshFields();
    }

    private void onNextClick(View view) {
        // Repeated quick taps are dropped so the result is not set and finish is not called twice.
        if (nextButton.isFastClick()) {
            return;
        }

        // Global mode stores the selection in the singleton and returns RESULT_OK with no data.
        // Otherwise the caller gets the list under "datas", for example six beans with statuses
        // 1,0,0,1,0,0.
        if (hostActivity.isGlobalData()) {
            if (hostActivity.isMember()) {
                SearchFilter2.getInstance().setGroundTypes(items);
            } else {
                SearchFilter.getInstance().setGroundTypes(items);
            }
            activity.setResult(Activity.RESULT_OK);
        } else {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("datas", items);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }

    @Override
    public void showEquipmentError(String msg) {
    }

    @Override
    public void onClick(View v) {
        // Finds the tapped tile by comparing its id with itemIds, then flips that tile between
        // status 1 and 0 along with its shadow, selected state and check icon.
        for (int i = 0; i < itemViews.length; i++) {
            if (v.getId() == itemIds[i]) {
                if (items.get(i).status != 1) {
                    items.get(i).status = 1;
                    shadowViews[i].setShadowVisible(true);
                    itemViews[i].setSelected(true);
                    checkIcons[i].setVisibility(View.VISIBLE);
                } else {
                    items.get(i).status = 0;
                    shadowViews[i].setShadowVisible(false);
                    itemViews[i].setSelected(false);
                    checkIcons[i].setVisibility(View.GONE);
                }
            }
        }
        refreshFields();
    }

    @Override
    public void setPresenter(FieldListContracts.FieldListPresenter presenter) {
        // A presenter is created only when null is passed. A non-null argument is not stored, so
        // the field keeps whatever value it had.
        if (presenter == null) {
            this.presenter = new FieldListPresenterImpl(this);
        }
    }

    public void refreshFields() {
        // In field demand mode the matching field count is not queried
        if (!TextUtils.isEmpty(hostActivity.getFrom()) && hostActivity.getFrom().equals("fieldDemand")) {
            return;
        }

        // Blanks the button and shows the loading animation until showFields, showMessage or
        // showFieldListFailure hides it.
        setButtonText("");
        loadingView.setVisibility(View.VISIBLE);
        ArrayList<Integer> fieldTypes = new ArrayList<>();
        // Collects the fieldType of each selected tile. For statuses 1,0,1,0,0,0 the list holds
        // the types of items 0 and 2; with nothing selected it is empty.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).status == 1) {
                fieldTypes.add(items.get(i).fieldType);
            }
        }

        // Members query with SearchFilter2 values and others with SearchFilter values. The two
        // calls pass different getters in each position, so edit them separately.
        if (hostActivity.isMember()) {
            presenter.loadFields(getActivity(),
                    CityLocationManager.getInstance().getRegionCode(),
                    SearchFilter2.getInstance().getCityCode(),
                    "",
                    SearchFilter2.getInstance().getAreaMax(),
                    hostActivity.getFieldKeyword(),
                    fieldTypes,
                    SearchFilter2.getInstance().getStartDateText(),
                    SearchFilter2.getInstance().getEndDateText(),
                    SearchFilter2.getInstance().getRoomCount(),
                    SearchFilter2.getInstance().getPriceMax(),
                    SearchFilter2.getInstance().getMinFloor(),
                    SearchFilter2.getInstance().getMaxFloor(),
                    SearchFilter2.getInstance().getDecoration(),
                    CityLocationManager.getInstance().getLatitude(),
                    CityLocationManager.getInstance().getLongitude(),
                    SearchFilter2.getInstance().getTags(),
                    SearchFilter2.getInstance().getAddress(),
                    SearchFilter2.getInstance().getKeyword(),
                    SearchFilter2.getInstance().getSortOrder());
        } else {
            presenter.loadFields(getActivity(),
                    CityLocationManager.getInstance().getRegionCode(),
                    SearchFilter.getInstance().getSearchQuery(),
                    "",
                    SearchFilter.getInstance().getPriceMax(),
                    hostActivity.getFieldKeyword(),
                    fieldTypes,
                    SearchFilter.getInstance().getDateText(),
                    SearchFilter.getInstance().getShortDateText(),
                    SearchFilter.getInstance().getAreaMin(),
                    SearchFilter.getInstance().getAreaMax(),
                    SearchFilter.getInstance().getStartHour(),
                    SearchFilter.getInstance().getEndHour(),
                    SearchFilter.getInstance().getCapacity(),
                    CityLocationManager.getInstance().getLatitude(),
                    CityLocationManager.getInstance().getLongitude(),
                    SearchFilter.getInstance().getTags(),
                    SearchFilter.getInstance().getKeyword(),
                    SearchFilter.getInstance().getAddressText(),
                    SearchFilter.getInstance().getAreaText());
        }
    }

    @Override
    public void showFields(FieldListBean bean) {
        // The response can arrive after the fragment is detached; returning early avoids touching
        // activity and views then.
        if (!isAdded()) {
            return;
        }

        loadingView.setVisibility(View.GONE);
        // A non-null, non-empty result gives the see_field text. A null or empty result gives
        // no_fit_field.
        if (bean.result != null && bean.result.size() > 0) {
            setButtonText(activity.getString(R.string.see_field));
        } else {
            setButtonText(activity.getString(R.string.no_fit_field));
        }
    }

    @Override
    public void showEquipments(ArrayList<EquipmentBean> list) {

    }

    @Override
    public void showMessage(String errorMsg) {
        if (!isAdded()) {
            return;
        }

        // Errors reported through showMessage get the same no-match text as an empty result.
        loadingView.setVisibility(View.GONE);
        setButtonText(activity.getString(R.string.no_fit_field));
    }

    @Override
    public void showFieldListFailure(String errorMsg) {
        if (!isAdded()) {
            return;
        }

        // A failed list request also shows the no-match text, so the user sees no separate error
        // state here.
        loadingView.setVisibility(View.GONE);
        setButtonText(activity.getString(R.string.no_fit_field));
    }

    private void setButtonText(String s) {
        // In "fieldDemand" mode the text passed in is always replaced by the OK string, so callers
        // can pass anything.
        nextButton.setText(s);
        if (!TextUtils.isEmpty(hostActivity.getFrom()) && hostActivity.getFrom().equals("fieldDemand")) {
            nextButton.setText(activity.getString(R.string.ok_string));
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

}
