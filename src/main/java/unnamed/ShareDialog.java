/*
 * Runs a share popup over an Activity that sends content to WeChat friends or Moments, copies a
 * link, saves an image or switches the preview to a poster. Each setter picks a mode through
 * showMode, which builds any preview image and shows or hides buttons 2 to 5. Link-type modes
 * build a webpage or mini-program message and send it at once, or after a thumbnail loads.
 * Image-type modes only record a pending action and call the host's PermissionCallback;
 * executeShare then builds the bitmap on a worker thread. The worker reports progress and results
 * back through the Handler.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.detail.EvaluateBean;
import com.briteren.curatoshare.widget.view.ScalePosterTransformer;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BasePopupWindow implements View.OnClickListener {
    
    /**
     * Order matters: bindViews and showMode address buttons by index. Indexes 0 to 5 are friend,
     * Moments, copy link, mode toggle, save image and screen capture, so reordering this array
     * changes which button each showMode case hides.
     */
    private int[] buttonIds = {
            R.id.ll_wechat,
            R.id.ll_circle,
            R.id.ll_copy_url,
            R.id.ll_get_prize,
            R.id.ll_download_image,
            R.id.ll_screen_capture
    };
    /**
     * Sized from buttonIds so that the loop in bindViews fills every slot.
     */
    private View[] buttons = new View[buttonIds.length];
    private Context context;
    private View popupView;
    private ImageView imageView;
    private View llContainer2;
    private BGABanner banner;
    private Typeface typeface;
    private List<String> firstLines;
    private List<String> secondLines;
    private BGABanner.Adapter bannerAdapter;
    private ImageView bannerBgImage;

    /**
     * Mode codes are only compared for equality. MODE_B is chosen when a banner URL list is
     * supplied and MODE_A when it is not; MODE_WEB is the link mode that toggles to MODE_POSTER.
     */
    private final int MODE_A = 10;
    private final int MODE_B = 20;
    private final int MODE_BANNER = 30;
    private final int MODE_LOCAL_IMAGE = 40;
    private final int MODE_BANNER_LOCAL = 50;
    private final int MODE_COVER = 60;
    private final int MODE_COMPOSED = 70;
    private final int MODE_WEB = 80;
    private final int MODE_POSTER = 90;
    /**
     * Every public setter goes through showMode, which overwrites this default.
     */
    private int mode = MODE_A;

    // 截屏分享图片
    private Bitmap qrBitmap;

    // 评价生成的图片
    private Bitmap composedBitmap;
    // 海报图片
    private Bitmap posterBitmap;

    // banner标题行
    private String primaryText;
    // banner子标题行
    private String secondaryText;
    // 封面图片地址
    private String coverImageUrl;
    // 评价数据
    private EvaluateBean evaluateBean;
    // 评价图片
    private ArrayList<Bitmap> evaluateBitmaps;
    // 评价文本
    private ArrayList<String> evaluateTexts;

    // 轮播图片列表
    private ArrayList<String> bannerUrls;

    // 分享
    private String shareTitle;
    private String timelineTitle;
    private String shareDescription;
    private String shareUrl;
    private String shareMiniPath;
    private String thumbUrl;
    private String type;
    private String sceneData;
    // 海报内容
    private String posterSource;


    /**
     * Optional; the Handler checks it for null before showing or hiding it.
     */
    private MessageDialog loadingDialog;
    /**
     * Written by executeShare and by the link methods before any worker thread or the Glide target
     * reads it, so a send always uses the scene chosen last.
     */
    private int targetScene;
    /**
     * Longest side, in pixels, of the thumbnail that shareImageToWechat scales down before
     * compressing.
     */
    private int maxImageSize = 200;

    /**
     * Message codes for the Handler; they only need to differ from each other.
     */
    private final int MSG_SHARE_OK = 111;
    private final int MSG_SHARE_FAIL = 222;
    private final int MSG_PROGRESS_SHOW = 333;
    private final int MSG_PROGRESS_HIDE = 233;

    /**
     * Holds only the most recent worker; each executeShare replaces it.
     */
    private Thread workerThread;

    /**
     * 创建分享弹出界面
     *
     * @param atvt 上下文
     */
    public ShareDialog(Activity atvt) {
        super(atvt);
        context = atvt;
        // This sets the soft input mode on the host Activity's window, so it affects the whole
        // screen, not only the popup.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // popupView is assigned only in createContentView, so that must have run before this line or
        // findViewById fails on null.
        TextView tv_cancel = popupView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        // createFromAsset throws if the font asset is missing. The loaded typeface is reused for
        // the subtitle of every banner page.
        typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        bindViews();
    }

    /**
     * Every id in buttonIds must exist in the inflated layout, because setOnClickListener is
     * called on each lookup result.
     */
    private void bindViews() {
        imageView = popupView.findViewById(R.id.iv_preview_image);
        llContainer2 = popupView.findViewById(R.id.ll_container2);
        bannerBgImage = popupView.findViewById(R.id.iv_bg_image);
        banner = popupView.findViewById(R.id.banner_main);
        for (int i = 0; i < buttonIds.length; i++) {
            buttons[i] = popupView.findViewById(buttonIds[i]);
            buttons[i].setOnClickListener(this);
        }
    }

    public ShareDialog setupShare(String title, String description, String url, String thumbUrl) {
        // Uses type "9" and the same title for friends and Moments. The null image list makes
        // setWebShare choose MODE_A.
        return setWebShare("9", title, title, description, url, thumbUrl, null, "", "");
    }

    public ShareDialog setupShareWithId(String type, String title, String description, String url, String thumbUrl) {
        return setWebShare(type, title, title, description, url, thumbUrl, null, "", "");
    }

    /**
     * Only read by reportShare, and only when type is "11".
     */
    public void setSceneData(String value) {
        sceneData  = value;
    }

    public ShareDialog setFieldRentShare(String type, String shareTitle, String timelineTitle, String shareDescription, String shareUrl, String thumbUrl, ArrayList<String> shareUrls, String primaryText,
                                         String secondaryText, String fieldId, int fieldRentType) {
        // For example, fieldId "12" and rentType 2 give
        // "/pages/index/index?fieldId=12&rentType=2". setWebShare does not touch shareMiniPath, so
        // this value survives the delegation.
        this.shareMiniPath = "/pages/index/index?fieldId=" + fieldId + "&rentType=" + fieldRentType;
        return setWebShare(type, shareTitle, timelineTitle, shareDescription, shareUrl, thumbUrl, shareUrls, primaryText, secondaryText);
    }

    /**
     * 门店分享
     */
    public ShareDialog setStoreShare(String type, String shareTitle, String timelineTitle, String shareDescription, String shareUrl, String thumbUrl, ArrayList<String> shareUrls, String primaryText,
                                     String secondaryText, String storeId) {
        // Sets the mini-program path before delegating, as in setFieldRentShare; the path stays on
        // the instance for later sends.
        this.shareMiniPath = "/pages/index/index?storeId=" + storeId;
        return setWebShare(type, shareTitle, timelineTitle, shareDescription, shareUrl, thumbUrl, shareUrls, primaryText, secondaryText);
    }

    /**
     * 网页分享
     *
     * @param type             分享类型
     * @param shareTitle       分享给好友标题
     * @param timelineTitle    分享到朋友圈标题
     * @param shareDescription 分享描述
     * @param shareUrl         点击跳转网页链接
     * @param thumbUrl         缩略图地址
     * @param shareUrls        图片列表
     * @param primaryText      第一行文本
     * @param secondaryText    第二行文本
     */
    public ShareDialog setWebShare(String type, String shareTitle, String timelineTitle, String shareDescription,
                                   String shareUrl, String thumbUrl, ArrayList<String> shareUrls,
                                   String primaryText, String secondaryText) {
        this.type = type;
        this.bannerUrls = shareUrls;
        // A non-empty list selects MODE_B, where the toggle button leads to the banner preview; a
        // null or empty list selects MODE_A. The two text lines are stored only in the MODE_B
        // branch.
        if (shareUrls != null && shareUrls.size() > 0) {
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
            showMode(MODE_B);
        } else {
            showMode(MODE_A);
        }
        // Null or empty titles fall back to a string resource. Description, URL and thumbnail URL
        // are stored as given, even if null.
        if (TextUtils.isEmpty(shareTitle)) {
            this.shareTitle = activity.getString(R.string.compony_share_title);
        } else {
            this.shareTitle = shareTitle;
        }
        if (TextUtils.isEmpty(timelineTitle)) {
            this.timelineTitle = activity.getString(R.string.compony_share_title);
        } else {
            this.timelineTitle = timelineTitle;
        }
        this.shareDescription = shareDescription;
        this.shareUrl = shareUrl;
        this.thumbUrl = thumbUrl;
        return this;
    }

    /**
     * 链接及海报分享
     */
    public ShareDialog setLinkShare(String shareUrl, String shareTitle, String shareDescription, String thumbUrl, String source) {
        // posterSource is only used when the toggle switches this mode to MODE_POSTER.
        showMode(MODE_WEB);
        this.shareTitle = shareTitle;
        this.timelineTitle = shareTitle;
        this.shareDescription = shareDescription;
        this.shareUrl = shareUrl;
        this.thumbUrl = thumbUrl;
        this.posterSource = source;
        return this;
    }

    /**
     * 海报分享
     */
    private void toggleMode() {
        // From MODE_WEB the toggle shows the QR poster. From any other mode with a visible toggle
        // (MODE_B, MODE_BANNER_LOCAL) it opens MODE_BANNER, which reads bannerUrls.get(0), so a
        // non-empty list must already be set.
        if (mode == MODE_WEB) {
            showMode(MODE_POSTER);
        } else {
            showMode(MODE_BANNER);
        }
    }

    /**
     * 分享截屏
     */
    public ShareDialog setScreenshotShare() {

        this.type = "9";
        // The image list and both text lines come from the SelectionHolder singleton, not from
        // parameters.
        this.bannerUrls = SelectionHolder.getInstance().getItems();

        if (bannerUrls != null && bannerUrls.size() > 0) {
            this.primaryText = SelectionHolder.getInstance().getTitle();
            this.secondaryText = SelectionHolder.getInstance().getSubtitle();
            showMode(MODE_BANNER_LOCAL);
        } else {
            showMode(MODE_LOCAL_IMAGE);
        }

        return this;
    }

    /**
     * 封面分享
     */
    public ShareDialog setCoverShare(String imageUrl) {
        // The URL drives the preview in showMode and is loaded again when sharing or saving.
        coverImageUrl = imageUrl;
        showMode(MODE_COVER);
        return this;
    }

    /**
     * 评价分享
     */
    public ShareDialog setEvaluateShare(EvaluateBean bean, ArrayList<Bitmap> images, ArrayList<String> texts) {
        // The bitmaps and texts are passed straight to PosterRenderer when showMode composes the
        // preview.
        evaluateBean = bean;
        evaluateBitmaps = images;
        evaluateTexts = texts;
        showMode(MODE_COMPOSED);
        return this;
    }

    public ShareDialog setLoadingDialog(MessageDialog dialog) {
        loadingDialog = dialog;
        return this;
    }

    /**
     * The mode is stored first because the share and save paths branch on it later. Only buttons 2
     * to 5 change; friend and Moments stay as laid out. The COMPOSED, POSTER and local-image cases
     * render their bitmap synchronously on the calling thread.
     */
    private void showMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case MODE_BANNER:
                imageView.setVisibility(View.GONE);
                llContainer2.setVisibility(View.VISIBLE);
                // Needs at least one URL; the blurred background starts from the first image.
                CommonUtils.loadBlurredImage(bannerUrls.get(0), bannerBgImage);
                // The banner is configured only on the first entry. Later entries keep that setup
                // and only jump back to page 0 and refresh the pager's adapter.
                if (bannerAdapter == null) {
                    bannerAdapter = (BGABanner.Adapter<View, String>) (bgaBanner, itemView, model, position) -> bindBannerItem(bgaBanner, itemView, model, position);
                    // Autoplay runs only when there is more than one image.
                    banner.setAutoPlayAble(bannerUrls.size() > 1);
                    banner.setAdapter(bannerAdapter);
                    banner.setData(R.layout.bga_banner_item_center_text, bannerUrls, null);
                    banner.getViewPager().setPageTransformer(false, new ScalePosterTransformer());
                    // Turning off clipChildren lets transformed pages draw outside the pager's
                    // bounds.
                    banner.getViewPager().setClipChildren(false);
                    banner.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							// Maps the pager position back into the list, so the blurred
							// background follows the visible image. For example, with 3 URLs,
							// position 7 gives index 1.
							int index = position % bannerUrls.size();
				            if(index < bannerUrls.size()){
				                CommonUtils.loadBlurredImage(bannerUrls.get(index), bannerBgImage);
				            }
						}
						@Override
						public void onPageScrollStateChanged(int state) {
						}
						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						}
                    });
                } else {
                    banner.setCurrentItem(0);
                    banner.getViewPager().getAdapter().notifyDataSetChanged();
                }
                buttons[2].setVisibility(View.GONE);
                buttons[3].setVisibility(View.GONE);
                buttons[4].setVisibility(View.VISIBLE);
                buttons[5].setVisibility(View.GONE);
                break;
            case MODE_LOCAL_IMAGE:
                imageView.setVisibility(View.VISIBLE);
                // Built once here from the file path held by StringHolder. shareQrImage later
                // sends this same bitmap.
                qrBitmap = PosterRenderer.addFooterFromFile(context, StringHolder.getInstance().getValue());
                imageView.setImageBitmap(qrBitmap);
                llContainer2.setVisibility(View.GONE);
                buttons[2].setVisibility(View.GONE);
                buttons[3].setVisibility(View.GONE);
                buttons[4].setVisibility(View.GONE);
                buttons[5].setVisibility(View.VISIBLE);
                break;
            case MODE_BANNER_LOCAL:
                imageView.setVisibility(View.VISIBLE);
                qrBitmap = PosterRenderer.addFooterFromFile(context, StringHolder.getInstance().getValue());
                imageView.setImageBitmap(qrBitmap);
                llContainer2.setVisibility(View.GONE);
                buttons[2].setVisibility(View.GONE);
                buttons[3].setVisibility(View.VISIBLE);
                buttons[4].setVisibility(View.GONE);
                buttons[5].setVisibility(View.VISIBLE);
                break;
            case MODE_COVER:
                imageView.setVisibility(View.VISIBLE);
                // Preview only, at half the screen width, with a bundled drawable as fallback. The
                // share and save paths load the cover again with loadDefaultThumbnail.
                CommonUtils.loadImageResizedFallback(coverImageUrl, imageView, R.drawable.store_details_share_head, CommonUtils.getScreenWidth() / 2);
                llContainer2.setVisibility(View.GONE);
                buttons[2].setVisibility(View.GONE);
                buttons[3].setVisibility(View.GONE);
                buttons[4].setVisibility(View.VISIBLE);
                buttons[5].setVisibility(View.GONE);
                break;
            case MODE_COMPOSED:
                imageView.setVisibility(View.VISIBLE);
                // Composed once here; sharing and saving reuse composedBitmap rather than
                // rebuilding it.
                composedBitmap = PosterRenderer.createEvaluatePoster(context, evaluateBitmaps, evaluateBean, evaluateTexts);
                imageView.setImageBitmap(composedBitmap);
                llContainer2.setVisibility(View.GONE);
                buttons[2].setVisibility(View.GONE);
                buttons[3].setVisibility(View.GONE);
                buttons[4].setVisibility(View.VISIBLE);
                buttons[5].setVisibility(View.GONE);
                break;
            case MODE_A:
            case MODE_B:
            case MODE_WEB:
                imageView.setVisibility(View.GONE);
                llContainer2.setVisibility(View.GONE);
                // The copy-link button is shown only in these link modes, where shareUrl is what
                // gets copied.
                buttons[2].setVisibility(View.VISIBLE);
                // A类分享隐藏海报切换按钮
                buttons[3].setVisibility(mode == MODE_A ? View.GONE : View.VISIBLE);
                buttons[4].setVisibility(View.GONE);
                buttons[5].setVisibility(View.GONE);
                break;
            case MODE_POSTER:
                imageView.setVisibility(View.VISIBLE);
                llContainer2.setVisibility(View.GONE);
                // Rendered from posterSource and shareUrl. sharePosterImage and prepareShareImage
                // reuse this bitmap.
                posterBitmap = PosterRenderer.createQrPoster(context, posterSource, shareUrl);
                imageView.setImageBitmap(posterBitmap);
                buttons[2].setVisibility(View.GONE);
                buttons[3].setVisibility(View.GONE);
                buttons[4].setVisibility(View.VISIBLE);
                buttons[5].setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Called by the banner adapter for each page. model is that page's image URL; both text lines
     * are the same on every page.
     */
    private void bindBannerItem(BGABanner banner, View view, String model, int position) {
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView textView = (TextView) view.findViewById(R.id.tv_sub_title);
        textView.setText(primaryText);
        textView.setTypeface(typeface);
        // Posted so that the split runs after layout, because getLayout returns null until the
        // view has been laid out.
        textView.post(() -> splitFirstLines(textView));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setLetterSpacing(0.05f);
        }
        TextView mainTitleView = (TextView) view.findViewById(R.id.tv_main_title);
        mainTitleView.setText(secondaryText);
        mainTitleView.post(() -> splitSecondLines(mainTitleView));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mainTitleView.setLetterSpacing(0.05f);
        }
        // The page image is loaded at the full screen width, with a bundled default drawable.
        CommonUtils.loadImageResized(model, imageView, R.drawable.default_403x518, CommonUtils.getScreenWidth());

        TextView quotesView = (TextView) view.findViewById(R.id.tv_quotes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            quotesView.setLetterSpacing(0.1f);
        }
    }

    private void splitFirstLines(TextView textView) {
        Layout layout = textView.getLayout();
        firstLines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (i < 2) {
                int start = layout.getLineStart(i);
                int end = layout.getLineEnd(i);
                Log.v("barryLin", primaryText.substring(start, end));
                firstLines.add(primaryText.substring(start, end));
            }
        }
    }

    /**
     * Same two-line split, for secondaryText as laid out in tv_main_title. The offsets index into
     * secondaryText because that exact string was set on the view.
     */
    private void splitSecondLines(TextView textView) {
        Layout layout = textView.getLayout();
        secondLines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (i < 2) {
                int start = layout.getLineStart(i);
                int end = layout.getLineEnd(i);
                secondLines.add(secondaryText.substring(start, end));
            }
        }
    }

    @Override
    protected View createDismissView() {
        // Returns the top region to the base popup as its dismiss view.
        return popupView.findViewById(R.id.rl_top);
    }

    @Override
    protected Animation createEnterAnimation() {
        return null;
    }

    @Override
    public View createContentView() {
        // Inflated without a parent, so the root's layout_ attributes are not applied. The
        // constructor reads popupView right after this runs.
        popupView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_fragment3, null);
        return popupView;
    }

    @Override
    public View getAnimTargetView() {
        return popupView.findViewById(R.id.void_container_view);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated clicks are dropped before any branch runs.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_wechat: // 微信好友
                shareToWechatFriend();
                break;
            case R.id.ll_circle: // 朋友圈
                shareToTimeline();
                break;
            case R.id.ll_copy_url: // 复制链接
                // Without a URL the toast appears and the dialog stays open, so another option can
                // still be chosen.
                if (TextUtils.isEmpty(shareUrl)) {
                    ToastUtil.showToast(activity, R.string.no_share_url);
                    return;
                }
                // 复制
                try {
                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(shareTitle, shareUrl);
                    cmb.setPrimaryClip(clip);
                    ToastUtil.showToast(activity, activity.getString(R.string.tip_copy_ok));
                } catch (Exception e) {

                }
                // Dismisses even when the clipboard step threw, since the exception is caught
                // above.
                dismiss();
                break;
            case R.id.ll_get_prize:
                // The dialog stays open so the new preview can be seen.
                toggleMode();
                break;
            case R.id.ll_download_image: // 保存图片
                // Saving goes through the same permission path as image sharing; executeShare runs
                // prepareShareImage.
                requestShareAction(ACTION_IMAGE);
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.ll_screen_capture:
                UnicornHelper.openConsult(context, "截屏分享");
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 分享到微信好友
     */
    public void shareToWechatFriend() {
        // Stops with a toast if WeChat is missing or its supported API is below the threshold.
        if (!checkWechatAvailable()) {
            return;
        }
        // 图片类分享需先检查权限
        if (mode == MODE_BANNER
                || mode == MODE_COVER
                || mode == MODE_LOCAL_IMAGE
                || mode == MODE_BANNER_LOCAL
                || mode == MODE_COMPOSED
                || mode == MODE_POSTER) {
            // Only records the action; nothing is sent until the host calls executeShare.
            requestShareAction(ACTION_SESSION);
        } else if (mode == MODE_A || mode == MODE_B || mode == MODE_WEB) {
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtil.showToast(activity, R.string.no_share_url);
                return;
            }
            // 这个是去除小程序直接跳转的类型
            if ("5".equals(type) || "10".equals(type) || "11".equals(type)) {
                Log.i("dick", type + ":::this.ruldIdddd");
                shareLinkToWechat(SendMessageToWX.Req.WXSceneSession);
            } else {

                shareMiniOrLink(SendMessageToWX.Req.WXSceneSession);
            }
            // When shareMiniOrLink started a thumbnail load, the dialog closes now and imageTarget
            // sends the message later.
            if (isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * 分享到朋友圈
     */
    public void shareToTimeline() {
        if (!checkWechatAvailable()) {
            return;
        }
        // 图片类分享需先检查权限
        if (mode == MODE_BANNER
                || mode == MODE_COVER
                || mode == MODE_LOCAL_IMAGE
                || mode == MODE_BANNER_LOCAL
                || mode == MODE_COMPOSED
                || mode == MODE_POSTER) {
            requestShareAction(ACTION_TIMELINE);
        } else if (mode == MODE_A || mode == MODE_B || mode == MODE_WEB) {
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtil.showToast(activity, R.string.no_share_url);
                return;
            }
            // The type is not checked here, because the Moments branch of shareMiniOrLink always
            // builds a webpage object.
            shareMiniOrLink(SendMessageToWX.Req.WXSceneTimeline);
            if (isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * 分享成功记录规则
     */
    private void reportShare() {
        // Does nothing when logged out or when type is empty. It runs before link sends, inside
        // shareImageToWechat, and on MSG_SHARE_OK after a save.
        if (!UserPrefs.getInstance().isLoggedIn()) {
            return;
        }
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Only type "11" carries sceneData; all other types send an empty string.
        if (type.equals("11")) {
            CurationShareApi.getInstance().recordRuleAction(type, sceneData);
        } else {
            CurationShareApi.getInstance().recordRuleAction(type, "");
        }
    }

    // 记下待执行的操作，先由回调检查权限
    private void requestShareAction(int action) {
        // Only executeShare acts on pendingAction, so the host must call it once checkPermission
        // succeeds. With no callback set, the action is recorded but nothing runs.
        pendingAction = action;
        if (permissionCallback != null) {
            permissionCallback.checkPermission();
        }
    }

    public interface PermissionCallback {
        void checkPermission();
    }

    private PermissionCallback permissionCallback;

    public ShareDialog setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
        return this;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog. Worker
     * threads post here so that toasts, reporting and the loading dialog run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent only by prepareShareImage after a successful save.
                case MSG_SHARE_OK:
                    reportShare();
                    ToastUtil.showToast(InitApp.appContext, R.string.share_ok);
                    break;
                case MSG_SHARE_FAIL:
                    ToastUtil.showToast(InitApp.appContext, R.string.share_fail);
                    break;
                case MSG_PROGRESS_SHOW:
                    if (loadingDialog != null && !loadingDialog.isShowing())
                        loadingDialog.show();
                    break;
                case MSG_PROGRESS_HIDE:
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 0 means no action is pending. The three codes are 256, 512 and 1024 and are compared by
     * equality.
     */
    private int pendingAction = 0;
    private final int ACTION_SESSION = 1 << 8;
    private final int ACTION_TIMELINE = 1 << 9;
    private final int ACTION_IMAGE = 1 << 10;

    public void executeShare() {
        if (pendingAction == ACTION_SESSION || pendingAction == ACTION_TIMELINE) {
            // targetScene is set before the worker starts because every image sender reads it.
            targetScene = (pendingAction == ACTION_SESSION) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // Each image mode gets its own worker after the progress dialog is requested. Link
            // modes match no branch and only dismiss.
            if (mode == MODE_BANNER) {
                handler.sendEmptyMessage(MSG_PROGRESS_SHOW);
                workerThread = new Thread(() -> shareBannerPoster());
                workerThread.start();
            } else if (mode == MODE_COVER) {
                handler.sendEmptyMessage(MSG_PROGRESS_SHOW);
                workerThread = new Thread(() -> shareCoverImage());
                workerThread.start();
            } else if (mode == MODE_LOCAL_IMAGE || mode == MODE_BANNER_LOCAL) {
                handler.sendEmptyMessage(MSG_PROGRESS_SHOW);
                workerThread = new Thread(() -> shareQrImage());
                workerThread.start();
            } else if (mode == MODE_COMPOSED) {
                handler.sendEmptyMessage(MSG_PROGRESS_SHOW);
                workerThread = new Thread(() -> shareComposedImage());
                workerThread.start();
            } else if (mode == MODE_POSTER) {
                handler.sendEmptyMessage(MSG_PROGRESS_SHOW);
                workerThread = new Thread(() -> sharePosterImage());
                workerThread.start();
            }
            // The popup closes at once; the worker continues and reports through the Handler.
            dismiss();
        } else if (pendingAction == ACTION_IMAGE) {
            // Saving does not depend on targetScene; prepareShareImage picks its bitmap from the
            // mode.
            handler.sendEmptyMessage(MSG_PROGRESS_SHOW);
            workerThread = new Thread(() -> prepareShareImage());
            workerThread.start();
            dismiss();
        }
    }

    private void shareBannerPoster() {
        // The background follows the banner's current page. The text lines are whatever the posted
        // splits last stored, and stay null if no page was laid out.
        Bitmap backBitmap = PosterRenderer.loadOssThumbnail(context, bannerUrls.get(banner.getCurrentItem()));
        Bitmap shareBitmap = PosterRenderer.composeCoverPoster(context, backBitmap, firstLines, secondLines);
        shareImageToWechat(targetScene, shareBitmap);
    }

    private void shareCoverImage() {
        // Loads the cover on this worker thread instead of reusing the preview that was loaded at
        // half the screen width.
        Bitmap shareBitmap = PosterRenderer.loadDefaultThumbnail(context, coverImageUrl);
        shareImageToWechat(targetScene, shareBitmap);
    }

    private void shareQrImage() {
        // The bitmaps in these three methods were prepared in showMode and are sent unchanged.
        shareImageToWechat(targetScene, qrBitmap);
    }

    private void shareComposedImage() {
        shareImageToWechat(targetScene, composedBitmap);
    }

    private void sharePosterImage() {
        shareImageToWechat(targetScene, posterBitmap);
    }

    /**
     * 保存分享图片
     */
    private void prepareShareImage() {
        // The local-image and link modes leave the bitmap null and end in the failure toast. In
        // every case the progress dialog is hidden last.
        Bitmap bitmap = null;
        if (mode == MODE_COVER) {
            bitmap = PosterRenderer.loadDefaultThumbnail(context, coverImageUrl);
        } else if (mode == MODE_BANNER) {
            Bitmap backBitmap = PosterRenderer.loadOssThumbnail(context, bannerUrls.get(banner.getCurrentItem()));
            bitmap = PosterRenderer.composeCoverPoster(context, backBitmap, firstLines, secondLines);
        } else if (mode == MODE_COMPOSED) {
            bitmap = composedBitmap;
        } else if (mode == MODE_POSTER) {
            bitmap = posterBitmap;
        }
        if (bitmap != null) {
            // A non-null path counts as success: MSG_SHARE_OK both reports the share and shows the
            // success toast.
            String path = FileUtils.saveBitmap(bitmap);
            if (path != null) {
                handler.sendEmptyMessage(MSG_SHARE_OK);
            } else {
                handler.sendEmptyMessage(MSG_SHARE_FAIL);
            }
        } else {
            handler.sendEmptyMessage(MSG_SHARE_FAIL);
        }
        handler.sendEmptyMessage(MSG_PROGRESS_HIDE);
    }

    private boolean checkWechatAvailable() {
        if (!InitApp.wxApi.isWXAppInstalled()) {
            ToastUtil.showToast(activity, activity.getString(R.string.not_install_wechat));
            return false;
        }
        // The minimum supported API level is compared as a raw hex constant.
        if (InitApp.wxApi.getWXAppSupportAPI() < 0x21020001) {
            ToastUtil.showToast(activity, activity.getString(R.string.wx_version_not_support));
            return false;
        }
        return true;
    }

    // 分享网页链接到微信
    private void shareLinkToWechat(int scene) {
        // The share is reported before sending, whatever the user then does in WeChat.
        reportShare();
        targetScene = scene;
        Log.i("dick", thumbUrl + ":::this.ruldIdddd222");
        Log.i("dick", type + ":::this.ruldIdddd333");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Friends get shareTitle and Moments get timelineTitle; other scenes keep no title.
        switch (targetScene) {
            case SendMessageToWX.Req.WXSceneSession:
                msg.title = shareTitle;
                break;
            case SendMessageToWX.Req.WXSceneTimeline:
                msg.title = timelineTitle;
                break;
            default:
                break;
        }
        msg.description = shareDescription;
        // The thumbnail is always the bundled logo here, compressed to at most 32 KB where
        // possible.
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.m_share_logo);
        msg.thumbData = compressThumbnail(thumb, 32);
        sendMessageToWechat(msg, scene);
    }

    // 分享小程序或网页到微信
    private void shareMiniOrLink(int scene) {
        reportShare();
        targetScene = scene;
        // With no thumbnail URL the message is built and sent now with the bundled logo. Otherwise
        // loadThumbnail sends it from imageTarget once the image arrives.
        if (TextUtils.isEmpty(thumbUrl)) {
            WXMediaMessage msg;
            if (targetScene == SendMessageToWX.Req.WXSceneSession) {
                WXMiniProgramObject object = new WXMiniProgramObject();
                object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                object.userName = "YOUR_MINI_PROGRAM_ID";
                object.webpageUrl = shareUrl;
                // Without a preset mini path, a URL containing "http" is percent-encoded into the
                // index page's url parameter, so its ':', '/', '?' and '&' do not split that
                // query. Any other value is used directly as the path.
                boolean isHttp = shareUrl.contains("http");
                object.path = StringUtil.isBlankString(shareMiniPath) ? isHttp ? "/pages/index/index?url=" + Uri.encode(shareUrl) : shareUrl
                        : shareMiniPath;

                msg = new WXMediaMessage(object);
                msg.title = shareTitle;
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                msg = new WXMediaMessage(webpage);
                msg.title = timelineTitle;
            }

            msg.description = shareDescription;
            Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.m_share_logo);
            msg.thumbData = compressThumbnail(thumb, 32);
            sendMessageToWechat(msg, scene);
        } else {
            // Appends a resize query that asks the image host for a version 300 px wide.
            loadThumbnail(thumbUrl + "?x-oss-process=image/resize,w_300");
        }
    }

    // 分享图片到微信
    private void shareImageToWechat(int scene, Bitmap image) {
        // A null bitmap hides the progress dialog and shows a failure toast instead of sending.
        if (image == null) {
            handler.sendEmptyMessage(MSG_PROGRESS_HIDE);
            ToastUtil.showToast(InitApp.appContext, R.string.share_image_fail);
            return;
        }
        reportShare();
        WXImageObject imgObj = new WXImageObject();
        // The full image travels to WeChat as a saved file path; only the thumbnail is embedded in
        // the message.
        imgObj.setImagePath(FileUtils.saveBitmap(image));
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        int width = image.getWidth();
        int height = image.getHeight();
        int w, h;
        // Fits the longest side to maxImageSize with integer division. For example, 1080x1920
        // gives w = 1080*200/1920 = 112 and h = 200, and 1920x1080 gives w = 200 and h = 112.
        if (width < height) {
            w = width * maxImageSize / height;
            h = maxImageSize;
        } else {
            w = maxImageSize;
            h = height * maxImageSize / width;
        }
        Bitmap shareImage = Bitmap.createScaledBitmap(image, w, h, true);
        msg.thumbData = compressThumbnail(shareImage, 32);
        // Progress is hidden before the request is handed off, because sendReq leaves the app's
        // flow.
        handler.sendEmptyMessage(MSG_PROGRESS_HIDE);
        SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
        sendReq.transaction = buildTransaction("img");
        sendReq.message = msg;
        sendReq.scene = scene;
        InitApp.wxApi.sendReq(sendReq);
    }

    // 分享到微信
    private void sendMessageToWechat(WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("appdata");
        req.message = msg;
        req.scene = scene;
        InitApp.wxApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Prefixes the type to the current milliseconds, such as "img" followed by the time. A
        // null type yields just the time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Glide decodes the image at 300x300. onResourceReady builds the same message as
     * shareMiniOrLink's immediate branch, but uses the loaded bitmap as the thumbnail. It reads
     * targetScene, which shareMiniOrLink set before the load began.
     */
    private SimpleTarget<Bitmap> imageTarget = new SimpleTarget<Bitmap>(300, 300) {
    
        @Override
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            WXMediaMessage msg;
            if (targetScene == SendMessageToWX.Req.WXSceneSession) {
                WXMiniProgramObject object = new WXMiniProgramObject();
                object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                object.userName = "YOUR_MINI_PROGRAM_ID";
                object.webpageUrl = shareUrl;
                boolean isHttp = shareUrl.contains("http");
                object.path = StringUtil.isBlankString(shareMiniPath) ? isHttp ? "/pages/index/index?url=" + Uri.encode(shareUrl)
                        : shareUrl : shareMiniPath;
                msg = new WXMediaMessage(object);
                msg.title = shareTitle;
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                msg = new WXMediaMessage(webpage);
                msg.title = timelineTitle;
            }
            msg.description = shareDescription;
            msg.thumbData = compressThumbnail(bitmap, 32);
            sendMessageToWechat(msg, targetScene);
        }
    };

    private void loadThumbnail(String url) {
        // The result is delivered to imageTarget, the only place that sends for this path.
        ImageLoader.with(InitApp.appContext).asBitmap()
                .load(url)
                .dontAnimate()
                .into(imageTarget);
    }

    // 按质量逐步压缩，直到不超过 maxSize KB 或质量降到 20
    public static byte[] compressThumbnail(Bitmap bitmap, int maxSize) {
        // Starts with a PNG, where quality is ignored. While the output exceeds maxSize*1024 bytes
        // (32768 for 32), it retries as JPEG at quality 100, 90 and so on down to 20. If quality
        // 20 is still too large, that result is returned anyway.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int i = 100;
        while (baos.toByteArray().length > maxSize * 1024) {
            if (i == 10) {
                break;
            } else {
                baos.reset();//清除缓存
                bitmap.compress(Bitmap.CompressFormat.JPEG, i, baos);
            }
            i -= 10;
        }
        return baos.toByteArray();
    }
}
