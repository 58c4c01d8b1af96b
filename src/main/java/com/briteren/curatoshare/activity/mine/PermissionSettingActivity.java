/*
 * Hosts either the permission screen or the notification-settings screen, chosen by an int "type"
 * extra, and offers its fragments two actions: opening the system app-details settings page and
 * opening the privacy policy page. initView builds both fragments, and initComponents, which adds
 * one of them, needs them to exist already. The policy URL is fetched through CurationShareApi on
 * first use and kept in a field for later calls.
 */
package com.briteren.curatoshare.activity.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.bean.common.PolicyBean;
import com.briteren.curatoshare.fragment.mine.NotificationSettingFragment;
import com.briteren.curatoshare.fragment.mine.PermissionApplyFragment;

import unnamed.CurationShareApi;
import unnamed.ToastUtil;
import unnamed.UrlRouter;

public class PermissionSettingActivity extends BaseActivity {
	/**
	 * These values match the switch cases in initComponents: 1 adds the permission fragment, 2 the
	 * notification fragment.
	 */
	public static int permissionType = 1;
	public static int notificationType = 2;

	private PermissionApplyFragment permissionFragment;
	private NotificationSettingFragment notificationFragment;
	private String policyUrl;

	@Override
	public void initView(View view) {
		permissionFragment = new PermissionApplyFragment();
		notificationFragment = new NotificationSettingFragment();
	}

	@Override
	public void initComponents(Context context) {
		Bundle args = getIntent().getExtras();
		if (args != null) {
			// A missing key reads as 0, and any value other than 1 or 2 adds no fragment, leaving
			// the layout empty; with no extras at all, nothing is added either.
			int type = args.getInt("type");
			switch (type) {
				case 1:
					addFragment(permissionFragment);
					break;
				case 2:
					addFragment(notificationFragment);
					break;
			}

		}
	}

	/**
	 * Opens the system's settings page of this app, where its permissions are turned on or off.
	 */
	public void openAppSettings() {
		openAppDetailsSettings();
	}

	private void openAppDetailsSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The data URI is package:<this app's package name>, which points the settings page at
		// this app.
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		// Any exception from startActivity, such as no activity handling the intent, is only
		// printed, and the method returns without telling the user.
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void showPrivacyPolicy() {
		// The first call fetches the policy with key "yszc" and caches bean.url; later calls reuse
		// the cache without calling fetchPolicy. Example: two taps after a successful fetch give
		// one fetch and two page opens, while an empty fetched url makes the next tap fetch again.
		if (TextUtils.isEmpty(policyUrl)) {
			CurationShareApi.getInstance().fetchPolicy(this, "yszc", new CurationShareApi.PolicyCallback() {
				@Override
				public void onLoaded(PolicyBean bean) {
					policyUrl = bean.url;
					UrlRouter.getInstance().openUrlNoShare(PermissionSettingActivity.this, policyUrl);
				}

				@Override
				public void onError(String errMsg) {
					// Nothing is cached on failure, so the next call repeats the fetch.
					ToastUtil.showToast(PermissionSettingActivity.this, errMsg);
				}
			});
		} else {
			UrlRouter.getInstance().openUrlNoShare(PermissionSettingActivity.this, policyUrl);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}
}
