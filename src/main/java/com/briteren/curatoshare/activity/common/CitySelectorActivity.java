/*
 * Hosts CitySelectorFragment and exposes options read from the launch extras through getters: the
 * current city id, whether to save the change, whether to show the nearest city, the member flag
 * and the global-data flag. Every close slides the screen down.
 */
package com.briteren.curatoshare.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.common.CitySelectorFragment;

public class CitySelectorActivity extends BaseActivity {

    private int cityId = -1;
    private boolean isMember = false;
    private boolean needSaveChange = true;
    private boolean showNearest = false;
    private boolean isGlobalData = true;

    @Override
    public void initView(View rootView) {
        addFragment(new CitySelectorFragment());
    }

    public boolean isNeedSaveChange() {
        return needSaveChange;
    }

    public boolean isShowNearest() {
        return showNearest;
    }

    @Override
    public void initComponents(Context context) {
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            // With no default given, a missing "id" gives 0, so cityId is -1 only when there are
            // no extras at all; for example, extras holding just "isMember" leave cityId at 0.
            cityId=bundle.getInt("id");
            // These defaults match the field initializers, so a missing key and missing extras
            // give the same value.
            needSaveChange=bundle.getBoolean("needSaveChange",true);
            isMember=bundle.getBoolean("isMember",false);
            showNearest=bundle.getBoolean("showNearest",false);
            isGlobalData = bundle.getBoolean("isGlobalData", true);
        }
    }

    public int getCityId() {
        return cityId;
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isGlobalData() {
        return isGlobalData;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_close_down2bottom);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }
}
