/*
 * Runs a map-based store search: it shows one numbered marker per store and, under a sliding
 * panel, a ViewPager with one list page per store. initData reads filter state from the
 * SearchFilter singleton and the host activity's request data, and resolves a location through
 * CityLocationManager. It then asks the presenter for stores, and the presenter answers through
 * showStores or showStoresAlt. Both rebuild storeLatLngs, storeMarkers and fieldListFragments as
 * lists that share the index of searchResult.storeList. Marker taps, pager swipes and map taps
 * keep the selection in sync through the index kept in each marker's extra Bundle. Picker results,
 * the clear and locate buttons and EventBus events each start a new request, while the
 * LocationClient and orientation sensor keep the my-location overlay and the device coordinates
 * current.
 */
package com.briteren.curatoshare.fragment.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.MapSearchActivity;
import com.briteren.curatoshare.activity.common.AreaSelectorActivity;
import com.briteren.curatoshare.activity.common.DateSelectorActivity;
import com.briteren.curatoshare.activity.common.OtherSelectorActivity;
import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.activity.discovery.SearchActivity;
import com.briteren.curatoshare.adapter.action.MapSearchViewPagerAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.FieldRequestDataBean;
import com.briteren.curatoshare.bean.common.SearchNearbyStoreListBean;
import com.briteren.curatoshare.bean.discovery.FieldListBean;
import com.briteren.curatoshare.widget.view.MapSearchGuideView;
import com.briteren.curatoshare.widget.view.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.OrientationSensor;
import unnamed.StoreSearchContract;
import unnamed.SearchStorePresenterImpl;
import unnamed.ClickGuard;
import unnamed.SearchFilter;
import unnamed.LanguageManager;
import unnamed.CityLocationManager;
import unnamed.CommonUtils;
import unnamed.MapCameraUtils;
import unnamed.SharedPrefsHelper;
import unnamed.StringUtil;
import unnamed.ToastUtil;

/**
 * Serves as the presenter's view, as the search text watcher and as the single click listener for
 * every control; onClick dispatches on the view id.
 */
public class MapSearchFragment extends BaseFragment<StoreSearchContract.StoreSearchPresenter> implements TextWatcher, View.OnClickListener, StoreSearchContract.StoreSearchView {

    /**
     * SharedPreferences key for the map tip in showStores; it defaults to true and is written
     * false after the tip is shown once.
     */
    private static final String KEY_SHOW_MAP_TIPS = "curato_map_tips";

    private MapSearchActivity searchActivity;
    private BaiduMap baiduMap;
    private TextureMapView mapView;
    private ScrollLayout scrollLayout;
    private MapSearchGuideView guideView;
    private View listToggleView;
    private ViewPager viewPager;

    private ImageView backImage;
    private ImageView fieldButton;
    private ImageView scrollIcon;

    private LinearLayout areaLayout;
    private LinearLayout dateLayout;
    private LinearLayout fieldLayout;
    private ImageView areaIcon;
    private ImageView dateIcon;
    private ImageView fieldIcon;
    private TextView areaText;
    private TextView dateText;
    private TextView fieldText;

    private ImageButton locateButton;
    private ImageButton clearButton;
    private TextView searchInput;
    private View searchEntry;

    /**
     * Keyword sent with each request; refreshSearchLabel shows it in the search box ahead of
     * searchLabel.
     */
    private String fieldKeyword = "";
    /**
     * Text shown in the search box only when fieldKeyword is empty; updateData fills it when an
     * event comes from the main search.
     */
    private String searchLabel = "";
    /**
     * Region code sent with requests; the clear, locate, reload and event paths all reset it to
     * CityLocationManager's region code.
     */
    private String cityCode;
    /**
     * Passed to the presenter as the user-city longitude; reloadStores(true) sends 0 in its place.
     */
    private double savedLongitude;
    private double savedLatitude;
    /**
     * Search center sent to the server and used for the center marker; 0 means none was given, so
     * the server's center is used once useCenterFromServer is set.
     */
    private double centerLongitude;
    private double centerLatitude;
    /**
     * When true, the next showStores takes the center from the response instead of from
     * the device fix.
     */
    private boolean useCenterFromServer;
    /**
     * Receives LocationClient fixes; it is registered in startLocation.
     */
    public MyLocationListener locationListener;
    /**
     * Last accepted device fix, written only by MyLocationListener; both values stay 0 until the
     * first GPS, network or offline fix arrives.
     */
    private double myLongitude;
    private double myLatitude;
    /**
     * Copied from the last EventBus request; updateCenterMarker draws the center bubble only when
     * it is true.
     */
    private boolean isLocate;
    /**
     * Device heading in whole degrees from the orientation sensor, reused by MyLocationListener
     * when it builds location data.
     */
    private int direction;
    /**
     * One MapSearchFieldListFragment per store in storeList order, or one placeholder page when
     * the result is empty; the pager adapter is built over this list.
     */
    private List<Fragment> fieldListFragments;
    private SearchNearbyStoreListBean searchResult;
    private boolean markerSelected;
    /**
     * Currently highlighted store marker; the map-click handler reads its extra Bundle to find
     * which marker to return to the normal icon.
     */
    private Marker selectedMarker;
    private LocationClient locationClient;
    private OrientationSensor orientationListener;
    private MyLocationConfiguration.LocationMode locationMode;
    /**
     * Radius of the last accepted fix, reused by orientation updates so the accuracy circle stays
     * the same between fixes.
     */
    private float accuracy;
    private Thread markerThread;
    /**
     * Store coordinates indexed like searchResult.storeList; createNormalMarker and
     * createSelectedMarker read their position from here.
     */
    List<LatLng> storeLatLngs;
    private MarkerOptions markerOptions;
    /**
     * Markers on the map, indexed like storeList and the pager pages; each is removed before a new
     * result is drawn.
     */
    List<Marker> storeMarkers;
    /**
     * Bubble marker at the search center, drawn by updateCenterMarker and removed by both result
     * handlers.
     */
    private Marker centerMarker;
    /**
     * Blocks the date picker from opening twice; it is cleared when the picker opens and set again
     * by any activity result.
     */
    private boolean canOpenPicker = true;

    /**
     * Request codes for the picker screens; onActivityResult switches on the same literal values 1
     * to 5 that the constructor assigns here.
     */
    private final int requestCodeArea;
    private final int requestCodeDate;
    private final int requestCodeField;
    private final int requestCodeSearch;
    private final int requestCodeOther;

    /**
     * Request codes are fixed at 1 to 5, and the location listener and NORMAL location mode are
     * ready before initView runs.
     */
    public MapSearchFragment() {
        requestCodeArea = 1;
        requestCodeDate = 2;
        requestCodeField = 3;
        requestCodeSearch = 4;
        requestCodeOther = 5;
        locationListener = new MyLocationListener();
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
    }

    @Override
    public void initView(View view) {
        // The host must be a MapSearchActivity, since getFrom and getRequestData are read from it;
        // any other host fails this cast.
        searchActivity = (MapSearchActivity) activity;

        guideView = view.findViewById(R.id.map_search_guide_view);
        scrollLayout = view.findViewById(R.id.map_search_slide_view);
        viewPager = view.findViewById(R.id.map_search_star_view_pager);
        mapView = view.findViewById(R.id.map_search_mapView);
        listToggleView = view.findViewById(R.id.map_search_list_btn);

        backImage = view.findViewById(R.id.map_search_back_img);
        fieldButton = view.findViewById(R.id.map_search_field_img);
        scrollIcon = view.findViewById(R.id.map_search_list_arr_img);
        locateButton = view.findViewById(R.id.map_search_locate_img);

        areaLayout = view.findViewById(R.id.area_linear);
        dateLayout = view.findViewById(R.id.date_linear);
        fieldLayout = view.findViewById(R.id.field_linear);

        areaIcon = view.findViewById(R.id.area_img);
        dateIcon = view.findViewById(R.id.date_img);
        fieldIcon = view.findViewById(R.id.field_img);

        areaText = view.findViewById(R.id.area_text);
        dateText = view.findViewById(R.id.date_text);
        fieldText = view.findViewById(R.id.field_text);

        searchEntry = view.findViewById(R.id.search_linear);
        searchInput = view.findViewById(R.id.search_text);
        // Each text change reaches afterTextChanged, which shows the clear button only while the
        // box holds non-blank text.
        searchInput.addTextChangedListener(this);
        clearButton = view.findViewById(R.id.clear);

        baiduMap = mapView.getMap();

        // The loading dialog is skipped while the guide overlay is enabled; showStores,
        // showStoresAlt, showError and setupViewPager dismiss it.
        if (!guideView.isGuideEnabled()) {
            showLoadingDialog();
        }

        // initData writes to the views found above, so it must run after every findViewById.
        initData();
    }

    /**
     * Sets up the filter chips and the search box, then starts a search if the host passed request
     * data. After that it configures the map, starts location updates and attaches the orientation
     * sensor.
     */
    private void initData() {
        //参数初始化为全部（-1）
        if (searchActivity.getFrom() == 10) {
            // When the host's getFrom() is 10, all shared SearchFilter selections are cleared, so
            // picks made on an earlier screen do not carry into this search.
            SearchFilter.getInstance().selectGroundType(-1);
            SearchFilter.getInstance().reset();
            SearchFilter.getInstance().resetDateRange();
            SearchFilter.getInstance().clearFilters();
        }

        updateCityLabel();

        // The date chip is highlighted only while SearchFilter holds a date range; onResume
        // repeats this same logic.
        dateIcon.setImageResource(SearchFilter.getInstance().hasDateRange()
                ? R.drawable.icon_wdjl_full : R.drawable.icon_hdcdyy);

        dateText.setTextColor(getResources().getColor(SearchFilter.getInstance().hasDateRange()
                ? R.color.color8 : R.color.color_66));
        dateText.setText(SearchFilter.getInstance().getDateLabel());

        // Counts the active filters for type 1; for example, a count of 3 shows the other_number
        // string formatted with 3 and the selected icon, while 0 shows the plain other_title.
        int activeFilterCount = SearchFilter.getInstance().countFilters(1);

        fieldIcon.setImageResource(activeFilterCount > 0 ? R.drawable.icon_other_select : R.drawable.icon_other_unselect);
        fieldText.setTextColor(getResources().getColor(activeFilterCount > 0 ? R.color.color8 : R.color.color_66));
        fieldText.setText(activeFilterCount > 0 ? String.format(getString(R.string.other_number), activeFilterCount) : getString(R.string.other_title));

        // Without request data no search runs: the list, toggle and pager stay hidden and the
        // panel is collapsed.
        if (searchActivity.getRequestData() == null) {
            hideContent();
        } else {
            setListVisible(true);
            listToggleView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);

            FieldRequestDataBean bean = searchActivity.getRequestData();
            if (bean != null) {
                fieldKeyword = bean.fieldName;
                cityCode = bean.cityCode;
                searchLabel = bean.searchLabel;
            }

            refreshSearchLabel();

            // The store request waits until the locate call returns, so the center decision below
            // can use the located coordinates.
            CityLocationManager.getInstance().locateLatLng(new CityLocationManager.CityLocateCallback() {

                @Override
                public void onLocated(double latitude, double longitude) {
                    // The located point becomes the search center only when no query is set and
                    // the user is in the same city; otherwise showStores takes the center from the
                    // response.
                    if (TextUtils.isEmpty(SearchFilter.getInstance().getSearchQuery()) && CityLocationManager.getInstance().isSameCity()) {
                        centerLatitude = latitude;
                        centerLongitude = longitude;
                        useCenterFromServer = false;
                    } else {
                        useCenterFromServer = true;
                    }
                    requestStoresForCity(cityCode);
                }

                @Override
                public void onLocateFailed() {
                    // On a failed locate the page shows a toast, closes the dialog and finishes
                    // the activity 2500 ms later, so no request is sent.
                    ToastUtil.showToast(activity, activity.getString(R.string.not_open_location));
                    // 异常时关闭对话框
                    dismissLoadingDialog();
                    // 延时关闭页面
                    new Handler().postDelayed(() -> closeScreen(), 2500);
                }

                private void closeScreen() {
                    activity.finish();
                }
            });
        }

        // Map UI, location updates and the orientation sensor start whether or not request data
        // exists.
        configureMapUi();
        startLocation();
        initOrientationListener();
    }

    /**
     * Returns the keyword currently sent with requests.
     */
    public String getFieldKeyword() {
        return fieldKeyword;
    }

    /**
     * Removes the previous store markers and adds one marker per store in storeList order. The
     * first store gets the selected bubble and becomes selectedMarker. Z-index is tempSize - i, so
     * earlier stores draw on top; for example, 3 stores get 3, 2 and 1. Each marker's Bundle holds
     * image_index and field_num, which the click and page handlers read back. The camera then
     * moves to the first store, or stays where it is when the list is empty.
     */
    private void drawStoreMarkers() {
        //自定义覆盖物
        markerOptions = new MarkerOptions();
        storeLatLngs = new ArrayList<>();
        int tempSize = searchResult.storeList.size();

        if (storeMarkers == null) {
            storeMarkers = new ArrayList<>();
        }
        for (Marker mark : storeMarkers)
            mark.remove();

        storeMarkers = new ArrayList<>();
        for (int i = 0; i < tempSize; i++) {

            SearchNearbyStoreListBean.StoreList store = searchResult.storeList.get(i);

            LatLng latLngTmp = new LatLng(store.gcj02Latitude, store.gcj02Longitude);
            //获取经纬度
            storeLatLngs.add(i, latLngTmp);
            int fieldNum = store.filedNum;
            OverlayOptions options;
            if (i == 0) {
                options = createSelectedMarker(i, fieldNum);
            } else {
                options = createNormalMarker(i, fieldNum);
            }
            // Adds the marker to the map; the z-index set below then orders it against the other
            // store markers.
            Marker marker = (Marker) (baiduMap.addOverlay(options));
            if (i == 0) {
                selectedMarker = marker;
            }
            marker.setZIndex(tempSize - i);//根据更新布局后的索引重新设置ZIndex
            storeMarkers.add(marker);
            //把图片索引和marker绑定在一起
            Bundle bundle = new Bundle();
            bundle.putInt("image_index", i);
            bundle.putInt("field_num", fieldNum);
            marker.setExtraInfo(bundle);
        }

        if (storeLatLngs.size() > 0) {
            LatLng firstLatLng = new LatLng(storeLatLngs.get(0).latitude, storeLatLngs.get(0).longitude);
            MapCameraUtils.moveToLocation(baiduMap, firstLatLng, true);
        }
    }

    /**
     * Builds a fresh adapter over fieldListFragments for each response. With an offscreen limit of
     * 3, up to three pages on each side of the current one are kept alive. Selecting a page points
     * the sliding panel at that page's RecyclerView, highlights the marker with the same index,
     * rebinds the page and moves the map to it. This relies on page i and storeMarkers[i] being
     * the same store.
     */
    private void setupViewPager() {
        MapSearchViewPagerAdapter mapSearchViewPagerAdapter = new MapSearchViewPagerAdapter(getChildFragmentManager(), fieldListFragments);
        viewPager.setAdapter(mapSearchViewPagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                viewPager.setCurrentItem(i);
                MapSearchFieldListFragment mapSearchFieldListFragment = (MapSearchFieldListFragment) fieldListFragments.get(i);
                scrollLayout.setAssociatedRecyclerView(mapSearchFieldListFragment.getRecyclerView());

                // With the empty-result placeholder page, storeMarkers is empty, so this loop does
                // nothing.
                for (int j = 0; j < storeMarkers.size(); j++) {
                    Marker storeMarker = storeMarkers.get(j);
                    Bundle bundle = storeMarker.getExtraInfo();
                    int fieldNum = bundle.getInt("field_num");
                    if (j == i) {
                        selectedMarker = storeMarkers.get(j);
                        selectMarker(j, fieldNum);
                        //切换大头针后刷新图文列表的数据
                        bindFieldListFragment(mapSearchFieldListFragment, i, false);
                        moveMapTo(selectedMarker);
                    } else {
                        deselectMarker(j, fieldNum);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        dismissLoadingDialog();
        // Runs after every response; view click listeners are replaced, not added again.
        setListeners();
    }

    //绘制中心点图层
    private void updateCenterMarker() {
        if (centerMarker != null) {
            centerMarker.remove();
            centerMarker = null;
        }
        if (isLocate && !StringUtil.isBlankString(searchInput.getText().toString())) {
            //给定中心点大头针
            //定义Maker坐标点
            Log.i("MapSearch", "中心点坐标：" + "" + centerLongitude + "," + centerLatitude);
            LatLng point = new LatLng(centerLatitude, centerLongitude);
            //构建中心点Marker的图标
            View bubbleView = LayoutInflater.from(activity).inflate(R.layout.map_locaiotn_layout, null);
            TextView centerMarkerBubble = bubbleView.findViewById(R.id.map_location_name);
            centerMarkerBubble.setText(searchInput.getText().toString());

            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(bubbleView);
            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions()
                    .position(point).zIndex(storeMarkers.size() - 1).icon(bitmap);
            //在地图上添加Marker，并显示
            centerMarker = (Marker) baiduMap.addOverlay(option);
        }
    }

    /**
     * Renders the normal bubble with the field count into a bitmap and places it at
     * storeLatLngs[index]. It reuses the shared markerOptions, so the position and icon are
     * overwritten on each call.
     */
    private OverlayOptions createNormalMarker(int index, int fieldNum) {
        View buttonView = LayoutInflater.from(activity).inflate(R.layout.map_star_bubble_layout,
                null);
        TextView number = buttonView.findViewById(R.id.fieldNumText);
        number.setText(String.valueOf(fieldNum));
        BitmapDescriptor bDrawable = BitmapDescriptorFactory.fromView(buttonView);
        return markerOptions.position(storeLatLngs.get(index)).icon(bDrawable);
    }

    /**
     * Same as createNormalMarker but uses the selected bubble layout; drawStoreMarkers uses it
     * only for index 0.
     */
    private OverlayOptions createSelectedMarker(int index, int fieldNum) {
        View buttonView = LayoutInflater.from(activity).inflate(R.layout.map_star_bubble_select_layout, null);
        TextView number = buttonView.findViewById(R.id.fieldNumSelectText);
        number.setText(String.valueOf(fieldNum));
        BitmapDescriptor bDrawable = BitmapDescriptorFactory.fromView(buttonView);
        return markerOptions.position(storeLatLngs.get(index)).icon(bDrawable);
    }

    /**
     * Swaps in the selected bubble and raises the marker to z 10000, above any store z-index,
     * which never exceeds the store count.
     */
    private void selectMarker(int index, int fieldNum) {
        View buttonView = LayoutInflater.from(activity).inflate(R.layout.map_star_bubble_select_layout,
                null);
        TextView number = buttonView.findViewById(R.id.fieldNumSelectText);
        number.setText(String.valueOf(fieldNum));
        BitmapDescriptor bDrawable = BitmapDescriptorFactory.fromView(buttonView);
        Marker tempMarker = storeMarkers.get(index);
        tempMarker.setIcon(bDrawable);
        tempMarker.setZIndex(10000);//设置到最顶端
    }

    /**
     * Restores the normal bubble and sets z back to the marker's index. After any selection
     * change, later stores therefore stack above earlier ones, the reverse of the order set in
     * drawStoreMarkers.
     */
    private void deselectMarker(int index, int fieldNum) {
        View buttonView = LayoutInflater.from(activity).inflate(R.layout.map_star_bubble_layout,
                null);
        TextView number = buttonView.findViewById(R.id.fieldNumText);
        number.setText(String.valueOf(fieldNum));
        BitmapDescriptor bDrawable = BitmapDescriptorFactory.fromView(buttonView);
        Marker tempMarker = storeMarkers.get(index);
        tempMarker.setZIndex(index);
        tempMarker.setIcon(bDrawable);
    }

    /**
     * Installs the map, marker, touch, click and panel-scroll listeners; setupViewPager calls it
     * once the pager has an adapter.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
        clearButton.setOnClickListener(this);
        //点击地图则取消选中的大头针并收起列表
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                // Runs only when the result has stores. If selectedMarker has no Bundle, index 0
                // and count 0 are used.
                if (searchResult.storeList.size() > 0) {
                    Bundle bundle = selectedMarker.getExtraInfo();
                    int selectedIndex = 0;
                    int fieldNum = 0;
                    if (bundle != null) {
                        selectedIndex = bundle.getInt("image_index");
                        fieldNum = bundle.getInt("field_num");
                    }
                    deselectMarker(selectedIndex, fieldNum);
                    setPanelExpanded(false);
                }
            }

            /**
             * 地图内 Poi 单击事件回调函数
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
        baiduMap.setOnMarkerClickListener(marker -> onMarkerClicked(marker));
        baiduMap.setOnMapTouchListener(event -> onMapTouched(event));

        listToggleView.setOnClickListener(this);
        backImage.setOnClickListener(this);
        fieldButton.setOnClickListener(this);
        locateButton.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        fieldLayout.setOnClickListener(this);
        searchEntry.setOnClickListener(this);
        // Keeps the selected marker visible while the panel slides, and flips the arrow icon at
        // the halfway point.
        scrollLayout.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {
            @Override
            public void onChildScroll(int i) {

            }

            @Override
            public void onScrollProgressChanged(float v) {
                if (v >= 0) {
                    // The target y grows with panel progress; for example, a 2000 px screen gives
                    // an offset of 500, so v = 0.5 yields 500 × 0.5 + 590 = 840.
                    int offset = CommonUtils.getScreenHeight() / 4;
                    float targetY = offset * v + 590;
                    if (searchResult != null) {
                        LatLng defaultLatlng = new LatLng(searchResult.centerLatitude, searchResult.centerLongitude);
                        LatLng target;
                        // Falls back to the server's search center when no marker is selected.
                        if (selectedMarker != null)
                            target = selectedMarker.getPosition();
                        else
                            target = defaultLatlng;
                        MapCameraUtils.moveToLocation(baiduMap, target, false);
                        MapCameraUtils.animateToScreenPoint(baiduMap, CommonUtils.getScreenWidth() / 2, (int) targetY);
                    }
                }
                // The arrow points up below half progress and down from 0.5 upward.
                if (v < 0.5) {
                    scrollIcon.setImageResource(R.drawable.icon_up);
                } else {
                    scrollIcon.setImageResource(R.drawable.icon_down);
                }
            }

            @Override
            public void onScrollFinished(ScrollLayout.Status status) {

            }
        });
    }

    /**
     * Finds the tapped store through image_index, highlights that marker, deselects the others and
     * rebinds that store's page. It then switches the pager to the same index, expands the panel
     * and moves the map to the marker. When the page actually changes, onPageSelected repeats the
     * highlight and rebind for the same index.
     */
    private boolean onMarkerClicked(Marker marker) {
        markerSelected = true;
        selectedMarker = marker;
        //获取marker中的索引信息
        Bundle bundle = selectedMarker.getExtraInfo();
        if (bundle != null) {
            int eachStore = bundle.getInt("image_index");
            for (int i = 0; i < storeMarkers.size(); i++) {
                Marker eachMarker = storeMarkers.get(i);
                bundle = eachMarker.getExtraInfo();
                int fieldNum = bundle.getInt("field_num");
                if (i == eachStore) {
                    selectMarker(i, fieldNum);//重新定位指定图层内容
                    MapSearchFieldListFragment mapSearchFieldListFragment = (MapSearchFieldListFragment) fieldListFragments.get(i);
                    bindFieldListFragment(mapSearchFieldListFragment, i, false);//重新绑定指定图层内容

                } else {
                    deselectMarker(i, fieldNum);
                }
                viewPager.setCurrentItem(eachStore, true);
            }
            setPanelExpanded(true);
            moveMapTo(marker);
        }
        return false;
    }

    /**
     * Any touch on the map clears the locate button's selected state, which locateMe set.
     */
    private void onMapTouched(MotionEvent event) {
        locateButton.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens or closes the sliding panel.
            case R.id.map_search_list_btn:
                scrollLayout.toggle();
                break;
            // Returns the current keyword to the caller as a RESULT_OK extra before finishing.
            case R.id.map_search_back_img: {
                Intent intent = new Intent();
                intent.putExtra("fieldKeyword", fieldKeyword);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
            break;
            case R.id.map_search_field_img:
                if (ClickGuard.isRapidClickOnView(view)) {
                    return;
                }
                // A host getFrom() of 10 opens the field list for a result under
                // requestCodeSearch; 11 returns the keyword the same way the back button does; any
                // other value does nothing.
                if (searchActivity.getFrom() == 10) {
                    Bundle params = new Bundle();
                    params.putInt("from", 1);
                    params.putString("fieldKeyword", fieldKeyword);
                    params.putString("searchLabel", searchLabel);
                    openActivityForResult(FieldListActivity.class, params, requestCodeSearch);
                } else if (searchActivity.getFrom() == 11) {
                    Intent intent = new Intent();
                    intent.putExtra("fieldKeyword", fieldKeyword);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                break;
            case R.id.area_linear:
                if (ClickGuard.isRapidClickOnView(view)) {
                    return;
                }
                Bundle params = new Bundle();
                params.putString("fieldKeyword", fieldKeyword);
                openActivityForResult(AreaSelectorActivity.class, params, requestCodeArea);
                activity.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                break;
            case R.id.date_linear:
                if (ClickGuard.isRapidClickOnView(view)) {
                    return;
                }
                // The canOpenPicker flag is a second guard on top of ClickGuard; it stays false
                // until onActivityResult runs.
                if (canOpenPicker) {
                    canOpenPicker = false;
                    params = new Bundle();
                    params.putInt("from", 22);//代表 地图找仓搜索页面 跳到 日期选择器
                    params.putString("fieldKeyword", fieldKeyword);
                    openActivityForResult(DateSelectorActivity.class, params, requestCodeDate);
                    activity.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                }
                break;
            case R.id.field_linear:
                // Unlike the other chips, this one uses a 2000 ms time window from ClickGuard
                // instead of the per-view check.
                if (ClickGuard.isRapidClickWithin(2000)) {
                    return;
                }
                params = new Bundle();
                //1表示 地图找仓搜索页面
                params.putInt("type", 1);
                params.putString("fieldKeyword", fieldKeyword);
                openActivityForResult(OtherSelectorActivity.class, params, requestCodeField);
                //跳转Activity动画
                activity.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                break;
            case R.id.search_linear:
                if (ClickGuard.isRapidClickOnView(view)) {
                    return;
                }
                params = new Bundle();
                //32代表 地图找仓搜索页面 跳转  首页搜索页面
                params.putInt("from", 32);
                // The search screen is opened without a result callback; it gets the keyword, or
                // the display label when the keyword is empty.
                params.putString("fieldKeyword", TextUtils.isEmpty(fieldKeyword) ? searchLabel : fieldKeyword);
                openActivityWithExtras(SearchActivity.class, params);
                activity.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                break;
            case R.id.map_search_locate_img:
                locateMe();
                break;
            // Drops the keyword, label and center so the server picks the center, then searches
            // the current region again with the remaining filters.
            case R.id.clear:
                centerLatitude = 0;
                centerLongitude = 0;
                fieldKeyword = "";
                searchLabel = "";
                refreshSearchLabel();
                cityCode = CityLocationManager.getInstance().getRegionCode();
                useCenterFromServer = true;
                requestStoresForCity(CityLocationManager.getInstance().getRegionCode());
                break;
        }
    }

    // 定位自己
    private void locateMe() {
        locateButton.setSelected(true);
        cityCode = CityLocationManager.getInstance().getRegionCode();
        centerLongitude = myLongitude;
        centerLatitude = myLatitude;
        setPanelExpanded(true);
        fieldKeyword = "";
        searchLabel = "";
        refreshSearchLabel();
        SearchFilter.getInstance().reset();
        updateCityLabel();
        refreshStores();
    }

    /**
     * Does nothing for a null marker, such as when showStores has no center bubble to move to.
     */
    private void moveMapTo(Marker target) {
        if (target != null) {
            LatLng position = target.getPosition();
            MapCameraUtils.moveToLocation(baiduMap, position, false);
        }
    }

    /**
     * Searches the given region with every current SearchFilter value, and with -1 for both sort
     * arguments. The response comes back in showStores.
     */
    private void requestStoresForCity(String regionCode) {
        fetchNearbyStores(regionCode,
                SearchFilter.getInstance().getSearchQuery(),
                -1,
                -1,
                fieldKeyword,
                SearchFilter.getInstance().getSelectedTypes(),
                SearchFilter.getInstance().getDateText(),
                SearchFilter.getInstance().getShortDateText(),
                SearchFilter.getInstance().getAreaMin(),
                SearchFilter.getInstance().getAreaMax(),
                savedLongitude,
                savedLatitude,
                SearchFilter.getInstance().getTags(),
                SearchFilter.getInstance().getCapacity(),
                SearchFilter.getInstance().getStartHour(),
                SearchFilter.getInstance().getEndHour(),
                centerLatitude,
                centerLongitude);
    }

    /**
     * Same request as requestStoresForCity but for cityCode through the presenter's
     * searchStoresAlt, so the response comes back in showStoresAlt.
     */
    private void refreshStores() {
        fetchStoresInArea(cityCode,
                SearchFilter.getInstance().getSearchQuery(),
                -1,
                -1,
                fieldKeyword,
                SearchFilter.getInstance().getSelectedTypes(),
                SearchFilter.getInstance().getDateText(),
                SearchFilter.getInstance().getShortDateText(),
                SearchFilter.getInstance().getAreaMin(),
                SearchFilter.getInstance().getAreaMax(),
                savedLongitude,
                savedLatitude,
                SearchFilter.getInstance().getTags(),
                SearchFilter.getInstance().getCapacity(),
                SearchFilter.getInstance().getStartHour(),
                SearchFilter.getInstance().getEndHour(),
                centerLatitude,
                centerLongitude);
    }

    /**
     * Passes every argument unchanged to presenter.searchStores, along with the host activity.
     */
    private void fetchNearbyStores(String cityCode, String searchLabel, int sortField, int sortOrder, String fieldKeyword, ArrayList<Integer> groundTypes, String date, String tabText, double floorArea, double ceilingArea, double userCityLongitude, double userCityLatitude, ArrayList<String> tags, int expectedCapacity, int minDurationHours, int maxDurationHours, double centerLongitude, double centerLatitude) {
        presenter.searchStores(getActivity(), cityCode, searchLabel, sortField, sortOrder, fieldKeyword, groundTypes, date, tabText, floorArea, ceilingArea, userCityLongitude, userCityLatitude, tags, expectedCapacity, minDurationHours, maxDurationHours, centerLongitude, centerLatitude);
    }

    /**
     * Passes every argument unchanged to presenter.searchStoresAlt, along with the host activity.
     */
    private void fetchStoresInArea(String cityCode, String searchLabel, int sortField, int sortOrder, String fieldKeyword, ArrayList<Integer> groundTypes, String date, String tabText, double floorArea, double ceilingArea, double userCityLongitude, double userCityLatitude, ArrayList<String> tags, int expectedCapacity, int minDurationHours, int maxDurationHours, double centerLongitude, double centerLatitude) {
        presenter.searchStoresAlt(getActivity(), cityCode, searchLabel, sortField, sortOrder, fieldKeyword, groundTypes, date, tabText, floorArea, ceilingArea, userCityLongitude, userCityLatitude, tags, expectedCapacity, minDurationHours, maxDurationHours, centerLongitude, centerLatitude);
    }

    /**
     * Handles a searchStores response. It sets the search center, draws the markers and center
     * bubble, builds one list page per store (or one placeholder page when the list is empty) and
     * rebuilds the pager. The English-only tip is shown at most once, while its stored flag is
     * still true.
     */
    @Override
    public void showStores(SearchNearbyStoreListBean searchNearbyStoreListBean) {
        if (LanguageManager.getInstance().isEnglish() && SharedPrefsHelper.getBoolean(activity,KEY_SHOW_MAP_TIPS,true)){
            ToastUtil.showToast(activity,activity.getString(R.string.play_map_tips));
            SharedPrefsHelper.putBoolean(activity,KEY_SHOW_MAP_TIPS,false);
        }
        // The dialog is dismissed before the isAdded check, so it closes even when the fragment
        // has left its activity and the result is dropped.
        dismissLoadingDialog();
        if (!isAdded()) return;

        searchResult = searchNearbyStoreListBean;
        // Uses the server's center after a reset, clear, event or failed same-city check;
        // otherwise uses the device fix.
        if (useCenterFromServer) {
            centerLatitude = searchNearbyStoreListBean.centerLatitude;
            centerLongitude = searchNearbyStoreListBean.centerLongitude;
        } else {
            centerLatitude = myLatitude;
            centerLongitude = myLongitude;
        }

        //在主线程绘制
        refreshMapOverlays();
        fieldListFragments = new ArrayList<>();

        for (int i = 0; i < searchNearbyStoreListBean.storeList.size(); i++) {
            MapSearchFieldListFragment mapSearchFieldListFragment = new MapSearchFieldListFragment();
            bindFieldListFragment(mapSearchFieldListFragment, i, false);
            fieldListFragments.add(mapSearchFieldListFragment);
        }

        if (searchNearbyStoreListBean.storeList.size() <= 0) {
            MapSearchFieldListFragment mapSearchFieldListFragment = new MapSearchFieldListFragment();
            bindFieldListFragment(mapSearchFieldListFragment, -1, true);
            fieldListFragments.add(mapSearchFieldListFragment);
            moveMapTo(centerMarker);
        }

        //延时执行数据刷新回调
        new Handler().postDelayed(() -> attachFirstRecyclerView(), 500);
        setupViewPager();
    }

    /**
     * The store markers must be drawn before the center bubble, since the bubble's z-index comes
     * from storeMarkers.size().
     */
    private void refreshMapOverlays() {
        drawStoreMarkers();
        updateCenterMarker();
    }

    /**
     * Points the sliding panel at the first page's RecyclerView so panel drags and list scrolling
     * work together; it does nothing when there are no pages.
     */
    private void attachFirstRecyclerView() {
        if (fieldListFragments.size() > 0) {
            MapSearchFieldListFragment mapSearchFieldListFragment = (MapSearchFieldListFragment) fieldListFragments.get(0);
            RecyclerView firstRv = mapSearchFieldListFragment.getRecyclerView();
            scrollLayout.setAssociatedRecyclerView(firstRv);
        }
    }

    /**
     * Handles a searchStoresAlt response from locateMe. It builds markers the same way
     * drawStoreMarkers does, but always takes the center from the response and removes the center
     * bubble instead of redrawing it. It then animates the camera to the device fix at zoom 15,
     * not to the first store.
     */
    @Override
    public void showStoresAlt(SearchNearbyStoreListBean data) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        searchResult = data;

        centerLatitude = searchResult.centerLatitude;
        centerLongitude = searchResult.centerLongitude;

        //自定义覆盖物
        markerOptions = new MarkerOptions();
        storeLatLngs = new ArrayList<>();
        int tempSize = searchResult.storeList.size();

        if (storeMarkers == null) {
            storeMarkers = new ArrayList<>();
        }
        for (Marker mark : storeMarkers)
            mark.remove();

        storeMarkers = new ArrayList<>();
        for (int i = 0; i < tempSize; i++) {

            SearchNearbyStoreListBean.StoreList store = searchResult.storeList.get(i);

            LatLng latLngTmp = new LatLng(store.gcj02Latitude, store.gcj02Longitude);
            //获取经纬度
            storeLatLngs.add(i, latLngTmp);
            int fieldNum = store.filedNum;
            OverlayOptions options;
            if (i == 0) {
                options = createSelectedMarker(i, fieldNum);
            } else {
                options = createNormalMarker(i, fieldNum);
            }
            Marker marker = (Marker) (baiduMap.addOverlay(options));
            if (i == 0) {
                selectedMarker = marker;
            }
            marker.setZIndex(tempSize - i);//根据更新布局后的索引重新设置ZIndex
            storeMarkers.add(marker);
            //把图片索引和marker绑定在一起
            Bundle bundle = new Bundle();
            bundle.putInt("image_index", i);
            bundle.putInt("field_num", fieldNum);
            marker.setExtraInfo(bundle);
        }

        //移除中心点图层
        if (centerMarker != null) {
            centerMarker.remove();
            centerMarker = null;
        }

        fieldListFragments = new ArrayList<>();

        for (int i = 0; i < searchResult.storeList.size(); i++) {
            MapSearchFieldListFragment mapSearchFieldListFragment = new MapSearchFieldListFragment();
            bindFieldListFragment(mapSearchFieldListFragment, i, false);
            fieldListFragments.add(mapSearchFieldListFragment);
        }

        if (searchResult.storeList.size() <= 0) {
            MapSearchFieldListFragment mapSearchFieldListFragment = new MapSearchFieldListFragment();
            bindFieldListFragment(mapSearchFieldListFragment, -1, true);
            fieldListFragments.add(mapSearchFieldListFragment);
        }
        LatLng latLng = new LatLng(myLatitude, myLongitude);
        MapCameraUtils.animateToLocation(baiduMap, latLng, 15);
        setupViewPager();
    }

    /**
     * With flag set, configures an empty-result page with -1 for the count and store id. Otherwise
     * it passes the store count and the storeId at position, so position must be a valid index
     * into searchResult.storeList.
     */
    private void bindFieldListFragment(MapSearchFieldListFragment fragment, int position, boolean flag) {
        if (flag) {
            fragment.configure(-1, -1, cityCode,
                    fieldKeyword, this, guideView);
        } else {
            fragment.configure(searchResult.storeList.size(),
                    searchResult.storeList.get(position).storeId, cityCode,
                    fieldKeyword, this, guideView);
        }
    }

    /**
     * Only closes the dialog and shows the message; the current markers and pages stay as they
     * are.
     */
    @Override
    public void showError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, msg);
    }

    /**
     * Shows the message and then hides the list, toggle and pager and collapses the panel.
     */
    @Override
    public void showMessage(String msgS) {
        if (!isAdded()) return;
        ToastUtil.showToast(activity, msgS);
        hideContent();
    }

    /**
     * Creates its own SearchStorePresenterImpl the first time and keeps it on later calls; the
     * argument is not stored.
     */
    @Override
    public void setPresenter(StoreSearchContract.StoreSearchPresenter presenter) {
        if (this.presenter == null) {
            this.presenter = new SearchStorePresenterImpl(this);
        }
    }

    /**
     * Hiding the list also hides the locate button when the user is in the same city; showing it
     * does not bring the button back.
     */
    public void setListVisible(boolean visible) {
        if (visible) {
            scrollLayout.setVisibility(View.VISIBLE);
        } else {
            if (CityLocationManager.getInstance().isSameCity()) {
                locateButton.setVisibility(View.GONE);
            }
            scrollLayout.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus handler for a new search request. From the main search, the event's center is used,
     * its name is shown as the label and the filters are reset. Otherwise its name becomes the
     * keyword and the center is 0. Both paths expand the panel and request the current region with
     * the server's center.
     */
    @Subscribe
    public void updateData(FieldRequestDataBean fieldRequestDataBean) {
        Log.i("MapSearch", "isFromSearchMain:" + fieldRequestDataBean.isFromSearchMain);
        isLocate = fieldRequestDataBean.isLocate;
        if (fieldRequestDataBean.isFromSearchMain) {
            centerLongitude = fieldRequestDataBean.centerLongitude;
            centerLatitude = fieldRequestDataBean.centerLatitude;
            Log.i("MapSearch", "centerrr:" + centerLongitude + ",," + centerLatitude);
        } else {
            centerLongitude = 0;
            centerLatitude = 0;
        }
        setPanelExpanded(true);
        if (fieldRequestDataBean.isFromSearchMain) {
            fieldKeyword = "";
            searchLabel = fieldRequestDataBean.fieldName;
            SearchFilter.getInstance().reset();
        } else {
            fieldKeyword = fieldRequestDataBean.fieldName;
            searchLabel = "";
        }
        refreshSearchLabel();
        cityCode = CityLocationManager.getInstance().getRegionCode();
        useCenterFromServer = true;
        requestStoresForCity(CityLocationManager.getInstance().getRegionCode());
    }

    /**
     * Shows the keyword first, then the label, otherwise empty text; setting the text also updates
     * the clear button through afterTextChanged.
     */
    private void refreshSearchLabel() {
        if (!TextUtils.isEmpty(fieldKeyword)) {
            searchInput.setText(fieldKeyword);
        } else if (!TextUtils.isEmpty(searchLabel)) {
            searchInput.setText(searchLabel);
        } else {
            searchInput.setText("");
        }
    }

    /**
     * Hides the scale and zoom controls and turns off tilt and rotate gestures, so the map stays
     * flat and north-up.
     */
    private void configureMapUi() {
        mapView.showScaleControl(false);//不显示比例尺
        mapView.showZoomControls(false);//不显示自带的放缩view
        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setOverlookingGesturesEnabled(false);//禁用地图俯视手势
        uiSettings.setRotateGesturesEnabled(false);//禁止地图旋转手势
    }

    /**
     * Any result, even a cancel, allows the date picker to open again. Area (1) and other (5)
     * always reload and zero the user-city coordinates. Date (2) and field (3) reload only on
     * RESULT_OK, and search (4) reloads on any result.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        canOpenPicker = true;

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    reloadStores(true);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    reloadStores(false);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    reloadStores(false);
                }
                break;
            case 4:
                reloadStores(false);
                break;
            case 5:
                reloadStores(true);
                break;
            default:
                break;
        }
    }

    /**
     * Starts a fresh searchStores request with no given center, so showStores takes the server's
     * center. With resetSelections true, 0 is sent for the user-city coordinates instead of the
     * saved ones. The panel is expanded right away, before the response.
     */
    private void reloadStores(boolean resetSelections) {
        double relocateLatitude = resetSelections ? 0 : savedLatitude;
        double relocateLongitude = resetSelections ? 0 : savedLongitude;
        double selectedLongitude = 0;
        double selectedLatitude = 0;
        centerLongitude = selectedLongitude;
        centerLatitude = selectedLatitude;
        cityCode = CityLocationManager.getInstance().getRegionCode();
        useCenterFromServer = true;

        fetchNearbyStores(cityCode, SearchFilter.getInstance().getSearchQuery(), -1, -1, fieldKeyword, SearchFilter.getInstance().getSelectedTypes(), SearchFilter.getInstance().getDateText(), SearchFilter.getInstance().getShortDateText(), SearchFilter.getInstance().getAreaMin(), SearchFilter.getInstance().getAreaMax(), relocateLatitude, relocateLongitude, SearchFilter.getInstance().getTags(), SearchFilter.getInstance().getCapacity(), SearchFilter.getInstance().getStartHour(), SearchFilter.getInstance().getEndHour(), selectedLongitude, selectedLatitude);
        setPanelExpanded(true);
    }

    /**
     * Hides the whole result UI: list, locate button (same city only), panel, toggle and pager.
     */
    private void hideContent() {
        setListVisible(false);
        setPanelExpanded(false);
        listToggleView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    /**
     * Refreshes the city, date and other chips, since the picker screens change the shared
     * SearchFilter state while this fragment is paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        updateCityLabel();

        // The null checks cover onResume running before initView has bound these views.
        if (dateText != null && dateIcon != null) {
            dateIcon.setImageResource(SearchFilter.getInstance().hasDateRange()
                    ? R.drawable.icon_wdjl_full : R.drawable.icon_hdcdyy);

            dateText.setTextColor(getResources().getColor(SearchFilter.getInstance().hasDateRange()
                    ? R.color.color8 : R.color.color_66));
            dateText.setText(SearchFilter.getInstance().getDateLabel());
        }

        if (fieldText != null && fieldIcon != null) {
            int count = SearchFilter.getInstance().countFilters(1);
            fieldIcon.setImageResource(count > 0 ? R.drawable.icon_other_select : R.drawable.icon_other_unselect);
            fieldText.setTextColor(getResources().getColor(count > 0 ? R.color.color8 : R.color.color_66));
            fieldText.setText(count > 0 ? String.format(getString(R.string.other_number), count) : getString(R.string.other_title));
        }
    }

    /**
     * Shortens long location labels: Chinese labels over 5 characters and other labels over 10 are
     * cut and given an ellipsis. For example, "San Francisco Bay" becomes "San Franci...".
     */
    private void updateCityLabel() {
        if (areaText != null) {
            String label = SearchFilter.getInstance().getLocationLabel();
            if (LanguageManager.getInstance().isChinese()) {
                if (label.length() > 5) {
                    label = label.substring(0, 5) + "...";
                }
            } else {
                if (label.length() > 10) {
                    label = label.substring(0, 10) + "...";
                }
            }
            areaText.setText(label);
        }
    }

    //初始化方向传感器
    private void initOrientationListener() {
        orientationListener = new OrientationSensor(getActivity());
        orientationListener.setmOnOrientationListener(new OrientationSensor.OrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                direction = (int) x;
                MyLocationData data = new MyLocationData.Builder()
                        .accuracy(accuracy)
                        .direction(direction)
                        .latitude(myLatitude)
                        .longitude(myLongitude)
                        .build();

                //设置定位数据
                baiduMap.setMyLocationData(data);
                //设置自定义图标
                BitmapDescriptor currentMarker = BitmapDescriptorFactory.fromBitmap(
                        scaleBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.navi_map_gps_locked), getResources().getDimensionPixelSize(R.dimen.dp_25),
                                getResources().getDimensionPixelSize(R.dimen.dp_25)));
                MyLocationConfiguration configuration = new MyLocationConfiguration(
                        locationMode, true, currentMarker);
                baiduMap.setMyLocationConfigeration(configuration);
            }
        });
    }

    //开启我的位置
    private void startLocation() {
        try {
            locationClient = new LocationClient(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shows the clear button only while the search text is non-blank.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!StringUtil.isBlankString(searchInput.getText().toString())) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }


    //获取Bitmap对象
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //计算缩放
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);//使用后乘
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newBitmap;
    }


    //百度地图定位监听器
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // mapView is set to null in onDestroy, so fixes that arrive after that are ignored.
            if (bdLocation == null || mapView == null) {
                return;
            }
            // map view 销毁后不在处理新接收的位置
            //构造定位数据
            float radius = bdLocation.getRadius();
            String coorType = bdLocation.getCoorType();
            int errorCode = bdLocation.getLocType();

            if (errorCode == BDLocation.TypeGpsLocation
                    || errorCode == BDLocation.TypeNetWorkLocation
                    || errorCode == BDLocation.TypeOffLineLocation) {
                MyLocationData data = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(direction)
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .build();

                accuracy = bdLocation.getRadius();
                //设置定位数据
                baiduMap.setMyLocationData(data);
                myLatitude = bdLocation.getLatitude();
                myLongitude = bdLocation.getLongitude();

                //设置自定义图标
                BitmapDescriptor currentMarker = BitmapDescriptorFactory.fromBitmap(
                        scaleBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.navi_map_gps_locked), getResources().getDimensionPixelSize(R.dimen.dp_25),
                                getResources().getDimensionPixelSize(R.dimen.dp_25)));
                MyLocationConfiguration configuration = new MyLocationConfiguration(
                        locationMode, true, currentMarker);
                baiduMap.setMyLocationConfigeration(configuration);

                if (CityLocationManager.getInstance().isSameCity()) {
                    locateButton.setVisibility(View.VISIBLE);
                } else {
                    locateButton.setVisibility(View.GONE);
                }
            }
        }
    }


    //加载布局文件
    @Override
    public int getContentLayoutRes() {
        return R.layout.map_search_layout;
    }

    /**
     * Turns the location layer back on and restarts updates that onStop stopped; the location
     * client and sensor are created in initView, which must run before this.
     */
    @Override
    public void onStart() {
        super.onStart();
        baiduMap.setMyLocationEnabled(true);
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        orientationListener.start();
    }

    /**
     * Stops location updates and the sensor while hidden, so no fixes or heading changes reach the
     * map in the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        baiduMap.setMyLocationEnabled(false);
        locationClient.stop();
        orientationListener.stop();
    }

    /**
     * mapView is set to null so MyLocationListener ignores any fixes that arrive later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        mapView = null;
    }

    /**
     * Passes the pause on to the map view, matching mapView.onResume in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Expanding also lets the user drag the panel, and collapsing locks it.
     */
    private void setPanelExpanded(boolean expand) {
        if (expand) {
            scrollLayout.expand();
            scrollLayout.setEnable(true);
        } else {
            scrollLayout.collapse();
            scrollLayout.setEnable(false);
        }
    }

    @Override
    public int getHeaderMode() {
        // Asks BaseFragment for no header.
        return MODE_NONE;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void initComponents(Context mAct) {

    }

    @Override
    public void showFieldList(FieldListBean data) {

    }
}
