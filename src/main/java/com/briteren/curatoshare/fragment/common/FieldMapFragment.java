/*
 * Shows one venue on a Baidu map, with nearby points of interest, the user's own position and
 * heading, and buttons that lead to visiting, booking or outside navigation. initComponents reads
 * the venue from the fragment arguments and picks the booking panel or the visit panel. When the
 * app language is Chinese and the venue is in China, a row of category tabs runs a paged POI
 * search; the filtered results are cached per category and drawn by redrawMap. A location client
 * and an orientation sensor keep userLatLng, accuracy and direction current, and these feed the
 * distance in the info window. Login-gated actions are replayed through an EventBus message once
 * login succeeds.
 */
package com.briteren.curatoshare.fragment.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.BookActivity;
import com.briteren.curatoshare.activity.action.MapSearchActivity;
import com.briteren.curatoshare.activity.action.VisitActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.adapter.common.PoiAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.common.FieldRequestDataBean;
import com.briteren.curatoshare.bean.common.POIBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.CityLocationManager;
import unnamed.CommonUtils;
import unnamed.LanguageManager;
import unnamed.OptionListPopup;
import unnamed.OrientationSensor;
import unnamed.PoiOverlay;
import unnamed.PolicyManager;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * 场地地图查看
 */
public class FieldMapFragment extends BaseFragment implements View.OnClickListener {
    private TextView priceText, unitText;
    private View bookPanel, visitPanel;
    private ButtonOne cpassButton;
    private ButtonOne bookButton;
    private Button visitButton;
    /**
     * country also gates the POI tabs, coordinate conversion and the navigation button label, so
     * it is compared against both "Chinese" and "中国" wherever it is used.
     */
    private String country,city,copyAddress,fieldTimeZone;
    /**
     * pageType 0 selects the booking panel; any other value selects the visit panel, which also
     * fills fieldId, fieldType and rentType from the arguments.
     */
    private int pageType, fieldType, rentType;
    private String storeId, fieldId;
    private Bundle arguments;
    /**
     * Last compass heading from the orientation sensor, truncated to whole degrees, passed into
     * every MyLocationData this fragment builds.
     */
    private int direction;
    /**
     * Radius of the last accepted location fix, reused when only the heading changes so the
     * accuracy circle stays as the location client last reported it.
     */
    private float accuracy;
    /**
     * userLatLng starts as 0,0 in initComponents, and that value is read as "no fix yet" when the
     * info window decides whether to show a distance.
     */
    private LatLng userLatLng, fieldLatLng;
    /**
     * pendingAction holds bookMode or visitMode while the login screen is open, so goBookHandler
     * knows which action to resume.
     */
    private String pendingAction,fieldName;
    private static final String bookMode = "book_mode";
    private static final String visitMode = "visit_mode";
    /**
     * Raw venue coordinates from the arguments; findFieldMarker builds its search box from these
     * rather than from fieldLatLng.
     */
    private double fieldLat, fieldLon;
    private ImageView leftTabIcon, rightTabIcon;
    /**
     * Started in onStart and stopped in onStop; each heading change redraws the location layer.
     */
    private OrientationSensor orientationListener;
    private RecyclerView poiRecyclerView;
    private PoiAdapter poiAdapter;
    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * Maps a category index (0 to 6) to the finished, filtered POI list, so selecting a tab again
     * redraws without a new search.
     */
    private HashMap<Integer, List<PoiInfo>> poiCache;

    /**
     * The list being drawn. Index 0 is always an entry for the venue itself, followed by the
     * filtered POIs of the current category.
     */
    private List<PoiInfo> poiList;
    private ArrayList<POIBean> poiBeans;
    private Bundle savedState;
    /**
     * Centre for nearby searches, computed once by searchPoiPage and reused for every page and
     * category.
     */
    private LatLng searchCenter;
    private Typeface typeface;
    /**
     * poiTags, poiKeywords, poiNameResIds, poiIconResIds and markerIconResIds are parallel arrays
     * indexed by poiCategory, so a new category needs an entry in each and a matching case in the
     * result filter, searchPoiPage and the zoom table.
     */
    private String[] poiTags = {"地铁站", "公交车站", "酒店", "停车场", "美食", "火车站", "飞机场"};
    private String[] poiKeywords = {"地铁站", "公交站", "酒店", "停车场", "美食", "高铁站", "飞机场"};
    /**
     * Tab labels shown by PoiAdapter, in the same order as poiIconResIds.
     */
    private int[] poiNameResIds = {R.string.subway_station, R.string.bus_station_en, R.string.DI007,
            R.string.parking_lot_en, R.string.food_en, R.string.train_station_en, R.string.airport_en};
    private int[] poiIconResIds = {R.drawable.img_subwaystationicon, R.drawable.img_jiaotongzhandian,
            R.drawable.img_jiudian, R.drawable.img_tingchechang,
            R.drawable.img_meishi, R.drawable.img_huoche, R.drawable.img_feiji};
    private int[] markerIconResIds = {R.drawable.icon_around_maponsubway, R.drawable.icon_around_mapon_busstop,
            R.drawable.icon_around_mapon_hotel, R.drawable.icon_around_mapon_parking_lot,
            R.drawable.icon_around_mapon_restreaunt, R.drawable.icon_around_mapon_traintation,
            R.drawable.icon_around_mapon_airport};
    /**
     * Index of the selected tab. It also picks the marker icon, the filter tag, the search radius
     * or city search, and the zoom level.
     */
    private int poiCategory = 0;
    /**
     * Zero-based page of the running search. Page 0 resets poiList, and each successful page
     * increments it before the next page is requested.
     */
    private int pageNum = 0;
    private PoiSearch poiSearch;

    /**
     * Handles every page of a running search. A successful page appends its filtered POIs and asks
     * for the next page straight away, so paging only stops when a search comes back with an
     * error, for example when no more results are available.
     */
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        //获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
        @Override
        public void onGetPoiResult(PoiResult result) {
            Log.i("dick", result.error + "::poi有无报错");
            // Only NO_ERROR counts as a usable page. Every other code ends paging and goes to the
            // else branch.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // On the first page the list is rebuilt with the venue as its first entry, and the
                // venue tab is marked selected.
                if (pageNum == 0) {
                    poiList.clear();
                    PoiInfo myPoiInfo = new PoiInfo();
                    myPoiInfo.location = fieldLatLng;
                    myPoiInfo.name = fieldName;
                    poiList.add(myPoiInfo);
                    leftTabIcon.setSelected(true);
                    rightTabIcon.setSelected(false);
                }
                // Logs each POI's name, its distance in whole metres from the venue, and its tag.
                for (int i = 0; i < result.getAllPoi().size(); i++) {
                    Log.v("poiDebug", i + "名称:" + result.getAllPoi().get(i).name
                            + "距离:" + (int) DistanceUtil.getDistance(result.getAllPoi().get(i).location, fieldLatLng)
                            + "分类:" + result.getAllPoi().get(i).getPoiDetailInfo().tag);
                }
                // tmpInfo is the list the search result returned, so the removals below change
                // that list in place before it is appended.
                List<PoiInfo> tmpInfo = result.getAllPoi();
                // Walks backwards so that removing index i never shifts an element that has not
                // been checked yet.
                for (int i = tmpInfo.size() - 1; i >= 0; i--) {
                    switch (poiCategory) {
                        case 0:
                            // Each case keeps only POIs whose detail tag contains the category's
                            // tag. This drops keyword matches from other categories; for example,
                            // a "公交站" keyword search keeps only results tagged "公交车站".
                            if (!tmpInfo.get(i).getPoiDetailInfo().tag.contains("地铁站")) {
                                tmpInfo.remove(i);
                            }
                            break;
                        case 1:
                            if (!tmpInfo.get(i).getPoiDetailInfo().tag.contains("公交车站")) {
                                tmpInfo.remove(i);
                            }
                            break;
                        case 2:
                            if (!tmpInfo.get(i).getPoiDetailInfo().tag.contains("酒店")) {
                                tmpInfo.remove(i);
                            }
                            break;
                        case 3:
                            // Parking keeps either of two tags, so both ordinary lots and roadside
                            // spaces survive the filter.
                            if (!tmpInfo.get(i).getPoiDetailInfo().tag.contains("停车场")
                                    && !tmpInfo.get(i).getPoiDetailInfo().tag.contains("路侧停车位")) {
                                tmpInfo.remove(i);
                            }
                            break;
                        case 4:
                            if (!tmpInfo.get(i).getPoiDetailInfo().tag.contains("美食")) {
                                tmpInfo.remove(i);
                            }
                            break;
                        case 5:
                            if (!tmpInfo.get(i).getPoiDetailInfo().tag.contains("火车站")) {
                                tmpInfo.remove(i);
                            }
                            break;
                        case 6:
                            if (!tmpInfo.get(i).getPoiDetailInfo().tag.contains("飞机场")) {
                                tmpInfo.remove(i);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The appended entries follow the venue entry and any earlier pages, keeping the
                // distance order the search returned.
                poiList.addAll(tmpInfo);
                pageNum++;
                // Requests pageNum, which was just incremented, reusing the same poiSearch and
                // listener.
                searchPoiPage();
            } else {
                dismissLoadingDialog();
                // The list is cached only once paging stops, so a category switch served from the
                // cache never repeats the search. A failed first page is not cached, and only the
                // field itself is drawn.
                if (pageNum == 0) {
                    PoiInfo myPoiInfo = new PoiInfo();
                    myPoiInfo.location = fieldLatLng;
                    myPoiInfo.name = fieldName;
                    poiList.add(myPoiInfo);
                } else {
                    poiCache.put(poiCategory, poiList);
                }
                redrawMap();
            }
        }

        //获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        //获取POI室内详情搜索结果，得到searchPoiIndoor返回的搜索结果
        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }

        // Detail results are not requested by this fragment, so this overload and the two above do
        // nothing.
        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }
    };

    /**
     * Receives fixes from locationClient. It is registered in initLocationClient.
     */
    public LocationReceiver locationListener = new LocationReceiver();
    private LocationClient locationClient;
    /**
     * NORMAL mode is passed to every MyLocationConfiguration, so the location layer does not make
     * the map follow the user.
     */
    private MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
    private OptionListPopup navigationDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept from onCreateView. Nothing else in this fragment reads it.
        this.savedState = savedInstanceState;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View rootView) {
        // Font applied to the venue name in the info window.
        typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        leftTabIcon = rootView.findViewById(R.id.leftTab);
        rightTabIcon = rootView.findViewById(R.id.rightTab);
        poiRecyclerView = rootView.findViewById(R.id.poiRecyclerView);
        // Horizontal tab row. Vertical scrolling is turned off so that only sideways swipes move
        // it.
        poiRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        // Adds a 15dp leading offset before the first tab only.
        decoration.setFirstColumnOffset(getResources().getDimensionPixelSize(R.dimen.dp_15), 0);
        poiRecyclerView.addItemDecoration(decoration);
        bookPanel = rootView.findViewById(R.id.bookPanel);
        visitPanel = rootView.findViewById(R.id.visitPanel);
        priceText = rootView.findViewById(R.id.priceText);
        unitText = rootView.findViewById(R.id.unitText);
        cpassButton = rootView.findViewById(R.id.cpassButton);
        bookButton = rootView.findViewById(R.id.navBookButton);
        visitButton = rootView.findViewById(R.id.visitButton);
        poiCache = new HashMap<>();
        mapView = rootView.findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        // Any touch on the map clears both tab highlights, because the view no longer sits on the
        // venue or on the user.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                leftTabIcon.setSelected(false);
                rightTabIcon.setSelected(false);
            }
        });
        // Tapping a marker makes it the selected one, highlights it, centres the map on it at the
        // current zoom, and opens the info window there. It returns true to consume the tap, or
        // false when the marker has no extra info.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                //拿到marker绑定的实体信息
                Bundle markerExtraInfo = marker.getExtraInfo();
                if (markerExtraInfo != null) {
                    // Markers with extra "type" equal to 1 light the venue tab. All others clear
                    // both tabs.
                    if (markerExtraInfo.getInt("type", 0) == 1) {
                        leftTabIcon.setSelected(true);
                        rightTabIcon.setSelected(false);
                    } else {
                        leftTabIcon.setSelected(false);
                        rightTabIcon.setSelected(false);
                    }
                    // Before switching, the old selection gets back its plain icon: the venue icon
                    // if it was the venue marker, or the current category's icon otherwise.
                    if (selectedMarker != null) {
                        if (selectedMarker.getPosition() == fieldLatLng) {
                            selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_around_mapon_mark_field_unsubscribe));
                        } else {
                            selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(markerIconResIds[poiCategory]));
                        }
                    }
                    selectedMarker = marker;
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_around_mapon_mark_field_subscribe));
                    // -1 tells moveMapTo to keep the current zoom.
                    moveMapTo(selectedMarker.getPosition(), -1);
                    // The navigation button and the narrower name width apply only when the tapped
                    // marker's position is fieldLatLng itself.
                    showFieldInfoWindow(selectedMarker.getPosition(), selectedMarker.getExtraInfo().getString("name"),
                            selectedMarker.getPosition() == fieldLatLng, false);
                    return true;
                }
                return false;
            }
        });
        // The map style file is an asset, copied into app storage so a file path can be handed to
        // setMapCustomStylePath.
        String customStyleFileName = copyCustomStyleFile(activity, "custom_map_config_CX.sty");
        mapView.setMapCustomStylePath(customStyleFileName);
        mapView.setMapCustomStyleEnable(true);
    }

    /**
     * Copies assets/customConfigdir/<styleFileName> into the app's files directory, replacing any
     * old copy, and returns the full path. It returns null only when closing a stream throws.
     */
    private String copyCustomStyleFile(Context context, String styleFileName) {
        String path = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open("customConfigdir" + "/" + styleFileName);
            // The buffer is sized from available() and filled with one read call, so the copy
            // holds whatever that single read returned.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            path = context.getFilesDir().getAbsolutePath();
            File file = new File(path + "/" + styleFileName);
            // An old copy is deleted first, so every start writes the asset's current contents.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(buffer);
        } catch (IOException e) {
            Log.e("CustomMapDemo", "Copy custom style file failed", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e("CustomMapDemo", "Close stream failed", e);
                return null;
            }
        }
        // For example, a files dir of /data/.../files and the name "custom_map_config_CX.sty" give
        // "/data/.../files/custom_map_config_CX.sty".
        return path + "/" + styleFileName;
    }

    /**
     * The marker drawn with the highlight icon. drawPoiMarkers resets it to the venue marker after
     * each redraw, and it stays null until a marker is found.
     */
    private Marker selectedMarker;
    private View infoWindowView;
    private TextView infoNameText, infoDistanceText;
    private Button infoNavButton;
    /**
     * Created once and then only moved, so a single info window view is shared by the venue and
     * every POI.
     */
    InfoWindow infoWindow;

    /**
     * Returns the marker whose position is the fieldLatLng object, searching only markers inside a
     * box one degree each way around the venue. It returns null if none matches.
     */
    private Marker findFieldMarker() {
        // For example, a venue at 23.1, 113.3 gives a box from 22.1, 112.3 to 24.1, 114.3.
        LatLng southwest = new LatLng(fieldLat - 1, fieldLon - 1);
        LatLng northeast = new LatLng(fieldLat + 1, fieldLon + 1);
        LatLngBounds screenBox = new LatLngBounds.Builder().include(southwest).include(northeast).build();
        List<Marker> markers = baiduMap.getMarkersInBounds(screenBox);
        if (markers == null) {
            return null;
        }
        for (int i = 0; i < markers.size(); i++) {
            // The test uses ==, so it matches the LatLng object itself, not equal coordinates.
            if (markers.get(i).getPosition() == fieldLatLng) {
                return markers.get(i);
            }
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initComponents(Context context) {
        // Without arguments, no panel is shown and no POI list is built, but the toolbar, location
        // and sensor setup below still run.
        arguments = getArguments();
        if (arguments != null) {
            pageType = arguments.getInt("type", 0);
            country = arguments.getString("country","");
            city = arguments.getString("city","");
            fieldTimeZone = arguments.getString("fieldTimeZone","");
            // Both branches read storeID. Only the visit branch also reads the field id and type,
            // the rent type and the price needed by goBook.
            if (pageType == 0) {
                storeId = arguments.getString("storeID", "");
                bookPanel.setVisibility(View.VISIBLE);
                // In booking mode the cpass button leads to goVisit, not goBook.
                cpassButton.setOnCpassClickListener(v -> onCpassClick(v));
                setBackTitleRes(R.string.cpass_unlock);
            } else {
                storeId = arguments.getString("storeID", "");
                fieldId = arguments.getString("fieldId", "");
                fieldType = arguments.getInt("fieldType", 0);
                rentType = arguments.getInt("rentType", 0);
                visitPanel.setVisibility(View.VISIBLE);
                // The price argument defaults to 0 and is formatted to at most two decimals before
                // filling the price template.
                priceText.setText(String.format(getString(R.string.price), CommonUtils.formatUpToTwoDecimals(arguments.getDouble("price", 0))));
                unitText.setText(arguments.getString("unit", ""));
                visitButton.setOnClickListener(v -> onVisitClick(v));
                bookButton.setOnCpassClickListener(v -> onBookClick(v));
                setBackTitleRes(R.string.Subscribe);
            }
            // Missing coordinates default to 0,0, and fieldLatLng is built from them.
            fieldLat = arguments.getDouble("lat", 0);
            fieldLon = arguments.getDouble("lon", 0);
            fieldLatLng = new LatLng(fieldLat, fieldLon);
            fieldName = arguments.getString("name", "");
            copyAddress = arguments.getString("copyAddress", "");
            // POI tabs are offered only when the UI language is Chinese and the venue country is
            // China. selectPoiCategory(0) then starts the first search.
            if (LanguageManager.getInstance().isChinese() && (country.equals("Chinese") || country.equals("中国"))) {
                poiBeans = new ArrayList<>();
                for (int i = 0; i < poiKeywords.length; i++) {
                    POIBean bean = new POIBean();
                    bean.icon = poiIconResIds[i];
                    bean.name = getString(poiNameResIds[i]);
                    poiBeans.add(bean);
                }
                poiAdapter = new PoiAdapter(activity, poiBeans);
                poiAdapter.setOnTabClickListener(index -> onPoiCategorySelected(index));
                poiRecyclerView.setAdapter(poiAdapter);
                selectPoiCategory(poiCategory);
            } else {
                // Otherwise the tab row is hidden and the list holds just the venue. The draw is
                // posted 500 ms later rather than run at once.
                poiRecyclerView.setVisibility(View.GONE);
                poiList = new ArrayList<>();
                PoiInfo myPoiInfo = new PoiInfo();
                myPoiInfo.location = fieldLatLng;
                myPoiInfo.name = fieldName;
                poiList.add(myPoiInfo);
                leftTabIcon.setSelected(true);
                rightTabIcon.setSelected(false);
                new Handler().postDelayed(() -> redrawMap(), 500);
            }
        }
        getToolBar().setRightIcon(R.drawable.icon_around_map_nav_search, v -> onSearchClick(v));
        initNavigationDialog();
        leftTabIcon.setOnClickListener(this);
        rightTabIcon.setOnClickListener(this);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        // Placeholder meaning "no fix yet". The info window hides the distance while both
        // coordinates are 0.
        userLatLng = new LatLng(0, 0);
        initLocationClient();
        initOrientationListener();
        // Asked with request code 1, half a second after setup. onPermissionGranted still starts a
        // location lookup for this code, but does not move the map.
        if (!hasLocationPermission()) {
            new Handler().postDelayed(() -> requestLocationPermission(),500);
        }
    }

    private void onCpassClick(View view) {
        goVisit();
    }

    private void onVisitClick(View view) {
        goVisit();
    }

    private void onBookClick(View view) {
        goBook();
    }

    private void onPoiCategorySelected(int index) {
        selectPoiCategory(index);
    }

    /**
     * Opens the map search screen with the current region code. A reset policy state shows a
     * network toast instead.
     */
    private void onSearchClick(View view) {
        if (PolicyManager.getInstance().isPolicyReset()) {
            ToastUtil.showToast(InitApp.appContext, R.string.disconnect_network);
            return;
        }
        Intent intent = new Intent(activity, MapSearchActivity.class);
        FieldRequestDataBean data = new FieldRequestDataBean();
        data.cityCode = CityLocationManager.getInstance().getRegionCode();
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * Request code 1 marks the startup request, as opposed to 566 for the user's own tap on the
     * location tab.
     */
    private void requestLocationPermission() {
        requestPermissionChecked(Manifest.permission.ACCESS_FINE_LOCATION, 1, false);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps on the same view are dropped before any tab logic runs.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.leftTab:
                leftTabIcon.setSelected(true);
                rightTabIcon.setSelected(false);
                // With no selection, or with the venue already selected, this only recentres on
                // the venue at zoom 15.
                if (selectedMarker == null || selectedMarker.getPosition() == fieldLatLng) {
                    moveMapTo(fieldLatLng);
                } else {
                    // Otherwise the POI marker returns to its category icon, the venue marker is
                    // found and highlighted, and its info window is reopened with the navigation
                    // button.
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(markerIconResIds[poiCategory]));
                    selectedMarker = findFieldMarker();
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_around_mapon_mark_field_subscribe));
                    moveMapTo(fieldLatLng);
                    showFieldInfoWindow(fieldLatLng, fieldName, true, false);
                }
                break;
            case R.id.rightTab:
                // With permission, the map moves to the last known user position. Without it, the
                // permission is requested with code 566, and granting it moves the map after a
                // delay.
                if (hasLocationPermission()) {
                    moveToMyLocation();
                } else {
                    requestPermissionChecked(Manifest.permission.ACCESS_FINE_LOCATION, 566, false);
                }
                break;
        }
    }

    /**
     * Draws a category from poiCache when it is there. Otherwise it starts a fresh paged search
     * from page 0, with a new list and a new PoiSearch, and shows a loading dialog until the
     * listener ends paging.
     */
    private void selectPoiCategory(int category) {
        poiCategory = category;
        // A cache hit returns the same list object that was stored, not a copy.
        poiList = poiCache.get(poiCategory);
        if (poiList == null) {
            poiList = new ArrayList<>();
            showLoadingDialog();
            pageNum = 0;
            // The previous PoiSearch is destroyed before the new one is made, so at most one
            // search keeps delivering to poiSearchListener.
            if (poiSearch != null) {
                poiSearch.destroy();
            }
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
            searchPoiPage();
        } else {
            leftTabIcon.setSelected(true);
            rightTabIcon.setSelected(false);
            redrawMap();
        }
    }

    /**
     * Requests page pageNum of the current category. Categories 0 to 4 search within a radius of
     * searchCenter; 5 and 6 search the whole venue city.
     */
    private void searchPoiPage() {
        // For a venue in China, the stored coordinates are converted from the common type to the
        // SDK's own before being used as the search centre. Elsewhere they are used as they are.
        if (searchCenter == null){
            if (country.equals("Chinese") || country.equals("中国")){
                CoordinateConverter converter  = new CoordinateConverter()
                        .from(CoordinateConverter.CoordType.COMMON)
                        .coord(fieldLatLng);
                searchCenter = converter.convert();
            }else {
                searchCenter = fieldLatLng;
            }
        }
        // scope 2：返回POI详细信息
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption()
                .location(searchCenter)
                .sortType(PoiSortType.distance_from_near_to_far)
                .tag(poiTags[poiCategory])
                .keyword(poiKeywords[poiCategory])
                .scope(2)
                .pageCapacity(20)
                .pageNum(pageNum)
                .radiusLimit(true);
        // City search limited to city, used for the two categories with longer travel distances.
        PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption()
                .city(city)
                .tag(poiTags[poiCategory])
                .keyword(poiKeywords[poiCategory])
                .scope(2)
                .pageCapacity(20)
                .pageNum(pageNum)
                .cityLimit(true);
        // Radius in metres: 2000 for categories 0 and 1, 1000 for 2 and 4, and 500 for 3. Both
        // option objects ask for 20 results per page; for example, page 2 covers results 41 to 60.
        switch (poiCategory) {
            case 0:
                poiNearbySearchOption.radius(2000);
                poiSearch.searchNearby(poiNearbySearchOption);
                break;
            case 1:
                poiNearbySearchOption.radius(2000);
                poiSearch.searchNearby(poiNearbySearchOption);
                break;
            case 2:
                poiNearbySearchOption.radius(1000);
                poiSearch.searchNearby(poiNearbySearchOption);
                break;
            case 3:
                poiNearbySearchOption.radius(500);
                poiSearch.searchNearby(poiNearbySearchOption);
                break;
            case 4:
                poiNearbySearchOption.radius(1000);
                poiSearch.searchNearby(poiNearbySearchOption);
                break;
            case 5:
                poiSearch.searchInCity(poiCitySearchOption);
                break;
            case 6:
                poiSearch.searchInCity(poiCitySearchOption);
                break;
        }
    }

    /**
     * Clears every overlay, draws the markers for poiList, then shows the venue's info window and
     * zooms to the category's level.
     */
    private void redrawMap() {
        baiduMap.clear();
        drawPoiMarkers();
        showFieldInfoWindow(fieldLatLng, fieldName, true, true);
    }

    /**
     * Fills the shared info window for a position and name and moves the map there. withConnect
     * shows the navigation button and narrows the name to half the screen width, or to 80 percent
     * without it. shouldMoveToSuitableZoom picks a zoom by category; otherwise the current zoom is
     * kept.
     */
    private void showFieldInfoWindow(LatLng latLng, String name, boolean withConnect, boolean shouldMoveToSuitableZoom) {
        if (infoWindowView == null) {
            infoWindowView = View.inflate(activity, R.layout.field_info_window, null);
            infoNameText = infoWindowView.findViewById(R.id.fieldNameText);
            infoDistanceText = infoWindowView.findViewById(R.id.distanceText);
            infoNavButton = infoWindowView.findViewById(R.id.navButton);
            // The button text is chosen between two string resources using the same
            // language-and-country test that enables the POI tabs.
            infoNavButton.setText(LanguageManager.getInstance().isChinese() && (country.equals("Chinese") || country.equals("中国"))
                    ? 2131821473 : 2131821472);
            infoNavButton.setOnClickListener(v -> onNavigateClick(v));
        }
        if (withConnect) {
            infoNameText.setMaxWidth((int) (CommonUtils.getScreenWidth() * 0.5f));
        } else {
            infoNameText.setMaxWidth((int) (CommonUtils.getScreenWidth() * 0.8f));
        }
        infoNameText.setText(name);
        infoNameText.setTypeface(typeface);
        // Distance is shown only with location permission and once a fix has replaced the 0,0
        // placeholder, and is measured from userLatLng, whichever fix it last held.
        if (hasLocationPermission() && (userLatLng.latitude != 0 || userLatLng.longitude != 0)) {
            infoDistanceText.setVisibility(View.VISIBLE);
            infoDistanceText.setText(String.format(getString(R.string.has_distance), CommonUtils.formatDistance(DistanceUtil.getDistance(latLng, userLatLng))));
        } else {
            infoDistanceText.setVisibility(View.GONE);
        }
        // Only the venue's window offers navigation, since navigation always targets fieldLatLng.
        infoNavButton.setVisibility(withConnect ? View.VISIBLE : View.GONE);
        if (infoWindow == null) {
            infoWindow = new InfoWindow(infoWindowView, latLng, -50);
            baiduMap.showInfoWindow(infoWindow);
        } else {
            infoWindow.setPosition(latLng);
        }
        // -1 keeps the current zoom. Nearby categories zoom in closer, for example 18 for hotels
        // with their 1000 m radius, and the city-wide ones zoom out to 12.
        int mapZoom = -1;
        if (shouldMoveToSuitableZoom) {
            switch (poiCategory) {
                case 0:
                    mapZoom = 15;
                    break;
                case 1:
                    mapZoom = 17;
                    break;
                case 2:
                    mapZoom = 18;
                    break;
                case 3:
                    mapZoom = 18;
                    break;
                case 4:
                    mapZoom = 18;
                    break;
                case 5:
                    mapZoom = 12;
                    break;
                case 6:
                    mapZoom = 12;
                    break;
                default:
                    mapZoom = 15;
                    break;
            }
        }
        moveMapTo(latLng, mapZoom);
    }

    private void onNavigateClick(View view) {
        showNavigationChooser();
    }

    /**
     * PoiOverlay gets the venue position and the category marker icon along with the list. The
     * venue marker is then looked up again, because clear() removed the old markers.
     */
    private void drawPoiMarkers() {
        PoiOverlay overlay = new PoiOverlay(baiduMap);
        overlay.setData(poiList, fieldLatLng, markerIconResIds[poiCategory]);
        overlay.show();
        selectedMarker = findFieldMarker();
    }

    /**
     * Centres on the last known user position at zoom 15, and highlights the location tab instead
     * of the venue tab.
     */
    private void moveToMyLocation() {
        leftTabIcon.setSelected(false);
        rightTabIcon.setSelected(true);
        moveMapTo(userLatLng);
    }

    private void moveMapTo(LatLng latLng) {
        moveMapTo(latLng, 15);
    }

    /**
     * zoomTo -1 builds a status with only a target, so the zoom stays as it is. Any other value
     * also sets the zoom. The change is animated.
     */
    private void moveMapTo(LatLng latLng, int zoomTo) {
        MapStatusUpdate update = null;
        if (zoomTo == -1) {
            update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).build());
        } else {
            update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(zoomTo).build());
        }
        baiduMap.animateMapStatus(update);
    }

    private void showNavigationChooser() {
        navigationDialog.setOnOptionClickListener(index -> launchNavigation(index)).show();
    }

    /**
     * Index follows the option order built in initNavigationDialog. Each choice opens that app's
     * route to the venue when its package is installed, and otherwise shows a toast and opens its
     * store page.
     */
    private void launchNavigation(int index) {
        navigationDialog.dismiss();
        switch (index) {
            case 0: {
                // The first option passes fieldLatLng unchanged as a navigation query.
                if (CommonUtils.isPackageInstalled(activity, "com.google.android.apps.maps")) {
                    try {
                        StringBuffer googleUri = new StringBuffer("google.navigation:")
                                .append("q=")
                                .append(fieldLatLng.latitude)
                                .append(",")
                                .append(fieldLatLng.longitude);
                        Intent googleMapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleUri.toString()));
                        googleMapIntent.setPackage("com.google.android.apps.maps");
                        activity.startActivity(googleMapIntent);
                    } catch (Exception e) {
                        Log.e("intent", e.getMessage());
                    }
                } else {
                    // The toast names the missing app, and the store page opens right after it.
                    ToastUtil.showToast(activity, String.format(getString(R.string.missing_map), getString(R.string.NavigationGoogle)));
                    Uri uri = Uri.parse("market://details?id=com.google.android.apps.maps");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
                break;
            }
            case 1: {
                if (CommonUtils.isPackageInstalled(activity, "com.tencent.map")) {
                    try {
                        StringBuffer tencentUrl = new StringBuffer("qqmap://map/routeplan?type=drive")
                                .append("&from=")
                                .append("&to=")
                                .append(Uri.encode(fieldName))
                                .append("&tocoord=")
                                .append(fieldLatLng.latitude)
                                .append(",")
                                .append(fieldLatLng.longitude)
                                .append("&policy=2")
                                .append("&referer=trydriver");
                        Intent tencentIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tencentUrl.toString()));
                        tencentIntent.setPackage("com.tencent.map");
                        activity.startActivity(tencentIntent);
                    } catch (Exception e) {
                        Log.e("intent", e.getMessage());
                    }
                } else {
                    ToastUtil.showToast(activity, String.format(getString(R.string.missing_map), getString(R.string.NavigationTencent)));
                    Uri uri = Uri.parse("market://details?id=com.tencent.map");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
                break;
            }
            case 2: {
                if (CommonUtils.isPackageInstalled(activity, "com.baidu.BaiduMap")) {
                    try {
                        // Only the Baidu option converts the coordinates to the SDK's own type
                        // first, because its intent URI takes coordinates in that system.
                        CoordinateConverter converter = new CoordinateConverter();
                        converter.from(CoordinateConverter.CoordType.COMMON);
                        converter.coord(new LatLng(fieldLatLng.latitude, fieldLatLng.longitude));
                        LatLng baidu = converter.convert();
                        String baiduUrl = "intent://map/direction?" +
                                "destination=latlng:" + baidu.latitude + "," + baidu.longitude + "|name:" + Uri.encode(fieldName) +
                                "&mode=driving&region=广州&src=CPASS#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                        Intent baiduIntent = Intent.getIntent(baiduUrl);
                        baiduIntent.setPackage("com.baidu.BaiduMap");
                        activity.startActivity(baiduIntent);
                    } catch (URISyntaxException e) {
                        Log.e("intent", e.getMessage());
                    }
                } else {
                    ToastUtil.showToast(activity, String.format(getString(R.string.missing_map), getString(R.string.NavigationBaidu)));
                    Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
                break;
            }
            case 3: {
                if (CommonUtils.isPackageInstalled(activity, "com.autonavi.minimap")) {
                    try {
                        StringBuffer gaodeUri = new StringBuffer("androidamap://route")
                                .append("?sourceApplication=")
                                .append("amap")
                                .append("&dlat=")
                                .append(fieldLatLng.latitude)
                                .append("&dlon=")
                                .append(fieldLatLng.longitude)
                                .append("&dname=")
                                .append(Uri.encode(fieldName))
                                .append("&dev=")
                                .append(0)
                                .append("&t=")
                                .append(0);
                        Intent gaodeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gaodeUri.toString()));
                        gaodeIntent.setPackage("com.autonavi.minimap");
                        activity.startActivity(gaodeIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(activity, String.format(getString(R.string.missing_map), getString(R.string.NavigationGaode)));
                    Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Four options built from one template, in the same order as the cases in launchNavigation.
     */
    private void initNavigationDialog() {
        List<String> options =new ArrayList<>();
        options.add(String.format(getString(R.string.NavigationApp), getString(R.string.NavigationGoogle)));
        options.add(String.format(getString(R.string.NavigationApp),getString(R.string.NavigationTencent)));
        options.add(String.format(getString(R.string.NavigationApp),getString(R.string.NavigationBaidu)));
        options.add(String.format(getString(R.string.NavigationApp),getString(R.string.NavigationGaode)));
        navigationDialog = new OptionListPopup(activity, options);
    }

    /**
     * Each heading change rebuilds the location data from the last fix and accuracy, and builds a
     * 35dp location icon from the drawable again.
     */
    private void initOrientationListener() {
        orientationListener = new OrientationSensor(getActivity());
        orientationListener.setmOnOrientationListener(new OrientationSensor.OrientationListener() {

            @Override
            public void onOrientationChanged(float x) {
                // Kept in direction so that the next location fix is drawn with this heading too.
                direction = (int) x;
                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(accuracy)
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(direction).latitude(userLatLng.latitude)
                        .longitude(userLatLng.longitude).build();
                // 设置定位数据
                baiduMap.setMyLocationData(locData);
                // The icon is decoded and scaled on every heading change. Location fixes draw it
                // at 30dp, so the icon size depends on which event came last.
                Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location);
                Bitmap scaleBitmap = scaleBitmap(originalBitmap, getResources().getDimensionPixelSize(R.dimen.dp_35), getResources().getDimensionPixelSize(R.dimen.dp_35));
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(scaleBitmap);
                // 配置定位图层显示方式,这里的方向是指指南针的方向
                MyLocationConfiguration config = new MyLocationConfiguration(locationMode, true,
                        bitmapDescriptor);
                baiduMap.setMyLocationConfigeration(config);
            }
        });
    }

    /**
     * Builds and starts the location client with updates every 1000 ms, GPS on, and coordinates
     * returned in gcj02.
     */
    private void initLocationClient() {
        try {
            locationClient = new LocationClient(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式为高精度
        option.setCoorType("gcj02"); //设置返回经纬度坐标类型
        option.setScanSpan(1000); //设置发起定位请求的间隔，单位ms
        option.setOpenGps(true); //设置是否使用gps
        option.setLocationNotify(true); //设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(false); //设置是否在stop的时候杀死定位SDK的独立进程
        option.SetIgnoreCacheException(false); //设置是否收集Crash信息
        option.setWifiCacheTimeOut(5 * 60 * 1000); //首次启动定位时先判断当前WiFi是否超出有效期，超出则重新扫描WiFi后再定位
        option.setEnableSimulateGps(false); //设置是否需要过滤GPS仿真结果
        option.setIsNeedAddress(true);
        // If the constructor above threw, locationClient is still null when these calls run.
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener); //注册监听函数
        locationClient.start();
    }

    /**
     * Stretches the bitmap to exactly newWidth by newHeight, scaling each axis on its own. For
     * example, a 90x60 source scaled to 30x30 uses factors 1/3 and 1/2, with filtering on.
     */
    private static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * Accepts only fixes whose location type is one of the three listed codes. It stores the
     * position and radius for the distance label and the heading updates, then redraws the
     * location layer.
     */
    public class LocationReceiver extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mapView is set to null in onDestroy, so fixes arriving after destruction are ignored
            // here.
            if (location == null || mapView == null) {
                return;
            }
            location.getRadius();
            /**
             * 获取坐标类型
             */
            location.getCoorType();
            /**
             * 获取定位类型、定位错误返回码
             */
            int errorCode = location.getLocType();
            // 61、161、66 为可用的定位结果
            if (errorCode == 61 || errorCode == 161 || errorCode == 66) {
                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(direction).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // Stored so that heading-only updates can reuse this radius.
                accuracy = location.getRadius();
                // 设置定位数据
                baiduMap.setMyLocationData(locData);
                // This overwrites any position set by onLocationUpdated. The next info window
                // shows its distance from whichever fix arrived last.
                userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location);
                Bitmap scaleBitmap = scaleBitmap(originalBitmap, getResources().getDimensionPixelSize(R.dimen.dp_30), getResources().getDimensionPixelSize(R.dimen.dp_30));
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(scaleBitmap);
                // 配置定位图层显示方式,这里的方向是指指南针的方向
                MyLocationConfiguration config = new MyLocationConfiguration(locationMode, true,
                        bitmapDescriptor);
                baiduMap.setMyLocationConfigeration(config);
            }
        }
    }

    /**
     * Turns the location layer on and restarts location and the sensor each time the fragment
     * becomes visible, undoing onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        baiduMap.setMyLocationEnabled(true);
        // The client is already running after initLocationClient on first start, so start is only
        // called after a stop.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        orientationListener.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Stops location updates and the sensor while the fragment is hidden, to pair with onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        // 关闭定位
        baiduMap.setMyLocationEnabled(false);
        locationClient.stop();
        // 关闭方向传感器
        orientationListener.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // After this, the location receiver returns early because mapView is null.
        mapView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Any granted request starts a one-shot city lookup that updates userLatLng. Only a request
     * made from the location tab (code 566) also moves the map to the user, half a second later.
     */
    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        CityLocationManager.getInstance().locate(location -> onLocationUpdated(location));
        if (requestCode == 566) {
            new Handler().postDelayed(() -> moveToMyLocation(), 500);
        }
    }

    /**
     * Redraws the info window at the currently selected marker so its distance uses the new
     * position. Nothing is redrawn until selectedMarker is set; it carries a "name" extra.
     */
    private void onLocationUpdated(CPASSLocation location) {
        userLatLng = new LatLng(location.latitude, location.longitude);
        if (selectedMarker == null) {
            return;
        }
        showFieldInfoWindow(selectedMarker.getPosition(), selectedMarker.getExtraInfo().getString("name"),
                selectedMarker.getPosition() == fieldLatLng, false);
    }


    @Override
    public void onPermissionDenied(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial is reported only for the tab's request, so the startup request (code 1) is
        // refused silently.
        if (requestCode == 566) {
            ToastUtil.showToast(activity, R.string.location_permission);
        }
    }

    @Override
    public void onPermissionCancelled() {
        // Cancelling shows the same toast whichever request was cancelled.
        ToastUtil.showToast(activity, R.string.location_permission);
    }


    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    /**
     * Checks fine location only. This check decides the distance label, the location tab action
     * and whether the startup request runs.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }




    @Override
    public View getTopInsetView() {
        return null;
    }




    /**
     * EventBus delivers plain string messages here. "login_success" replays the action recorded in
     * pendingAction, and "pay_time_out" only shows a toast.
     */
    @Subscribe
    public void goBookHandler(String msg) {
        if (msg.equals("login_success")) {
            // With no recorded action, nothing is opened after login.
            if (bookMode.equals(pendingAction)) {
                goBook();
            } else if (visitMode.equals(pendingAction)) {
                goVisit();
            }
        }else if (msg.equals("pay_time_out")){
            ToastUtil.showToast(activity,R.string.payment_order_timeout);
        }
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    /**
     * Opens the visit screen with the store id and venue time zone. When no one is logged in, it
     * records visitMode and opens login instead, and goBookHandler calls this again after a
     * successful login.
     */
    private void goVisit() {
        if (!UserPrefs.getInstance().isLoggedIn()) {
            pendingAction = visitMode;
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.none);
        } else {
            // VisitActivity is keyed by the store id under "id", not by the field id.
            Bundle bundle = new Bundle();
            bundle.putString("id", storeId);
            bundle.putString("fieldTimeZone", fieldTimeZone);
            openActivityWithExtras(VisitActivity.class, bundle);
        }
    }

    /**
     * Opens the booking screen for this field and its rent type. When no one is logged in, it
     * records bookMode and goes to login first, the same way as goVisit.
     */
    private void goBook() {
        if (!UserPrefs.getInstance().isLoggedIn()) {
            pendingAction = bookMode;
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.none);
        } else {
            // fieldId, fieldType and rentType are only read in the visit page type. In booking
            // mode they stay at null and 0.
            Bundle bundle = new Bundle();
            bundle.putInt("fieldType", fieldType);
            bundle.putString("id", fieldId);
            bundle.putInt("rentType", rentType);
            openActivityWithExtras(BookActivity.class, bundle);
        }
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_map;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
}
