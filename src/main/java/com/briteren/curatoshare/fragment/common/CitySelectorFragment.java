/*
 * Shows countries and their cities in two lists, with a search box that filters cities, and
 * returns the picked city to the caller. Setup shows a loading dialog and asks CityLocationManager
 * for the current location without saving it. Countries are loaded only after that, so the nearest
 * region code is known when showCountries can move that city to the top. Tapping a country swaps
 * the city list. Typing searches the selected country first, otherwise the first country with a
 * matching city alias. Picking any other city stores it according to the host's flags and returns
 * it in the result extras.
 */
package com.briteren.curatoshare.fragment.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.CitySelectorActivity;
import com.briteren.curatoshare.adapter.common.CityAdapter;
import com.briteren.curatoshare.adapter.common.CountryAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.common.CityBean;
import com.briteren.curatoshare.bean.common.CountryBean;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.CityLocationManager;
import unnamed.CountryContract;
import unnamed.CountryPresenterImpl;
import unnamed.SearchFilter;
import unnamed.SearchFilter2;
import unnamed.ToastUtil;

public class CitySelectorFragment extends BaseFragment<CountryContract.CountryPresenter> implements CountryContract.CountryView {
    private RecyclerView countryList;
    private RecyclerView cityList;
    private View emptyView;
    /**
     * Set in showCountries. The search helpers index into it, and they run only after
     * countryAdapter exists, which is created in the same call.
     */
    private ArrayList<CountryBean> countries;
    private ImageButton clearButton;
    private EditText searchInput;
    private CityAdapter cityAdapter;
    private CountryAdapter countryAdapter;
    /**
     * Empty until the location callback stores its region code.
     */
    private String nearestCode = "";
    private CitySelectorActivity cityActivity;


    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_citys_selector;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }


    @Override
    public void initView(View contentView) {
        cityActivity = (CitySelectorActivity) getActivity();
        setBackTitleRightListener(R.string.select_city_title, -1, null);
        getToolBar().showLeftIcon();

        searchInput = (EditText) contentView.findViewById(R.id.searchInput);
        clearButton = (ImageButton) contentView.findViewById(R.id.clearButton);
        emptyView = contentView.findViewById(R.id.empty);
        countryList = (RecyclerView) contentView.findViewById(R.id.countryList);
        countryList.setLayoutManager(new LinearLayoutManager(this.activity));
        cityList = (RecyclerView) contentView.findViewById(R.id.cityList);
        cityList.setLayoutManager(new LinearLayoutManager(this.activity));
    }


    private void onClearClick(View view) {
        searchInput.setText("");
    }

    @Override
    public void initComponents(Context context) {
        this.clearButton.setOnClickListener(this::onClearClick);
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The empty view is hidden on every edit and shown again only when no country has
                // a match.
                emptyView.setVisibility(View.GONE);
                String keyword = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.GONE);
                    if (cityAdapter != null) {
                        cityAdapter.setSearchKeyword("");
                    }
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // Before countries load, typing only toggles the clear button.
                    if (countryAdapter == null) {
                        return;
                    }
                    // search the selected country first, then switch to the first country with a match
                    if (CitySelectorFragment.this.countMatches(countryAdapter.getSelectedPosition(), keyword) > 0) {
                        if (cityAdapter != null) {
                            cityAdapter.setSearchKeyword(keyword);
                        }
                    } else {
                        // For example, with keyword "par" and no match in the selected country, a
                        // match in the third country selects index 2.
                        int index = CitySelectorFragment.this.findCountryIndex(keyword);
                        if (index >= 0) {
                            countryAdapter.setSelectedPosition(index);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // 5 is EditorInfo.IME_ACTION_NEXT.
        this.searchInput.setImeOptions(5);
        // The dialog is dismissed in showCountries or showError.
        this.showLoadingDialog();


        // The country request starts in this callback, so nearestCode is set before showCountries
        // runs.
        CityLocationManager.getInstance().locateWithoutSave(this::onLocationReceived);
        
    }

    private void onLocationReceived(CPASSLocation location) {
        this.nearestCode = location.regionCode;
        this.presenter.loadCountries(this.getActivity());
    }


    @Override
    public void setPresenter(CountryContract.CountryPresenter presenter) {
        if (presenter == null) {
            this.presenter = new CountryPresenterImpl(this);
        }
    }

    @Override
    public void showCountries(ArrayList<CountryBean> countries) {
        // The dialog is dismissed before the isAdded check, so it closes even if the fragment has
        // been detached.
        this.dismissLoadingDialog();
        if (!this.isAdded()) {
            return;
        }

        int cnt = countries.size();
        // An empty list leaves the lists as they were.
        if (cnt <= 0) {
            return;
        }

        // moveNearestToTop reorders the cities in the passed list itself.
        if (this.cityActivity.isShowNearest()) {
            this.countries = this.moveNearestToTop(countries);
        } else {
            this.countries = countries;
        }

        if (this.countryAdapter == null) {
            this.countryAdapter = new CountryAdapter(this.cityActivity, R.layout.group_item, this.countries);
            this.countryAdapter.setOnItemClickListener(this::onCountryClick);
            this.countryList.setAdapter(this.countryAdapter);
        } else {
            this.countryAdapter.updateCountries(this.countries);
        }

        if (this.cityAdapter == null) {
            // The first country's cities are shown first. The adapter also gets the caller's
            // current city id.
            this.cityAdapter = new CityAdapter(this.cityActivity, R.layout.child_item, this.countries.get(0).cityList, this.cityActivity.getCityId());
            this.cityAdapter.setOnItemClickListener(this::onCityPicked);
            this.cityList.setAdapter(this.cityAdapter);
        } else {
            // A reload keeps the current search keyword applied to the city list.
            this.cityAdapter.updateCities(this.countries.get(0).cityList, this.searchInput.getText().toString().trim());
        }

    }

    private void onCountryClick(int groupPosition) {
        this.cityAdapter.updateCities(this.countries.get(groupPosition).cityList, this.searchInput.getText().toString().trim());
    }

    private void onCityPicked(int cityId, String cityCode, String cityName, String cityAliasName, String localeCityName, String realName, String cityImage, ArrayList cityList, String timeZone) {

        // Picking the caller's current city finishes without setting a result.
        // AreaSelectorFragment then sees a non-OK result and keeps its state.
        if (cityId == this.cityActivity.getCityId()) {
            this.cityActivity.finish();
        } else {
            // Global data is either saved as the city through saveCityInfo, or only its region
            // list goes into SearchFilter2 or SearchFilter. The result extras are set in every
            // case.
            if (this.cityActivity.isGlobalData()) {
                if (this.cityActivity.isNeedSaveChange()) {
                    CityLocationManager.getInstance().saveCityInfo(cityId, cityCode, cityAliasName, localeCityName, realName, cityImage, cityList, timeZone);
                } else if (this.cityActivity.isMember()) {
                    SearchFilter2.getInstance().setRegions(cityList);
                } else {
                    SearchFilter.getInstance().setRegions(cityList);
                }
            }

            Intent intent = new Intent();
            // These keys are the ones AreaSelectorFragment.onActivityResult reads.
            intent.putExtra("id", cityId);
            intent.putExtra("code", cityCode);
            intent.putExtra("name", cityName);
            intent.putExtra("localeCityAliasName", cityAliasName);
            intent.putExtra("localeCityName", localeCityName);
            intent.putExtra("image", cityImage);
            intent.putExtra("realName", realName);
            intent.putExtra("timeZone", timeZone);
            this.cityActivity.setResult(Activity.RESULT_OK, intent);
            this.cityActivity.finish();
        }

    }

    @Override
    public void showError(String message) {
        this.dismissLoadingDialog();
        if (!this.isAdded()) {
            return;
        }
        ToastUtil.showToast(this.activity, message);
    }

    /**
     * Flags the first city whose code equals nearestCode and moves it to the front of its own
     * country's list; country order is unchanged. Cities [A, B, C] with B nearest become [B, A,
     * C]. Returning right after the move keeps the loop from walking the shifted list. With no
     * match, or an empty nearestCode, the list comes back unchanged.
     */
    private ArrayList<CountryBean> moveNearestToTop(ArrayList<CountryBean> countryList) {
        Iterator<CountryBean> iterator = countryList.iterator();

        while(iterator.hasNext()) {
            CountryBean country = iterator.next();

            for(int i = 0; i < country.cityList.size(); ++i) {
                if (country.cityList.get(i).code.equals(this.nearestCode)) {
                    CityBean city = country.cityList.get(i);
                    city.isNearest = true;
                    country.cityList.remove(i);
                    country.cityList.add(0, city);
                    return countryList;
                }
            }
        }

        return countryList;
    }

    /**
     * Counts cities in one country whose alias contains the keyword, ignoring case; "lon" matches
     * "London".
     */
    private int countMatches(int groupPosition, String keyword) {
        int count = 0;

        CityBean city;
        for(Iterator<CityBean> iterator = this.countries.get(groupPosition).cityList.iterator(); iterator.hasNext(); count += city.cityAliasName.toLowerCase().contains(keyword.toLowerCase()) ? 1 : 0) {
            city = iterator.next();
        }

        return count;
    }

    /**
     * Returns the index of the first country with any alias containing the keyword, ignoring case,
     * or -1 when none does.
     */
    private int findCountryIndex(String keyword) {
        for(int i = 0; i < this.countries.size(); ++i) {
            Iterator<CityBean> iterator = this.countries.get(i).cityList.iterator();

            while(iterator.hasNext()) {
                CityBean city = iterator.next();
                if (city.cityAliasName.toLowerCase().contains(keyword.toLowerCase())) {
                    return i;
                }
            }
        }

        return -1;
    }

}
