/*
 * Shows the detail page of one rentable field and sends all of its data requests through the
 * presenter. setMemberMode, a view callback, stores the mode and starts loading: it shows the
 * loading dialog, gets a location and asks for the field detail. bindField then fills the page,
 * stores the values that later clicks and shares read (fieldId, rentType, fieldType, storeId,
 * coordinates), and starts the star, bear task, similar field, evaluation and plan requests, whose
 * callbacks each bind one section. Booking and visiting need a login: the chosen action is kept in
 * pendingAction and resumed when a login_success event arrives. A ten-second countdown, a guide
 * dialog and an icon animation form the browse-task flow, and a scroll listener fades the toolbar
 * in over the cover header.
 */
package com.briteren.curatoshare.fragment.detail;

import com.briteren.curatoshare.R;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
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
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.activity.action.BookActivity;
import com.briteren.curatoshare.activity.action.VisitActivity;
import com.briteren.curatoshare.activity.common.BigHeadIconActivity;
import com.briteren.curatoshare.activity.common.FacilitiesActivity;
import com.briteren.curatoshare.activity.common.FieldMapActivity;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.detail.FieldEvaluateActivity;
import com.briteren.curatoshare.activity.detail.SpaceActivity;
import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.mine.OrderManagerActivity;
import com.briteren.curatoshare.adapter.detail.FacilitiesAdapter;
import com.briteren.curatoshare.adapter.detail.FieldEvaluateGoodAdapter;
import com.briteren.curatoshare.adapter.detail.MoreFieldAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.common.EquipmentBean;
import com.briteren.curatoshare.bean.common.EvaluateListBean;
import com.briteren.curatoshare.bean.detail.BearTaskBean;
import com.briteren.curatoshare.bean.detail.EvaluateBean;
import com.briteren.curatoshare.bean.detail.FieldBean;
import com.briteren.curatoshare.bean.detail.FieldInvoiceBean;
import com.briteren.curatoshare.bean.detail.FieldNotCommentBean;
import com.briteren.curatoshare.bean.detail.FieldPlansBean;
import com.briteren.curatoshare.bean.detail.FieldStarBean;
import com.briteren.curatoshare.bean.detail.SimilarFieldBean;
import com.briteren.curatoshare.ui.common.LikeView;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.EvaluateView;
import com.briteren.curatoshare.widget.view.RecommendView;
import com.briteren.curatoshare.widget.view.SpringScrollView;
import com.briteren.curatoshare.widget.view.StarRankView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

import unnamed.ArrowTooltip;
import unnamed.CityLocationManager;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.FieldContract;
import unnamed.FieldDetailPresenter;
import unnamed.LanguageManager;
import unnamed.LottieDialogPage;
import unnamed.OptionListPopup;
import unnamed.PolicyManager;
import unnamed.SelectionHolder;
import unnamed.ShareDialog;
import unnamed.StatusBarUtil;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.UnicornHelper;
import unnamed.UrlRouter;
import unnamed.UserPrefs;

// 场地详情
public class FieldFragment extends BaseFragment<FieldContract.FieldPresenter> implements View.OnClickListener,FieldContract.FieldView {

    /**
     * Marker stored in pendingAction when the user taps bookButtonOne. goBookHandler compares
     * pendingAction against it after a login so that booking resumes without a second tap.
     */
    private static String bookMode = "book_mode";
    /**
     * Marker stored in pendingAction when the user taps bookButton. goBookHandler compares against
     * it after login to resume the visit flow.
     */
    private static String visitMode = "visit_mode";
    private View statusBar;
    /**
     * Main content container. initView hides it and only bindField shows it, so the page stays
     * blank until a detail response has arrived.
     */
    private View contentView3;
    /**
     * Retry button on the error view. initComponents wires it to onRetryClick, which undoes what
     * showError changed.
     */
    private ButtonOne topCpassButton;
    /**
     * Its scroll offset drives the toolbar fade set up in setupToolbar. showError and showOffline
     * hide it to make room for the error or recommendation views.
     */
    private SpringScrollView scrollView;
    private View headerView3;
    private CircleImageView spaceLogoImage;
    private ImageView coverImage;
    private TextView fieldNameText;
    private TextView fieldTypeText;
    private TextView distanceText;
    private TextView areaText;
    private ImageView fieldTypeIcon;
    private TextView quantityText;
    private TextView addressText;
    private TextView addressDetailText;
    private TextView imageCountText;
    /**
     * View ids of the three nearby-transport rows. rowIds, iconIds and labelIds are parallel
     * arrays of equal length, so index i in each one refers to the same row. initView fills the
     * view arrays from them and bindField fills the rows in order.
     */
    private int[] rowIds = {2131297060, 2131297061, 2131297062};
    /**
     * Sized from rowIds, so the loop in initView can fill rows, icons and labels with one shared
     * index.
     */
    private View[] rows = new View[rowIds.length];
    private View tagLayout;
    private int[] iconIds = {2131297066, 2131297067, 2131297068};
    private ImageView[] icons = new ImageView[iconIds.length];
    private int[] labelIds = {2131297063, 2131297064, 2131297065};
    private TextView[] labels = new TextView[labelIds.length];
    private View usagePanel;
    private Button useButton;
    private TextView useHint;
    private TextView usageText;
    private Button usageMoreButton;
    private View refundLayout;
    private TextView refundText;
    private TextView refundPolicyNameText;
    private Button refundMoreButton;
    private Button depositMoreButton;
    private TextView openDaysText;
    private TextView timeText;
    private View instructionsLayout;
    private Button instructionsToggleButton;
    private TextView instructionsHint;
    private TextView instructionsText;
    private TextView depositText;
    private TextView depositCommentText;
    private Button instructionsMoreButton;
    private View tagsLayout;
    private View bookingLayout;
    private View reviewsLayout;
    private View evaluateLayout;
    private View similarLayout;
    private TextView moreTitleText;
    private RecyclerView similarRecycler;
    /**
     * Starting list handed to MoreFieldAdapter in setupSimilarFields. Later results reach the
     * adapter through moreFieldAdapter.setFields, not through this list.
     */
    private ArrayList<SimilarFieldBean> similarFields;
    private Button moreFieldsButton;
    private Button allReviewsButton;
    private LinearLayout evaluateContainer;
    private Button moreEvaluateButton;
    private RecyclerView goodsRecycler;
    private MapView mapView;
    private BaiduMap baiduMap;
    private Button bookButton;
    private ButtonOne bookButtonOne;
    private TextView priceText;
    private TextView billingText;
    private TextView tagsText;
    private TextView languagesText;
    private View mapArea;
    private View coverArea;
    private View spaceLogoArea;
    private ImageButton shareButton;
    private TextView reviewCountText;
    private TextView noReviewText;
    private TextView evaluateTitleText;
    private TextView starScoreText;
    private StarRankView starRank;
    private TextView starLevelText;
    /**
     * One listener shared by addressText and addressDetailText, so a long press on either one
     * copies the detail address.
     */
    private View.OnLongClickListener longClickListener = view -> onAddressLongClick(view);
    private FieldEvaluateGoodAdapter goodAdapter;
    private MoreFieldAdapter moreFieldAdapter;
    private RecyclerView facilitiesRecycler;
    private View facilitiesLayout;
    private ArrayList<EquipmentBean> equipmentList;
    private FacilitiesAdapter facilitiesAdapter;
    /**
     * 1 when the user has collected this field, 0 otherwise. bindField sets it from
     * field.isCollection, and the collect callback flips it only after the server confirms the
     * change.
     */
    private int collectionStatus = 0;
    /**
     * Set from the detail response in bindField. Several requests read fieldActivity.getFieldId()
     * instead, while the click handlers, the map extras and the collect request use this copy.
     */
    private String fieldId;
    /**
     * Read from the hosting activity in initComponents. It goes with the detail, collect, similar
     * field, plan, map and booking requests, and the values 10 and 20 pick the label and price
     * unit for field type 7.
     */
    private int rentType;
    private TextView packageTypeText;
    private TextView packagePriceText;
    private TextView countdownText;
    /**
     * Image URLs parsed from the JSON array in field.images. Index 0 is the cover, and the whole
     * list goes to the preview screen, SelectionHolder and the share dialog.
     */
    private ArrayList<String> images;
    private ImageView finalIcon;
    private View packageLayout;
    private String fieldName = "";
    private String refundDescription;
    private String refundPolicyName;
    /**
     * Country, province, city and district joined by CommonUtils.joinParts for the address
     * heading.
     */
    private String formattedAddress = "";
    private int fieldType;
    private String spaceName = "";
    private String address = "";
    private String timeZone;
    private String cityName = "";
    private double latitude;
    private double longitude;
    private double price;
    private String priceUnit;
    /**
     * City, optional district and street address concatenated with no separators, passed to the
     * map screen as copyAddress.
     */
    private String copyAddress = "";
    private String contactTel;
    /**
     * Cached line counts for the instructions and usage texts. -1 means not yet measured, so
     * updateInstructions and updateUsage post a measurement instead of using the value. The two
     * "selected" counts belong to the alternate texts and the other two to the original texts.
     */
    private int selectedLineCount = -1;
    private int instructionsLineCount = -1;
    private int selectedUsageLineCount = -1;
    private int usageLineCount = -1;
    /**
     * True while the instructions area shows selectedFacilityText instead of facilitiesText. The
     * value is changed only by the instructionsToggleButton branch of onClick and by the fallback
     * in updateInstructions.
     */
    private boolean instructionsExpanded = false;
    /**
     * Counterpart of instructionsExpanded for the usage text, switched by useButton and checked by
     * updateUsage.
     */
    private boolean usageExpanded = false;
    private String storeId;
    private String shareMainTitle = "";
    private String shareMainTitleForFriends = "";
    private String shareSubtitle = "";
    private String shareFieldUrl = "";
    private String locationLabel = "";
    private String countryName = "";
    /**
     * Alternate instructions text, taken as the first result of uploadImages. It is cached here,
     * so expanding a second time skips the request.
     */
    private String selectedFacilityText;
    /**
     * Original facilities and services text from the detail response. An empty value hides the
     * whole instructions area.
     */
    private String facilitiesText;
    /**
     * Original usage instructions from the detail response. An empty value hides usagePanel.
     */
    private String usageInstructions;
    /**
     * Alternate usage text, taken as the first result of uploadImages and cached like
     * selectedFacilityText.
     */
    private String selectedUsageText;
    private TextView headingText1;
    private TextView headingText2;
    private TextView headingText3;
    private TextView headingText4;
    private TextView headingText5;
    private TextView headingText6;
    private TextView headingText7;
    private TextView headingText8;
    private TextView headingText9;
    private TextView headingText10;
    private TextView headingText11;
    /**
     * Share dialog created once in initView. onShareClick refills its data before each show, and
     * onPermissionGranted calls executeShare on it once the storage permission is granted.
     */
    private ShareDialog shareHelper;
    private String firstImageUrl = "";

    /**
     * Tooltip built in showFieldInvoice. It stays null until an invoice loads, which is why the
     * invoice icon click checks it first.
     */
    private ArrowTooltip invoiceDialog;
    private View invoiceLayout;
    private TextView invoiceFromText;
    private ImageView invoiceIcon;
    private LottieDialogPage guideDialog;
    /**
     * Timer for the browse task. At most one runs at a time, because startCountdown cancels any
     * earlier timer before it creates a new one.
     */
    private CountDownTimer countDownTimer;
    private ImageView animatedIcon;
    /**
     * Hosting activity, cast in initView. Later code reads the rent type and the field id from it.
     */
    private FieldActivity fieldActivity;
    private View recommendLayout;
    private RecommendView recommendView;
    /**
     * Share title, body, image and URL from the bear task response, used when finalIcon is tapped.
     */
    private String shareTitle;
    private String shareBody;
    private String shareImage;
    private String shareUrl;
    /**
     * Package id from the plans response. It stays empty until bindPlans sets it, and a tap on the
     * package row sends it to the package detail.
     */
    private String packageId = "";
    private View depositLayout;
    /**
     * Set through setMemberMode. When it is true, updateMemberView shows the contact panel in
     * place of the two book buttons.
     */
    private boolean memberMode;
    private TextView tagText;
    private ImageView panelArrow;
    private TextView panelContent;
    private LinearLayout panelLayout;
    // Weekday string resources indexed by day number; index 0 is unused
    private int[] timeStringIds = {
            -1,
            2131822376,
            2131822380,
            2131822381,
            2131822379,
            2131822375,
            2131822377,
            2131822378};
    private Button panelButton;
    /**
     * Whether panelContent is expanded. It starts true, so the first scroll event collapses the
     * panel through togglePanel(true).
     */
    private boolean panelVisible = true;
    private View panelDivider;
    private View errorView;
    /**
     * Action to resume after login: bookMode, visitMode, or an empty string when login started
     * from the favorite button. An empty value makes goBookHandler do nothing.
     */
    private String pendingAction;

    @Override
    public int getContentLayoutRes() {
        return 2131492991;
    }

    /**
     * Returns true. goBookHandler depends on EventBus events reaching this fragment for its login
     * and payment flags.
     */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initView(View view) {
        // The cast assumes FieldActivity is the host. Any other host throws ClassCastException
        // here, before a single view is bound.
        fieldActivity = (FieldActivity) getActivity();
        shareHelper = new ShareDialog(activity);

        contentView3 = view.findViewById(2131297048);
        // Hidden until bindField has data, so empty placeholders never show while the first
        // request is running.
        contentView3.setVisibility(View.GONE);
        errorView = view.findViewById(2131298117);
        topCpassButton = view.findViewById(2131298118);
        scrollView = view.findViewById(2131297070);
        headerView3 = view.findViewById(2131297042);
        coverImage = view.findViewById(2131297095);
        coverArea = view.findViewById(2131297058);
        imageCountText = view.findViewById(2131297101);
        spaceLogoArea = view.findViewById(2131297094);
        spaceLogoImage = view.findViewById(2131297017);
        fieldNameText = view.findViewById(2131297041);
        fieldTypeText = view.findViewById(2131297040);
        distanceText = view.findViewById(2131297100);
        areaText = view.findViewById(2131297098);
        fieldTypeIcon = view.findViewById(2131297046);
        quantityText = view.findViewById(2131297103);
        mapArea = view.findViewById(2131297055);
        addressText = view.findViewById(2131297105);
        addressDetailText = view.findViewById(2131297097);
        shareButton = view.findViewById(2131297093);
        // Walks the three parallel id arrays and binds one row, icon and label for each index.
        int i = 0;
        while (true) {
            if (i >= rowIds.length) {
                break;
            }
            rows[i] = view.findViewById(rowIds[i]);
            icons[i] = view.findViewById(iconIds[i]);
            labels[i] = view.findViewById(labelIds[i]);
            i++;
        }
        instructionsLayout = view.findViewById(2131297050);
        instructionsToggleButton = view.findViewById(2131297019);
        instructionsHint = view.findViewById(2131297020);
        instructionsText = view.findViewById(2131297099);
        instructionsMoreButton = view.findViewById(2131297011);
        tagsLayout = view.findViewById(2131297078);
        tagsText = view.findViewById(2131297106);
        languagesText = view.findViewById(2131297102);
        bookingLayout = view.findViewById(2131297021);
        reviewCountText = view.findViewById(2131297038);
        allReviewsButton = view.findViewById(2131297032);
        noReviewText = view.findViewById(2131297027);
        reviewsLayout = view.findViewById(2131297052);
        starScoreText = view.findViewById(2131297033);
        starRank = view.findViewById(2131297035);
        starLevelText = view.findViewById(2131297029);
        evaluateLayout = view.findViewById(2131297025);
        evaluateTitleText = view.findViewById(2131297026);
        goodsRecycler = view.findViewById(2131298552);
        moreTitleText = view.findViewById(2131297022);
        evaluateContainer = view.findViewById(2131297051);
        moreEvaluateButton = view.findViewById(2131297010);
        facilitiesLayout = view.findViewById(2131297053);
        facilitiesRecycler = view.findViewById(2131297076);
        mapView = view.findViewById(2131297059);
        baiduMap = mapView.getMap();
        usagePanel = view.findViewById(2131297057);
        useButton = view.findViewById(2131297074);
        useHint = view.findViewById(2131297075);
        usageText = view.findViewById(2131297073);
        usageMoreButton = view.findViewById(2131297012);
        refundLayout = view.findViewById(2131297047);
        refundText = view.findViewById(2131297016);
        refundPolicyNameText = view.findViewById(2131297015);
        openDaysText = view.findViewById(2131297104);
        timeText = view.findViewById(2131297107);
        refundMoreButton = view.findViewById(2131297008);
        depositMoreButton = view.findViewById(2131297009);
        invoiceLayout = view.findViewById(2131297054);
        invoiceFromText = view.findViewById(2131297043);
        invoiceIcon = view.findViewById(2131297045);

        similarLayout = view.findViewById(2131297056);
        moreFieldsButton = view.findViewById(2131297007);
        priceText = view.findViewById(2131297071);
        billingText = view.findViewById(2131297125);
        bookButton = view.findViewById(2131297014);
        packageLayout = view.findViewById(2131297126);
        packageTypeText = view.findViewById(2131297129);
        packagePriceText = view.findViewById(2131297130);
        bookButtonOne = view.findViewById(2131297013);
        recommendLayout = view.findViewById(2131297069);
        recommendView = view.findViewById(2131297072);
        depositLayout = view.findViewById(2131297049);
        depositText = view.findViewById(2131298934);
        depositCommentText = view.findViewById(2131297018);
        tagLayout = view.findViewById(2131298555);
        tagText = view.findViewById(2131298556);
        // Both book buttons stay disabled until bindField enables them. A tap before the detail
        // arrives therefore cannot open booking or visiting with a null field or store id.
        bookButton.setEnabled(false);
        bookButton.setFocusable(false);
        bookButtonOne.setEnabled(false);
        bookButtonOne.setFocusable(false);
        similarRecycler = view.findViewById(2131297077);
        // The medium font is read from assets once and applied below to the headings, counts,
        // titles, address and refund policy name.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        headingText1 = view.findViewById(2131298088);
        headingText2 = view.findViewById(2131298105);
        headingText3 = view.findViewById(2131298096);
        headingText4 = view.findViewById(2131298090);
        headingText5 = view.findViewById(2131298099);
        headingText6 = view.findViewById(2131298081);
        headingText7 = view.findViewById(2131298104);
        headingText8 = view.findViewById(2131298103);
        headingText9 = view.findViewById(2131298095);
        headingText10 = view.findViewById(2131298106);
        headingText11 = view.findViewById(2131298087);
        reviewCountText.setTypeface(typeface);
        starScoreText.setTypeface(typeface);
        evaluateTitleText.setTypeface(typeface);
        moreTitleText.setTypeface(typeface);
        tagText.setTypeface(typeface);
        headingText1.setTypeface(typeface);
        headingText2.setTypeface(typeface);
        headingText3.setTypeface(typeface);
        headingText4.setTypeface(typeface);
        headingText5.setTypeface(typeface);
        addressText.setTypeface(typeface);
        headingText6.setTypeface(typeface);
        headingText7.setTypeface(typeface);
        headingText8.setTypeface(typeface);
        headingText9.setTypeface(typeface);
        refundPolicyNameText.setTypeface(typeface);
        headingText10.setTypeface(typeface);
        headingText11.setTypeface(typeface);
        statusBar = view.findViewById(2131296475);
        // Top padding equal to the status bar height keeps this header area clear of the status
        // bar.
        statusBar.setPadding(0, CommonUtils.getStatusBarHeight(activity), 0, 0);
        countdownText = view.findViewById(2131296473);
        animatedIcon = view.findViewById(2131296472);
        finalIcon = view.findViewById(2131296474);
        // The contact panel and its option popup are set up last, after every other view has been
        // bound.
        initPanel(view);
    }

    @Override
    public void initComponents(Context context) {
        // rentType must be read here, before loadGlobalNormal and every later request that sends
        // it.
        rentType = fieldActivity.getRentType();
        topCpassButton.setOnCpassClickListener(this::onRetryClick);
        // Registers the header with the spring scroll view, using the same header dimension that
        // setupToolbar uses to compute its fade distance.
        scrollView.setTargetView(headerView3, getResources().getDimensionPixelSize(2131165783));
        setupToolbar();
        mapArea.setOnClickListener(this);
        addressText.setOnClickListener(this);
        addressDetailText.setOnClickListener(this);
        addressText.setOnLongClickListener(longClickListener);
        addressDetailText.setOnLongClickListener(longClickListener);
        shareButton.setOnClickListener(this);
        allReviewsButton.setOnClickListener(this);
        moreEvaluateButton.setOnClickListener(this);
        // Horizontal list of good evaluations with an extra offset before the first column.
        UIUtils.SpaceItemDecoration spaceItemDecoration1 = new UIUtils.SpaceItemDecoration();
        spaceItemDecoration1.setFirstColumnOffset(getResources().getDimensionPixelSize(2131165697), 0);
        goodsRecycler.addItemDecoration(spaceItemDecoration1);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(activity);
        linearLayoutManager1.setOrientation(RecyclerView.HORIZONTAL);
        goodsRecycler.setLayoutManager(linearLayoutManager1);
        invoiceIcon.setOnClickListener(this);
        moreFieldsButton.setOnClickListener(this);
        bookButton.setOnClickListener(this);
        // bookButtonOne has its own click listener type and goes to booking through onBookClick,
        // while bookButton, handled in onClick, goes to the visit flow.
        bookButtonOne.setOnCpassClickListener(this::onBookClick);
        instructionsMoreButton.setOnClickListener(this);
        UIUtils.SpaceItemDecoration spaceItemDecoration2 = new UIUtils.SpaceItemDecoration();
        // Spacing for the facilities grid. The 4 passed here matches the span count of the
        // GridLayoutManager below.
        spaceItemDecoration2.setFirstRowTopOffset(4, 0, getResources().getDimensionPixelSize(2131165776));
        facilitiesRecycler.addItemDecoration(spaceItemDecoration2);
        facilitiesRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Nested scrolling is off, so the grid moves with the outer scroll view instead of
        // scrolling on its own.
        facilitiesRecycler.setNestedScrollingEnabled(false);
        usageMoreButton.setOnClickListener(this);
        refundMoreButton.setOnClickListener(this);
        depositMoreButton.setOnClickListener(this);
        instructionsText.setOnClickListener(this);
        usageText.setOnClickListener(this);
        refundText.setOnClickListener(this);
        depositCommentText.setOnClickListener(this);
        packageLayout.setOnClickListener(this);
        instructionsToggleButton.setOnClickListener(this);
        useButton.setOnClickListener(this);
        finalIcon.setOnClickListener(this);
        // The similar-fields adapter must exist before loadGlobalNormal, since showSimilarFields
        // calls moreFieldAdapter.setFields directly.
        setupSimilarFields();
        presenter.loadGlobalNormal(getActivity());
    }

    /**
     * Leaves the error view shown by showError. It restores the top toolbar style, shows
     * the content again and reloads the location-based data.
     */
    private void onRetryClick(View view) {
        StatusBarUtil.setStatusBarStyle(activity, 0);
        getToolBar().setIconLeftRes(2131230879);
        getToolBar().setTitle("");
        getToolBar().showLikeButton();
        getToolBar().showRightIcon();
        scrollView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // requestLocation restarts the full chain: location, then detail, then the sections that
        // bindField requests.
        requestLocation();
        // The invoice is loaded only for logged-in users, the same rule onResume applies.
        if (UserPrefs.getInstance().isLoggedIn()) {
            presenter.loadFieldInvoice(getActivity(), fieldActivity.getFieldId());
        }
    }

    /**
     * Records bookMode before goBook. If goBook sends the user to login, the login_success event
     * can resume booking.
     */
    private void onBookClick(View view) {
        pendingAction = bookMode;
        goBook();
    }

    /**
     * Copies the detail address, not copyAddress, as both the clip label and the text. Returning
     * true consumes the long press, so the short click that opens the map does not fire as well.
     * Any exception is only printed.
     */
    private boolean onAddressLongClick(View v) {
        try {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(address, address);
            // The toast and the haptic feedback happen only when the clipboard service was
            // obtained.
            if (cmb != null) {
                cmb.setPrimaryClip(clip);
                ToastUtil.showToast(activity, 2131820853);
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sets the transparent toolbar used over the cover image and the scroll listener that fades in
     * a white header as the cover scrolls away.
     */
    private void setupToolbar() {
        showHeaderOnly();
        getToolBar().setLeftIcon(2131230879, this::onBackClick);
        getToolBar().setLikeIcon(2131230886, this::onFavoriteClick);
        getToolBar().setRightIcon(2131230909, this::onShareClick);
        getToolBar().applyTransparentStyle();
        StatusBarUtil.setStatusBarStyle(activity, 0);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Listener state: alpha is the last header alpha applied; start is 0 while the
            // transparent style is active and 1 for the opaque style, so each style change runs
            // once per crossing instead of on every scroll event.
            int alpha = 0;
            int y = 0;
            float ratio = 0F;
            // Fade distance is the header height minus the toolbar height minus the status bar
            // height. For example, 600 − 150 − 50 gives 400 pixels.
            int end = getResources().getDimensionPixelSize(2131165783) - getResources().getDimensionPixelSize(2131165577) - CommonUtils.getStatusBarHeight(activity);
            int start = 0;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Inside the fade distance, alpha grows linearly with the offset. With end 400 and
                // scrollY 100, ratio is 0.25 and alpha is 63; at scrollY 400 alpha reaches 255.
                if (scrollY <= end) {
                    ratio = (float) scrollY / (float) end;
                    alpha = (int) (ratio * 255);
                    headerView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    getToolBar().setTitleRGB(Color.argb(alpha, 51, 51, 51));
                    if (scrollY <= end) {
                        hideBlurView();
                    } else {
                        showBlurView();
                    }
                    // At half the fade distance (200 when end is 400) the toolbar switches between
                    // light icons with the transparent style and dark icons with the opaque style.
                    if (scrollY <= end / 2) {
                        if (start == 1) {
                            start = 0;
                            StatusBarUtil.setStatusBarStyle(activity, 0);
                            getToolBar().setIconLeftRes(2131230879);
                            getToolBar().setIconLike(2131230886);
                            getToolBar().setIconRightRes(2131230909);
                            getToolBar().applyTransparentStyle();
                        }
                    } else {
                        if (start == 0) {
                            start = 1;
                            StatusBarUtil.setStatusBarStyle(activity, 1);
                            getToolBar().setIconLeftRes(2131230878);
                            getToolBar().setIconLike(2131230885);
                            getToolBar().setIconRightRes(2131230908);
                            getToolBar().applyOpaqueStyle();
                        }
                    }
                } else {
                    // Past the fade distance the opaque style is forced, because a fast fling can
                    // jump past the halfway point in one event.
                    showBlurView();
                    if (start == 0) {
                        start = 1;
                        StatusBarUtil.setStatusBarStyle(activity, 1);
                        getToolBar().setIconLeftRes(2131230878);
                        getToolBar().setIconLike(2131230885);
                        getToolBar().setIconRightRes(2131230908);
                        getToolBar().applyOpaqueStyle();
                    }

                    // Once past end, alpha is pinned to 255, so this block runs only once until
                    // the user scrolls back into the fade range. The title is set fully opaque
                    // here.
                    if (alpha < 255) {
                        alpha = 255;
                        headerView.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        getToolBar().setTitleRGB(Color.argb(alpha, 51, 51, 51));
                    }

                }
                // Any scroll collapses the contact panel if it is open.
                if (panelVisible) {
                    togglePanel(true);
                }
            }
        });
    }

    private void onBackClick(View view) {
        activity.finish();
    }

    /**
     * Toggles collection of the field. A logged-out user goes to login with pendingAction cleared,
     * so the later login_success event does not start booking or visiting.
     */
    private void onFavoriteClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        if (!UserPrefs.getInstance().isLoggedIn()) {
            pendingAction = "";
            ToastUtil.showToast(activity, 2131821668);
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
        } else {
            // Requests the opposite of the current status: 1 becomes 0 and 0 becomes 1.
            // collectionStatus and the toolbar heart change only in the success callback.
            CurationShareApi.getInstance().collectField(getActivity(), fieldId, rentType, collectionStatus == 1 ? 0 : 1, new CurationShareApi.LikeCallback() {
                @Override
                public void onCollectSuccess(LikeView view) {
                    if (collectionStatus == 0) {
                        collectionStatus = 1;
                        getToolBar().setIconLikeSelected(true);
                    } else {
                        collectionStatus = 0;
                        getToolBar().setIconLikeSelected(false);
                    }
                }

                @Override
                public void onCollectFailure(LikeView view) {
                    // On failure the heart is set back to match collectionStatus, which did not
                    // change.
                    getToolBar().setIconLikeSelected(collectionStatus == 1);
                }
            });
        }
    }

    private void onShareClick(View view) {
        // Sharing is blocked with a toast while the policy is reset; the map click follows the
        // same rule.
        if (PolicyManager.getInstance().isPolicyReset()) {
            ToastUtil.showToast(InitApp.appContext, 2131821906);
            return;
        }
        // Uses the share titles and URL stored by bindField, so before the detail loads those
        // arguments are still empty strings.
        shareHelper.setFieldRentShare("9", shareMainTitle, shareMainTitleForFriends, shareSubtitle,
                shareFieldUrl, firstImageUrl, images, fieldName, locationLabel,
                fieldActivity.getFieldId(), rentType);
        // If the dialog needs storage access, it asks for it through requestStoragePermission. The
        // result comes back in onPermissionGranted or onPermissionDenied under code 1053.
        shareHelper
                .setPermissionCallback(this::requestStoragePermission)
                .setLoadingDialog(getLoadingDialog(true))
                .show();
    }

    private void requestStoragePermission() {
        // Request code 1053 must match the checks in onPermissionGranted and onPermissionDenied.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1053);
    }

    private void requestLocation() {
        // The loading dialog shown here is dismissed by the detail, star and evaluation callbacks,
        // or by bindField for type 5.
        showLoadingDialog();
        CityLocationManager.getInstance().locate(this::onLocationReceived);
    }

    private void onLocationReceived(CPASSLocation cpassLocation) {
        // Sends the fresh coordinates with the detail request, whose success reaches
        // showFieldDetail.
        presenter.loadFieldDetail(getActivity(), fieldActivity.getFieldId(), rentType, cpassLocation.latitude, cpassLocation.longitude);
    }

    /**
     * Horizontal list of similar fields with an offset before the first column. A tap on an item
     * opens another detail page through openSimilarField.
     */
    private void setupSimilarFields() {
        UIUtils.SpaceItemDecoration spaceItemDecoration = new UIUtils.SpaceItemDecoration();
        spaceItemDecoration.setFirstColumnOffset(0, getResources().getDimensionPixelSize(2131165701));
        similarRecycler.addItemDecoration(spaceItemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        similarRecycler.setLayoutManager(linearLayoutManager);
        similarFields = new ArrayList<>();
        moreFieldAdapter = new MoreFieldAdapter(activity, similarFields);
        moreFieldAdapter.setOnItemClickListener(this::openSimilarField);
        similarRecycler.setAdapter(moreFieldAdapter);
    }

    /**
     * Opens a new detail page for the tapped similar field, passing that field's id and rentType
     * rather than this page's.
     */
    private void openSimilarField(String id, int rentType) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("rentType", rentType);
        openActivityWithExtras(FieldActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        // The first switch handles the expand and collapse pairs, where both the more button and
        // its text toggle, and returns before the rapid-click guard. Every other view id goes on
        // to ClickGuard and then to the second switch.
        switch (v.getId()) {
            case 2131297008:
            case 2131297016:
                // The toggle acts only while the more button is visible, which measurement allows
                // only for text over four lines. The button's current label chooses the direction:
                // while it shows the collapsed label, the text opens to unlimited lines and the
                // label changes; otherwise the text is clamped back to four lines.
                if (refundMoreButton.getVisibility() == View.VISIBLE) {
                    if (refundMoreButton.getText().equals(getString(2131822034))) {
                        refundMoreButton.setText(2131821267);
                        refundText.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        refundMoreButton.setText(2131822034);
                        refundText.setMaxLines(4);
                    }
                }
                return;
            case 2131297009:
            case 2131297018:
                // Deposit text uses a two-line clamp, the same limit onDepositMeasured applies.
                if (depositMoreButton.getVisibility() == View.VISIBLE) {
                    if (depositMoreButton.getText().equals(getString(2131822034))) {
                        depositMoreButton.setText(2131821267);
                        depositCommentText.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        depositMoreButton.setText(2131822034);
                        depositCommentText.setMaxLines(2);
                    }
                }
                // Unlike the other pairs this case uses break, so it goes on to the rapid-click
                // check and the second switch, where no case matches these ids.
                break;
            case 2131297011:
            case 2131297099:
                if (instructionsMoreButton.getVisibility() == View.VISIBLE) {
                    if (instructionsMoreButton.getText().equals(getString(2131822034))) {
                        instructionsMoreButton.setText(2131821267);
                        instructionsText.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        instructionsMoreButton.setText(2131822034);
                        instructionsText.setMaxLines(4);
                    }
                }
                return;
            case 2131297012:
            case 2131297073:
                if (usageMoreButton.getVisibility() == View.VISIBLE) {
                    if (usageMoreButton.getText().equals(getString(2131822034))) {
                        usageMoreButton.setText(2131821267);
                        usageText.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        usageMoreButton.setText(2131822034);
                        usageText.setMaxLines(4);
                    }
                }
                return;
            default:
                break;
        }
        // Navigation and actions below are skipped when ClickGuard flags a rapid repeat on the
        // same view.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        switch (v.getId()) {
            // finalIcon, shown at the end of the browse-task flow, opens the bear task share page
            // with the data from showBearTask.
            case 2131296474:
                UrlRouter.getInstance().openShareUrl(activity, shareUrl, shareTitle, shareBody, shareImage);
                break;
            // Opens the field list filtered by this field's type.
            case 2131297007: {
                Bundle bundle = new Bundle();
                bundle.putInt("fieldType", fieldType);
                openActivityWithExtras(FieldListActivity.class, bundle);
                break;
            }
            // Opens the evaluation list for this field, passing its name for the title.
            case 2131297010: {
                Bundle bundle = new Bundle();
                bundle.putString("id", fieldActivity.getFieldId());
                bundle.putString("fieldName", fieldName);
                openActivityWithExtras(FieldEvaluateActivity.class, bundle);
                break;
            }
            // bookButton leads to the visit flow for the store, while bookButtonOne leads to
            // booking for the field.
            case 2131297014:
                pendingAction = visitMode;
                goVisit();
                break;
            case 2131297019:
                // Collapsing needs no request. Expanding fetches the alternate text once through
                // uploadImages, sending facilitiesText as a one-element list and keeping the first
                // result. instructionsExpanded becomes true only after that succeeds, so a failed
                // request leaves the original text on screen and shows a toast.
                if (instructionsExpanded) {
                    instructionsExpanded = false;
                    updateInstructions();
                } else {
                    if (TextUtils.isEmpty(selectedFacilityText)) {
                        List<String> list = new ArrayList<>();
                        list.add(facilitiesText);
                        CurationShareApi.getInstance().uploadImages(getActivity(), list, new CurationShareApi.UploadCallback() {
                            @Override
                            public void onLoaded(List<String> imageInfoBeans) {
                                instructionsExpanded = true;
                                selectedFacilityText = imageInfoBeans.get(0);
                                updateInstructions();
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtil.showToast(activity, msg);
                            }
                        });
                    } else {
                        instructionsExpanded = true;
                        updateInstructions();
                    }
                }
                break;
            // Opens the order manager with position 3. The button is visible only when
            // showNotComments reports a count above zero.
            case 2131297032: {
                Bundle bundle = new Bundle();
                bundle.putInt("position", 3);
                openActivityWithExtras(OrderManagerActivity.class, bundle);
                break;
            }
            case 2131297045:
                // The tooltip exists only after showFieldInvoice has run, so a tap before that
                // does nothing.
                if (invoiceDialog != null) {
                    invoiceDialog.showAboveDefault(v);
                }
                break;
            case 2131297055:
            case 2131297097:
            // The map area, the address heading and the detail address all open the full map with
            // the same extras that the map click listener in showMap uses.
            case 2131297105: {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("storeID", storeId);
                bundle.putString("fieldId", fieldId);
                bundle.putString("country", countryName);
                bundle.putString("city", cityName);
                bundle.putDouble("lat", latitude);
                bundle.putDouble("lon", longitude);
                bundle.putString("name", fieldName);
                bundle.putString("copyAddress", copyAddress);
                bundle.putDouble("price", price);
                bundle.putString("unit", priceUnit);
                bundle.putInt("fieldType", fieldType);
                bundle.putInt("rentType", rentType);
                bundle.putString("fieldTimeZone", timeZone);
                openActivityWithExtras(FieldMapActivity.class, bundle);
                break;
            }
            case 2131297074:
                // Same flow as the instructions toggle, applied to usageInstructions,
                // selectedUsageText and updateUsage.
                if (usageExpanded) {
                    usageExpanded = false;
                    updateUsage();
                } else {
                    if (TextUtils.isEmpty(selectedUsageText)) {
                        List<String> list = new ArrayList<>();
                        list.add(usageInstructions);
                        CurationShareApi.getInstance().uploadImages(getActivity(), list, new CurationShareApi.UploadCallback() {
                            @Override
                            public void onLoaded(List<String> imageInfoBeans) {
                                usageExpanded = true;
                                selectedUsageText = imageInfoBeans.get(0);
                                updateUsage();
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtil.showToast(activity, msg);
                            }
                        });
                    } else {
                        usageExpanded = true;
                        updateUsage();
                    }
                }
                break;
            case 2131297093:
                // The view bound as shareButton opens a consultation, passing this field's id,
                // name and space name as the source.
                UnicornHelper.openConsultWithSource(getContext(), "场地详情", fieldId, fieldName, spaceName);
                break;
            case 2131297126:
                // Opens the package bound in bindPlans; packageId is still empty if the plans
                // request has not succeeded.
                navigator.openPackageDetail(packageId);
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(FieldContract.FieldPresenter presenter) {
        // Creates a FieldDetailPresenter bound to this view when none is passed in.
        if (presenter == null) {
            this.presenter = new FieldDetailPresenter(this);
        }
    }

    @Override
    public void showFieldDetail(FieldBean field) {
        // The loading dialog is dismissed first, even when the fragment is no longer added.
        dismissLoadingDialog();
        // Responses can arrive after the fragment is detached, and the view callbacks below check
        // isAdded before touching views or resources.
        if (!isAdded()) {
            return;
        }

        bindField(field);
    }

    @Override
    public void showFieldDetailError(String errCode, String message) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }

        // The offline error code switches the page to the recommendation view. Any other error
        // only shows a toast and leaves the content hidden.
        if ("info.field.offline".equals(errCode)) {
            showOffline();
        } else {
            ToastUtil.showToast(activity, message);
        }
    }

    @Override
    public void showEvaluations(EvaluateListBean evaluates) {
        if (!isAdded()) {
            return;
        }
        // Binds the list first. For a positive total it chains the good-evaluation and not-comment
        // requests; for a zero total it dismisses the loading dialog.
        bindEvaluates(evaluates);
        if(evaluates.total > 0) {
            presenter.loadGoodEvaluations(getActivity(), fieldActivity.getFieldId());
            presenter.loadNotComments(getActivity(), fieldActivity.getFieldId());
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void showEvaluationsError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showNotCommentsError(String msg) {
    }

    @Override
    public void showFieldStar(FieldStarBean fieldStarBean) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        bindStar(fieldStarBean);
    }

    /**
     * A star error hides the whole reviews layout, including reviews that bindEvaluates may
     * already have shown.
     */
    @Override
    public void showStarError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        reviewsLayout.setVisibility(View.GONE);
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showNotComments(FieldNotCommentBean notCommentBean) {
        if (!isAdded()) {
            return;
        }
        // allReviewsButton is shown only for a count above zero.
        allReviewsButton.setVisibility(notCommentBean.count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches to the error state: dark toolbar icons, an error title, the like and share icons
     * hidden, and the scroll view swapped for errorView. onRetryClick reverses each of these
     * steps.
     */
    @Override
    public void showError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        StatusBarUtil.setStatusBarStyle(activity, 1);
        getToolBar().setIconLeftRes(2131230878);
        getToolBar().setTitle(2131821154);
        getToolBar().hideLikeButton();
        getToolBar().hideRightIcon();
        scrollView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the invoice row and builds the tooltip that the invoice icon opens. Each call makes a
     * new tooltip, and the request is repeated on every onResume for logged-in users.
     */
    @Override
    public void showFieldInvoice(FieldInvoiceBean fieldInvoiceBean) {
        invoiceLayout.setVisibility(View.VISIBLE);
        invoiceFromText.setText(fieldInvoiceBean.invoicingFrom);
        invoiceDialog = new ArrowTooltip(activity);
        invoiceDialog.setText(fieldInvoiceBean.invoicingDetail);
    }

    @Override
    public void showGoodEvaluations(EvaluateListBean evaluates) {
        if (!isAdded()) {
            return;
        }
        bindGoodEvaluates(evaluates.result);
    }

    @Override
    public void showGoodEvaluationsError(String msg) {
        if (!isAdded()) {
            return;
        }
        evaluateLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFieldInvoiceFailed() {
        invoiceLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBearTaskFailed() {

    }

    /**
     * A null or empty list hides the similar-fields section; otherwise the adapter receives the
     * new list.
     */
    @Override
    public void showSimilarFields(ArrayList<SimilarFieldBean> fields) {
        if (fields != null && fields.size() > 0) {
            similarLayout.setVisibility(View.VISIBLE);
            moreFieldAdapter.setFields(fields);
        } else {
            similarLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    public void bindField(FieldBean field) {
        contentView3.setVisibility(View.VISIBLE);
        bookButton.setVisibility(View.VISIBLE);
        timeZone = field.timeZone;
        shareFieldUrl = field.shareFieldUrl;
        shareMainTitle = field.shareMainTitle;
        shareMainTitleForFriends = field.shareMainTitleForFriends;
        shareSubtitle = field.shareSubtitle;
        // locationLabel is the city, the optional district and the field type name joined by " ·
        // ". For example, cityName "X" with no district and fieldType 2 gives "X · " followed by
        // the type-2 string. Type 7 with a rentType other than 10 or 20, or an unlisted type,
        // leaves a trailing separator.
        StringBuffer buffer = new StringBuffer();
        countryName = field.countryName;
        cityName = field.cityName;
        buffer.append(field.cityName);
        buffer.append(" · ");

        if (!TextUtils.isEmpty(field.districtName)) {
            buffer.append(field.districtName);
            buffer.append(" · ");
        }

        switch (field.fieldType) {
            case 1:
                buffer.append(getString(2131821189));
                break;
            case 2:
                buffer.append(getString(2131821195));
                break;
            case 4:
                buffer.append(getString(2131821192));
                break;
            case 5:
                buffer.append(getString(2131821193));
                break;
            case 7:
                if (rentType == 10) {
                    buffer.append(getString(2131821196));
                } else if (rentType == 20) {
                    buffer.append(getString(2131821190));
                }
                break;
            default:
                break;
        }

        locationLabel = buffer.toString();
        fieldId = field.fieldId;
        latitude = field.gcj02Latitude;
        longitude = field.gcj02Longitude;

        // The heart icon reflects the stored status right away; onFavoriteClick reads
        // collectionStatus to choose the next request.
        collectionStatus = field.isCollection;
        getToolBar().setIconLikeSelected(collectionStatus == 1);

        images = new ArrayList<>();
        try {
            // Invalid JSON is only printed. images then keeps whatever was parsed before the
            // failure, possibly nothing, and that count is what imageCountText shows.
            JSONArray jsonArray = new JSONArray(field.images);
            for (int i = 0; i < jsonArray.length(); i++) {
                images.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int count = images.size();
        imageCountText.setText(String.valueOf(count));

        // The cover click listener is attached only when at least one image exists, because
        // onCoverClick opens images.get(0).
        if (count > 0) {
            firstImageUrl = images.get(0);
            CommonUtils.loadImageResized(firstImageUrl, coverImage, 2131623938, CommonUtils.getScreenWidth() / 2);
            // SelectionHolder keeps the images, name and label for other screens; onDestroy clears
            // it.
            SelectionHolder.getInstance().set(images, field.fieldName, locationLabel);
            coverArea.setOnClickListener(this::onCoverClick);
        }

        CommonUtils.loadImage(field.spaceLogo, spaceLogoImage, CommonUtils.getScreenWidth() / 6);
        // The lambda captures this response, so the space page opens with its storeId even if a
        // later load changes the field.
        spaceLogoArea.setOnClickListener(v -> onSpaceLogoClick(field, v));
        fieldName = field.fieldName;
        spaceName = field.spaceName;
        storeId = field.storeId;
        getToolBar().setTitleWithColor(fieldName, 2131100131);
        fieldNameText.setText(fieldName);
        fieldType = field.fieldType;
        // priceUnit starts empty and stays empty for types outside the switch, which leaves
        // billingText blank.
        priceUnit = "";

        // Label, badge background and price unit for each type. The unit is the same format string
        // filled with field.calculatingUnit. Type 4 uses a different label resource here than in
        // locationLabel above, while the other types use the same one.
        switch (fieldType) {
            case 1:
                fieldTypeText.setText(getString(2131821189));
                fieldTypeText.setBackgroundResource(2131230952);
                priceUnit = String.format(getString(2131822138), field.calculatingUnit);
                break;
            case 2:
                fieldTypeText.setText(getString(2131821195));
                fieldTypeText.setBackgroundResource(2131230954);
                priceUnit = String.format(getString(2131822138), field.calculatingUnit);
                break;
            case 4:
                fieldTypeText.setText(getString(2131821191));
                fieldTypeText.setBackgroundResource(2131230958);
                priceUnit = String.format(getString(2131822138), field.calculatingUnit);
                break;
            case 5:
                fieldTypeText.setText(getString(2131821193));
                fieldTypeText.setBackgroundResource(2131230960);
                priceUnit = String.format(getString(2131822138), field.calculatingUnit);
                break;
            case 7:
                if (rentType == 10) {
                    fieldTypeText.setText(getString(2131821196));
                    fieldTypeText.setBackgroundResource(2131230962);
                    priceUnit = String.format(getString(2131822138), field.calculatingUnit);
                } else if (rentType == 20) {
                    fieldTypeText.setText(getString(2131821190));
                    fieldTypeText.setBackgroundResource(2131230956);
                    priceUnit = String.format(getString(2131822138), field.calculatingUnit);
                }
                break;
            default:
                break;
        }
        billingText.setText(priceUnit);
        tagText.setText(field.tagLabel);
        // The tag label is always set, but its layout is visible only when showTag is true.
        if (field.showTag) {
            tagLayout.setVisibility(View.VISIBLE);
        } else {
            tagLayout.setVisibility(View.GONE);
        }
        // Store tags are joined with " · ", for example three tags give "a · b · c"; no tags hides
        // the row.
        if (field.storeTagSelectedList != null && field.storeTagSelectedList.size() > 0) {
            tagsLayout.setVisibility(View.VISIBLE);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < field.storeTagSelectedList.size(); i++) {
                if (i != 0) {
                    stringBuffer.append(" · ");
                }
                stringBuffer.append(field.storeTagSelectedList.get(i).tagName);
            }
            tagsText.setText(stringBuffer.toString());
        } else {
            tagsLayout.setVisibility(View.GONE);
        }

        // Distance comes from the response and is formatted by CommonUtils.formatDistance; area is
        // filled into a format string.
        distanceText.setText(String.format(getString(2131822137), CommonUtils.formatDistance(field.distance)));
        areaText.setText(String.format(getString(2131821150), field.area));

        // Types 7 and 5 share one icon and one quantity format; every other type uses the other
        // pair.
        if (fieldType == 7 || fieldType == 5) {
            CommonUtils.loadImageResourceNoCache(2131624054, fieldTypeIcon);
        } else {
            CommonUtils.loadImageResourceNoCache(2131624048, fieldTypeIcon);
        }
        quantityText.setText(String.format(getString(fieldType == 7 ||
                fieldType == 5 ? 2131821174 : 2131821175), field.quantity));
        formattedAddress = CommonUtils.joinParts(field.countryName, field.provinceName, field.cityName, field.districtName);
        address = field.address;
        addressText.setText(formattedAddress);
        addressDetailText.setText(address);
        copyAddress = field.cityName + (TextUtils.isEmpty(field.districtName) ? "" : field.districtName) + field.address;
        contactTel = field.contactTel;
        showMap(fieldName, latitude, longitude);

        // Transport rows are filled only in the Chinese UI and when the country name is one of the
        // two listed values. Rows fill in order and skip missing entries, so without a metro
        // station the bus station takes row 0. The parking lot needs no increment because it is
        // the last possible row.
        if (field.poi != null && LanguageManager.getInstance().isChinese() && (countryName.equals("Chinese") || countryName.equals("中国"))) {
            int index = 0;

            if (field.poi.metroStation != null) {
                rows[index].setVisibility(View.VISIBLE);
                icons[index].setImageResource(2131624195);
                labels[index].setText(String.format(getString(2131821666), field.poi.metroStation.name, field.poi.metroStation.distanceStr));
                index++;
            }

            if (field.poi.busStation != null) {
                rows[index].setVisibility(View.VISIBLE);
                icons[index].setImageResource(2131624178);
                labels[index].setText(String.format(getString(2131821665), field.poi.busStation.name, field.poi.busStation.distanceStr));
                index++;
            }

            if (field.poi.parkingLot != null) {
                rows[index].setVisibility(View.VISIBLE);
                icons[index].setImageResource(2131624182);
                labels[index].setText(String.format(getString(2131821667), field.poi.parkingLot.name, field.poi.parkingLot.distanceStr));
            }
        }


        facilitiesText = field.facilitiesAndServicesForApp;
        // The toggle for the alternate instructions text is hidden when the store's language id
        // equals the current UI language id.
        if (field.storeUsedLangId.equals(LanguageManager.getInstance().getCurrentId())) {
            instructionsToggleButton.setVisibility(View.GONE);
        } else {
            instructionsToggleButton.setVisibility(View.VISIBLE);
        }

        // Renders the new facilitiesText, or the alternate text if the instructions area is still
        // expanded from an earlier load.
        updateInstructions();

        // Supported language short names are joined with "、" in the Chinese UI and with ", "
        // otherwise; two ids give "A, B". A null or empty list leaves languagesText unchanged.
        List<String> languages = CommonUtils.parseStringList(field.storeSupportedLangIds);
        if (languages != null && languages.size() > 0) {
            StringBuilder langsString = new StringBuilder();
            for (int i = 0; i < languages.size(); i++) {
                langsString.append(LanguageManager.getInstance().getShortName(languages.get(i)));
                if (i < languages.size() - 1) {
                    if (LanguageManager.getInstance().isChinese()) {
                        langsString.append("、");
                    } else {
                        langsString.append(", ");
                    }
                }
            }
            languagesText.setText(String.format(getString(2131821171), langsString.toString()));
        }

        equipmentList = field.equipmentList;
        if (equipmentList != null && equipmentList.size() > 0) {
            facilitiesLayout.setVisibility(View.VISIBLE);
            // The adapter is created on the first load only; later loads pass the new list to the
            // existing one.
            if (facilitiesAdapter == null) {
                facilitiesAdapter = new FacilitiesAdapter(1, activity, equipmentList);
                facilitiesAdapter.setOnViewMoreListener(this::openFacilities);
                facilitiesRecycler.setAdapter(facilitiesAdapter);
            } else {
                facilitiesAdapter.setEquipments(equipmentList);
            }
        } else {
            facilitiesLayout.setVisibility(View.GONE);
        }

        // Collapse consecutive open days into ranges
        List<Integer> openDays = CommonUtils.parseIntList(field.openDay);
        // A null or empty list leaves openDaysText unchanged.
        if (openDays != null) {
            int openCount = openDays.size();
            if (openCount > 0) {
                StringBuilder dayBuilder = new StringBuilder();
                int endDay = 0;
                int startDay = 0;
                int openDay = -1;
                int day;
                int next;
                // Walks the sorted day numbers. Runs of three or more days become first day, range
                // separator, last day; shorter runs become names joined by "、". For [1,2,3,5]: day
                // 1 opens a run, day 2 is inside it, day 3 closes it with the range separator
                // because 3 − 1 > 1, and day 5 opens a new run after a "、". For [1,2], day 2
                // closes the run with "、" instead.
                for (int j = 0; j < openCount; j++) {
                    int before = j - 1;
                    if (before < 0) {
                        before = -1;
                    } else {
                        before = openDays.get(before);
                    }
                    day = openDays.get(j);
                    next = j + 1;
                    if (next >= openCount) {
                        // 9 is a sentinel larger than any day plus one, so the last day always
                        // closes its run.
                        openDay = 9;
                    } else {
                        openDay = openDays.get(next);
                    }

                    // A gap before this day means it opens a run. The "、" is added only if an
                    // earlier run was already closed, which endDay records.
                    if (before < day - 1) {
                        if (endDay > 0 && endDay < day) {
                            dayBuilder.append("、");
                        }
                        // timeStringIds is indexed by the day number itself, so days must lie in 1
                        // to 7; index 0 would hit the -1 entry.
                        dayBuilder.append(getString(timeStringIds[openDays.get(j)]));
                        startDay = day;
                    } else if (openDay > day + 1) {
                        if (day - startDay > 1) {
                            dayBuilder.append(getString(2131822105));
                        } else {
                            dayBuilder.append("、");
                        }
                        dayBuilder.append(getString(timeStringIds[openDays.get(j)]));
                        endDay = day;
                    }

                }

                openDaysText.setText(dayBuilder.toString());
            }
        }

        timeText.setText(field.startTime + "-" + field.endTime);
        usageInstructions = field.instructionsForUseForApp;
        // The usage toggle is hidden in the Chinese UI, which makes the alternate usage text
        // unreachable there.
        if (LanguageManager.getInstance().isChinese()) {
            useButton.setVisibility(View.GONE);
        } else {
            useButton.setVisibility(View.VISIBLE);
        }

        // Renders usageInstructions, or the alternate usage text if it is still expanded from an
        // earlier load.
        updateUsage();
        StringBuffer stringBuffer = new StringBuffer();
        refundPolicyName = field.refundPolicyName;
        // The refund policy name is hidden when it is blank.
        if (!StringUtil.isBlankString(refundPolicyName)) {
            refundPolicyNameText.setText(refundPolicyName);
        } else {
            refundPolicyNameText.setVisibility(View.GONE);
        }

        if (field.refundPolicyDescriptions != null && field.refundPolicyDescriptions.size() > 0) {

            // Refund descriptions are joined with newlines, with no trailing newline after the
            // last one.
            int count1 = field.refundPolicyDescriptions.size();
            for (int j = 0; j < count1; j++) {
                stringBuffer.append(field.refundPolicyDescriptions.get(j));
                if (j < count1 - 1) {
                    stringBuffer.append("\n");
                }
            }

            // Type 5 never shows the refund section, even when descriptions exist.
            if (fieldType == 5) {
                refundLayout.setVisibility(View.GONE);
            } else {
                refundLayout.setVisibility(View.VISIBLE);
                refundText.setText(stringBuffer);
                refundDescription = refundText.getText().toString();
                // updateInstructionsMore is posted so that it runs after layout, when
                // refundText.getLineCount is valid.
                refundText.post(this::updateInstructionsMore);
            }
        } else {
            refundLayout.setVisibility(View.GONE);
        }

        price = field.price;
        // The price is shown with at most two decimals through CommonUtils.formatUpToTwoDecimals.
        priceText.setText(String.format(getString(2131822142), CommonUtils.formatUpToTwoDecimals(price)));
        // Type 5 requests no star data, so nothing else would dismiss the loading dialog; it is
        // dismissed here, and the booking section is hidden.
        if (fieldType == 5) {
            dismissLoadingDialog();
            bookButtonOne.setVisibility(View.GONE);
            bookingLayout.setVisibility(View.GONE);
        } else {
            presenter.loadFieldStar(getActivity(), fieldActivity.getFieldId());
            bookButtonOne.setVisibility(View.VISIBLE);
            bookingLayout.setVisibility(View.VISIBLE);
        }

        // Enabling the book buttons only now ensures that fieldId, storeId and timeZone are
        // already set for booking and visiting.
        bookButton.setEnabled(true);
        bookButton.setFocusable(true);
        bookButtonOne.setEnabled(true);
        bookButtonOne.setFocusable(true);
        presenter.loadBearTask(getActivity(), fieldActivity.getFieldId());
        presenter.loadSimilarFields(getContext(), fieldId, rentType);
        requestEvaluations();
        // Plans are requested only for personal users; everyone else gets the package row hidden.
        if (UserPrefs.getInstance().isPersonal()) {
            presenter.loadFieldPlans(getActivity(), fieldType, rentType, price);
        } else {
            packageLayout.setVisibility(View.GONE);
        }
        // Must run after fieldType is set, because the non-member branch hides bookButtonOne for
        // type 5.
        updateMemberView();

        // The deposit section is shown only when needDeposit is 1.
        if (field.needDeposit == 1) {
            showDeposit(field.depositAmount, field.depositComment);
        }
    }

    private void onCoverClick(View view) {
        // Only attached when images is non-empty, so index 0 exists here.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        BigHeadIconActivity.startPreview(activity, images.get(0), 0, images);
    }

    /**
     * Opens the space page for the store id of the response captured in bindField.
     */
    private void onSpaceLogoClick(FieldBean field, View view) {
        Bundle bundle;
        bundle = new Bundle();
        bundle.putString("id", field.storeId);
        openActivityWithExtras(SpaceActivity.class, bundle);
    }

    /**
     * Sends the whole equipmentList as a serializable extra with from set to 1 and uses a
     * bottom-entry transition.
     */
    private void openFacilities() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", equipmentList);
        bundle.putInt("from", 1);
        openActivityWithExtras(FacilitiesActivity.class, bundle);
        fieldActivity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
    }

    /**
     * Measures refundText after layout. More than four lines clamps it to four and shows
     * refundMoreButton; four or fewer hides the button.
     */
    private void updateInstructionsMore() {
        if (refundText.getLineCount() <= 4) {
            refundMoreButton.setVisibility(View.GONE);
        } else {
            refundText.setMaxLines(4);
            refundMoreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the instructions area for the current mode. Expanded mode needs
     * selectedFacilityText; if it is empty the mode falls back to collapsed and returns early,
     * leaving the toggle label and hint unchanged. Each text's line count is measured once, by
     * posting to the view after layout, and reused afterwards.
     */
    private void updateInstructions() {
        if (instructionsExpanded) {
            if (TextUtils.isEmpty(selectedFacilityText)) {
                instructionsExpanded = false;
                return;
            }
            instructionsText.setMaxLines(Integer.MAX_VALUE);
            instructionsText.setText(selectedFacilityText);
            // In expanded mode the text is never clamped. Over four lines, the more button appears
            // with its expanded label, so the first tap clamps the text to four lines.
            if (selectedLineCount <= 0) {
                instructionsText.post(this::onInstructionsMeasured);
            } else {
                if (selectedLineCount <= 4) {
                    instructionsMoreButton.setVisibility(View.GONE);
                } else {
                    instructionsMoreButton.setVisibility(View.VISIBLE);
                    instructionsMoreButton.setText(2131821267);
                }
            }
        } else {
            if (TextUtils.isEmpty(facilitiesText)) {
                instructionsLayout.setVisibility(View.GONE);
            } else {
                instructionsLayout.setVisibility(View.VISIBLE);
                // The first render shows the full text and posts a measurement. Later renders use
                // the cached count: over four lines clamps to four and shows the collapsed label,
                // otherwise the button is hidden.
                if (instructionsLineCount <= 0) {
                    instructionsText.setMaxLines(Integer.MAX_VALUE);
                    instructionsText.setText(facilitiesText);
                    instructionsText.post(this::onInstructionsMeasuredInit);
                } else {
                    if (instructionsLineCount <= 4) {
                        instructionsText.setMaxLines(Integer.MAX_VALUE);
                        instructionsText.setText(facilitiesText);
                        instructionsMoreButton.setVisibility(View.GONE);
                    } else {
                        instructionsText.setMaxLines(4);
                        instructionsText.setText(facilitiesText);
                        instructionsMoreButton.setVisibility(View.VISIBLE);
                        instructionsMoreButton.setText(2131822034);
                    }
                }
            }
        }

        // The toggle label and the hint follow the final mode.
        instructionsToggleButton.setText(instructionsExpanded ? 2131822000 : 2131822123);
        instructionsHint.setVisibility(instructionsExpanded ? View.VISIBLE : View.GONE);
    }

    private void onInstructionsMeasured() {
        // Stores the count so later expands skip measuring. The text is unclamped at this point,
        // so getLineCount gives the full length.
        selectedLineCount = instructionsText.getLineCount();
        if (selectedLineCount <= 4) {
            instructionsMoreButton.setVisibility(View.GONE);
        } else {
            instructionsMoreButton.setVisibility(View.VISIBLE);
            instructionsMoreButton.setText(2131821267);
        }
    }

    private void onInstructionsMeasuredInit() {
        // Measured while the text is unclamped; over four lines it is clamped here and the
        // collapsed label is set.
        instructionsLineCount = instructionsText.getLineCount();
        if (instructionsLineCount <= 4) {
            instructionsMoreButton.setVisibility(View.GONE);
        } else {
            instructionsText.setMaxLines(4);
            instructionsMoreButton.setVisibility(View.VISIBLE);
            instructionsMoreButton.setText(2131822034);
        }
    }

    /**
     * Same rules as updateInstructions, applied to usageText, usagePanel, useButton and the usage
     * line counts.
     */
    private void updateUsage() {
        if (usageExpanded) {
            if (TextUtils.isEmpty(selectedUsageText)) {
                usageExpanded = false;
                return;
            }
            usageText.setMaxLines(Integer.MAX_VALUE);
            usageText.setText(selectedUsageText);
            if (selectedUsageLineCount <= 0) {
                usageText.post(this::onUsageMeasured);
            } else {
                if (selectedUsageLineCount <= 4) {
                    usageMoreButton.setVisibility(View.GONE);
                } else {
                    usageMoreButton.setVisibility(View.VISIBLE);
                    usageMoreButton.setText(2131821267);
                }
            }
        } else {
            if (TextUtils.isEmpty(usageInstructions)) {
                usagePanel.setVisibility(View.GONE);
            } else {
                usagePanel.setVisibility(View.VISIBLE);
                if (usageLineCount <= 0) {
                    usageText.setMaxLines(Integer.MAX_VALUE);
                    usageText.setText(usageInstructions);
                    usageText.post(this::onUsageMeasuredInit);
                } else {
                    if (usageLineCount <= 4) {
                        usageText.setMaxLines(Integer.MAX_VALUE);
                        usageText.setText(usageInstructions);
                        usageMoreButton.setVisibility(View.GONE);
                    } else {
                        usageText.setMaxLines(4);
                        usageText.setText(usageInstructions);
                        usageMoreButton.setVisibility(View.VISIBLE);
                        usageMoreButton.setText(2131822034);
                    }
                }
            }
        }

        useButton.setText(usageExpanded ? 2131822000 : 2131822123);
        useHint.setVisibility(usageExpanded ? View.VISIBLE : View.GONE);
    }

    private void onUsageMeasured() {
        // Caches the alternate usage text's full line count so later expands skip measuring.
        selectedUsageLineCount = usageText.getLineCount();
        if (selectedUsageLineCount <= 4) {
            usageMoreButton.setVisibility(View.GONE);
        } else {
            usageMoreButton.setVisibility(View.VISIBLE);
            usageMoreButton.setText(2131821267);
        }
    }

    private void onUsageMeasuredInit() {
        // Caches the original usage text's line count and clamps it to four lines when it is
        // longer.
        usageLineCount = usageText.getLineCount();
        if (usageLineCount <= 4) {
            usageMoreButton.setVisibility(View.GONE);
        } else {
            usageText.setMaxLines(4);
            usageMoreButton.setVisibility(View.VISIBLE);
            usageMoreButton.setText(2131822034);
        }
    }

    /**
     * A null or empty list hides the good-evaluation section. The adapter is created once and
     * reused on later loads.
     */
    private void bindGoodEvaluates(ArrayList<EvaluateBean> evaluates) {
        if (evaluates != null && evaluates.size() > 0) {
            evaluateLayout.setVisibility(View.VISIBLE);
            if (goodAdapter == null) {
                goodAdapter = new FieldEvaluateGoodAdapter(activity, evaluates);
                // A review tap opens the evaluation list with type 5 and the tapped position; a
                // photo tap opens the image preview titled with the field name.
                goodAdapter.setOnItemClickListener(new FieldEvaluateGoodAdapter.OnGoodEvaluateClickListener() {
                    @Override
                    public void onReviewClick(int pos) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", fieldActivity.getFieldId());
                        bundle.putString("fieldName", fieldName);
                        bundle.putInt("type", 5);
                        bundle.putInt("position", pos);
                        openActivityWithExtras(FieldEvaluateActivity.class, bundle);
                    }

                    @Override
                    public void onPhotosClick(ArrayList<String> images) {
                        BigHeadIconActivity.startPreviewWithLabel(activity, "", 0, images, fieldName);
                    }
                });
                goodsRecycler.setAdapter(goodAdapter);
            } else {
                goodAdapter.setEvaluates(evaluates);
            }
        } else {
            evaluateLayout.setVisibility(View.GONE);
        }
    }

    private void bindEvaluates(EvaluateListBean evaluates) {
        // Old views are removed first, so a reload does not stack duplicates.
        evaluateContainer.removeAllViews();
        // Needs a positive total and a non-empty result; otherwise the no-review state is shown.
        if (evaluates.total > 0 && evaluates.result != null && evaluates.result.size() > 0) {
            reviewCountText.setText(String.format(getString(2131821158), evaluates.total));
            noReviewText.setVisibility(View.GONE);
            reviewsLayout.setVisibility(View.VISIBLE);
            // At most three reviews are shown. With total 12 and five results, three views are
            // added and the more button shows 12.
            for (int i = 0; i < evaluates.result.size() && i < 3; i++) {
                EvaluateView evaluateView = new EvaluateView(activity);
                evaluateView.setEvaluate(evaluates.result.get(i));
                evaluateView.setOnEvaluateClickListener(new EvaluateView.OnEvaluateClickListener() {
                    @Override
                    public void onOrderClick(int pos, String orderCode, int source) {

                    }

                    @Override
                    public void onOrderInfoClick(String content, int length) {

                    }

                    @Override
                    public void onImageClick(int pos, ArrayList<String> images, String title) {
                        BigHeadIconActivity.startPreviewWithLabel(activity, "", pos, images, fieldName);
                    }

                    @Override
                    public void onReportClick(int evaluateId, String orderId, int fieldId) {

                    }
                });
                evaluateContainer.addView(evaluateView);
            }

            if (evaluates.result.size() > 3) {
                moreEvaluateButton.setVisibility(View.VISIBLE);
                moreEvaluateButton.setText(String.format(getString(2131821159), evaluates.total));
            } else {
                moreEvaluateButton.setVisibility(View.GONE);
            }

        } else {
            reviewCountText.setText(2131821157);
            noReviewText.setVisibility(View.VISIBLE);
            reviewsLayout.setVisibility(View.GONE);
            moreEvaluateButton.setVisibility(View.GONE);
        }
    }

    /**
     * The reviews layout is shown only for a star level above zero. bindEvaluates and
     * showStarError also set it, so the last of these callbacks decides its visibility.
     */
    private void bindStar(FieldStarBean fieldStarBean) {
        if (fieldStarBean != null && fieldStarBean.model != null && fieldStarBean.model.starLevel > 0) {
            reviewsLayout.setVisibility(View.VISIBLE);
            starScoreText.setText(fieldStarBean.model.starScore);
            starRank.setRank(fieldStarBean.model.starLevel);
            starLevelText.setText(fieldStarBean.model.starLevelName);
        } else {
            reviewsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Places the marker on the field and points the camera 0.001 degrees north of it, about 111
     * metres, at zoom 15, so the marker sits a little below the centre.
     */
    private void showMap(String label, double lat, double lng) {
        LatLng point = new LatLng(lat, lng);
        addMarker(point, label);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(lat + 0.001, lng)).zoom(15F).build());
        baiduMap.animateMapStatus(u);
        // All gestures are off, so the small map stays fixed and a tap opens the full map screen
        // instead.
        baiduMap.getUiSettings().setAllGesturesEnabled(false);

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Map taps are blocked while the policy is reset, and ClickGuard drops rapid
                // repeats.
                if (PolicyManager.getInstance().isPolicyReset()) {
                    ToastUtil.showToast(InitApp.appContext, 2131821906);
                    return;
                }

                if (ClickGuard.isRapidClick()) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("storeID", storeId);
                bundle.putString("fieldId", fieldId);
                bundle.putString("country", countryName);
                bundle.putString("city", cityName);
                bundle.putDouble("lat", latitude);
                bundle.putDouble("lon", longitude);
                bundle.putString("name", fieldName);
                bundle.putString("copyAddress", copyAddress);
                bundle.putDouble("price", price);
                bundle.putString("unit", priceUnit);
                bundle.putInt("fieldType", fieldType);
                bundle.putInt("rentType", rentType);
                bundle.putString("fieldTimeZone", timeZone);
                openActivityWithExtras(FieldMapActivity.class, bundle);

            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });

    }

    /**
     * Turns an inflated label view into the marker bitmap. The text is limited to one line at 70%
     * of the screen width and ellipsized at the end, so long names cannot widen the marker.
     */
    private void addMarker(LatLng point, String label) {
        View markViewItem = View.inflate(activity, 2131493166, null);
        TextView textView = markViewItem.findViewById(2131297874);
        textView.setMaxWidth((int) (CommonUtils.getScreenWidth() * 0.7F));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(label);
        BitmapDescriptor ico = BitmapDescriptorFactory.fromView(markViewItem);
        MarkerOptions options = new MarkerOptions()
                .position(point)
                .animateType(MarkerOptions.MarkerAnimateType.grow)
                .zIndex(10)
                .period(10)
                .title("place")
                .icon(ico);
        baiduMap.addOverlay(options);

    }

    /**
     * Receives String events. After login_success it resumes the action recorded in pendingAction;
     * an empty or null pendingAction does nothing. pay_time_out only shows a toast.
     */
    @Subscribe
    public void goBookHandler(String flag) {
        if (flag.equals("login_success")) {
            if (bookMode.equals(pendingAction)) {
                goBook();
            } else if (visitMode.equals(pendingAction)) {
                goVisit();
            }
        } else if (flag.equals("pay_time_out")) {
            ToastUtil.showToast(activity, 2131821780);
        }
    }

    /**
     * A logged-out user is sent to login, and booking opens later through goBookHandler. Otherwise
     * the booking screen opens for this field's type, id and rent type.
     */
    private void goBook() {
        if (!UserPrefs.getInstance().isLoggedIn()) {
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("fieldType", fieldType);
            bundle.putString("id", fieldId);
            bundle.putInt("rentType", rentType);
            openActivityWithExtras(BookActivity.class, bundle);
        }
    }

    /**
     * Same login rule as goBook, but the visit screen receives the store id and the field time
     * zone instead of the field id.
     */
    private void goVisit() {
        if (!UserPrefs.getInstance().isLoggedIn()) {
            LoginActivity.startLogin(activity);
            activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("id", storeId);
            bundle.putString("fieldTimeZone", timeZone);
            openActivityWithExtras(VisitActivity.class, bundle);
        }

    }

    @SuppressLint("SetTextI18n")
    private void showDeposit(String depositAmount, String depositComment) {
        depositLayout.setVisibility(View.VISIBLE);
        // The amount is appended after a label string; depositComment is measured after layout by
        // onDepositMeasured.
        depositText.setText(activity.getString(2131821987) + depositAmount);
        depositCommentText.setText(depositComment);
        depositCommentText.post(this::onDepositMeasured);
    }

    private void onDepositMeasured() {
        // Deposit comments longer than two lines are clamped to two and get a more button.
        if (depositCommentText.getLineCount() <= 2) {
            depositMoreButton.setVisibility(View.GONE);
        } else {
            depositCommentText.setMaxLines(2);
            depositMoreButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer is cancelled but timerRunning stays true, so onResume starts a new countdown
        // from the full ten seconds.
        if (timerRunning) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The invoice is reloaded on every resume for logged-in users, which replaces the tooltip
        // each time.
        if (UserPrefs.getInstance().isLoggedIn()) {
            presenter.loadFieldInvoice(getActivity(), fieldActivity.getFieldId());
        }
        if (timerRunning) {
            startCountdown();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears what bindField stored in SelectionHolder and stops any running countdown.
        SelectionHolder.getInstance().clear();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 1053 is the storage request from the share dialog and 366 is the call request from the
        // panel menu.
        if (requestCode == 1053) {
            shareHelper.executeShare();
        } else if (requestCode == 366) {
            CommonUtils.callHotline(activity);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a denied storage request shows a toast; a denied call request is ignored.
        if (requestCode == 1053) {
            ToastUtil.showToast(activity, getString(2131821807));
        }
    }

    /**
     * Offline state: dark toolbar with an empty title, like and share hidden, and the scroll view
     * swapped for the recommendation view, which is reloaded.
     */
    private void showOffline() {
        StatusBarUtil.setStatusBarStyle(activity, 1);
        getToolBar().setIconLeftRes(2131230878);
        getToolBar().setTitle("");
        getToolBar().hideLikeButton();
        getToolBar().hideRightIcon();
        scrollView.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.VISIBLE);
        recommendView.reload();
    }

    @Override
    public void showBearTask(BearTaskBean bearTaskBean) {
        if (!isAdded()) {
            return;
        }
        // Share data is stored before the status checks, so finalIcon opens it whichever branch
        // runs.
        shareUrl = bearTaskBean.url;
        shareTitle = bearTaskBean.shareTitle;
        shareBody = bearTaskBean.shareBody;
        shareImage = bearTaskBean.shareImage;
        // When the activity is on, a browse status of true starts the countdown; otherwise
        // finalIcon is shown without animation. When the activity is off, nothing is shown.
        if (bearTaskBean.activityStatus) {
            if (bearTaskBean.browseFieldStatus) {
                startCountdown();
            } else {
                animateIcon(false);
            }
        }
    }

    /**
     * Reached after recordFieldBrowse: showGuide plays the guide animation, otherwise the icon is
     * shown directly.
     */
    @Override
    public void onFieldBrowsed(boolean showGuide) {
        if (!isAdded()) {
            return;
        }

        if (showGuide) {
            showGuide();
        } else {
            animateIcon(false);
        }

    }

    private void requestEvaluations() {
        // Evaluations are never requested in the English UI, so the review sections keep their
        // layout defaults there.
        if (LanguageManager.getInstance().isEnglish()) {
            return;
        }
        presenter.loadEvaluations(getActivity(), fieldActivity.getFieldId());
    }

    /**
     * True from startCountdown until onFinish; onPause leaves it set so that onResume can restart
     * the countdown.
     */
    private boolean timerRunning = false;

    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countdownText.setVisibility(View.VISIBLE);
        timerRunning = true;
        // Ten seconds with a tick every 1000 ms. The label shows millisUntilFinished / 1000
        // truncated, so 6500 ms shows 6.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(String.format(getString(2131820704), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Clears the flag before recording, so a pause during the request does not restart
                // the countdown.
                timerRunning = false;
                countDownTimer.cancel();
                countdownText.setVisibility(View.GONE);
                onCountdownEnd();
            }

        }.start();
    }

    private void onCountdownEnd() {
        presenter.recordFieldBrowse(getActivity(), fieldActivity.getFieldId());
    }

    /**
     * The guide cannot be dismissed by outside taps. A finished animation flies the icon into
     * place, and a dismiss request shows it without animation.
     */
    private void showGuide() {
        guideDialog = new LottieDialogPage(activity);
        guideDialog.setDismissable(false);
        guideDialog.setListener(new LottieDialogPage.AnimationCallback() {
            @Override
            public void onAnimationFinished() {
                animateIcon(true);
            }

            @Override
            public void onDismissRequested() {
                animateIcon(false);
            }
        }).show();
    }

    /**
     * true animates the icon from the centre of the screen to the right edge below the status bar;
     * false just shows finalIcon. With screen width 1080 and icon width 120, x goes from 480 to
     * 960.
     */
    private void animateIcon(boolean flag) {
        int sw = CommonUtils.getScreenWidth();
        int sh = CommonUtils.getScreenHeight();
        int iw = getResources().getDimensionPixelSize(2131165604);
        int ih = getResources().getDimensionPixelSize(2131165629);
        if (flag) {
            animatedIcon.setVisibility(View.VISIBLE);
            int x1 = (sw - iw) / 2;
            int y1 = (sh - ih) / 2;
            int x2 = sw - iw;
            int y2 = CommonUtils.getStatusBarHeight(activity) + getResources().getDimensionPixelSize(2131165614);
            TranslateAnimation animation1 = new TranslateAnimation(x1, x2, y1, y2);
            animation1.setDuration(400);
            animation1.setFillEnabled(true);
            animation1.setFillAfter(true);
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // At the end of the flight the static finalIcon takes over and the animated
                    // copy is cleared and hidden.
                    finalIcon.setVisibility(View.VISIBLE);
                    animatedIcon.clearAnimation();
                    animatedIcon.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animatedIcon.setAnimation(animation1);
            animation1.startNow();
        } else {
            animatedIcon.setVisibility(View.GONE);
            finalIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFieldPlans(FieldPlansBean plansBean) {
        if (!isAdded()) {
            return;
        }
        bindPlans(plansBean);
    }

    /**
     * Rechecks the personal-user rule, because the response can arrive after that state has
     * changed.
     */
    private void bindPlans(FieldPlansBean plansBean) {
        if (!UserPrefs.getInstance().isPersonal()) {
            packageLayout.setVisibility(View.GONE);
            return;
        }
        packageLayout.setVisibility(View.VISIBLE);
        packageId = plansBean.packageId;
        String elseRights = "";
        // freeTimeType 1 or 2 picks the extra-rights text; any other value leaves it empty.
        switch (plansBean.freeTimeType) {
            case 1:
                elseRights = getString(2131821005);
                break;
            case 2:
                elseRights = getString(2131821004);
                break;
            default:
                break;
        }

        // The Chinese UI shows the type, use length and extra rights; other languages fill the
        // last two slots with empty strings.
        if (LanguageManager.getInstance().isChinese()) {
            packageTypeText.setText(String.format(getString(2131821180), plansBean.fieldTypeText, plansBean.useLength, elseRights));
        } else {
            packageTypeText.setText(String.format(getString(2131821180), plansBean.fieldTypeText, "", ""));
        }

        packagePriceText.setText(String.format(getString(2131821181), CommonUtils.formatUpToTwoDecimals(plansBean.displayPrice)));
    }

    @Override
    public void onFieldPlansFailed() {
        if (!isAdded()) {
            return;
        }
        packageLayout.setVisibility(View.GONE);
    }

    /**
     * Binds the contact panel and creates its option popup once from a string array; the same
     * popup is reused on every menu tap.
     */
    private void initPanel(View view) {
        panelArrow = view.findViewById(2131297704);
        panelContent = view.findViewById(2131298984);
        panelLayout = view.findViewById(2131297790);
        panelDivider = view.findViewById(2131299109);
        panelButton = view.findViewById(2131296529);
        panelLayout.setTag(true);
        List<String> providers = new ArrayList<>();
        providers.addAll(Arrays.asList(getResources().getStringArray(2130903058)));
        OptionListPopup optionListPopup = new OptionListPopup(activity, providers);
        panelLayout.setOnClickListener(this::onPanelLayoutClick);
        panelButton.setOnClickListener(v -> onPanelMenuClick(optionListPopup, v));
    }

    private void onPanelLayoutClick(View v) {
        togglePanel(false);
    }

    private void onPanelMenuClick(OptionListPopup optionListPopup, View v) {
        optionListPopup.setOnOptionClickListener(i -> onPanelItemSelected(optionListPopup, i)).show();
    }

    /**
     * Option 0 opens a consultation, and option 1 asks for the call permission, which
     * onPermissionGranted answers with callHotline.
     */
    private void onPanelItemSelected(OptionListPopup optionListPopup, int i) {
        optionListPopup.dismiss();
        switch (i) {
            case 0:
                UnicornHelper.openConsult(getContext(), "场地详情");
                break;
            case 1:
                requestPermission(Manifest.permission.CALL_PHONE, 366);
                break;
            default:
                break;
        }
    }

    /**
     * false flips the panel based on its current visibility; true forces it closed. The arrow is
     * rotated 0 degrees when open and −90 when closed.
     */
    private void togglePanel(boolean hide) {
        if (!hide) {
            panelVisible = panelContent.getVisibility() == View.GONE;
            panelContent.setVisibility(panelVisible ? View.VISIBLE : View.GONE);
            panelArrow.setRotation(panelVisible ? 0 : -90);
        } else {
            panelVisible = false;
            panelContent.setVisibility(View.GONE);
            panelArrow.setRotation(-90);
        }
    }

    /**
     * Member mode shows the contact panel and hides both book buttons. Otherwise bookButtonOne is
     * hidden again for type 5, matching bindField.
     */
    private void updateMemberView() {
        if (memberMode) {
            panelLayout.setVisibility(View.VISIBLE);
            bookButton.setVisibility(View.GONE);
            bookButtonOne.setVisibility(View.GONE);
            panelButton.setVisibility(View.VISIBLE);
            panelDivider.setVisibility(View.VISIBLE);
        } else {
            panelLayout.setVisibility(View.GONE);
            bookButton.setVisibility(View.VISIBLE);
            bookButtonOne.setVisibility(fieldType == 5 ? View.GONE : View.VISIBLE);
            panelButton.setVisibility(View.GONE);
            panelDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point of the load chain: stores the mode, then requests a location and the detail. The
     * mode takes effect on screen only when bindField calls updateMemberView.
     */
    @Override
    public void setMemberMode(boolean memberMode) {
        this.memberMode = memberMode;
        requestLocation();
    }
    
}
