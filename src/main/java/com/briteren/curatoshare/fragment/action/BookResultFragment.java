/*
 * Shows the result screen after a booking, payment, event sign-up, plan purchase, verification
 * prompt or withdrawal. The case comes from the host BookResultActivity.getFrom(), with values 8,
 * 9, 10, 20, 30, 40, 50 and 60. initComponents sets texts and buttons for the case and asks the
 * presenter for an ad, the plan's fields or nearby fields. The presenter answers through
 * showBookAd, showAdError, showFieldList, showNearbyFields or showMessage; each of these dismisses
 * the loading dialog and stops if the fragment is no longer added. Most clicks post a string tag
 * on EventBus and finish the activity, some also open another screen, and the camera path ends in
 * onScanResult.
 */
package com.briteren.curatoshare.fragment.action;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.MainActivity;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.BookResultActivity;
import com.briteren.curatoshare.activity.detail.ExhibitionOrderActivity;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.detail.OrderActivity;
import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.activity.member.MemberCenterActivity;
import com.briteren.curatoshare.activity.member.PlansManagerActivity;
import com.briteren.curatoshare.activity.mine.OrderManagerActivity;
import com.briteren.curatoshare.activity.shop.PointManagerActivity;
import com.briteren.curatoshare.adapter.action.BookResultFieldListAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.ActivitiesBannerBean;
import com.briteren.curatoshare.bean.common.BookResultAdBean;
import com.briteren.curatoshare.bean.common.BookingCopywritingBean;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.FreeVenueView;
import com.briteren.curatoshare.widget.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import unnamed.BookContract;
import unnamed.DiscoveryPresenter;
import unnamed.UrlRouter;
import unnamed.StatisticsReporter;
import unnamed.ClickGuard;
import unnamed.IntentNavigator;
import unnamed.CityLocationManager;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.StatusBarUtil;
import unnamed.ToastUtil;
import unnamed.UserPrefs;
import unnamed.ActivitiesBannerPage;
import unnamed.EventBusHelper;

public class BookResultFragment extends BaseFragment<BookContract.Presenter>
		implements View.OnClickListener, BookContract.View2 {

	private TextView titleView;
	private TextView contentView2;
	private View statusLayout;
	private Button primaryButton;
	private Button secondaryButton;
	private Button tertiaryButton;
	private RoundImageView adImage;
	/**
	 * showBookAd fills the ad fields and the ad click reads them, so they stay null until an ad
	 * has loaded.
	 */
	private String adId;
	private String adTitle;
	private String redirectUrl;
	private String shareTitle, shareDetail, shareImgUrl;
	private RecyclerView recyclerView;
	private BookResultFieldListAdapter fieldListAdapter;
	private IntentNavigator pageRouter;
	/**
	 * The cast in initView requires this fragment to be hosted by BookResultActivity.
	 */
	private BookResultActivity resultActivity;
	private FreeVenueView venueView;
	private ActivitiesBannerPage bannerAdapter;

	@Override
	public int getContentLayoutRes() {
		return R.layout.fragment_book_result;
	}

	@Override
	public boolean isEventBusEnabled() {
		return true;
	}

	@Override
	public void initView(View fragment) {
		pageRouter = new IntentNavigator(activity);
		resultActivity = (BookResultActivity) getActivity();
		StatusBarUtil.setStatusBarStyle(activity, 0);
		titleView = (TextView) fragment.findViewById(R.id.tv_title);
		contentView2 = (TextView) fragment.findViewById(R.id.tv_content_2);
		statusLayout = fragment.findViewById(R.id.ll_verification_status);
		primaryButton = (Button) fragment.findViewById(R.id.btn_first);
		secondaryButton = (Button) fragment.findViewById(R.id.btn_second);
		tertiaryButton = (Button) fragment.findViewById(R.id.btn_third);
		adImage = (RoundImageView) fragment.findViewById(R.id.iv_ad);
		venueView = fragment.findViewById(R.id.venue_view);
		recyclerView = (RecyclerView) fragment.findViewById(R.id.rv_field_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		// createFromAsset throws at runtime if the font file is missing from assets.
		Typeface fontFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
		titleView.setTypeface(fontFace);

	}

	@Override
	public void initComponents(Context context) {

		showHeaderOnly();
		getToolBar().setRightTextWithIcon(R.string.prompt, R.mipmap.bt_service, this::onToolbarRightClick);
		getToolBar().showExtraView();

		primaryButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
		tertiaryButton.setOnClickListener(this);
		adImage.setOnClickListener(this);
		// The loading dialog stays up until one of the presenter callbacks dismisses it.
		showLoadingDialog();

		// The rule argument to loadBookAd is "10" when the user has usable plans and "20"
		// otherwise. Results arrive in showBookAd.
		if (resultActivity.getFrom() == 10) {
			//活动报名
			titleView.setText(R.string.activity_join_success);
			contentView2.setText(R.string.activity_content_2);
			statusLayout.setVisibility(View.VISIBLE);
			primaryButton.setText(R.string.activity_primary_button);
			secondaryButton.setText(R.string.activity_quit);
			//加载场地列表
			presenter.loadBookAd(getActivity(), "20", UserPrefs.getInstance().hasUsablePlans() ? "10" : "20");

		} else if (resultActivity.getFrom() == 8) {
			//订单完成页面

			if (resultActivity.getFieldType() >= 0) {
				// Copywriting is fetched only for a non-negative getFieldType(). A null
				// bean and the negative case both fall back to normal_copywriting.
				CurationShareApi.getInstance().fetchBookingCopywriting(activity
						, resultActivity.getFieldType(), resultActivity.getRentType(), 2, 1,
						new CurationShareApi.BookingCopywritingCallback() {
							@Override
							public void onLoaded(BookingCopywritingBean bean) {
								if (bean != null) {
									contentView2.setText(bean.content);
								} else {
									contentView2.setText(R.string.normal_copywriting);
								}
							}
						});
			} else {
				contentView2.setText(R.string.normal_copywriting);
			}

			titleView.setText(R.string.book_title);
			statusLayout.setVisibility(View.VISIBLE);
			primaryButton.setText(R.string.returns);
			secondaryButton.setText(R.string.home_page_book);
			// Only the order-complete case loads activity banners, in parallel with the ad
			// request.
			loadActivityBanners();
			//加载场地列表
			presenter.loadBookAd(getActivity(), "20", UserPrefs.getInstance().hasUsablePlans() ? "10" : "20");

		} else if (resultActivity.getFrom() == 9) {
			//预约参观完成页面:
			titleView.setText(R.string.book_join);
			contentView2.setText(R.string.normal_copywriting);
			statusLayout.setVisibility(View.VISIBLE);
			primaryButton.setText(R.string.returns);
			secondaryButton.setText(R.string.look_around);
			//加载场地列表
			presenter.loadBookAd(getActivity(), "10", UserPrefs.getInstance().hasUsablePlans() ? "10" : "20");

		} else if (resultActivity.getFrom() == 20) {
			titleView.setText(R.string.activity_success);
			contentView2.setText(R.string.activity_success_descrip);
			tertiaryButton.setVisibility(View.VISIBLE);
			presenter.loadBookAd(getActivity(), "20", UserPrefs.getInstance().hasUsablePlans() ? "10" : "20");

		} else if (resultActivity.getFrom() == 40) {
			titleView.setText(R.string.activity_sign_success);
			contentView2.setText(R.string.activity_sign_success_descrip);
			statusLayout.setVisibility(View.VISIBLE);
			primaryButton.setText(R.string.returns);
			tertiaryButton.setVisibility(View.GONE);
			secondaryButton.setText(R.string.continue_view);
			presenter.loadBookAd(getActivity(), "20", UserPrefs.getInstance().hasUsablePlans() ? "10" : "20");

		} else if (resultActivity.getFrom() == 50) {
			titleView.setText(R.string.please_submit_verification);
			contentView2.setText(R.string.verification_content);
			statusLayout.setVisibility(View.VISIBLE);
			primaryButton.setText(R.string.immediate_certification);
			secondaryButton.setText(R.string.find_countless_data);
			presenter.loadBookAd(getActivity(), "20", UserPrefs.getInstance().hasUsablePlans() ? "10" : "20");
		} else if (resultActivity.getFrom() == 30) {
			titleView.setText(2131821830);
			// This case requires arguments. With "renew" the text is built from the name and date
			// strings; otherwise it uses the name and the int "time".
			if (getArguments().getBoolean("renew")) {
				contentView2.setText(getString(R.string.book_plan_expiration, getArguments().getString("name"), getArguments().getString("date")));
			} else {
				contentView2.setText(getString(R.string.book_plan_successful, getArguments().getString("name"), getArguments().getInt("time")));
			}
			statusLayout.setVisibility(View.VISIBLE);
			primaryButton.setText(R.string.returns);
			secondaryButton.setText(R.string.i_want_to_use);
			venueView.setOnMoreClickListener(this::onMoreFieldsClick);
			// This is the only branch that requests the package fields; showFieldList fills venueView
			// from the result.
			presenter.loadPackageFields(getActivity(), getArguments().getString("id"));
		} else if (resultActivity.getFrom() == 60) {
			titleView.setText(R.string.did_not_complete_your_withdrawal);
			contentView2.setText(R.string.withdrawal_to_frequently_asked_questions);
			// Nearby fields use the current region id and coordinates and are shown in
			// recyclerView through showNearbyFields, not in venueView. The presenter takes
			// longitude before latitude.
			presenter.loadNearbyFields(getActivity(), String.valueOf(CityLocationManager.getInstance().getRegionId())
					, CityLocationManager.getInstance().getLongitude()
					, CityLocationManager.getInstance().getLatitude());
		}
	}

	private void onToolbarRightClick(View view) {
		// A rapid repeat tap on the toolbar button is ignored.
		if (ClickGuard.isRapidClickOnView(view)) {
			return;
		}
		// Each branch posts a tag through postEventAndFinish, which also finishes the activity. Branch 30
		// opens PlansManagerActivity after that finish request.
		if (resultActivity.getFrom() == 8 || resultActivity.getFrom() == 10) {
			postEventAndFinish("pay_success");
		} else if (resultActivity.getFrom() == 9) {
			postEventAndFinish("appointment_success");
		} else if (resultActivity.getFrom() == 20) {
			postEventAndFinish("success");
		} else if (resultActivity.getFrom() == 40) {
			postEventAndFinish("success");
		} else if (resultActivity.getFrom() == 50) {
			postEventAndFinish("resule_h5");
		} else if (resultActivity.getFrom() == 30) {
			postEventAndFinish("success");
			openActivity(PlansManagerActivity.class);
		} else if (resultActivity.getFrom() == 60) {
			postEventAndFinish("withdraw_success");
		}
	}

	private void onMoreFieldsClick(View view) {
		openActivity(FieldListActivity.class);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_first:
				// Cases 10 and 50 post a tag and finish. All other cases return to MainActivity
				// with position 0, and CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity
				// and closes the screens above it in the task.
				if (resultActivity.getFrom() == 10) {
					postEventAndFinish("resule_share");
				} else if (resultActivity.getFrom() == 50) {
					postEventAndFinish("success");
				} else {
					Intent intent = new Intent(activity, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("position", 0);
					startActivity(intent);
					activity.overridePendingTransition(R.anim.unhold, R.anim.hold);
				}
				break;

			case R.id.btn_second:
				//进入我的订单，进入我的预约，或者进入我的活动报名
				if (resultActivity.getFrom() == 10) {
					postEventAndFinish("pay_success");
					Bundle bundle = new Bundle();
					bundle.putString("id", resultActivity.getId());
					openActivityWithExtras(ExhibitionOrderActivity.class, bundle);
				}

				else if (resultActivity.getFrom() == 8) {
					postEventAndFinish("pay_success");
					Intent intent = new Intent(activity, OrderActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("id", resultActivity.getId());
					intent.putExtras(bundle1);
					startActivity(intent);
				} else if (resultActivity.getFrom() == 9) {
					postEventAndFinish("appointment_success");
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					openActivityWithExtras(OrderManagerActivity.class, bundle);
				} else if (resultActivity.getFrom() == 40) {
					// Request code 998 is matched in onPermissionGranted, which starts the
					// scanner.
					requestPermission(Manifest.permission.CAMERA, 998);
				} else if (resultActivity.getFrom() == 50) {
					postEventAndFinish("success");
					Bundle bundle = new Bundle();
					bundle.putInt("position", 1);
					openActivityWithExtras(PointManagerActivity.class, bundle);
				} else if (resultActivity.getFrom() == 30) {
					// Case 30 opens the member centre and finishes directly, without posting an
					// event.
					openActivity(MemberCenterActivity.class);
					activity.finish();
					activity.overridePendingTransition(R.anim.unhold, R.anim.hold);
				}
				break;

			case R.id.btn_third:
				// initComponents makes the third button visible only in case 20.
				if (resultActivity.getFrom() == 20 || resultActivity.getFrom() == 30) {
					postEventAndFinish("success");
				}
				break;

			case R.id.iv_ad:
				//广告位
				//统计点击事件:
				StatisticsReporter.getInstance().reportClickBanner(adId);
				// Click events are tracked only for cases 8, 9 and 10, each with the ad title.
				// Case 10 posts redirectUrl itself as the event and returns. Every other case
				// finishes, through a tag or without one in cases 40 and 60, and then opens
				// redirectUrl with the stored share fields.
				Map<String, String> map = new HashMap<>();
				if (resultActivity.getFrom() == 10) {
					map.put("广告标题", adTitle);
					CommonUtils.onEvent("eventorder_evefin_ad_ck_And",
							"活动报名_报名成功_广告位_点击_安卓", map);
					postEventAndFinish(redirectUrl);
					return;
				} else if (resultActivity.getFrom() == 8) {
					map.put("广告标题", adTitle);
					CommonUtils.onEvent("order_ordfin_ad_ck_And",
							"订单流程_订单完成页_广告位_点击_安卓", map);
					postEventAndFinish("pay_success");
				} else if (resultActivity.getFrom() == 9) {
					map.put("广告标题", adTitle);
					CommonUtils.onEvent("visorder_ordfin_ad_ck_And",
							"预约参观流程_预约参观完成页_广告位_点击_安卓", map);
					postEventAndFinish("appointment_success");
				} else if (resultActivity.getFrom() == 20 || resultActivity.getFrom() == 30) {
					postEventAndFinish("success");

				} else if (resultActivity.getFrom() == 50) {
					postEventAndFinish("success");

				}
				UrlRouter.getInstance().openShareUrl(getActivity(), redirectUrl, shareTitle, shareDetail, shareImgUrl);
				break;
		}
	}

	/**
	 * The tag is posted before the activity finishes. Callers that open another screen do so after
	 * this returns, so that screen starts while this one is closing.
	 */
	public void postEventAndFinish(String event) {
		EventBusHelper.getInstance().post(event);
		activity.finish();
	}

	@Override
	public void setPresenter(BookContract.Presenter presenter) {
		// A presenter is created here only when the argument is null: a DiscoveryPresenter bound
		// to this view.
		if (presenter == null) {
			this.presenter = new DiscoveryPresenter(this);
		}
	}

	@Override
	public void showBookAd(BookResultAdBean bean) {
		// The dialog is dismissed before the isAdded check, so it closes even if the fragment has
		// been detached.
		dismissLoadingDialog();

		if (!isAdded()) {
			return;
		}
		//广告位:统计曝光
		adTitle = bean.title;
		Map<String, String> map = new HashMap<>();
		// Exposure events are sent only for cases 8, 9 and 10.
		if (resultActivity.getFrom() == 8) {
			map.put("广告标题", adTitle);
			CommonUtils.onEvent("order_ordfin_ad_sw_And",
					"订单流程_订单完成页_广告位_曝光_安卓", map);

		} else if (resultActivity.getFrom() == 9) {
			map.put("广告标题", adTitle);
			CommonUtils.onEvent("visorder_ordfin_ad_sw_And",
					"预约参观流程_预约参观完成页_广告位_曝光_安卓", map);

		} else if (resultActivity.getFrom() == 10) {
			map.put("广告标题", adTitle);
			CommonUtils.onEvent("eventorder_evefin_ad_sw_And",
					"活动报名_报名成功_广告位_曝光_安卓", map);
		}

		// These values are kept for the ad click handler.
		adId = bean.id;
		redirectUrl = bean.redirectUrl;
		shareTitle = bean.shareTitle;
		shareDetail = bean.shareDetail;
		shareImgUrl = bean.shareImgUrl;
		adImage.setVisibility(View.VISIBLE);
		// The image is loaded resized to the screen width, with a square placeholder while it
		// loads.
		CommonUtils.loadImageResized(bean.imgUrl, adImage,
				R.mipmap.image_placeholder_1_in_1, CommonUtils.getScreenWidth());
	}

	@Override
	public void showAdError(String msg) {
		dismissLoadingDialog();
		if (!isAdded()) {
			return;
		}
		// If the ad fails to load, the ad image stays hidden, so the ad click handler cannot run
		// with empty fields.
		adImage.setVisibility(View.GONE);

	}

	@Override
	public void showFieldList(List<FieldListItemBean> fieldList) {
		dismissLoadingDialog();
		if (!isAdded()) {
			return;
		}
		// Only case 30 requests this list, and it fills venueView.
		venueView.setVisibility(View.VISIBLE);
		venueView.setData(fieldList);
	}

	@Override
	public void showNearbyFields(List<FieldListItemBean> fieldList) {
		dismissLoadingDialog();
		if (!isAdded()) {
			return;
		}
		recyclerView.setVisibility(View.VISIBLE);
		// Each call builds a new adapter, and a tapped item opens its field detail.
		fieldListAdapter = new BookResultFieldListAdapter(activity, fieldList);
		fieldListAdapter.setOnClickListener(this::openField);
		recyclerView.setAdapter(fieldListAdapter);
	}

	private void openField(FieldListItemBean itemBean) {
		Bundle bundle = new Bundle();
		// FieldActivity receives the item's fieldId under "id" together with its rentType.
		bundle.putString("id", itemBean.fieldId);
		bundle.putInt("rentType", itemBean.rentType);
		openActivityWithExtras(FieldActivity.class, bundle);
	}

	@Override
	public void showMessage(String message) {
		dismissLoadingDialog();
		if (!isAdded()) {
			return;
		}
		ToastUtil.showToast(activity, message);
	}


	@Override
	public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onPermissionGranted(requestCode, permissions, grantResults);

		// Only the camera request from the second button in case 40 uses code 998.
		if (requestCode == 998) {
			UIUtils.startScanning(this);
		}
	}

	@Override
	public synchronized void onScanResult(String fileName) {
		// The scanned text goes to handleOrderUri, and the result screen closes after that call
		// returns.
		pageRouter.handleOrderUri(fileName, true);
		activity.finish();
	}

	private void loadActivityBanners() {
		CurationShareApi.getInstance().fetchActivityBanners(activity,
				20,
				new CurationShareApi.BannerCallback() {
					@Override
					public void onLoaded(ArrayList<ActivitiesBannerBean> data) {
						// Banners are shown only for a non-empty list, and load errors are
						// ignored.
						if (data != null && data.size() > 0) {
							bannerAdapter = new ActivitiesBannerPage(activity);
							bannerAdapter.setBanners(data);
							bannerAdapter.showWithBackground(false);
						}
					}

					@Override
					public void onError(String error) {
					}
				});
	}

	/**
	 * Subscribes to String events but takes no action on any event it receives.
	 */
	@Subscribe
	public void backToResult(String from) {
	}

	@Override
	public int getHeaderMode() {
		return MODE_NONE;
	}

	@Override
	public View getTopInsetView() {
		return null;
	}
}
