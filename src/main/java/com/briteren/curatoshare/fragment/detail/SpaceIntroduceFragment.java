/*
 * Fills the introduction section of a space detail screen through setters the host calls:
 * description text that can collapse and expand, language and safety tags, a facilities grid, the
 * address with a static Baidu map, nearby transport rows and a team strip. initView must run
 * before any setter, because every setter writes to views that initView binds. The description has
 * two layers: the expanded flag chooses between description and fullDescription, and btnMore folds
 * whichever text is shown to four lines once its line count has been measured after layout.
 * Address clicks and map taps both open FieldMapActivity with the same extras, read from fields at
 * click time.
 */
package com.briteren.curatoshare.fragment.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.FacilitiesActivity;
import com.briteren.curatoshare.activity.common.FieldMapActivity;
import com.briteren.curatoshare.adapter.detail.FacilitiesAdapter;
import com.briteren.curatoshare.adapter.detail.SpaceTeamAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.EquipmentBean;
import com.briteren.curatoshare.bean.detail.PoiInfo;
import com.briteren.curatoshare.bean.detail.SafetyBean;
import com.briteren.curatoshare.bean.detail.SpaceTeamMember;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.LanguageManager;
import unnamed.ToastUtil;
import unnamed.UnicornHelper;

public class SpaceIntroduceFragment extends BaseFragment implements View.OnClickListener{

    @Override
    public int getContentLayoutRes() {
        return R.layout.fr_space_intro;
    }

    private TextView tvIntro;
    private Button btnExpand;
    private TextView tvCollapse;
    private Button btnMore;

    private TextView tvSafety;
    private TextView tvLanguage;

    private TextView labelFacilities;
    private RecyclerView facilitiesList;
    private FacilitiesAdapter facilitiesAdapter;

    private View viewAddressMap;
    private TextView tvAddress;
    private TextView tvCopyText;
    private ImageButton btnShare;

    /**
     * A value of zero or less means the current description has not been measured; refreshIntro
     * then posts a measurement instead of choosing a fold state.
     */
    private int collapsedLineCount = -1;
    /**
     * Cached line count of fullDescription, measured on the first expanded display; setDescription
     * does not reset it.
     */
    private int expandedLineCount = -1;
    /**
     * When true, refreshIntro shows fullDescription without a line limit; the btnExpand path sets
     * it only after fullDescription holds text.
     */
    private boolean expanded = false;

    private String description;
    /**
     * Set from the first string returned by the upload callback in onClick; while empty, the next
     * expand request triggers that call again.
     */
    private String fullDescription;

    private String fullAddress = "";

    /**
     * Shown in tvCopyText, copied to the clipboard on a long press of either address view, and
     * used as the tail of copyAddress.
     */
    private String contact = "";
    private String extraInfo;

    /**
     * Stored from the second and third setSpaceInfo arguments and sent as the lat and lon extras
     * to FieldMapActivity.
     */
    private double latitude;
    private double longitude;
    private MapView mapView;
    private BaiduMap baiduMap;

    private TextView labelTeam;
    private RecyclerView teamList;
    private SpaceTeamAdapter teamAdapter;

    private TextView tvSpaceTitle;
    private TextView tvSafetyTitle;
    private TextView tvTeamTitle;
    private TextView tvNearbyTitle;

    private String storeId;
    private String country;

    private String city = "";

    private String spaceName = "";
    /**
     * Built in setSpaceInfo as city + county + contact; for example, city "A", county "B" and
     * contact "C1" give "ABC1".
     */
    private String copyAddress = ""; // 复制的地址
    private ArrayList<EquipmentBean> facilities;
    private String fieldTimeZone;

    @Override
    public void initView(View inflate) {
        tvIntro = inflate.findViewById(R.id.space_detail_intro_expand);
        btnExpand = inflate.findViewById(R.id.space_detail_btn_expand);
        tvCollapse = inflate.findViewById(R.id.space_detail_tv_collapse);
        btnMore = inflate.findViewById(R.id.space_detail_btn_more);

        tvSafetyTitle = inflate.findViewById(R.id.space_facilities_title);
        tvSafety = inflate.findViewById(R.id.space_safety);
        tvLanguage = inflate.findViewById(R.id.space_language);

        labelFacilities = inflate.findViewById(R.id.space_facilities_label);
        facilitiesList = inflate.findViewById(R.id.space_facilities);

        viewAddressMap = inflate.findViewById(R.id.space_address_layout);
        tvAddress = inflate.findViewById(R.id.tv_address);
        tvCopyText = inflate.findViewById(R.id.tv_copy_text);
        btnShare = inflate.findViewById(R.id.ib_share);
        mapView = inflate.findViewById(R.id.activity_detail_mapview);
        // Cached here so that showMap and addMapMarker can work on the same map without looking it
        // up again.
        baiduMap = mapView.getMap();

        // Relies on the three id arrays having the same length; slot i pairs the metro, bus and
        // park layout, icon and text in id order.
        for (int i = 0; i < transportViewIds.length; i++) {
            transportViews[i] = inflate.findViewById(transportViewIds[i]);
            transportIcons[i] = inflate.findViewById(transportIconIds[i]);
            transportTexts[i] = inflate.findViewById(transportTextIds[i]);
        }

        labelTeam = inflate.findViewById(R.id.space_team_label);
        teamList = inflate.findViewById(R.id.space_team);
        // Turns off nested scrolling so the horizontal strip does not pass nested scroll events to
        // an enclosing scrolling parent.
        teamList.setNestedScrollingEnabled(false);
        UIUtils.SpaceItemDecoration horizontalDecoration = new UIUtils.SpaceItemDecoration();
        horizontalDecoration.setSpacing(0, 38, 38);
        teamList.addItemDecoration(horizontalDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        teamList.setLayoutManager(linearLayoutManager);

        tvSpaceTitle = inflate.findViewById(R.id.space_detail_title);
        tvTeamTitle = inflate.findViewById(R.id.space_team_title);
        tvNearbyTitle = inflate.findViewById(R.id.space_nearby_facilities_title);
        // Loads the medium font from assets once per initView and applies it to the section
        // titles, labels and address line below.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        tvSpaceTitle.setTypeface(typeface);
        tvSafetyTitle.setTypeface(typeface);
        tvTeamTitle.setTypeface(typeface);
        labelFacilities.setTypeface(typeface);
        tvAddress.setTypeface(typeface);
        tvNearbyTitle.setTypeface(typeface);
        labelTeam.setTypeface(typeface);
    }

    /**
     * These initializers run when the fragment is constructed, before initView fills the view
     * arrays from them.
     */
    private int[] transportViewIds = new int[]{R.id.transport_layout_metro, R.id.transport_layout_bus, R.id.transport_layout_park};
    private View[] transportViews = new View[transportViewIds.length];
    private int[] transportIconIds = new int[]{R.id.transport_metro, R.id.transport_bus, R.id.transport_park};
    private ImageView[] transportIcons = new ImageView[transportIconIds.length];
    private int[] transportTextIds = new int[]{R.id.tv_metro, R.id.tv_bus, R.id.tv_park};
    private TextView[] transportTexts = new TextView[transportTextIds.length];

    /**
     * Wires click listeners and the facilities grid on views already bound in initView.
     */
    @Override
    public void initComponents(Context context) {
        // tvIntro and btnMore share the four-line fold toggle in onClick, while btnExpand switches
        // between description and fullDescription.
        tvIntro.setOnClickListener(this);
        btnExpand.setOnClickListener(this);
        btnMore.setOnClickListener(this);

        UIUtils.SpaceItemDecoration horizontalDecoration = new UIUtils.SpaceItemDecoration();
        // The first argument, 4, matches the span count of the GridLayoutManager created below.
        horizontalDecoration.setGridSpacing(4, 0, getResources().getDimensionPixelSize(R.dimen.dimen_12_dp), 0, 0);
        facilitiesList.addItemDecoration(horizontalDecoration);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        facilitiesList.setLayoutManager(gridLayoutManager);
        facilitiesList.setNestedScrollingEnabled(false);
        viewAddressMap.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvCopyText.setOnClickListener(this);
        // Returning true from the long-click handler consumes the event, so a long press copies
        // the contact without also opening the map screen.
        tvAddress.setOnLongClickListener(addressLongClickListener);
        tvCopyText.setOnLongClickListener(addressLongClickListener);
        btnShare.setOnClickListener(this);
    }

    private View.OnLongClickListener addressLongClickListener = v -> onAddressLongClick(v);

    /**
     * Puts contact on the clipboard as both label and text, then shows a toast and gives haptic
     * feedback. If there is no clipboard service, it returns with no toast. Exceptions are printed
     * and swallowed, and the method returns true on every path.
     */
    private boolean onAddressLongClick(View v) {
        try {
            final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData clip = ClipData.newPlainText(contact, contact);
            if (clipboard == null) {
                return true;
            }
            clipboard.setPrimaryClip(clip);
            ToastUtil.showToast(activity, R.string.already_copy);
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * A changed description resets collapsedLineCount so the new text is measured again; passing
     * the same text keeps the cached count. isEnd only decides whether btnExpand is shown.
     */
    public void setDescription(String description, boolean isEnd) {
        if (!TextUtils.equals(this.description, description)) {
            collapsedLineCount = -1;
        }
        this.description = description;
        btnExpand.setVisibility(isEnd ? View.VISIBLE : View.GONE);
        refreshIntro();
    }

    /**
     * Runs in two phases. The expanded phase shows fullDescription if it exists. The collapsed
     * phase runs when expanded is false, including when the first phase has just cleared it. The
     * last two lines then sync the btnExpand label and tvCollapse visibility with the flag.
     */
    public void refreshIntro() {
        if (expanded) {
            if (TextUtils.isEmpty(fullDescription)) {
                // An expanded state with no full text is cleared, and the method returns before
                // drawing the collapsed text or updating the labels.
                expanded = false;
                return;
            } else {
                tvIntro.setMaxLines(Integer.MAX_VALUE);
                tvIntro.setText(fullDescription);

                // getLineCount is only meaningful after layout, so the first expanded display
                // posts the measurement. Later displays reuse the count: for example, 6 lines show
                // btnMore with the retract label and no line limit.
                if (expandedLineCount <= 0) {
                    tvIntro.post(() -> onExpandedTextMeasured());
                } else {
                    if (expandedLineCount <= 4) {
                        btnMore.setVisibility(View.GONE);
                    } else {
                        btnMore.setVisibility(View.VISIBLE);
                        btnMore.setText(R.string.space_detail_retract);
                    }
                }
            }
        }
        if (!expanded) {
            // An empty description shows the placeholder intro string and hides btnMore.
            if (TextUtils.isEmpty(description)) {
                tvIntro.setText(getString(R.string.space_detail_intro));
                btnMore.setVisibility(View.GONE);
            } else {
                // Unmeasured text is first shown with no line limit, so the posted measurement
                // counts every line before any clamp is applied.
                if (collapsedLineCount <= 0) {
                    tvIntro.setMaxLines(Integer.MAX_VALUE);
                    tvIntro.setText(description);
                    tvIntro.post(() -> onCollapsedTextMeasured());
                } else {
                    // With a cached count, for example 7 lines, the text is capped at four lines
                    // and btnMore offers expand; 4 lines or fewer show in full with btnMore
                    // hidden.
                    if (collapsedLineCount <= 4) {
                        tvIntro.setMaxLines(Integer.MAX_VALUE);
                        tvIntro.setText(description);
                        btnMore.setVisibility(View.GONE);
                    } else {
                        tvIntro.setMaxLines(4); // 默认最多展示4行
                        tvIntro.setText(description);
                        btnMore.setVisibility(View.VISIBLE);
                        btnMore.setText(R.string.space_detail_expand);
                    }
                }
            }
        }
        btnExpand.setText(expanded ? R.string.space_detail_expanded_label : R.string.space_detail_collapsed_label);
        tvCollapse.setVisibility(!expanded ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs after layout of fullDescription, which is already unlimited, so it only decides whether
     * btnMore appears with the retract label.
     */
    private void onExpandedTextMeasured() {
        expandedLineCount = tvIntro.getLineCount();
        if (expandedLineCount <= 4) {
            btnMore.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.VISIBLE);
            btnMore.setText(R.string.space_detail_retract);
        }
    }

    /**
     * Counts lines while the text is still unlimited and applies the four-line cap only when the
     * count exceeds four.
     */
    private void onCollapsedTextMeasured() {
        collapsedLineCount = tvIntro.getLineCount();
        if (collapsedLineCount <= 4) {
            btnMore.setVisibility(View.GONE);
        } else {
            tvIntro.setMaxLines(4); // 默认最多展示4行
            btnMore.setVisibility(View.VISIBLE);
            btnMore.setText(R.string.space_detail_expand);
        }
    }

    /**
     * Joins each language's short name with "、" and formats the result into device_language; for
     * example, two entries give "X、Y". A null or empty list leaves tvLanguage unchanged.
     */
    public void setLanguages(List<String> languages) {
        if (languages != null && languages.size() > 0) {
            StringBuilder s = new StringBuilder();
            for (int j = 0; j < languages.size(); j++) {
                s.append(LanguageManager.getInstance().getShortName(languages.get(j)));
                if (j < languages.size() - 1) s.append("、");
            }
            tvLanguage.setText(String.format(getString(R.string.device_language), s.toString()));
        }
    }

    /**
     * Joins each tagName with " · ", so three tags give "a · b · c". A null or empty list hides
     * both the title and the text.
     */
    public void setSafetyTags(ArrayList<SafetyBean> tags) {
        if (tags != null && tags.size() > 0) {
            tvSafetyTitle.setVisibility(View.VISIBLE);
            tvSafety.setVisibility(View.VISIBLE);
            StringBuffer stringBuffer = new StringBuffer();
            for (int j = 0; j < tags.size(); j++) {
                if (j != 0) {
                    stringBuffer.append(" · ");
                }
                stringBuffer.append(tags.get(j).tagName);
            }
            tvSafety.setText(stringBuffer.toString());
        } else {
            tvSafetyTitle.setVisibility(View.GONE);
            tvSafety.setVisibility(View.GONE);
        }
    }

    /**
     * The grid appears only with more than two equipments; null or 0 to 2 items hide the label and
     * the list. The adapter is created once and updated on later calls, and its view-more callback
     * opens the facilities screen with the current field value.
     */
    public void setFacilities(ArrayList<EquipmentBean> equipments) {
        this.facilities = equipments;
        if (facilities != null && facilities.size() > 2) {
            labelFacilities.setVisibility(View.VISIBLE);
            facilitiesList.setVisibility(View.VISIBLE);
            if (facilitiesAdapter == null) {
                facilitiesAdapter = new FacilitiesAdapter(0, activity, facilities);
                facilitiesAdapter.setOnViewMoreListener(() -> openFacilities());
                facilitiesList.setAdapter(facilitiesAdapter);
            } else {
                facilitiesAdapter.setEquipments(facilities);
            }
        } else {
            labelFacilities.setVisibility(View.GONE);
            facilitiesList.setVisibility(View.GONE);
        }
    }

    /**
     * 设施信息界面
     */
    private void openFacilities() {
        // Passes the facilities list as a Serializable extra under "data"; an ArrayList serializes
        // when its elements do.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", facilities);
        bundle.putInt("from", 0);
        openActivityWithExtras(FacilitiesActivity.class, bundle);
        activity.overridePendingTransition(R.anim.fade_in_medium, R.anim.fade_out_medium);
    }

    /**
     * Stores the fields that map taps and address clicks read later, fills the address and contact
     * views, then draws the map. setTransport compares the country stored here, so this call must
     * come first.
     */
    public void setSpaceInfo(String lastestName, double jinWeiDuAmap, double jinWeiDuBmap, String country, String province,
                             String city, String county, String contact, String url ) {
        this.country = country;
        this.city = city;
        this.spaceName = lastestName;
        this.latitude = jinWeiDuAmap;
        this.longitude = jinWeiDuBmap;
        this.fullAddress = CommonUtils.joinParts(country, province, city, county);
        this.contact = contact;

        tvAddress.setText(fullAddress);

        tvCopyText.setText(this.contact);
        copyAddress = city + county + contact;

        this.extraInfo = url;
        showMap(lastestName, jinWeiDuAmap, jinWeiDuBmap);
    }

    /**
     * Centres the camera 0.001 degrees north of the marker, so a marker at latitude 30.000 is
     * viewed from 30.001 and sits below the centre. All gestures are off, so the map works as a
     * static preview whose tap opens the full map screen.
     */
    private void showMap(String lastestName, double latitude, double longitude) {
        addMapMarker(new LatLng(latitude, longitude), lastestName);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        MapStatusUpdate u = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(new LatLng(latitude + 0.001, longitude))
                        .zoom(15f).build());
        baiduMap.animateMapStatus(u);
        baiduMap.getUiSettings().setAllGesturesEnabled(false);
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Drops taps that follow too soon after a previous one, so repeated taps do not
                // stack map screens.
                if (ClickGuard.isRapidClick()) return;
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                bundle.putString("storeID", storeId);
                bundle.putString("country", country);
                bundle.putString("city", city);
                // Qualified with the outer instance so that it reads the fields rather than the
                // shadowing showMap parameters, giving current values at tap time.
                bundle.putDouble("lat", SpaceIntroduceFragment.this.latitude);
                bundle.putDouble("lon", SpaceIntroduceFragment.this.longitude);
                bundle.putString("name", spaceName);
                bundle.putString("copyAddress", copyAddress);
                bundle.putString("fieldTimeZone", fieldTimeZone);
                openActivityWithExtras(FieldMapActivity.class, bundle);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    /**
     * 添加标记
     */
    private void addMapMarker(LatLng latLng, String info) {
        // Renders the space name into a marker bitmap. The text is capped at 70% of the screen
        // width on one line with an ending ellipsis. clear() runs first, so repeated setSpaceInfo
        // calls leave a single marker.
        View markerView = View.inflate(activity, R.layout.marker_layout, null);
        TextView markerText = markerView.findViewById(R.id.marker_txt);
        markerText.setMaxWidth((int) (CommonUtils.getScreenWidth() * 0.7f));
        markerText.setMaxLines(1);
        markerText.setEllipsize(TextUtils.TruncateAt.END);
        markerText.setText(info);
        BitmapDescriptor markerBitmap = BitmapDescriptorFactory.fromView(markerView);
        MarkerOptions overlayOptions = new MarkerOptions().position(latLng).animateType(MarkerOptions.MarkerAnimateType.grow)
                .zIndex(10).period(10).title("place").icon(markerBitmap);
        baiduMap.clear();
        baiduMap.addOverlay(overlayOptions);
    }

    public void setTransport(PoiInfo poi) {
        // Acts only when poi is present, the app language is Chinese and the country is "Chinese"
        // or "中国"; country must already be set, because equals is called on it.
        if (poi != null && LanguageManager.getInstance().isChinese() && (country.equals("Chinese") || country.equals("中国"))) {
            // Present items fill slots from 0 in metro, bus, parking order. For example, with no
            // metro station, the bus entry uses slot 0 and parking uses slot 1, leaving slot 2
            // untouched.
            int index = 0;
            if (poi.metroStation != null) {
                transportViews[index].setVisibility(View.VISIBLE);
                transportIcons[index].setImageResource(R.drawable.space_detail_transport_metro);
                transportTexts[index].setText(String.format(getString(R.string.space_detail_metro),
                        poi.metroStation.name, poi.metroStation.distanceStr));
                index++;
            }
            if (poi.busStation != null) {
                transportViews[index].setVisibility(View.VISIBLE);
                transportIcons[index].setImageResource(R.drawable.space_detail_transport_bus);
                transportTexts[index].setText(String.format(getString(R.string.space_detail_bus),
                        poi.busStation.name, poi.busStation.distanceStr));
                index++;
            }
            if (poi.parkingLot != null) {
                transportViews[index].setVisibility(View.VISIBLE);
                transportIcons[index].setImageResource(R.drawable.space_detail_transport_park);
                transportTexts[index].setText(String.format(getString(R.string.space_detail_park),
                        poi.parkingLot.name, poi.parkingLot.distanceStr));
            }
        }
    }

    /**
     * Shows the team strip only for a non-empty list. The adapter is created on the first call and
     * given the new members on later calls.
     */
    public void setTeamMembers(ArrayList<SpaceTeamMember> members) {
        if (members != null && members.size() > 0) {
            labelTeam.setVisibility(View.VISIBLE);
            teamList.setVisibility(View.VISIBLE);
            if (teamAdapter == null) {
                teamAdapter = new SpaceTeamAdapter(activity, members);
                teamList.setAdapter(teamAdapter);
            } else {
                teamAdapter.setMembers(members);
            }
        } else {
            labelTeam.setVisibility(View.GONE);
            teamList.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     *
     * @param v v
     */
    @Override
    public void onClick(View v) {
        // The fold toggle has no rapid-click guard and does nothing while btnMore is hidden. It
        // reads the current state from btnMore's text: the expand label unlimits the text, and any
        // other label restores four lines.
        if (v.getId() == R.id.space_detail_btn_more || v.getId() == R.id.space_detail_intro_expand) {
            if (btnMore.getVisibility() == View.VISIBLE) {
                if (btnMore.getText().equals(getString(R.string.space_detail_expand))) {
                    btnMore.setText(R.string.space_detail_retract);
                    tvIntro.setMaxLines(Integer.MAX_VALUE);
                } else {
                    btnMore.setText(R.string.space_detail_expand);
                    tvIntro.setMaxLines(4);
                }
            }
            return;
        }
        // The remaining actions open screens or make a network request, so rapid repeat taps on
        // the same view are ignored.
        if (ClickGuard.isRapidClickOnView(v)) return;
        switch (v.getId()) {
            case R.id.space_detail_btn_expand:
                if (expanded) {
                    expanded = false;
                    refreshIntro();
                } else {
                    // With no full text yet, the description is sent as a one-element list to
                    // uploadImages, and the first returned string becomes fullDescription. On
                    // error, only a toast is shown and expanded stays false.
                    if (TextUtils.isEmpty(fullDescription)) {
                        List<String> images = new ArrayList<>();
                        images.add(description);
                        CurationShareApi.getInstance().uploadImages(getActivity(), images, new CurationShareApi.UploadCallback() {
                            @Override
                            public void onLoaded(List<String> list) {
                                expanded = true;
                                fullDescription = list.get(0);
                                refreshIntro();
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtil.showToast(activity, msg);
                            }
                        });
                    } else {
                        expanded = true;
                        refreshIntro();
                    }
                }
                break;
            case R.id.space_address_layout:
            case R.id.tv_address:
            case R.id.tv_copy_text:
                // Builds the same extras as the map tap, so both entry points open
                // FieldMapActivity with the same state.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                bundle.putString("storeID", storeId);
                bundle.putString("country", country);
                bundle.putString("city", city);
                bundle.putDouble("lat", latitude);
                bundle.putDouble("lon", longitude);
                bundle.putString("name", spaceName);
                bundle.putString("copyAddress", copyAddress);
                bundle.putString("fieldTimeZone", fieldTimeZone);
                openActivityWithExtras(FieldMapActivity.class, bundle);
                break;
            case R.id.ib_share:
                // Opens the consult screen with a fixed title string for this page.
                UnicornHelper.openConsult(getContext(), "空间详情");
                break;
        }
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {

    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    public void setTimeZone(String businessHour) {
        // Stored as fieldTimeZone and forwarded as the fieldTimeZone extra on each map and address
        // navigation.
        fieldTimeZone = businessHour;
    }

    public void setSpaceId(String storeID) {
        this.storeId = storeID;
    }
}
