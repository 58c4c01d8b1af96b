/*
 * Builds a filter form from a sort or type grid, area and member grids, an equipment grid, a price
 * range bar and three tab buttons, and reads its starting values from SearchFilter2 or
 * SearchFilter. The two mode checks, selectorActivity.isMember() and getType(), pick both the
 * source and every write target. Each user change ends in loadFieldCount. That call sends the
 * current picks, values from the chosen singleton and CityLocationManager to presenter.loadFields,
 * and the presenter callbacks then set the confirm button's text. initView must run before
 * initComponents, because initComponents and the helpers it calls read selectorActivity and the
 * views that initView assigns.
 */
package com.briteren.curatoshare.fragment.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.briteren.curatoshare.activity.common.OtherSelectorActivity;
import com.briteren.curatoshare.adapter.discovery.GroundDeviceListItemAdapter;
import com.briteren.curatoshare.adapter.discovery.GroundMoreSortAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.EquipmentBean;
import com.briteren.curatoshare.bean.discovery.FieldListBean;
import com.briteren.curatoshare.bean.discovery.GroundTypeListItemBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.jaygoo.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.CityLocationManager;
import unnamed.FieldListContracts;
import unnamed.FieldListPresenterImpl;
import unnamed.LanguageManager;
import com.jaygoo.widget.OnRangeChangedListener;
import unnamed.SearchFilter;
import unnamed.SearchFilter2;
import unnamed.ToastUtil;

/**
 * Filter screen with two modes chosen by selectorActivity.getType(): 0 shows the sort grid and 1
 * shows the type grid. Initial state comes from SearchFilter2 when isMember() is
 * true, and from SearchFilter otherwise. Confirm writes back to that same singleton. Every change
 * calls loadFieldCount so the confirm button reflects the current choice.
 */
public class OtherSelectorFragment extends BaseFragment<FieldListContracts.FieldListPresenter>
        implements FieldListContracts.FieldListView {
    private View typeSectionView;
    private RecyclerView typeRecyclerView;
    private GroundMoreSortAdapter typeAdapter;
    private View fieldSectionView;
    private RecyclerView fieldRecyclerView;
    private GroundMoreSortAdapter fieldAdapter;
    private RangeSeekBar rangeSeekBar;
    private RecyclerView deviceRecyclerView;
    private TextView rangeTextView;
    private TextView minTextView;
    private TextView maxTextView;
    private RecyclerView areaRecyclerView;
    private GroundMoreSortAdapter areaAdapter;
    private RecyclerView memberRecyclerView;
    private GroundMoreSortAdapter memberAdapter;
    private ButtonOne confirmButton;
    private LottieAnimationView loadingView;
    /**
     * Built once in initComponents and cleared and refilled on each getSelectedDeviceIds call, so
     * every caller gets this same list instance.
     */
    private ArrayList<String> selectedDeviceIds;
    /**
     * Bounds set by setRangeBounds. The bar itself runs from rangeMin to rangeMax + 1, so with 0
     * and 1000 it spans 0 to 1001.
     */
    private int rangeMin;
    private int rangeMax;
    /**
     * Current thumb positions as ints. updatePriceText truncates the bar's floats into these
     * fields on each move.
     */
    private int selectedMin;
    private int selectedMax;
    /**
     * True when the latest drag began on the left thumb. onRangeChanged uses it to decide which
     * thumb to move when the two meet.
     */
    private boolean isTracking;
    /**
     * Index into tabButtons and tabValues. onTabClick and resetFilters set it together with
     * selectedTabValue, but initTabSelection loads each one from the singleton on its own.
     */
    private int selectedTabIndex;
    private String selectedTabValue;
    private GroundDeviceListItemAdapter deviceAdapter;
    private OtherSelectorActivity selectorActivity;
    /**
     * tabButtonIds, tabButtons and tabValues are parallel arrays of the same length. Position i in
     * one matches position i in the others, and that position is also stored on each button as a
     * view tag.
     */
    private int[] tabButtonIds = {2131297732, 2131297733, 2131297734};
    private Button[] tabButtons = new Button[tabButtonIds.length];
    private String[] tabValues = {"", LanguageManager.chineseTag, LanguageManager.englishTag};
    /**
     * Holds new beans copied from the singleton's ground types, so toggling a type in the grid
     * changes only these copies until confirm passes them on.
     */
    private ArrayList<GroundTypeListItemBean> typeItems = new ArrayList<>();
    /**
     * Starts empty, so getSelectedDeviceIds and resetFilters loop zero times until initDeviceList
     * replaces it with the singleton's list.
     */
    ArrayList<EquipmentBean> equipmentList = new ArrayList<>();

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
        return 2131493032;
    }

    @Override
    public void initView(View rootView) {
        // selectorActivity is assigned here because initComponents, setRangeBounds and every mode
        // check read it.
        selectorActivity = (OtherSelectorActivity) getActivity();
        setBackTitleRightListener(2131821222, -1, null);
        getToolBar().applyDefaultStyle();
        // The toolbar's right button resets every section through resetFilters.
        getToolBar().setRightButton(2131821985, 2131230841, view -> onResetClick(view));
        typeSectionView = rootView.findViewById(2131298227);
        typeRecyclerView = (RecyclerView) rootView.findViewById(2131299043);
        fieldSectionView = rootView.findViewById(2131298226);
        fieldRecyclerView = (RecyclerView) rootView.findViewById(2131298671);
        rangeSeekBar = (RangeSeekBar) rootView.findViewById(2131298358);
        rangeTextView = (TextView) rootView.findViewById(2131298359);
        minTextView = (TextView) rootView.findViewById(2131297973);
        maxTextView = (TextView) rootView.findViewById(2131297882);
        areaRecyclerView = (RecyclerView) rootView.findViewById(2131296386);
        memberRecyclerView = (RecyclerView) rootView.findViewById(2131297912);
        deviceRecyclerView = (RecyclerView) rootView.findViewById(2131296769);
        confirmButton = (ButtonOne) rootView.findViewById(2131298229);
        loadingView = (LottieAnimationView) rootView.findViewById(2131298228);

        // Tags each tab with its own index so that one shared handler, onTabClick, can tell which
        // tab was tapped.
        for (int i = 0; i < tabButtonIds.length; i++) {
            tabButtons[i] = (Button) rootView.findViewById(tabButtonIds[i]);
            tabButtons[i].setTag(2131298813, i);
            tabButtons[i].setOnClickListener(view -> onTabClick(view));
        }
    }


    private void onResetClick(View view) {
        resetFilters();
    }

    private void onTabClick(View view) {
        // Reads back the index tagged in initView. It then clears all tabs and selects one, so
        // exactly one tab stays selected and selectedTabValue follows it.
        selectedTabIndex = (int) view.getTag(2131298813);
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(false);
        }
        tabButtons[selectedTabIndex].setSelected(true);
        selectedTabValue = tabValues[selectedTabIndex];
    }

    @Override
    public void initComponents(Context savedInstanceState) {
        // Created first because loadFieldCount calls getSelectedDeviceIds, which clears this list
        // and would fail on null.
        selectedDeviceIds = new ArrayList<>();
        // Only one of the sort grid or the type grid is built. A type other than 0 or 1 builds
        // neither, and the later mode checks then skip the writes and the count request.
        if (selectorActivity.getType() == 0) {
            initFieldList();
        } else if (selectorActivity.getType() == 1) {
            initTypeList();
        }
        // The 0 and 1000 bounds match the thresholds in updatePriceText and the values that
        // resetFilters restores.
        setRangeBounds(0, 1000);
        initAreaList();
        initMemberList();
        initTabSelection();
        confirmButton.setOnCpassClickListener(view -> onConfirmClick(view));

        // The first loadFieldCount waits until equipment is known. With an empty cached list the
        // presenter is asked first and showEquipments runs initDeviceList and loadFieldCount
        // later; otherwise both run at once.
        if (selectorActivity.isMember()) {
            if (SearchFilter2.getInstance().getEquipments().isEmpty()) {
                showLoadingDialog();
                presenter.loadEquipments(getActivity());
            } else {
                initDeviceList();
                loadFieldCount();
            }
        } else {
            if (SearchFilter.getInstance().getEquipments().isEmpty()) {
                showLoadingDialog();
                presenter.loadEquipments(getActivity());
            } else {
                initDeviceList();
                loadFieldCount();
            }
        }
    }


    private void onConfirmClick(View view) {
        // Returns early when confirmButton.isFastClick() is true, so the singleton isn't written
        // again.
        if (confirmButton.isFastClick()) {
            return;
        }
        // Mode 0 passes the sort grid's position and sort id. Mode 1 passes the whole type item
        // list with each status flag. Both calls depend on the position of each argument.
        if (selectorActivity.getType() == 0) {
            if (selectorActivity.isMember()) {
                SearchFilter2.getInstance().setAll(getFieldType(),
                        getFieldSort(),
                        getSelectedMin(),
                        getSelectedMax(),
                        getAreaMin(),
                        getAreaMax(),
                        getAreaSelection(),
                        getMemberSelection(),
                        getMemberType(),
                        getSelectedDeviceIds(),
                        getSelectedTabIndex(),
                        getSelectedTabValue());

            } else {
                SearchFilter.getInstance().applyFilters(getFieldType(),
                        getFieldSort(),
                        getSelectedMin(),
                        getSelectedMax(),
                        getAreaMin(),
                        getAreaMax(),
                        getAreaSelection(),
                        getMemberSelection(),
                        getMemberType(),
                        getSelectedDeviceIds(),
                        getSelectedTabIndex(),
                        getSelectedTabValue());
            }
        } else if (selectorActivity.getType() == 1) {
            if (selectorActivity.isMember()) {
                SearchFilter2.getInstance().setAllWithTypes(typeAdapter.getItems(),
                        getSelectedMin(),
                        getSelectedMax(),
                        getAreaMin(),
                        getAreaMax(),
                        getAreaSelection(),
                        getMemberSelection(),
                        getMemberType(),
                        getSelectedDeviceIds(),
                        getSelectedTabIndex(),
                        getSelectedTabValue());

            } else {
                SearchFilter.getInstance().applyFilters(typeAdapter.getItems(),
                        getSelectedMin(),
                        getSelectedMax(),
                        getAreaMin(),
                        getAreaMax(),
                        getAreaSelection(),
                        getMemberSelection(),
                        getMemberType(),
                        getSelectedDeviceIds(),
                        getSelectedTabIndex(),
                        getSelectedTabValue());
            }
        }
        // Marks the result as OK and closes the host activity, so the caller gets the result once
        // the singleton already holds the new values.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }


    private void initFieldList() {
        fieldSectionView.setVisibility(View.VISIBLE);
        UIUtils.SpaceItemDecoration itemDecoration = new UIUtils.SpaceItemDecoration();
        // The spacing is set for 3 columns to match the span count of the GridLayoutManager below.
        // The same setup repeats for the type, area and member grids.
        itemDecoration.setGridEdgeSpacing(3, 0, this.getResources().getDimensionPixelSize(2131165718));
        fieldRecyclerView.addItemDecoration(itemDecoration);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        fieldRecyclerView.setLayoutManager(gridLayoutManager);
        // With nested scrolling off, the grid scrolls with its parent container and not on its
        // own.
        fieldRecyclerView.setNestedScrollingEnabled(false);
        ArrayList<GroundTypeListItemBean> dataList = new ArrayList<>();
        String[] sortLabels = this.getResources().getStringArray(2130903053);
        // Sort ids pair with labels by position, and the loop stops at the shorter array. For
        // example, the third label gets sort id 3 and the fourth gets 2, and any label past the
        // fourth is dropped.
        int[] sortIds = new int[]{0, 1, 3, 2};
        for (int i = 0; i < sortLabels.length && i < sortIds.length; i++) {
            GroundTypeListItemBean item = new GroundTypeListItemBean();
            item.label = sortLabels[i];
            item.sortId = sortIds[i];
            dataList.add(item);
        }

        // The adapter's starting choice is taken from getAreaMin on SearchFilter2 or getPriceMin
        // on SearchFilter, whichever the mode picks.
        fieldAdapter = new GroundMoreSortAdapter(activity, dataList, fieldRecyclerView,
                selectorActivity.isMember()
                        ? SearchFilter2.getInstance().getAreaMin()
                        : SearchFilter.getInstance().getPriceMin());
        fieldAdapter.setOnClickListener(() -> onFieldChanged());
        fieldRecyclerView.setAdapter(fieldAdapter);
    }


    private void onFieldChanged() {
        loadFieldCount();
    }

    private void initTypeList() {
        typeSectionView.setVisibility(View.VISIBLE);
        UIUtils.SpaceItemDecoration itemDecoration = new UIUtils.SpaceItemDecoration();
        itemDecoration.setGridEdgeSpacing(3, 0, this.getResources().getDimensionPixelSize(2131165718));
        typeRecyclerView.addItemDecoration(itemDecoration);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        typeRecyclerView.setLayoutManager(gridLayoutManager);
        typeRecyclerView.setNestedScrollingEnabled(false);
        List<GroundTypeListItemBean> dataList;
        if (selectorActivity.isMember()) {
            dataList = SearchFilter2.getInstance().getGroundTypes();
        } else {
            dataList = SearchFilter.getInstance().getGroundTypes();
        }
        // Copies only fieldType, label and status into fresh beans. Other fields keep their
        // defaults.
        for (int i = 0; i < dataList.size(); i++) {
            GroundTypeListItemBean item = new GroundTypeListItemBean();
            item.fieldType = ((GroundTypeListItemBean) dataList.get(i)).fieldType;
            item.label = ((GroundTypeListItemBean) dataList.get(i)).label;
            item.status = ((GroundTypeListItemBean) dataList.get(i)).status;
            typeItems.add(item);
        }
        typeAdapter = new GroundMoreSortAdapter(activity, typeItems, typeRecyclerView);
        // Each type toggle requests a new count, and loadFieldCount then reads which items have
        // status 1.
        typeAdapter.setOnTypeClickListener(() -> loadFieldCount());
        typeRecyclerView.setAdapter(typeAdapter);
    }


    private void initAreaList() {
        UIUtils.SpaceItemDecoration itemDecoration = new UIUtils.SpaceItemDecoration();
        itemDecoration.setGridEdgeSpacing(3, 0, this.getResources().getDimensionPixelSize(2131165718));
        areaRecyclerView.addItemDecoration(itemDecoration);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        areaRecyclerView.setLayoutManager(gridLayoutManager);
        areaRecyclerView.setNestedScrollingEnabled(false);
        ArrayList<GroundTypeListItemBean> dataList = new ArrayList<>();
        String[] sizeLabels = this.getResources().getStringArray(2130903050);
        // minSizes and maxSizes pair by position into ranges. Index 1 gives 1 to 20, index 3 gives
        // 51 to 100, and the first and last entries use -1 for a bound.
        int[] minSizes = new int[]{-1, 1, 21, 51, 101};
        int[] maxSizes = new int[]{-1, 20, 50, 100, -1};
        for (int i = 0; i < sizeLabels.length && i < minSizes.length; i++) {
            GroundTypeListItemBean item = new GroundTypeListItemBean();
            item.label = sizeLabels[i];
            item.minArea = minSizes[i];
            item.maxArea = maxSizes[i];
            dataList.add(item);
        }

        // The starting choice comes from getFloor on SearchFilter2 or getBedrooms on SearchFilter.
        areaAdapter = new GroundMoreSortAdapter(activity, dataList, areaRecyclerView,
                selectorActivity.isMember()
                        ? SearchFilter2.getInstance().getFloor()
                        : SearchFilter.getInstance().getBedrooms());
        areaAdapter.setOnClickListener(() -> onAreaChanged());
        areaRecyclerView.setAdapter(areaAdapter);
    }

    private void onAreaChanged() {
        loadFieldCount();
    }

    private void initMemberList() {
        UIUtils.SpaceItemDecoration itemDecoration = new UIUtils.SpaceItemDecoration();
        itemDecoration.setGridEdgeSpacing(3, 0, this.getResources().getDimensionPixelSize(2131165718));
        memberRecyclerView.addItemDecoration(itemDecoration);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        memberRecyclerView.setLayoutManager(gridLayoutManager);
        memberRecyclerView.setNestedScrollingEnabled(false);
        ArrayList<GroundTypeListItemBean> dataList = new ArrayList<>();
        String[] memberLabels = this.getResources().getStringArray(2130903052);
        // Two options: the first label stores -1 in isMember and the second stores 1. Any extra
        // labels are dropped.
        int[] memberTypes = new int[]{-1, 1};
        for (int i = 0; i < memberLabels.length && i < memberTypes.length; i++) {
            GroundTypeListItemBean item = new GroundTypeListItemBean();
            item.label = memberLabels[i];
            item.isMember = memberTypes[i];
            dataList.add(item);
        }

        // The starting choice comes from getOrientation on SearchFilter2 or getSortType on
        // SearchFilter.
        memberAdapter = new GroundMoreSortAdapter(activity, dataList, memberRecyclerView,
                selectorActivity.isMember()
                        ? SearchFilter2.getInstance().getOrientation()
                        : SearchFilter.getInstance().getSortType());
        memberAdapter.setOnClickListener(() -> onMemberChanged());
        memberRecyclerView.setAdapter(memberAdapter);
    }

    private void onMemberChanged() {

        loadFieldCount();
    }


    private void initTabSelection() {
        if (selectorActivity.isMember()) {
            // The stored index is used directly below as an index into tabButtons, so it must be
            // 0, 1 or 2 or the selection line throws.
            selectedTabIndex = SearchFilter2.getInstance().getVerified();
            selectedTabValue = SearchFilter2.getInstance().getAddress();
        } else {
            selectedTabIndex = SearchFilter.getInstance().getGenderFilter();
            selectedTabValue = SearchFilter.getInstance().getKeyword();
        }

        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(false);
        }
        tabButtons[selectedTabIndex].setSelected(true);
    }

    /**
     * Needs selectorActivity to be set already. The saved thumbs come from getRoomCount and
     * getPriceMax on SearchFilter2, or from getAreaMin and getAreaMax on SearchFilter.
     */
    public void setRangeBounds(int minBound, int maxBound) {
        rangeMin = minBound;
        rangeMax = maxBound;
        if (selectorActivity.isMember()) {
            selectedMin = SearchFilter2.getInstance().getRoomCount();
            selectedMax = SearchFilter2.getInstance().getPriceMax();
        } else {
            selectedMin = SearchFilter.getInstance().getAreaMin();
            selectedMax = SearchFilter.getInstance().getAreaMax();
        }
        initRangeSeekBar();
    }


    private void initRangeSeekBar() {
        minTextView.setText(String.format(getResources().getString(2131822142), String.valueOf(rangeMin)));
        maxTextView.setText(String.format(getResources().getString(2131822144), String.valueOf(rangeMax)));
        // The upper end is rangeMax + 1 with a minimum gap of 0. The listener below keeps the
        // thumbs apart itself.
        rangeSeekBar.setRange((float) rangeMin, (float) (rangeMax + 1), 0.0F);
        rangeSeekBar.setIndicatorTextDecimalFormat("0");
        rangeSeekBar.setIndicatorTextStringFormat(getResources().getString(2131822142));
        // Places the thumbs at the saved values. updatePriceText then writes the label and
        // truncates those same values back into selectedMin and selectedMax.
        rangeSeekBar.setProgress((float) selectedMin, (float) selectedMax);
        updatePriceText((float) selectedMin, (float) selectedMax);
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float leftVal, float rightVal, boolean isFromUser) {
                // Keep both thumbs at least one step apart
                if (leftVal == rightVal) {
                    // At the lower bound the right thumb is pushed up; at rangeMax the left thumb
                    // is pushed down. Otherwise the thumb that was dragged backs off. For example,
                    // if both thumbs meet at 500 during a left drag, the result is 499 and 500;
                    // during a right drag it is 500 and 501.
                    if (leftVal == rangeMin) {
                        rangeSeekBar.setProgress(leftVal, rightVal + 1.0F);
                    } else if (rightVal == rangeMax) {
                        rangeSeekBar.setProgress(leftVal - 1.0F, rightVal);
                    } else {
                        if (isTracking) {
                            rangeSeekBar.setProgress(rightVal - 1.0F, rightVal);
                        } else {
                            rangeSeekBar.setProgress(leftVal, leftVal + 1.0F);
                        }
                    }
                }
                // Always gets the values this callback received, not the values just adjusted by
                // setProgress.
                updatePriceText(leftVal, rightVal);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
                // Records which thumb the drag began on for the collision rule above.
                isTracking = isLeft;
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {
                // The count is requested only when a drag ends, not on every small move, so
                // sliding does not send a burst of requests.
                loadFieldCount();
            }
        });
    }


    private void initDeviceList() {
        // Uses the singleton's list itself, so status flags set below and by the device grid live
        // on the beans the singleton holds.
        equipmentList = selectorActivity.isMember()
                ? SearchFilter2.getInstance().getEquipments()
                : SearchFilter.getInstance().getEquipments();
        // A null list returns before deviceAdapter is created.
        if (equipmentList == null) {
            return;
        }
        String tagText = selectorActivity.isMember()
                ? SearchFilter2.getInstance().getTagText()
                : SearchFilter.getInstance().getTagText();
        // Saved ids come as one comma-separated string. For example, "3,12" becomes "#3##12#"
        // below.
        String[] tags = tagText.split(",");
        // Wrap each saved id as "#id#" so a contains check matches whole ids only
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tags.length; i++) {
            sb.append("#");
            sb.append(tags[i]);
            sb.append("#");
        }
        String tagString = sb.toString();
        // Each item's status is overwritten from the saved ids. With "#3##12#", id 12 matches
        // "#12#", while id 1 gets 0 because "#1#" does not appear.
        for (int i = 0; i < equipmentList.size(); i++) {
            if (tagString.contains("#" + equipmentList.get(i).id + "#")) {
                equipmentList.get(i).status = 1;
            } else {
                equipmentList.get(i).status = 0;
            }
        }
        // Uses four columns, with no spacing decoration unlike the other grids.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        deviceRecyclerView.setLayoutManager(gridLayoutManager);
        deviceRecyclerView.setNestedScrollingEnabled(false);
        deviceAdapter = new GroundDeviceListItemAdapter(equipmentList);
        deviceRecyclerView.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener(() -> onDeviceChanged());
    }

    private void onDeviceChanged() {
        loadFieldCount();
    }

    private void updatePriceText(float leftVal, float rightVal) {
        // The casts truncate, so 499.7 becomes 499. These fields are what the getters and later
        // requests report.
        selectedMin = (int) leftVal;
        selectedMax = (int) rightVal;
        int minPrice = selectedMin;
        int maxPrice = selectedMax;
        // Picks a label by which ends sit inside the range. For example, 200 and 500 uses the
        // two-value format, 200 and 1000 the minimum-only format, 0 and 500 the maximum-only
        // format, and 0 and 1000 a fixed string.
        if (minPrice > 0 && maxPrice < 1000) {
            rangeTextView.setText(String.format(getResources().getString(2131822145), String.valueOf(minPrice), String.valueOf(maxPrice)));
        } else if (minPrice > 0) {
            rangeTextView.setText(String.format(getResources().getString(2131822144), String.valueOf(minPrice)));
        } else if (maxPrice < 1000) {
            rangeTextView.setText(String.format(getResources().getString(2131822143), String.valueOf(maxPrice)));
        } else {
            rangeTextView.setText(getResources().getString(2131822151));
        }
    }

    public int getSelectedMin() {
        return selectedMin;
    }

    public int getSelectedMax() {
        return selectedMax;
    }

    public ArrayList<String> getSelectedDeviceIds() {
        // Rebuilds the list on each call from the items whose status is 1, in list order. A caller
        // that keeps the returned list will see it change on the next call.
        selectedDeviceIds.clear();
        for (int i = 0; i < equipmentList.size(); i++) {
            if (equipmentList.get(i).status == 1) {
                selectedDeviceIds.add(equipmentList.get(i).id);
            }
        }
        return selectedDeviceIds;
    }

    public void resetFilters() {
        // Only the grid built for the current mode is reset. The other grid's adapter is null.
        if (selectorActivity.getType() == 0) {
            fieldAdapter.resetSelection();
        } else if (selectorActivity.getType() == 1) {
            typeAdapter.clearStatus();
        }

        // 0 and 1000 mirror the bounds passed in initComponents.
        rangeSeekBar.setProgress(0.0F, 1000.0F);
        updatePriceText(0.0F, 1000.0F);
        // Clears every equipment status, and updateData then hands the cleared list to the grid.
        for (int i = 0; i < equipmentList.size(); i++) {
            equipmentList.get(i).status = 0;
        }
        areaAdapter.resetSelection();
        memberAdapter.resetSelection();
        deviceAdapter.updateData(equipmentList);
        // Returns to the first tab and its value, matching a tap on that tab.
        selectedTabIndex = 0;
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(false);
        }
        tabButtons[selectedTabIndex].setSelected(true);
        selectedTabValue = tabValues[selectedTabIndex];
        loadFieldCount();
    }


    /**
     * getFieldType and getFieldSort read the sort grid's adapter, so they are valid only in mode
     * 0. In mode 1 fieldAdapter is null.
     */
    public int getFieldType() {
        return fieldAdapter.getSelectedPosition();
    }

    public int getFieldSort() {
        return fieldAdapter.getSortId();
    }

    /**
     * getAreaMin, getAreaMax and getAreaSelection return the area adapter's selected position,
     * getMinArea and getMaxArea, in that order. The positional calls in onConfirmClick and
     * loadFieldCount depend on that mapping.
     */
    public int getAreaMin() {
        return areaAdapter.getSelectedPosition();
    }

    public int getAreaMax() {
        return areaAdapter.getMinArea();
    }

    public int getAreaSelection() {
        return areaAdapter.getMaxArea();
    }

    /**
     * getMemberSelection returns the member grid's position, while getMemberType returns the
     * isMember value stored on the chosen item.
     */
    public int getMemberSelection() {
        return memberAdapter.getSelectedPosition();
    }

    public int getMemberType() {
        return memberAdapter.getIsMember();
    }

    public int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    public String getSelectedTabValue() {
        return selectedTabValue;
    }


    /**
     * Clears the button text and shows the loading view. showFields, showFieldListFailure or
     * showMessage hides it again. The argument lists are positional.
     */
    public void loadFieldCount() {
        confirmButton.setText("");
        loadingView.setVisibility(View.VISIBLE);
        // In mode 0 the fifth argument is getFieldSort and the type list comes from the singleton.
        // In mode 1 that argument is read from the singleton and the type list is built from
        // checked items.
        if (selectorActivity.getType() == 0) {
            if (selectorActivity.isMember()) {
                presenter.loadFields(getActivity(),
                        CityLocationManager.getInstance().getRegionCode(),
                        SearchFilter2.getInstance().getCityCode(),
                        "",
                        getFieldSort(),
                        selectorActivity.getFieldKeyword(),
                        SearchFilter2.getInstance().getSelectedFieldTypes(),
                        SearchFilter2.getInstance().getStartDateText(),
                        SearchFilter2.getInstance().getEndDateText(),
                        getSelectedMin(),
                        getSelectedMax(),
                        getAreaMax(),
                        getAreaSelection(),
                        getMemberType(),
                        CityLocationManager.getInstance().getLatitude(),
                        CityLocationManager.getInstance().getLongitude(),
                        getSelectedDeviceIds(),
                        SearchFilter2.getInstance().getAddress(),
                        SearchFilter2.getInstance().getKeyword(),
                        SearchFilter2.getInstance().getSortOrder());
            } else {
                presenter.loadFields(getActivity(),
                        CityLocationManager.getInstance().getRegionCode(),
                        SearchFilter.getInstance().getSearchQuery(),
                        "",
                        getFieldSort(),
                        selectorActivity.getFieldKeyword(),
                        SearchFilter.getInstance().getSelectedTypes(),
                        SearchFilter.getInstance().getDateText(),
                        SearchFilter.getInstance().getShortDateText(),
                        getSelectedMin(),
                        getSelectedMax(),
                        getAreaMax(),
                        getAreaSelection(),
                        getMemberType(),
                        CityLocationManager.getInstance().getLatitude(),
                        CityLocationManager.getInstance().getLongitude(),
                        getSelectedDeviceIds(),
                        SearchFilter.getInstance().getKeyword(),
                        SearchFilter.getInstance().getAddressText(),
                        SearchFilter.getInstance().getAreaText());
            }

        } else if (selectorActivity.getType() == 1) {
            // Collects fieldType from items with status 1. For example, items of type 4, 7 and 9
            // with only 7 checked send a list holding 7.
            ArrayList<Integer> typesList = new ArrayList<>();
            ArrayList<GroundTypeListItemBean> dataList = typeAdapter.getItems();
            for (GroundTypeListItemBean item : dataList) {
                if (item.status == 1) {
                    typesList.add(item.fieldType);
                }
            }
            if (selectorActivity.isMember()) {
                presenter.loadFields(getActivity(),
                        CityLocationManager.getInstance().getRegionCode(),
                        SearchFilter2.getInstance().getCityCode(),
                        "",
                        SearchFilter2.getInstance().getAreaMax(),
                        selectorActivity.getFieldKeyword(),
                        typesList,
                        SearchFilter2.getInstance().getStartDateText(),
                        SearchFilter2.getInstance().getEndDateText(),
                        getSelectedMin(),
                        getSelectedMax(),
                        getAreaMax(),
                        getAreaSelection(),
                        getMemberType(),
                        CityLocationManager.getInstance().getLatitude(),
                        CityLocationManager.getInstance().getLongitude(),
                        getSelectedDeviceIds(),
                        SearchFilter2.getInstance().getAddress(),
                        SearchFilter2.getInstance().getKeyword(),
                        SearchFilter2.getInstance().getSortOrder());
            } else {
                presenter.loadFields(getActivity(),
                        CityLocationManager.getInstance().getRegionCode(),
                        SearchFilter.getInstance().getSearchQuery(),
                        "",
                        SearchFilter.getInstance().getPriceMax(),
                        selectorActivity.getFieldKeyword(),
                        typesList,
                        SearchFilter.getInstance().getDateText(),
                        SearchFilter.getInstance().getShortDateText(),
                        getSelectedMin(),
                        getSelectedMax(),
                        getAreaMax(),
                        getAreaSelection(),
                        getMemberType(),
                        CityLocationManager.getInstance().getLatitude(),
                        CityLocationManager.getInstance().getLongitude(),
                        getSelectedDeviceIds(),
                        SearchFilter.getInstance().getKeyword(),
                        SearchFilter.getInstance().getAddressText(),
                        SearchFilter.getInstance().getAreaText());
            }
        }
    }

    @Override
    public void setPresenter(FieldListContracts.FieldListPresenter presenter) {
        // A presenter is created only when null is passed. A non-null argument leaves
        // this.presenter as it was.
        if (presenter == null) {
            this.presenter = new FieldListPresenterImpl(this);
        }
    }

    @Override
    public void showEquipments(ArrayList<EquipmentBean> equipmentList) {
        // The dialog is dismissed before the isAdded check, so it closes even when the fragment
        // has left its activity.
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // Caching the list in the singleton lets the next visit skip the request, because
        // initComponents checks isEmpty.
        if (selectorActivity.isMember()) {
            SearchFilter2.getInstance().setEquipments(equipmentList);
        } else {
            SearchFilter.getInstance().setEquipments(equipmentList);
        }
        // The device grid must exist before loadFieldCount so that the first request includes the
        // saved device ids.
        initDeviceList();
        loadFieldCount();
    }

    @Override
    public void showEquipmentError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // On failure no device grid is built and no count is requested, so the confirm button
        // keeps its layout text.
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showFields(FieldListBean fieldData) {
        if (!isAdded()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        // A null or empty result list shows the same text as a failed request. A non-empty list
        // shows the other string.
        if (fieldData.result != null && fieldData.result.size() > 0) {
            confirmButton.setText(activity.getString(2131821186));
        } else {
            confirmButton.setText(activity.getString(2131821173));
        }
    }

    @Override
    public void showMessage(String error) {
        if (!isAdded()) {
            return;
        }
        // Any error message is ignored; the button takes the same text as an empty result.
        loadingView.setVisibility(View.GONE);
        confirmButton.setText(getString(2131821173));
    }

    @Override
    public void showFieldListFailure(String error) {
        if (!isAdded()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        confirmButton.setText(getString(2131821173));
    }
}
