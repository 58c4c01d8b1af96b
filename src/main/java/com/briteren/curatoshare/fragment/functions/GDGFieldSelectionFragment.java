/*
 * Hosts GDGFieldListFragment as a child in field_list_content and picks the city it searches.
 * initView reads the id list and rent type from GDGFieldListActivity, passes the rent type to the
 * child and commits it. initComponents then posts LocationUpdater, which gets a location from
 * CityLocationManager, stores coordinates and city data, sets the toolbar title and calls setQuery
 * on the child. The toolbar's drop_layout opens CitySelectorActivity. A successful result replaces
 * the city fields and queries again after 300 ms, still using the last located coordinates. The
 * child calls showCity back with each result title.
 */
package com.briteren.curatoshare.fragment.functions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.CitySelectorActivity;
import com.briteren.curatoshare.activity.functions.GDGFieldListActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;

import java.util.ArrayList;

import unnamed.BasePresenter;
import unnamed.CityLocationManager;
import unnamed.ClickGuard;
import unnamed.WeakMessageHandler2;

public class GDGFieldSelectionFragment extends BaseFragment implements View.OnClickListener, WeakMessageHandler2.MessageListener {

    private View rootView;
    private TextView cityText;
    private View cityLayout;
    private GDGFieldListFragment fieldListFragment;
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Title value used until a location or a picked city replaces it.
     */
    private String cityName = "广州市";
    /**
     * -1 until a location or picker result arrives; it is sent as "id" to the city selector.
     */
    private int cityId = -1;
    private String cityCode = "";
    private LocationUpdater locationTask = new LocationUpdater();
    /**
     * Bound to this fragment as its message listener; here it is used only to remove pending
     * location tasks, and onMessage ignores every message.
     */
    private WeakMessageHandler2 locationPresenter;
    private ArrayList<String> fieldCodes;
    private int rentType;
    /**
     * Request code 0 marks the city selector result in onActivityResult.
     */
    private final int cityRequestCode = 0;

    @Override
    public int getHeaderMode() {
        return MODE_BACK;
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void initView(View rootView) {
        this.rootView = rootView;
        toolBar = rootView.findViewById(R.id.toolbar);

        fieldListFragment = new GDGFieldListFragment();

        // Requires the host activity to be GDGFieldListActivity, or the cast throws.
        GDGFieldListActivity activity1 = (GDGFieldListActivity) activity;
        locationPresenter = new WeakMessageHandler2(this);

        fieldCodes = activity1.getIds();
        rentType = activity1.getType();

        // The rent type is set before the commit so the first query from the location callback
        // already carries it.
        fieldListFragment.setRentType(rentType);

        cityText = rootView.findViewById(R.id.tv_city_choice);
        cityLayout = rootView.findViewById(R.id.rl_city_layout);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.field_list_content, fieldListFragment);

        // AndroidX commits run asynchronously, so the child's initView runs after this method
        // returns.
        transaction.commit();
    }

    @Override
    public void initComponents(Context context) {
        // setupToolbar uses toolBar, which is found in showKeyboard, so this must
        // run after it. The location task starts last.
        setupToolbar();
        unregisterScreenshotObserver();
        postLocationTask();
    }

    private void setupToolbar() {
        // Passes this fragment as the listener, so toolbar clicks such as drop_layout reach
        // onClick.
        setBackIconWithRight(R.string.city_name, this,  -1, this);
        toolBar.hideExtraView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.drop_layout:
                // Repeated quick taps on the same view are dropped.
                if (ClickGuard.isRapidClickOnView(v)) return;
                // The triangle turns to 180 while the selector is open; onActivityResult turns it
                // back to 0 for any result code.
                getToolBar().rotateTriangle(180);
                Bundle extras = new Bundle();
                extras.putInt("id", cityId);
                // Sends needSaveChange as false to the selector.
                extras.putBoolean("needSaveChange", false);
                openActivityForResult(CitySelectorActivity.class, extras, cityRequestCode);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_stayy);
                break;
        }
    }

    private void postLocationTask() {
        if (locationTask != null) locationPresenter.removeCallbacks(locationTask);
        // A zero delay on a new Handler runs the task on this thread's looper after the current
        // work finishes.
        new Handler().postDelayed(locationTask, 0);
    }

    // Locates the user and loads the field list for the detected city.
    class LocationUpdater implements Runnable {

        private LocationUpdater() {
        }

        @Override
        public void run() {
            showLoadingDialog();
            // applyLocation runs as the callback when the location is delivered.
            CityLocationManager.getInstance().locate(this::applyLocation);
        }

        private void applyLocation(CPASSLocation location) {
            latitude = location.latitude;
            longitude = location.longitude;
            // These outer fields hold the located city; the picker later overwrites the city
            // fields but not the coordinates.
            cityName = location.cityAliasName;
            cityId = location.regionId;
            cityCode = location.regionCode;
            toolBar.setTitle(cityName);
            dismissLoadingDialog();
            // The toolbar title and loading dialog are handled before the query, and the child
            // then shows its own loading dialog.
            fieldListFragment.setQuery(cityCode, latitude, longitude, fieldCodes);
        }
    }

    /**
     * Called by the child after each successful load; the city bar stays hidden until the first
     * one.
     */
    public void showCity(String cityName) {
        cityText.setText(cityName);
        cityLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == cityRequestCode) {
            getToolBar().rotateTriangle(0);
            // A cancelled or empty result leaves all city fields unchanged.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                cityId = data.getExtras().getInt("id");
                cityCode = data.getExtras().getString("code");
                cityName = data.getExtras().getString("name");

                fieldListFragment.setCurrentCity(cityCode);
                toolBar.setTitle(cityName);
                // The query is sent to the child 300 ms after the title is updated.
                new Handler().postDelayed(this::pushQuery, 300);
            }
        }
    }

    private void pushQuery() {
        // Coordinates come from the last location fix; only the city code may have changed through
        // the picker.
        fieldListFragment.setQuery(cityCode, latitude, longitude, fieldCodes);
    }

    private void unregisterScreenshotObserver() {
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.act_field_selection_content;
    }
}
