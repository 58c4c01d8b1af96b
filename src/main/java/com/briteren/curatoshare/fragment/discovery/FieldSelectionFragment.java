/*
 * Runs a field search screen made of three parts: a four-slot condition bar, a toolbar (search
 * actions in mode 0, a member title with search and map icons in mode 1), and a child
 * FieldListFragment that runs the actual queries. Mode 0 keeps its filter state in the
 * SearchFilter singleton and mode 1 in SearchFilter2. Start-up reads the arguments, seeds or
 * resets the chosen singleton, labels the bar, then posts a task that locates the user and sends
 * the first full parameter set to the list. When a selector returns OK, onActivityResult reads the
 * current values back from the singleton and pushes them to the list, and onResume relabels the
 * bar from the same singleton.
 */
package com.briteren.curatoshare.fragment.discovery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.MapSearchActivity;
import com.briteren.curatoshare.activity.common.AreaSelectorActivity;
import com.briteren.curatoshare.activity.common.DateSelectorActivity;
import com.briteren.curatoshare.activity.common.FieldTypeSelectorActivity;
import com.briteren.curatoshare.activity.common.OtherSelectorActivity;
import com.briteren.curatoshare.activity.discovery.SearchActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.common.EquipmentBean;
import com.briteren.curatoshare.bean.common.FieldRequestDataBean;
import com.briteren.curatoshare.widget.view.RecommendView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import unnamed.CityLocationManager;
import unnamed.EquipmentContracts;
import unnamed.EquipmentPresenterImpl;
import unnamed.EventBusHelper;
import unnamed.PolicyManager;
import unnamed.SearchFilter;
import unnamed.SearchFilter2;
import unnamed.ToastUtil;
import unnamed.WeakMessageHandler2;

/**
 * Acts as the presenter's equipment view; the equipment it receives is stored in the singleton for
 * the current mode.
 */
public class FieldSelectionFragment extends BaseFragment<EquipmentContracts.EquipmentPresenter>
        implements EquipmentContracts.EquipmentView, WeakMessageHandler2.MessageListener {

    /**
     * Slots are addressed by index: 0 is location or city, 1 is date, 2 is the other-filter count
     * and 3 is field type; each setConditionText call passes a label and a highlight flag.
     */
    private FieldConditionBar conditionBar;
    /**
     * Created and added in initView; every query change goes through its setters, so it has to
     * exist before initComponents runs and before any result arrives.
     */
    private FieldListFragment fieldListFragment;
    private TextView memberLabel;
    private RecommendView recommendView;

    /**
     * Caller code from the arguments. 1 makes the map button hand the keyword back over EventBus,
     * 3 and 5 set filterType, 0 and 5 apply fieldType in mode 0, and 0 also resets the mode 0
     * location and other filters.
     */
    private int from;
    /**
     * Defaults to -1. Mode 0 applies it only when from is 0 or 5; mode 1 always applies it by
     * index.
     */
    private int fieldType;
    /**
     * Keyword sent to the list. Search results of sort 1 and 2 clear it while setting searchLabel,
     * so the two values can differ.
     */
    private String fieldKeyword;
    /**
     * Text the toolbar shows. With filterType 1 or 2 it mirrors a location or type label, and it
     * is dropped once that filter is changed to something else.
     */
    private String searchLabel;
    /**
     * When non-empty, it is parsed after the single fieldType is applied, so it is added on top of
     * that selection.
     */
    private String multiFieldType;
    // 1-位置筛选
    // 2-类型筛选
    private int filterType = 0;
    /**
     * Read from the arguments in readArguments. Every later branch tests only 0 and
     * 1.
     */
    private int mode = 0;

    /**
     * These request codes identify the selector activities in onActivityResult. They are used as
     * switch case labels, which works because final int fields with literal initialisers are
     * compile-time constants, and they have to stay distinct.
     */
    private final int requestCodeFieldType = 1;
    private final int requestCodeDate = 2;
    private final int requestCodeArea = 3;
    private final int requestCodeOther = 4;
    private final int requestCodeMap = 5;
    private final int requestCodeSearch = 6;

    /**
     * One instance is reused, so postLocationTask can remove a pending run before
     * posting it again.
     */
    private LocationTask locationTask = new LocationTask();
    /**
     * Latitude and longitude are set only by the location callbacks and stay 0 until the first fix
     * arrives; map and search results reuse whatever was stored last.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Taken from each location fix, and re-read from CityLocationManager's region code when the
     * map or search screen returns.
     */
    private String cityCode = "";
    /**
     * Both package ids are read in initView, forwarded to the child list, and written into the
     * filter singleton in seedFilter.
     */
    private String customerPackageId = "";
    private String packageId = "";

    /**
     * Prevents the date selector from opening twice on quick taps. It is cleared when the selector
     * opens and set again on any activity result, whatever the request code or result.
     */
    private boolean dateSelectable = true;
    /**
     * Created in initView with this fragment as its listener.
     */
    private WeakMessageHandler2 handler;

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_field_selection;
    }

    /**
     * View setup. It needs non-null arguments, and it must run before initComponents because
     * postLocationTask uses the handler created here. The package ids are copied into
     * the child's arguments before it is added.
     */
    @Override
    public void initView(View view) {
        conditionBar = view.findViewById(R.id.condition_bar);
        recommendView = view.findViewById(R.id.recommend_view);
        recommendView.hideMoreButton();
        memberLabel = view.findViewById(R.id.txt_member_label);

        fieldListFragment = new FieldListFragment();
        Bundle bundle = new Bundle();
        // The child gets its own bundle, so only these three keys reach it, not this fragment's
        // whole arguments.
        bundle.putBoolean("needRefreshRecommend", true);
        // 传递套餐参数
        customerPackageId = getArguments().getString("customerPackageId", "");
        bundle.putString("customerPackageId", customerPackageId);
        packageId = getArguments().getString("packageId", "");
        bundle.putString("packageId", packageId);
        fieldListFragment.setArguments(bundle);
        handler = new WeakMessageHandler2(this);

        // A commit is applied asynchronously; commitAllowingStateLoss also lets it go through if
        // state has already been saved.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.membership_recommend_container, fieldListFragment, FieldListFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * readArguments must run first because it reads mode, from and the other
     * arguments that every later step branches on. The location task is posted last, so the first
     * query sees the seeded filters and labels.
     */
    @Override
    public void initComponents(Context context) {
        readArguments();
        bindConditionBar();
        seedFilter();
        restoreDistanceFilter();
        restoreCategoryFilter();
        restoreCountFilter();
        postLocationTask();

        // The equipment list arrives later through showEquipments.
        presenter.loadEquipments(getActivity());
    }

    /**
     * Passing true reloads the recommend view and does not change its visibility here; passing
     * false sets it GONE.
     */
    public void setRecommendVisible(boolean visible){
        if(visible){
            recommendView.reload();
        }else{
            recommendView.setVisibility(View.GONE);
        }
    }

    /**
     * Argument defaults are fieldType -1, from 0 and mode 0. In mode 0, from 3 marks the search
     * label as a location filter and from 5 marks it as a type filter. Those are the only two
     * values that onSearchClearClick knows how to undo.
     */
    private void readArguments() {
        fieldType = getArguments().getInt("fieldType", -1);
        fieldKeyword = getArguments().getString("fieldKeyword", "");
        searchLabel = getArguments().getString("searchLabel", "");
        from = getArguments().getInt("from", 0);
        mode = getArguments().getInt("mode", 0);
        multiFieldType = getArguments().getString("multiFieldType", "");

        if (mode == 0) {
            // Back, map, search and clear callbacks exist only in mode 0; mode 1 uses a title bar
            // with search and map icons instead.
            getToolBar().setSearchActions(this::onBackClick, this::onMapClick, this::onSearchClick, this::onSearchClearClick);
            if (from == 3) {
                filterType = 1;
            } else if (from == 5) {
                filterType = 2;
            }
            // An empty or missing label shows the global hint; otherwise the passed label is shown
            // as the current search.
            if (TextUtils.isEmpty(searchLabel)) {
                getToolBar().setSearchHint(R.string.global_search_hint);
            } else {
                getToolBar().setSearchLabel(searchLabel);
            }
            memberLabel.setVisibility(View.GONE);
        } else if (mode == 1) {
            setBackTitleRight(R.string.member_field, R.drawable.ic_search_24dp, this::onMemberSearchClick);
            getToolBar().setRightIcon(R.drawable.ic_map_24dp, this::onMemberMapClick);

            String memberPackageName = getArguments().getString("memberPackageName", "");
            memberLabel.setVisibility(View.VISIBLE);
            // The package name fills the available_for_member format string; when the argument is
            // missing, the name is empty.
            memberLabel.setText(String.format(activity.getString(R.string.available_for_member), memberPackageName));
        }
        // Applies the toolbar changes made above, in either mode.
        getToolBar().refresh();
    }

    /**
     * Opens search with from 30 and expects no result, unlike onSearchClick, which uses 31 and
     * waits for requestCodeSearch.
     */
    private void onMemberSearchClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", 30);
        openActivityWithExtras(SearchActivity.class, bundle);
        activity.overridePendingTransition(R.anim.fade_in_short, R.anim.stay);
    }

    /**
     * Shows a toast and stops while the policy is reset. Otherwise opens the map with only the
     * current region code and does not wait for a result.
     */
    private void onMemberMapClick(View v) {
        if (PolicyManager.getInstance().isPolicyReset()) {
            ToastUtil.showToast(InitApp.appContext, R.string.policy_dialog_content);
            return;
        }
        Intent intent = new Intent(activity, MapSearchActivity.class);
        FieldRequestDataBean bean = new FieldRequestDataBean();
        bean.cityCode = CityLocationManager.getInstance().getRegionCode();
        intent.putExtra("data", bean);
        startActivity(intent);
    }

    private void onBackClick(View v) {
        // backToIndex, the String subscriber in this class, also finishes the activity when it
        // receives this string in mode 0.
        EventBusHelper.getInstance().post("search_finish");
        activity.finish();
    }

    /**
     * With from 1, the keyword and the device position are posted back over EventBus and this
     * screen closes instead of opening a map. Otherwise the map opens only after the location
     * permission is granted, in onPermissionGranted.
     */
    private void onMapClick(View v) {
        if (from == 1) {
            FieldRequestDataBean bean = new FieldRequestDataBean();
            bean.isFromSearchMain = false;
            bean.fieldName = fieldKeyword;
            bean.centerLatitude = CityLocationManager.getInstance().getLatitude();
            bean.centerLongitude = CityLocationManager.getInstance().getLongitude();
            bean.cityCode = cityCode;
            EventBusHelper.getInstance().post(bean);
            activity.finish();
            return;
        }
        // 地图模式相关地址
        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 1056);
    }

    private void onSearchClick(View v) {
        if (PolicyManager.getInstance().isPolicyReset()) {
            ToastUtil.showToast(InitApp.appContext, R.string.policy_dialog_content);
            return;
        }

        // SINGLE_TOP reuses a search activity that is already on top of the stack.
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 31);
        // The toolbar label is sent rather than fieldKeyword, and it can differ from fieldKeyword
        // after a location or type result.
        bundle.putString("fieldKeyword", searchLabel);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCodeSearch);
        activity.overridePendingTransition(R.anim.fade_in_short, R.anim.stay);
    }

    /**
     * Undoes the filter the label stood for. filterType 1 resets the location filter and
     * re-queries with the reset query; 2 clears the ground type with -1 and re-queries with the
     * types; anything else only re-sends the keyword. filterType always ends at 0, so a second
     * clear only re-sends the empty keyword.
     */
    private void onSearchClearClick(View v) {
        fieldKeyword = "";
        searchLabel = "";
        getToolBar().setSearchHint(R.string.global_search_hint);

        if (filterType == 1) {
            filterType = 0;
            SearchFilter.getInstance().reset();
            conditionBar.setConditionText(0, SearchFilter.getInstance().getLocationLabel(), true);
            fieldListFragment.setSortOrderResetCategory(SearchFilter.getInstance().getSearchQuery());
        } else if (filterType == 2) {
            filterType = 0;
            SearchFilter.getInstance().selectGroundType(-1);
            conditionBar.setConditionText(3, SearchFilter.getInstance().getGroundTypeLabel(),
                    SearchFilter.getInstance().hasSelectedTypes());
            // fieldKeyword was cleared at the top of the method, so the category sent here is
            // empty.
            fieldListFragment.setTypeIdsAndCategory(SearchFilter.getInstance().getSelectedTypes(), fieldKeyword);
        } else {
            filterType = 0;
            fieldListFragment.setCategory(fieldKeyword);
        }
    }

    /**
     * A zero-delay post runs the location lookup after the current message finishes, which is
     * after initComponents has asked for equipments. new Handler() must be created on a thread
     * with a looper.
     */
    private void postLocationTask() {
        if (locationTask != null)
            handler.removeCallbacks(locationTask);
        new Handler().postDelayed(locationTask, 0);
    }

    /**
     * Shows a loading dialog and asks CityLocationManager for one location. When the location
     * arrives, it stores position and region and sends the complete search parameters for the
     * current mode to the list.
     */
    class LocationTask implements Runnable {

        private LocationTask() {}

        @Override
        public void run() {
            showLoadingDialog();
            CityLocationManager.getInstance().locate(this::onLocationReceived);
        }

        private void onLocationReceived(CPASSLocation result) {
            latitude = result.latitude;
            longitude = result.longitude;
            cityCode = result.regionCode;
            dismissLoadingDialog();

            // Both modes fill the same argument positions from different singletons; for example,
            // mode 1 sends SearchFilter2's city code where mode 0 sends the search query.
            if (mode == 0) {
                fieldListFragment.setSearchParams(cityCode, latitude, longitude, SearchFilter.getInstance().getSearchQuery(),
                        SearchFilter.getInstance().getPriceMax(), fieldKeyword,
                        SearchFilter.getInstance().getSelectedTypes(),
                        SearchFilter.getInstance().getDateText(), SearchFilter.getInstance().getShortDateText(),
                        SearchFilter.getInstance().getAreaMin(), SearchFilter.getInstance().getAreaMax(),
                        SearchFilter.getInstance().getStartHour(), SearchFilter.getInstance().getEndHour(),
                        SearchFilter.getInstance().getCapacity(), SearchFilter.getInstance().getTags(),
                        SearchFilter.getInstance().getKeyword());
            } else if (mode == 1) {
                fieldListFragment.setSearchParams(cityCode, latitude, longitude, SearchFilter2.getInstance().getCityCode(),
                        SearchFilter2.getInstance().getAreaMax(), fieldKeyword,
                        SearchFilter2.getInstance().getSelectedFieldTypes(), SearchFilter2.getInstance().getStartDateText(),
                        SearchFilter2.getInstance().getEndDateText(), SearchFilter2.getInstance().getRoomCount(),
                        SearchFilter2.getInstance().getPriceMax(), SearchFilter2.getInstance().getMinFloor(),
                        SearchFilter2.getInstance().getMaxFloor(), SearchFilter2.getInstance().getDecoration(),
                        SearchFilter2.getInstance().getTags(), SearchFilter2.getInstance().getAddress());
            }
        }
    }

    private void bindConditionBar() {
        conditionBar.setOnConditionClickListener(this::onConditionItemClick);
    }

    /**
     * Indexes 0 to 3 open the area, date, other and field-type selectors. Each selector gets the
     * keyword and, in mode 1, isMember true, and answers through onActivityResult with its own
     * request code; any other index does nothing.
     */
    private void onConditionItemClick(final int item, final View v) {
        Bundle bundle;
        switch (item) {
            case 0:
                bundle = new Bundle();
                bundle.putString("fieldKeyword", fieldKeyword);
                if (mode == 1) {
                    bundle.putBoolean("isMember", true);
                }
                openActivityForResult(AreaSelectorActivity.class, bundle, requestCodeArea);
                activity.overridePendingTransition(R.anim.fade_in_short, R.anim.stay);
                break;
            case 1:
                // While a date selector is pending, further taps on slot 1 are ignored until
                // onActivityResult sets the flag back.
                if (dateSelectable) {
                    dateSelectable = false;
                    bundle = new Bundle();
                    bundle.putInt("from", 20);
                    bundle.putString("fieldKeyword", fieldKeyword);
                    if (mode == 1) {
                        bundle.putBoolean("isMember", true);
                    }
                    openActivityForResult(DateSelectorActivity.class, bundle, requestCodeDate);
                    activity.overridePendingTransition(R.anim.fade_in_short, R.anim.stay);
                }
                break;
            case 2:
                bundle = new Bundle();
                bundle.putString("fieldKeyword", fieldKeyword);
                if (mode == 1) {
                    bundle.putBoolean("isMember", true);
                }
                openActivityForResult(OtherSelectorActivity.class, bundle, requestCodeOther);
                activity.overridePendingTransition(R.anim.fade_in_short, R.anim.stay);
                break;
            case 3:
                bundle = new Bundle();
                bundle.putString("fieldKeyword", fieldKeyword);
                if (mode == 1) {
                    bundle.putBoolean("isMember", true);
                }
                openActivityForResult(FieldTypeSelectorActivity.class, bundle, requestCodeFieldType);
                activity.overridePendingTransition(R.anim.fade_in_short, R.anim.stay);
                break;
        }
    }

    /**
     * Writes the arguments into the singleton for the current mode before the bar labels read it.
     * Mode 0 applies fieldType only for from 0 or 5, so other callers keep the previous type
     * selection. Both modes then store the two package ids and label slot 3, highlighted when
     * types are selected.
     */
    private void seedFilter() {
        if (mode == 0) {
            if (from == 0 || from == 5) {
                SearchFilter.getInstance().selectGroundType(fieldType);
            }
            if (!TextUtils.isEmpty(multiFieldType)) {
                SearchFilter.getInstance().parseGroundTypes(multiFieldType);
            }

            SearchFilter.getInstance().setAddressText(customerPackageId);
            SearchFilter.getInstance().setAreaText(packageId);
            conditionBar.setConditionText(3, SearchFilter.getInstance().getGroundTypeLabel(),
                    SearchFilter.getInstance().hasSelectedTypes());
        } else if (mode == 1) {
            // Mode 1 applies fieldType whatever the caller, including the default -1.
            SearchFilter2.getInstance().setGroundTypeByIndex(fieldType);
            if (!TextUtils.isEmpty(multiFieldType)) {
                SearchFilter2.getInstance().setGroundTypesByCode(multiFieldType);
            }

            SearchFilter2.getInstance().setKeyword(customerPackageId);
            SearchFilter2.getInstance().setSortOrder(packageId);

            conditionBar.setConditionText(3, SearchFilter2.getInstance().getGroundTypeLabel(),
                    SearchFilter2.getInstance().hasGroundType());
        }
    }

    /**
     * Labels slot 1 with the date. Mode 0 keeps the stored date range, while mode 1 resets its
     * dates first.
     */
    private void restoreDistanceFilter() {
        if (mode == 0) {
            conditionBar.setConditionText(1, SearchFilter.getInstance().getDateLabel(),
                    SearchFilter.getInstance().hasDateRange());
        } else if (mode == 1) {
            SearchFilter2.getInstance().resetDates();
            conditionBar.setConditionText(1, SearchFilter2.getInstance().getDateLabel(),
                    SearchFilter2.getInstance().hasEndDate());
        }
    }

    /**
     * Slot 0 is always highlighted. Mode 0 resets the location filter only when from is 0; mode 1
     * resets its city on every start.
     */
    private void restoreCategoryFilter() {
        if (mode == 0) {
            if (from == 0) {
                SearchFilter.getInstance().reset();
            }
            conditionBar.setConditionText(0, SearchFilter.getInstance().getLocationLabel(), true);
        } else if (mode == 1) {
            SearchFilter2.getInstance().resetCity();
            conditionBar.setConditionText(0, SearchFilter2.getInstance().getCityName(), true);
        }
    }

    /**
     * Slot 2 shows a count when filters are active: a count of 2 formats field_selection_count
     * with 2 and highlights the slot, while 0 shows field_selection_filter without highlight. Mode
     * 0 clears filters only for from 0; mode 1 resets them first every time.
     */
    private void restoreCountFilter() {
        if (mode == 0) {
            if (from == 0) {
                SearchFilter.getInstance().clearFilters();
            }
            int count = SearchFilter.getInstance().countActiveFilters();
            conditionBar.setConditionText(2, count > 0 ?
                            String.format(getString(R.string.field_selection_count), count) : getString(R.string.field_selection_filter),
                    count > 0);
        } else if (mode == 1) {
            SearchFilter2.getInstance().resetFilter();
            int count = SearchFilter2.getInstance().getFilterCount();
            conditionBar.setConditionText(2, count > 0 ?
                            String.format(getString(R.string.field_selection_count), count) : getString(R.string.field_selection_filter),
                    count > 0);
        }
    }

    /**
     * When null is passed in, builds an EquipmentPresenterImpl bound to this view.
     */
    @Override
    public void setPresenter(EquipmentContracts.EquipmentPresenter contractPresenter) {
        if (contractPresenter == null)
            presenter = new EquipmentPresenterImpl(this);
    }

    @Override
    public void showEquipments(ArrayList<EquipmentBean> equipments) {
        // Only stores the loaded equipment in the singleton for the current mode; nothing is
        // displayed here.
        if (mode == 0) {
            SearchFilter.getInstance().setEquipments(equipments);
        } else if (mode == 1) {
            SearchFilter2.getInstance().setEquipments(equipments);
        }
    }

    @Override
    public void showError(String msg) {
        // Skips the toast when the error arrives after the fragment has been detached.
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset before the switch, for every request code and result, so a cancelled date picker
        // can be opened again.
        dateSelectable = true;

        switch (requestCode) {
            case requestCodeFieldType:
                if (resultCode == Activity.RESULT_OK) {
                    if (mode == 0) {
                        fieldListFragment.setTypeIds(SearchFilter.getInstance().getSelectedTypes());

                        // A type-derived toolbar label is dropped once the selected types no
                        // longer produce the same label. For example, a sort 2 search result
                        // followed by picking a different type sends the toolbar back to the hint.
                        if (filterType == 2 && !searchLabel.equals(SearchFilter.getInstance().getGroundTypeLabel())) {
                            searchLabel = "";
                            filterType = 0;
                            getToolBar().setSearchHint(R.string.global_search_hint);
                        }
                    } else if (mode == 1) {
                        fieldListFragment.setTypeIds(SearchFilter2.getInstance().getSelectedFieldTypes());
                    }
                }
                break;
            case requestCodeDate:
                if (resultCode == Activity.RESULT_OK) {
                    if (mode == 0) {
                        // The two date texts are passed to the list's setPriceRange.
                        fieldListFragment.setPriceRange(SearchFilter.getInstance().getDateText(),
                                SearchFilter.getInstance().getShortDateText());
                    } else if (mode == 1) {
                        fieldListFragment.setPriceRange(SearchFilter2.getInstance().getStartDateText(),
                                SearchFilter2.getInstance().getEndDateText());
                    }
                }
                break;
            case requestCodeArea:
                if (resultCode == Activity.RESULT_OK) {
                    if (mode == 0) {
                        // When the result carries changeCity true, a new location is fetched and
                        // the list is re-queried in onLocationUpdated; otherwise only the stored
                        // search query is re-sent.
                        if ((data != null) && (data.getExtras() != null) && (data.getExtras().getBoolean("changeCity"))) {
                            CityLocationManager.getInstance().locate(this::onLocationUpdated);
                        } else {
                            fieldListFragment.setSortOrder(SearchFilter.getInstance().getSearchQuery());
                        }

                        // Same label rule as for types: a location label that no longer matches
                        // the chosen location is dropped.
                        if (filterType == 1 && !searchLabel.equals(SearchFilter.getInstance().getLocationLabel())) {
                            searchLabel = "";
                            filterType = 0;
                            getToolBar().setSearchHint(R.string.global_search_hint);
                        }
                    } else if (mode == 1) {
                        if ((data != null) && (data.getExtras() != null) && (data.getExtras().getBoolean("changeCity"))) {
                            CityLocationManager.getInstance().locate(this::onMemberLocationUpdated);
                        } else {
                            fieldListFragment.setSortOrder(SearchFilter2.getInstance().getCityCode());
                        }
                    }
                }
                break;
            case requestCodeOther:
                // Each mode sends its own eight filter values through the same
                // applyFilterWithLocation call; a cancelled selector sends nothing.
                if (mode == 0) {
                    if (resultCode == Activity.RESULT_OK) {
                        fieldListFragment.applyFilterWithLocation(
                                SearchFilter.getInstance().getPriceMax(),
                                SearchFilter.getInstance().getAreaMin(), SearchFilter.getInstance().getAreaMax(),
                                SearchFilter.getInstance().getStartHour(), SearchFilter.getInstance().getEndHour(),
                                SearchFilter.getInstance().getCapacity(), SearchFilter.getInstance().getTags(),
                                SearchFilter.getInstance().getKeyword());
                    }
                } else if (mode == 1) {
                    if (resultCode == Activity.RESULT_OK) {
                        fieldListFragment.applyFilterWithLocation(
                                SearchFilter2.getInstance().getAreaMax(), SearchFilter2.getInstance().getRoomCount(),
                                SearchFilter2.getInstance().getPriceMax(), SearchFilter2.getInstance().getMinFloor(),
                                SearchFilter2.getInstance().getMaxFloor(), SearchFilter2.getInstance().getDecoration(),
                                SearchFilter2.getInstance().getTags(), SearchFilter2.getInstance().getAddress());
                    }
                }
                break;
            case requestCodeMap:
                if ((resultCode == Activity.RESULT_OK) && (data != null) && (data.getExtras() != null)) {
                    // Keyword and label both take the map screen's fieldKeyword. A missing key
                    // gives null, which isEmpty treats as empty, so the hint is shown.
                    fieldKeyword = data.getExtras().getString("fieldKeyword");
                    searchLabel = data.getExtras().getString("fieldKeyword");
                    filterType = 0;
                    if (TextUtils.isEmpty(searchLabel)) {
                        getToolBar().setSearchHint(R.string.global_search_hint);
                    } else {
                        getToolBar().setSearchLabel(searchLabel);
                    }
                }
                // Runs whatever the result code: the region is re-read and the list gets a full
                // SearchFilter parameter set.
                cityCode = CityLocationManager.getInstance().getRegionCode();
                fieldListFragment.setSearchParams(cityCode, latitude, longitude, SearchFilter.getInstance().getSearchQuery(),
                        SearchFilter.getInstance().getPriceMax(), fieldKeyword,
                        SearchFilter.getInstance().getSelectedTypes(),
                        SearchFilter.getInstance().getDateText(), SearchFilter.getInstance().getShortDateText(),
                        SearchFilter.getInstance().getAreaMin(), SearchFilter.getInstance().getAreaMax(),
                        SearchFilter.getInstance().getStartHour(), SearchFilter.getInstance().getEndHour(),
                        SearchFilter.getInstance().getCapacity(), SearchFilter.getInstance().getTags(),
                        SearchFilter.getInstance().getKeyword());
                break;
            case requestCodeSearch:
                if ((resultCode == Activity.RESULT_OK) && (data != null) && (data.getExtras() != null)) {
                    // sort picks how the result is applied: 1 sets a location, 2 sets a ground
                    // type parsed from the JSON in information, and 3 to 5 set a plain keyword.
                    // Any other value, including 0 when the key is missing, changes nothing, but
                    // the list is still re-queried below.
                    int sort = data.getExtras().getInt("sort");
                    String information = data.getExtras().getString("information");
                    switch (sort) {
                        case 1: {
                            fieldKeyword = "";
                            searchLabel = data.getExtras().getString("fieldKeyword");
                            filterType = 1;
                            // The keyword is cleared so the query relies on the location;
                            // filterType 1 lets the clear button undo this.
                            SearchFilter.getInstance().setLocation(information, searchLabel);
                            conditionBar.setConditionText(0, SearchFilter.getInstance().getLocationLabel(), true);
                            break;
                        }
                        case 2: {
                            fieldKeyword = "";
                            searchLabel = data.getExtras().getString("fieldKeyword");
                            filterType = 2;
                            if (!TextUtils.isEmpty(information)) {
                                // information has to be a JSON object with an integer fieldType,
                                // plus rentType when fieldType is 7; a missing key or malformed
                                // text throws here.
                                JsonObject jsonObject = new JsonParser().parse(information).getAsJsonObject();
                                int fieldType_t = jsonObject.get("fieldType").getAsInt();
                                // fieldType 7 becomes 6 when rentType is 10 and 3 for any other
                                // rentType; other values are used as read, so 2 stays 2.
                                if (fieldType_t == 7) {
                                    fieldType_t = jsonObject.get("rentType").getAsInt() == 10 ? 6 : 3;
                                } else {
                                    fieldType_t = jsonObject.get("fieldType").getAsInt();
                                }
                                SearchFilter.getInstance().selectGroundType(fieldType_t);
                                conditionBar.setConditionText(3, SearchFilter.getInstance().getGroundTypeLabel(),
                                        SearchFilter.getInstance().hasSelectedTypes());
                            }
                            break;
                        }
                        case 3:
                        case 4:
                        case 5: {
                            fieldKeyword = data.getExtras().getString("fieldKeyword");
                            searchLabel = data.getExtras().getString("fieldKeyword");
                            filterType = 0;
                            break;
                        }
                        default:
                            break;
                    }
                    // Shows the hint when the result left the label empty; otherwise shows the
                    // label.
                    if (TextUtils.isEmpty(searchLabel)) {
                        getToolBar().setSearchHint(R.string.global_search_hint);
                    } else {
                        getToolBar().setSearchLabel(searchLabel);
                    }
                }
                // Runs whatever the result code, like the map case, with the region re-read before
                // the full re-query.
                cityCode = CityLocationManager.getInstance().getRegionCode();
                fieldListFragment.setSearchParams(cityCode, latitude, longitude, SearchFilter.getInstance().getSearchQuery(),
                        SearchFilter.getInstance().getPriceMax(), fieldKeyword,
                        SearchFilter.getInstance().getSelectedTypes(),
                        SearchFilter.getInstance().getDateText(), SearchFilter.getInstance().getShortDateText(),
                        SearchFilter.getInstance().getAreaMin(), SearchFilter.getInstance().getAreaMax(),
                        SearchFilter.getInstance().getStartHour(), SearchFilter.getInstance().getEndHour(),
                        SearchFilter.getInstance().getCapacity(), SearchFilter.getInstance().getTags(),
                        SearchFilter.getInstance().getKeyword());
                break;
        }
    }

    /**
     * Replaces the stored position with the new fix and re-sends SearchFilter's search query with
     * it; unlike LocationTask, no loading dialog is shown.
     */
    private void onLocationUpdated(CPASSLocation result) {
        latitude = result.latitude;
        longitude = result.longitude;
        cityCode = result.regionCode;
        fieldListFragment.setKeywordAndLocation(SearchFilter.getInstance().getSearchQuery(), cityCode, latitude, longitude);
    }

    /**
     * Mode 1 counterpart; it sends SearchFilter2's city code as the query.
     */
    private void onMemberLocationUpdated(CPASSLocation result) {
        latitude = result.latitude;
        longitude = result.longitude;
        cityCode = result.regionCode;
        fieldListFragment.setKeywordAndLocation(SearchFilter2.getInstance().getCityCode(), cityCode, latitude, longitude);
    }

    /**
     * Relabels all four slots from the singleton on every resume, so changes made in a selector
     * screen show up on return. conditionBar is null until initView runs.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (conditionBar != null) {
            if (mode == 0) {
                conditionBar.setConditionText(0, SearchFilter.getInstance().getLocationLabel(), true);
                conditionBar.setConditionText(1, SearchFilter.getInstance().getDateLabel(),
                        SearchFilter.getInstance().hasDateRange());

                int count = SearchFilter.getInstance().countActiveFilters();
                conditionBar.setConditionText(2, count > 0 ?
                                String.format(getString(R.string.field_selection_count), count) : getString(R.string.field_selection_filter),
                        count > 0);
                conditionBar.setConditionText(3, SearchFilter.getInstance().getGroundTypeLabel(),
                        SearchFilter.getInstance().hasSelectedTypes());
            } else if (mode == 1) {
                conditionBar.setConditionText(0, SearchFilter2.getInstance().getCityName(), true);
                conditionBar.setConditionText(1, SearchFilter2.getInstance().getDateLabel(),
                        SearchFilter2.getInstance().hasEndDate());

                int count = SearchFilter2.getInstance().getFilterCount();
                conditionBar.setConditionText(2, count > 0 ?
                                String.format(getString(R.string.field_selection_count), count) : getString(R.string.field_selection_filter),
                        count > 0);
                conditionBar.setConditionText(3, SearchFilter2.getInstance().getGroundTypeLabel(),
                        SearchFilter2.getInstance().hasGroundType());
            }
        }
    }

    /**
     * EventBus delivers every posted String here. Only search_finish in mode 0 closes the
     * activity; mode 1 ignores all strings.
     */
    @Subscribe
    public void backToIndex(String msg) {
        if (mode == 0) {
            if (msg.equals("search_finish")) {
                activity.finish();
                return;
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 1056 matches the request in onMapClick. The policy check happens after the bundle
        // is built and still blocks opening the map.
        if (requestCode == 1056) {
            FieldRequestDataBean bean = new FieldRequestDataBean();
            // The map request carries the stored region, keyword and label, with from 11, and its
            // result returns as requestCodeMap.
            bean.cityCode = cityCode;
            bean.fieldName = fieldKeyword;
            bean.searchLabel = searchLabel;
            Log.i("devlog", "inFieldList:" + fieldKeyword);
            Bundle bundle = new Bundle();
            bundle.putInt("from", 11);
            bundle.putSerializable("data", bean);

            if (PolicyManager.getInstance().isPolicyReset()) {
                ToastUtil.showToast(InitApp.appContext, R.string.policy_dialog_content);
                return;
            }

            openActivityForResult(MapSearchActivity.class, bundle, requestCodeMap);
        }
    }
}
