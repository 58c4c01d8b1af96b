/*
 * Shows one place on a Baidu MapView with a labelled marker and its region and address, and hands
 * navigation to the place off to an installed map app. initView binds the views and takes the
 * BaiduMap from the MapView. initComponents then wires the listeners and builds the four-entry
 * navigation menu. It fills the place either from the hosting CpassMapActivity or, when that
 * activity has a field id, from the CurationShareApi.fetchFieldInfo callback. The coordinate,
 * name, address and hasPlace fields are shared state written by that one step and read later by
 * the locate button, the copy handler and the navigation intents. MapView lifecycle calls are
 * forwarded from onResume, onPause and onDestroyView.
 */
package com.briteren.curatoshare.fragment.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.CpassMapActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.detail.FieldV1Bean;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.OptionListPopup;
import unnamed.ToastUtil;

public class CpassMapFragment extends BaseFragment implements View.OnClickListener {
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Both stay 0.0 until a place is loaded. In the fetched path they come from the store's gcj02
     * fields, and they are used unchanged for the map target and every navigation URI except
     * Baidu's.
     */
    private double latitude, longitude;
    private String placeName, regionName;
    private String address;

    private ImageButton locateButton;
    private ButtonOne navigateButton;
    private TextView nameTextView, addressTextView;

    private CpassMapActivity mapActivity;
    private Bundle savedState;
    private OptionListPopup navigationMenu;
    /**
     * Set to true only after latitude and longitude have been stored. It gates both the locate
     * button and the navigation menu.
     */
    private boolean hasPlace;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_cpass_map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        savedState = savedInstanceState;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void initView(View root) {
        // The fragment must be hosted by CpassMapActivity, because any other activity makes this
        // cast throw ClassCastException.
        mapActivity = (CpassMapActivity) getActivity();
        setBackTitle(mapActivity.getMapTitle());

        locateButton = root.findViewById(R.id.ib_position);
        navigateButton = root.findViewById(R.id.bt_watchzxm);

        nameTextView = root.findViewById(R.id.txt_map_name);
        addressTextView = root.findViewById(R.id.txt_map_addr);
        mapView = root.findViewById(R.id.viewpager_room);
        // initComponents uses these views and baiduMap without null checks, so this method has to
        // run before it.
        baiduMap = mapView.getMap();

        // The custom font is applied only to nameTextView, which shows the region label rather
        // than the place name.
        final Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        nameTextView.setTypeface(typeface);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view receives resume and pause in step with the fragment. The null check skips
        // forwarding when initView has not yet bound mapView.
        if(mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        if(mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The MapView is torn down with the fragment's view, before super, while the view
        // hierarchy still exists.
        if(mapView != null) mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void initComponents(Context context) {
        // Both text views share one listener, and it copies the address field whichever of the two
        // is long-pressed.
        nameTextView.setOnLongClickListener(copyListener);
        addressTextView.setOnLongClickListener(copyListener);

        // 准备导航方式选项
        initNavigationMenu();

        // The fragment is the click listener, and onClick filters by view id.
        locateButton.setOnClickListener(this);

        // navigationMenu is built by initNavigationMenu just above and is used here without a null
        // check, so that call must stay before this listener can fire.
        navigateButton.setOnCpassClickListener(view -> {
            // Before a place is loaded, tapping does nothing, so the menu never offers coordinates
            // of 0.0.
            if(hasPlace) showNavigationMenu();
        });

        // This fires on every touch event, so a plain tap also clears the selection;
        // moveToPlace sets it again.
        baiduMap.setOnMapTouchListener(motionEvent -> {
            // 地图被用户拖动后，定位按钮重置为未选中
            locateButton.setSelected(false);
        });

        mapView.showScaleControl(false);
        mapView.showZoomControls(false);

        // 场地id为空时，使用 Activity 传入的数据
        if(TextUtils.isEmpty(mapActivity.getFieldId())){
            latitude = mapActivity.getLat();
            longitude = mapActivity.getLon();
            hasPlace = true;
            // placeName labels the marker and becomes the destination name in the Tencent, Baidu
            // and Amap URIs. regionName, not placeName, goes into nameTextView.
            placeName = mapActivity.getAreaName();

            regionName = mapActivity.getDistrict();
            address = mapActivity.getAddress();

            // 地址显示在UI上
            nameTextView.setText(regionName);
            addressTextView.setText(address);
            addPlaceMarker(new LatLng(latitude, longitude), placeName);

            // 定位到场地位置
            moveToPlace();

            // 场地id非空时，从网络获取场地信息
        }else{
            // Until onLoaded runs, latitude and longitude keep their default 0.0, and the locate
            // and navigate actions do nothing.
            CurationShareApi.getInstance().fetchFieldInfo(getActivity(), mapActivity.getFieldId(), new CurationShareApi.FieldCallback() {
                @Override
                public void onLoaded(FieldV1Bean field) {
                    // If model, includes or Store is missing, nothing is stored, so hasPlace stays
                    // false, no marker is added, and the buttons stay inert.
                    if(field.modelVo.model == null || field.modelVo.includes == null
                            || field.modelVo.includes.Store == null)
                        return;

                    // latitude 纬度
                    latitude = field.modelVo.includes.Store.gcj02Latitude;
                    // longitude 经度
                    longitude = field.modelVo.includes.Store.gcj02Longitude;
                    hasPlace = true;
                    // 场地名称
                    placeName = field.modelVo.model.fieldName;
                    // 所在地区
                    regionName = CommonUtils.joinParts(field.modelVo.includes.Store.countryName,
                            field.modelVo.includes.Store.provinceName,
                            field.modelVo.includes.Store.cityName,
                            field.modelVo.includes.Store.districtName);
                    address = field.modelVo.includes.Store.address;

                    // 地址显示在UI上
                    nameTextView.setText(regionName);
                    addressTextView.setText(address);

                    addPlaceMarker(new LatLng(latitude, longitude), placeName);

                    moveToPlace();
                }

                @Override
                public void onError(String error) {
                    // Only a toast is shown, and the map keeps its default view with hasPlace
                    // still false.
                    ToastUtil.showToast(activity, error);
                }
            });
        }
    }

    /**
     * Puts the address into the system clipboard, with the address as both the clip label and its
     * text. It returns true on every path, so the long press is consumed even when the clipboard
     * is unavailable or copying throws. The toast and haptic feedback happen only after a
     * successful setPrimaryClip.
     */
    private boolean onAddressLongClick(View view) {
        try{
            ClipboardManager clipboard = (ClipboardManager)
                    activity.getSystemService(Context.CLIPBOARD_SERVICE);

            // 将文本内容放到系统剪贴板里。
            ClipData clip = ClipData.newPlainText(address, address);

            if(clipboard != null) {
                clipboard.setPrimaryClip(clip);
                ToastUtil.showToast(activity, R.string.copy_success);
                // 震动反馈
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Renders the custom marker layout, with the title text inside it, into a bitmap icon and adds
     * it as an overlay at latLng.
     */
    private void addPlaceMarker(LatLng latLng, String title) {
        // 加载地址 大头针
        View root = View.inflate(activity, R.layout.view_custom_marker, null);
        TextView tv = root.findViewById(R.id.text);
        // The label is capped at 80% of the screen width. For example, a 1080 px wide screen gives
        // a maximum of 864 px, and longer titles wrap inside the marker.
        tv.setMaxWidth((int) (CommonUtils.getScreenWidth() * 0.8f));
        tv.setText(title);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(root);

        // 加载大头针
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .animateType(MarkerOptions.MarkerAnimateType.grow)
                .zIndex(10)
                .period(10)
                .title("place")
                .icon(descriptor);

        // Nothing removes earlier overlays. Each load path calls this once, so one marker is
        // shown.
        baiduMap.addOverlay(markerOptions);
    }

    /**
     * This is assigned at construction, so it already exists when initComponents attaches it.
     */
    View.OnLongClickListener copyListener = view -> onAddressLongClick(view);

    @Override
    public void onClick(View v) {
        // Repeated taps that ClickGuard treats as too rapid are dropped before any handling.
        if(ClickGuard.isRapidClickOnView(v)) return;

        // 回到场地位置
        if(v.getId() == R.id.ib_position && hasPlace) {
            moveToPlace();
        }
    }

    // 将地图移回场地位置
    private void moveToPlace() {
        // The selected state marks the map as centred on the place, and the map touch listener
        // clears it as soon as the user touches the map.
        locateButton.setSelected(true);
        // Centres the map on the stored coordinates at zoom level 15 with an animated transition.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng(latitude, longitude))  // 定位地址至屏幕中心
                .zoom(15.0f)
                .build());
        // 使用动画更新
        baiduMap.animateMapStatus(msu);
    }

    /**
     * The position reported by the popup indexes the options in the order initNavigationMenu added
     * them; onNavigationOptionSelected relies on that order.
     */
    protected void showNavigationMenu() {
        // 弹出导航方式选择
        navigationMenu.setOnOptionClickListener(position -> onNavigationOptionSelected(position)).show();
    }

    /**
     * Clears the activity blur and closes the popup first, then handles the chosen position. For
     * each app it checks that the package is installed and starts that app's routing intent.
     * Otherwise it shows a not-installed toast and opens the store page for that package. A
     * position outside 0 to 3 does nothing beyond closing the menu.
     */
    private void onNavigationOptionSelected(int position) {
        mapActivity.setBlurEnabled(false);
        navigationMenu.dismiss();

        switch(position){
            case 0:// 谷歌地图
                if(CommonUtils.isPackageInstalled(mapActivity,"com.google.android.apps.maps")){
                    try {
                        // For example, latitude 23.1 and longitude 113.3 give
                        // "google.navigation:q=23.1,113.3".
                        StringBuffer stringBuffer = new StringBuffer("google.navigation:");
                        stringBuffer.append("q=").append(latitude).append(",").append(longitude);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
                        // setPackage restricts resolution to the checked app, so no chooser or
                        // other handler receives the URI.
                        intent.setPackage("com.google.android.apps.maps");
                        mapActivity.startActivity(intent);
                    } catch(Exception e) {
                        // Launch failures are only logged, so the user sees no feedback.
                        Log.e("intent", e.getMessage());
                    }
                } else {
                    // map_no_install is a format string that receives the app's display name.
                    ToastUtil.showToast(mapActivity, String.format(getString(R.string.map_no_install), getString(R.string.google_map)));
                    Uri uri = Uri.parse("market://details?id=com.google.android.apps.maps");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mapActivity.startActivity(it);
                }
                break;
            case 1:// 腾讯地图
                // 检测手机是否安装腾讯地图客户端
                if(CommonUtils.isPackageInstalled(mapActivity, "com.tencent.map")){
                    try{
                        // The destination is written as "&tocoord=lat,lng", and placeName is
                        // appended URI-encoded.
                        StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive")
                                .append("&from=").append("")
                                .append("&to=").append(Uri.encode(placeName))
                                .append("&tocoord=").append(latitude).append(",").append(longitude)
                                .append("&policy=2").append("&referer=trydriver");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
                        intent.setPackage("com.tencent.map");
                        mapActivity.startActivity(intent);
                    } catch(Exception e){
                        Log.e("intent", e.getMessage());
                    }
                } else {
                    ToastUtil.showToast(mapActivity, String.format(getString(R.string.map_no_install), getString(R.string.txmap)));
                    Uri uri = Uri.parse("market://details?id=com.tencent.map");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mapActivity.startActivity(it);
                }
                break;
            case 2: // 百度地图
                // 检测手机是否安装百度地图app
                if(CommonUtils.isPackageInstalled(mapActivity, "com.baidu.BaiduMap")){
                    try{
                        // 转换为百度坐标
                        CoordinateConverter converter = new CoordinateConverter();
                        converter.from(CoordinateConverter.CoordType.COMMON);
                        converter.coord(new LatLng(latitude, longitude));
                        LatLng desc = converter.convert();

                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("intent://map/direction?")
                                .append("destination=latlng:").append(
                                desc.latitude).append(",").append(desc.longitude).append(
                                "|name:").append(Uri.encode(placeName)).append( // ending point
                                "&mode=driving&region=广州&src=CPASS#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

                        // 启动百度应用内地图
                        Intent intent = Intent.getIntent(stringBuilder.toString());
                        intent.setPackage("com.baidu.BaiduMap");
                        mapActivity.startActivity(intent);
                    } catch(URISyntaxException e){
                        Log.e("intent", e.getMessage());
                    }
                } else {
                    ToastUtil.showToast(mapActivity, String.format(getString(R.string.map_no_install), getString(R.string.baidumap)));
                    Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mapActivity.startActivity(it);
                }
                break;
            case 3: // 高德地图
                // com.autonavi.minimap 高德地图
                if(CommonUtils.isPackageInstalled(mapActivity, "com.autonavi.minimap")){
                    try{
                        // The destination goes in dlat, dlon and dname, with placeName
                        // URI-encoded, and dev and t are sent as 0.
                        StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=").append("amap")
                                .append("&dlat=").append(latitude)
                                .append("&dlon=").append(longitude)
                                .append("&dname=").append(Uri.encode(placeName))
                                .append("&dev=").append(0)
                                .append("&t=").append(0);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
                        intent.setPackage("com.autonavi.minimap");
                        mapActivity.startActivity(intent);
                    } catch(Exception e){
                        // A launch failure is printed to the log and the menu stays closed.
                        e.printStackTrace();
                    }
                }else{
                    ToastUtil.showToast(mapActivity, String.format(getString(R.string.map_no_install), getString(R.string.gaodemap)));
                    Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mapActivity.startActivity(it);
                }
                break;
        }
    }

    /**
     * The order of this list fixes the positions handled in onNavigationOptionSelected: Google is 0, Tencent 1,
     * Baidu 2 and Amap 3.
     */
    private void initNavigationMenu() {
        // Each option is produced by option_open_with, formatted with one map app name.
        List<String> options = new ArrayList<>();
        options.add(String.format(getString(R.string.option_open_with), getString(R.string.google_map)));
        options.add(String.format(getString(R.string.option_open_with), getString(R.string.txmap)));
        options.add(String.format(getString(R.string.option_open_with), getString(R.string.baidumap)));
        options.add(String.format(getString(R.string.option_open_with), getString(R.string.gaodemap)));
        // The popup is created once here and reused on every showNavigationMenu call, which
        // replaces its click listener each time.
        navigationMenu = new OptionListPopup(activity, options);
    }

    /**
     * The fragment has no presenter, so the call is ignored.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }
}
