/*
 * Shows a popup carousel of activity banners, filtered so that display-once banners appear only
 * the first time they are seen on this device. setBanners drives everything: it filters against
 * the ID list kept in shared preferences under "activities_banner", wires the carousel, page
 * listener and dot indicator, then shows the popup or dismisses it when nothing is left.
 * currentBannerId follows the visible page and is what close reports send. Tapping a banner opens
 * its link when it has one and reports OPEN for that banner after a short delay.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.briteren.curatoshare.bean.common.ActivitiesBannerBean;
import com.briteren.curatoshare.widget.view.NormalIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 活动通知海报
 */
public class ActivitiesBannerPage extends BasePopupWindow {

    private View rootView;
    private BGABanner banner;
    private NormalIndicatorView indicator;

    private ArrayList<ActivitiesBannerBean> banners;

    private Activity hostActivity;
    /**
     * Id of the banner on screen; set to the first banner in setBanners, updated on each page
     * change and sent with CLOSE reports.
     */
    private int currentBannerId;

    public ActivitiesBannerPage(Activity hostActivity) {
        super(hostActivity);
        this.hostActivity = hostActivity;
    }

    @Override
    public View createContentView() {
        // The inflated root is kept because bindViews and the base-class hooks below all look
        // their views up in it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.page_activities_banner, null);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        banner = rootView.findViewById(R.id.banner);
        indicator = rootView.findViewById(R.id.indicator);
        ImageView closeView = rootView.findViewById(R.id.close_view);

        closeView.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        // Reports the banner currently on screen as closed before the popup goes away.
        CurationShareApi.getInstance().markPopupNotice(hostActivity, currentBannerId, "CLOSE");
        dismiss();
    }

    //设置Banner数据
    public void setBanners(ArrayList<ActivitiesBannerBean> banners) {
        // Needs createContentView to have run first, because banner and indicator are only bound
        // there.
        this.banners = banners;
        // filterBanners replaces this.banners, so every later use below sees the filtered list,
        // not the argument.
        filterBanners();

        if (this.banners != null && this.banners.size() > 0) {

            //设置默认显示的banner
            currentBannerId = this.banners.get(0).id;

            banner.setDelegate(this::onBannerClick);
            // Each page is inflated from the item layout and filled by loadBannerImage; the cast
            // fixes the lambda's generic types.
            banner.setAdapter((BGABanner.Adapter<View, ActivitiesBannerBean>) this::loadBannerImage);
            banner.setData(R.layout.banner_item_image_activity, this.banners, null);
            banner.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    indicator.setCurrentIndicator(position);
                    // Indexes the filtered list with the page position, keeping currentBannerId in
                    // step with what the user sees.
                    currentBannerId = ActivitiesBannerPage.this.banners.get(position).id;
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }

            });
            setupIndicator();

            show();
        }
        else {
            // A null or empty list after filtering closes the popup instead of showing it.
            dismiss();
        }
    }

    private void onBannerClick(BGABanner banner, View view, Object model, int position) {
        // Bound to the calling thread's looper, here the UI thread, so both delayed reports run
        // there after the popup is dismissed.
        Handler handler = new Handler();
        ActivitiesBannerBean bean = banners.get(position);
        if (bean.link != null && !StringUtil.isBlankString(bean.link)) {
            // 跳转地址
            UrlRouter.getInstance().openShareUrl(hostActivity, bean.link, bean.title, "", bean.backgroundImg);
        } else {
            // With no link, the tap is also reported as a close of the current page.
            handler.postDelayed(() -> reportClose(), 100);
        }
        // Runs whether or not a link was opened, and uses the tapped bean's id rather than
        // currentBannerId.
        handler.postDelayed(() -> reportOpen(bean), 100);
        dismiss();
    }

    private void reportClose() {
        CurationShareApi.getInstance().markPopupNotice(hostActivity, currentBannerId, "CLOSE");
    }

    private void reportOpen(ActivitiesBannerBean bean) {
        CurationShareApi.getInstance().markPopupNotice(hostActivity, bean.id, "OPEN");
    }

    private void loadBannerImage(BGABanner banner, View view, ActivitiesBannerBean model, int position) {
        ImageView bannerView = view.findViewById(R.id.banner_view);
        assert model != null;
        // The corner radius dimension is truncated to whole pixels before the image loader rounds
        // the card.
        int radius = (int) hostActivity.getResources().getDimension(R.dimen.corner_card_radius_banner);
        CommonUtils.loadImageFit(model.backgroundImg, bannerView, radius);
    }

    private void setupIndicator() {
        // One dot per filtered banner; the first starts selected to match the initial page.
        indicator.setIndicatorCount(banners.size(), R.drawable.widget_dot_indicator_selected);
        indicator.setCurrentIndicator(0);
    }

    private void filterBanners() {
        try {
            // The stored value is a JSON array of banner IDs written by an earlier call; missing
            // or blank means nothing was saved yet.
            String ids = SharedPrefsHelper.getString(hostActivity, "activities_banner");
            JSONArray savedIds = null;
            if (ids != null && !StringUtil.isBlankString(ids)) {
                savedIds = new JSONArray(ids);
            }

            ArrayList<ActivitiesBannerBean> filtered = new ArrayList<>();
            // Starts from the saved IDs so that new display-once IDs are appended to them and
            // written back together.
            JSONArray mergedIds = savedIds != null && savedIds.length() > 0 ? savedIds : new JSONArray();
            for (int i = 0; i < banners.size(); i ++) {
                ActivitiesBannerBean bean = banners.get(i);

                // 首次显示且只显示一次的，进行缓存
                if (savedIds == null || savedIds.length() <= 0) {
                    // First run: every banner is shown, and each display-once banner
                    // (displayFrequency 0) is recorded so it is hidden next time.
                    if (bean.displayFrequency == 0) {
                        mergedIds.put(bean.id);
                    }
                }

                if (savedIds != null && savedIds.length() > 0) {
                    boolean exists = false;
                    for (int j = 0; j < savedIds.length(); j ++) {
                        // Linear scan over the saved IDs; exists stays true once any of them
                        // matches.
                        int savedId = (int) savedIds.get(j);
                        if (!exists) {
                            exists = bean.id == savedId;
                        }
                    }
                    // 显示过滤后剩余的
                    if (!exists) {
                        filtered.add(bean);

                        // 首次显示, displayFrequency == 0
                        if (bean.displayFrequency == 0) {
                            mergedIds.put(bean.id);
                        }
                    } else {
                        // A saved banner is dropped only when it is display-once. Example: saved
                        // [5,6], banners 5 (frequency 0), 6 (frequency 1), 7 (frequency 0): 5 is
                        // dropped, 6 kept, 7 shown and appended, saving [5,6,7].
                        if (bean.displayFrequency != 0) {
                            filtered.add(bean);
                        }
                    }
                } else {
                    filtered.add(bean);
                }

            }
            banners = filtered;

            // Written on every call, including the first; a JSONException above skips this write,
            // and if thrown before the reassignment leaves the unfiltered list in place.
            SharedPrefsHelper.putString(hostActivity, "activities_banner", mergedIds.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getAnimTargetView() {
        // The enter animation targets the activity_popup container, while root_view is returned
        // below as the dismiss view.
        return rootView.findViewById(R.id.activity_popup);
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    @Override
    protected View createDismissView() {
        return rootView.findViewById(R.id.root_view);
    }
}
