/*
 * Runs a search screen whose behaviour depends on the host SearchActivity's getFrom() value (30,
 * 31, 32 or 33). For 30 and 31, typed keywords go to the presenter's POI search. For 32, they go
 * to a city-limited SuggestionSearch request, whose callback then asks the presenter for nearby
 * stores. The presenter answers through showPoiResults or showNearbyStores, and both feed
 * bindPoiResults and the RecyclerView adapter. Picking a result or tag, or pressing search, goes
 * through performSearch or onPoiItemClick, which save a history of at most five entries in shared
 * preferences. They then open FieldListActivity, return sort/information/fieldKeyword to the
 * caller, post a FieldRequestDataBean on EventBus, or show an embedded SpaceListFragment.
 * Condition-bar labels are read from the SearchFilter singleton in initView and again in onResume.
 */
package com.briteren.curatoshare.fragment.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.AreaSelectorActivity;
import com.briteren.curatoshare.activity.common.DateSelectorActivity;
import com.briteren.curatoshare.activity.common.FieldTypeSelectorActivity;
import com.briteren.curatoshare.activity.common.OtherSelectorActivity;
import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.activity.discovery.SearchActivity;
import com.briteren.curatoshare.adapter.discovery.MapSearchPoiResultListAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.common.FieldRequestDataBean;
import com.briteren.curatoshare.bean.common.SearchNearbyStoreListBean;
import com.briteren.curatoshare.bean.common.SearchPoiResultBean;
import com.briteren.curatoshare.bean.discovery.SearchHistoryAndHotListItemBean;
import com.briteren.curatoshare.fragment.discovery.FieldConditionBar;
import com.briteren.curatoshare.fragment.discovery.SpaceListFragment;
import com.briteren.curatoshare.network.Convert;
import com.briteren.curatoshare.widget.view.SearchBarLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import unnamed.CommonUtils;
import unnamed.ClickGuard;
import unnamed.CityLocationManager;
import unnamed.KeyboardHelper;
import unnamed.SearchContract;
import unnamed.SearchFilter;
import unnamed.SearchPresenterImpl;
import unnamed.SharedPrefsHelper;
import unnamed.StatisticsReporter;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import com.zhy.view.flowlayout.TagAdapter;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's SearchView and as the click listener for the clear-history button and
 * the empty-result layout, both routed through onClick.
 */
public class SearchMainFragment extends BaseFragment<SearchContract.SearchPresenter> implements View.OnClickListener, SearchContract.SearchView {

    /**
     * Created in initView, given its result listener in bindSearchListeners, and destroyed in
     * onDestroyView.
     */
    private SuggestionSearch suggestionSearch;

    private RecyclerView resultRecycler;
    /**
     * Built only when bindPoiResults first gets a non-empty list, so every other use checks it for
     * null before calling updateData.
     */
    private MapSearchPoiResultListAdapter poiAdapter;

    private View conditionContainer;
    private FieldConditionBar conditionBar;
    private View historyContainer;
    private View hotContainer;
    private TagFlowLayout historyTagLayout;
    private TagFlowLayout hotTagLayout;
    private LinearLayout spaceContainer;
    private LinearLayout searchHintLayout;
    private LinearLayout emptyResultLayout;
    private TextView emptyResultText;
    private View emptyHintView;

    private ImageView clearHistoryButton;

    /**
     * cityCode and the center coordinates come from CityLocationManager in loadCityInfo and are
     * replaced by updateLocation after a city change; POI and nearby-store searches use them.
     */
    private String cityCode;
    private double centerLatitude;
    private double centerLongitude;
    private SearchActivity searchActivity;
    /**
     * Replaced wholesale by showHotKeywords, which then builds a new adapter over the new list.
     */
    private List<SearchHistoryAndHotListItemBean> hotList = new ArrayList<>();
    /**
     * In-memory copy of the saved history; loadSearchHistory refills this same instance, and the
     * history TagAdapter holds it, so edits here show after notifyDataChanged.
     */
    private List<SearchHistoryAndHotListItemBean> historyList = new ArrayList<>();
    /**
     * Holds at most four suggestion entries from the last SuggestionSearch reply;
     * requestSuggestions and onSearchCleared empty it.
     */
    private List<SearchPoiResultBean> suggestionList = new ArrayList<>();
    private LayoutInflater inflater;
    private TagAdapter historyAdapter;
    private TagAdapter hotAdapter;
    /**
     * With getFrom() 33, the first performSearch creates the SpaceListFragment and clears this
     * flag; later searches reuse that fragment through searchSpaces.
     */
    private boolean firstSearchPendingFlag = true;
    /**
     * Maximum number of history entries kept by saveSearchHistory.
     */
    private int historyLimit = 5;
    /**
     * Gate for the date selector: cleared when it opens and set again in onActivityResult, so
     * repeated taps before a result come back open nothing new.
     */
    private boolean selectorReady = true;
    private boolean clickLocked;
    /**
     * Request codes matched in onActivityResult; requestDateSelector has no case there, so a date
     * result only resets selectorReady.
     */
    private final int requestAreaSelector = 3;
    private final int requestDateSelector = 4;
    private final int requestFieldList = 5;
    /**
     * Stays null until showSpaceList runs for getFrom() 33.
     */
    private SpaceListFragment spaceFragment;

    private SearchBarLayout searchBar;

    /**
     * Builds a SearchPresenterImpl bound to this view when the passed presenter is null.
     */
    @Override
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        if (presenter == null) {
            this.presenter = new SearchPresenterImpl(this);
        }
    }

    /**
     * The isAdded check drops replies that arrive after the fragment is detached, since
     * bindPoiResults reads the activity and views.
     */
    @Override
    public void showPoiResults(List<SearchPoiResultBean> results) {
        if (!isAdded()) {
            return;
        }
        bindPoiResults(results);
    }

    /**
     * Turns each store into a SearchPoiResultBean with sort 2 and the store's GCJ-02 coordinates,
     * then shows it. Pending suggestions are placed first. Example: 3 suggestions and 2 stores
     * give a 5-item list with the suggestions at indices 0 to 2. This order lets openPoiAt(0, ...)
     * in performSearch pick the first suggestion's coordinates from poiResults.
     */
    @Override
    public void showNearbyStores(SearchNearbyStoreListBean storeListBean) {
        if (!isAdded()) {
            return;
        }

        List<SearchPoiResultBean> storeList = new ArrayList<>();
        for (int i = 0; i < storeListBean.storeList.size(); i++) {
            SearchPoiResultBean item = new SearchPoiResultBean();
            SearchNearbyStoreListBean.StoreList store = storeListBean.storeList.get(i);
            item.longitude = store.gcj02Longitude;
            item.latitude = store.gcj02Latitude;
            item.searchName = store.storeName;
            item.sort = 2;
            storeList.add(item);
        }

        if (suggestionList != null && suggestionList.size() > 0) {
            storeList.addAll(0, suggestionList);
        }

        bindPoiResults(storeList);
    }

    /**
     * The old TagAdapter still holds the previous list reference, so initHotTags builds a new
     * adapter for the new list.
     */
    @Override
    public void showHotKeywords(List<SearchHistoryAndHotListItemBean> keywords) {
        if (!isAdded()) {
            return;
        }
        hotList = keywords;
        initHotTags();
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void initComponents(Context context) {
        loadCityInfo();
        bindSearchListeners();
        initHistoryTags();

        searchBar.getSearchTxt().setFocusable(true);
        searchBar.getSearchTxt().setFocusableInTouchMode(true);
        searchBar.getSearchTxt().requestFocus();
        // The soft keyboard is shown after a 1000 ms delay, once focus has been requested on the
        // search text.
        KeyboardHelper.showKeyboardDelayed(searchBar.getSearchTxt(), 1000L);

        if (!TextUtils.isEmpty(searchActivity.getFieldKeyword())) {
            searchBar.setKeyword(searchActivity.getFieldKeyword());
        }
    }

    /**
     * Routes every search-bar callback to this fragment's handlers and sends SuggestionSearch
     * replies to onSuggestionsReceived; it must run after initView has found the views.
     */
    private void bindSearchListeners() {
        searchBar.setOnTextChangerListener(this::onKeywordChanged);
        searchBar.setOnSearchListener(this::onSearchAction);
        searchBar.setOnSearchFocusListener(this::onSearchFocused);
        searchBar.setOnClearListener(this::onSearchCleared);
        searchBar.setOnCancelListener(this::onSearchCancelled);
        searchBar.setOnSearchBtnClickListener(this::onSearchButtonClicked);

        clearHistoryButton.setOnClickListener(this);
        emptyResultLayout.setOnClickListener(this);

        suggestionSearch.setOnGetSuggestionResultListener(result -> onSuggestionsReceived(result));
    }

    /**
     * With getFrom() 32, this only hides the empty hint once the text is cleared. Otherwise, any
     * text hides the history and hot sections, and for values other than 33 shows the no-result
     * message until results arrive. Empty text shows history and hot sections again when they have
     * items and clears the result list.
     */
    private void onKeywordChanged(String keyword) {
        if (searchActivity.getFrom() == 32) {
            if (TextUtils.isEmpty(keyword)) {
                emptyHintView.setVisibility(View.GONE);
            }
            return;
        }

        if (keyword.length() > 0) {
            historyContainer.setVisibility(View.GONE);
            hotContainer.setVisibility(View.GONE);
            if (searchActivity.getFrom() == 33) {
                return;
            }
            if (poiAdapter == null || poiAdapter.getItemCount() <= 0) {
                emptyResultLayout.setVisibility(View.VISIBLE);
                // noPoiResult is a format string; the typed keyword fills its placeholder, and
                // bindPoiResults hides this layout again when results come in.
                emptyResultText.setText(String.format(activity.getString(R.string.noPoiResult), keyword));
            }
        } else {
            emptyResultLayout.setVisibility(View.GONE);

            if (historyList.size() > 0) {
                historyContainer.setVisibility(View.VISIBLE);
            } else {
                historyContainer.setVisibility(View.GONE);
            }

            if (hotList.size() > 0) {
                hotContainer.setVisibility(View.VISIBLE);
            } else {
                hotContainer.setVisibility(View.GONE);
            }

            if (poiAdapter != null) {
                poiAdapter.updateData(new ArrayList<>());
            }
        }
    }

    /**
     * The argument s is sent to the presenter, but the blank check reads the bar's own keyword.
     * getFrom() 30 or 31 runs a POI search in cityCode, and 32 requests suggestions. A blank
     * keyword clears the list, and other getFrom() values do nothing here.
     */
    private void onSearchAction(String s) {
        if (searchActivity.getFrom() == 30 || searchActivity.getFrom() == 31) {
            if (!StringUtil.isBlankString(searchBar.getKeywordStr())) {
                presenter.searchPoi(getContext(), s, cityCode);
            } else if (poiAdapter != null) {
                poiAdapter.updateData(new ArrayList<>());
            }
        } else if (searchActivity.getFrom() == 32) {
            if (!StringUtil.isBlankString(searchBar.getKeywordStr())) {
                requestSuggestions();
            } else if (poiAdapter != null) {
                poiAdapter.updateData(new ArrayList<>());
            }
        }
    }

    /**
     * Caches city code and center coordinates used by later searches, and fills the bar with the
     * keyword the activity was opened with.
     */
    private void loadCityInfo() {
        cityCode = CityLocationManager.getInstance().getRegionCode();
        centerLatitude = CityLocationManager.getInstance().getLatitude();
        centerLongitude = CityLocationManager.getInstance().getLongitude();
        searchBar.setKeyword(searchActivity.getFieldKeyword());
        Log.i("kevinHo", "cityCode::" + cityCode);
    }

    /**
     * The hot section is hidden for getFrom() 32. Otherwise it is shown only when there are hot
     * keywords and the search text is empty, and the exposure analytics event is sent only in that
     * case. Hot tags are built with the delete icon visible.
     */
    private void initHotTags() {
        if (searchActivity.getFrom() == 32) {
            hotContainer.setVisibility(View.GONE);
        } else {
            if (hotList.size() > 0 && searchBar.getSearchTxt().length() <= 0) {
                hotContainer.setVisibility(View.VISIBLE);
                CommonUtils.onEvent("search_hotsch_sw_And", "搜索_热门搜索_曝光_安卓");
            } else {
                hotContainer.setVisibility(View.GONE);
            }
        }

        hotAdapter = new TagAdapter<SearchHistoryAndHotListItemBean>(hotList) {
            @Override
            public View getView(FlowLayout parent, int position, SearchHistoryAndHotListItemBean item) {
                return createTagView(item.keyword, item, true);
            }
        };

        hotTagLayout.setAdapter(hotAdapter);
        hotTagLayout.setOnTagClickListener(this::onHotTagClick);
    }

    /**
     * Reports the tag's id, fills the search bar with the tag text and logs a click event carrying
     * that keyword. searchSelectedKeyword then matches the keyword against current results;
     * returning false leaves the tag's own click handling in place.
     */
    private boolean onHotTagClick(View view, int position, FlowLayout parent) {
        StatisticsReporter.getInstance().reportClickId(hotList.get(position).id);
        TextView textView = (TextView) view.findViewById(R.id.txt_search_history);
        String keyword = textView.getText().toString().trim();
        searchBar.setKeyword(keyword);

        Map<String, String> map = new HashMap<>();
        map.put("搜索热词名称", keyword);
        CommonUtils.onEvent("search_hotsch_ck_And", "搜索_热门搜索_点击_安卓", map);
        searchSelectedKeyword();
        return false;
    }

    /**
     * loadSearchHistory clears and refills historyList on each call, so the adapter is bound to
     * that same shared list rather than a copy.
     */
    private void initHistoryTags() {
        if (searchActivity.getFrom() == 32) {
            historyContainer.setVisibility(View.GONE);
        } else {
            if (loadSearchHistory().size() > 0 && searchBar.getSearchTxt().length() <= 0) {
                historyContainer.setVisibility(View.VISIBLE);
            } else {
                historyContainer.setVisibility(View.GONE);
            }
        }
        historyAdapter = new TagAdapter<SearchHistoryAndHotListItemBean>(loadSearchHistory()) {
            @Override
            public View getView(FlowLayout parent, int position, SearchHistoryAndHotListItemBean item) {
                return createTagView(item.keyword, item, false);
            }
        };

        historyTagLayout.setAdapter(historyAdapter);
        historyTagLayout.setOnTagClickListener(this::onHistoryTagClick);
    }

    /**
     * Replays the entry's stored sort, information and cityRegionCode, so an entry saved for
     * another city takes the city-mismatch branch in performSearch. The position indexes
     * historyList directly because the adapter shows that list.
     */
    private boolean onHistoryTagClick(View view, int position, FlowLayout parent) {
        TextView textView = (TextView) view.findViewById(R.id.txt_search_history);
        searchBar.setKeyword(textView.getText().toString().trim());
        performSearch(historyList.get(position).sort, historyList.get(position).information, historyList.get(position).cityRegionCode);
        return false;
    }

    /**
     * Inflates with historyTagLayout as parent only for layout params (attachToRoot false), for
     * both hot and history tags; the delete icon is visible only when addDeleteIcon is true.
     */
    private LinearLayout createTagView(String text, SearchHistoryAndHotListItemBean item, boolean addDeleteIcon) {
        LinearLayout tagContainer = (LinearLayout) inflater.inflate(R.layout.item_tag_search_history, historyTagLayout, false);
        TextView label = (TextView) tagContainer.findViewById(R.id.txt_search_history);
        ImageView deleteIcon = (ImageView) tagContainer.findViewById(R.id.img_delete);
        label.setText(text);
        if (addDeleteIcon) {
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            deleteIcon.setVisibility(View.GONE);
        }
        return tagContainer;
    }

    /**
     * Reads the string array saved under "search_history_keywords2", skips empty entries and
     * parses each remaining one from JSON into a bean.
     */
    private List<SearchHistoryAndHotListItemBean> loadSearchHistory() {
        historyList.clear();
        String[] savedHistory = SharedPrefsHelper.getStringArray(activity, "search_history_keywords2");
        for (String item : savedHistory) {
            Log.v("alexWu", item);
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            historyList.add(Convert.fromJson(item, SearchHistoryAndHotListItemBean.class));
        }
        return historyList;
    }

    /**
     * Does nothing for an empty keyword or getFrom() 32. It removes every entry with the same
     * keyword, inserts the new one at the front, trims to historyLimit and writes all entries back
     * as JSON strings. Example: with [a,b,c,d,e], saving c gives [c,a,b,d,e], and saving f gives
     * [f,a,b,c,d].
     */
    private void saveSearchHistory(String keyword, int sort, String information, String cityRegionCode) {
        if (TextUtils.isEmpty(keyword) || searchActivity.getFrom() == 32) {
            return;
        }
        // Walks backwards so removing an item does not shift the indices still to be checked.
        for (int i = historyList.size() - 1; i >= 0; i--) {
            if (historyList.get(i).keyword.equals(keyword)) {
                historyList.remove(i);
            }
        }

        SearchHistoryAndHotListItemBean newItem = new SearchHistoryAndHotListItemBean();
        newItem.keyword = keyword;
        newItem.sort = sort;
        newItem.information = information;
        newItem.cityRegionCode = cityRegionCode;
        historyList.add(0, newItem);

        // One removal is enough: the saved list is written only here, so it holds at most
        // historyLimit items and each save adds exactly one.
        if (historyList.size() > historyLimit) {
            historyList.remove(historyLimit);
        }

        String[] updatedHistory = new String[historyList.size()];
        for (int i = 0; i < historyList.size(); i++) {
            updatedHistory[i] = Convert.toJson(historyList.get(i), SearchHistoryAndHotListItemBean.class);
        }

        SharedPrefsHelper.putStringArray(activity, "search_history_keywords2", updatedHistory);
    }

    /**
     * Looks for a current result whose searchName equals the keyword exactly and takes its sort
     * and information. break info skips the fallback, so unmatched keywords use sort 5 and an
     * empty information. Example: a match with sort 2 leads to performSearch(2, itsInformation,
     * "").
     */
    private void searchSelectedKeyword() {
        int sort = 5;
        String information;
        info:
        {
            for (SearchPoiResultBean item : poiResults) {
                if (item.searchName.equals(searchBar.getKeywordStr())) {
                    sort = item.sort;
                    information = item.information;
                    break info;
                }
            }
            information = "";
        }
        performSearch(sort, information, "");
    }

    /**
     * Saves history under the current region, handles a history entry from another city, refreshes
     * the history tags and hides the keyboard. It then acts by getFrom(): space list (33), field
     * list (30), result to caller (31), or an EventBus request for any other value.
     */
    private void performSearch(int sort, String information, String cityRegionCode) {
        saveSearchHistory(searchBar.getKeywordStr(), sort, information, CityLocationManager.getInstance().getRegionCode());

        // Example: an entry saved for region A while the current region is B. The first save
        // stores it with B, and this second save replaces it with A. Sort 1 becomes 5, so the
        // field list is opened by keyword instead of setting a location.
        if (!TextUtils.isEmpty(cityRegionCode) && !cityRegionCode.equals(CityLocationManager.getInstance().getRegionCode())) {
            saveSearchHistory(searchBar.getKeywordStr(), sort, information, cityRegionCode);
            sort = sort == 1 ? 5 : sort;
        }

        historyAdapter.notifyDataChanged();

        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(searchBar.getSearchTxt().getWindowToken(), 0);
        }

        // On the first search with getFrom() 33, the embedded space list is created; later
        // searches reach the 33 branch below and only rerun searchSpaces.
        if (firstSearchPendingFlag && searchActivity.getFrom() == 33) {
            if (searchActivity.getFrom() != 32) {
                showSpaceList();
                firstSearchPendingFlag = false;
            }
        } else if (searchActivity.getFrom() == 30) {
            openFieldListByType(sort, information);
        } else if (searchActivity.getFrom() == 31) {
            // Returns sort, information and keyword to the caller; finish() closes this screen
            // once the result is set.
            Intent data = new Intent();
            data.putExtra("sort", sort);
            data.putExtra("information", information);
            data.putExtra("fieldKeyword", searchBar.getKeywordStr());
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else if (searchActivity.getFrom() == 33) {
            spaceContainer.setVisibility(View.VISIBLE);
            spaceFragment.searchSpaces(searchBar.getKeywordStr());

        } else {
            // With a keyword and at least one suggestion, the first entry of poiResults is opened;
            // showNearbyStores put the suggestions first. Otherwise the list is cleared and the
            // empty hint shown. A blank keyword posts a request with empty city and zero
            // coordinates.
            if (!StringUtil.isBlankString(searchBar.getKeywordStr())) {
                if (suggestionList.size() > 0) {
                    openPoiAt(0, suggestionList.get(0).searchName, suggestionList.get(0).searchType == 13);
                } else {
                    if (poiAdapter != null) {
                        poiAdapter.updateData(new ArrayList<>());
                    }
                    emptyHintView.setVisibility(View.VISIBLE);
                }
            } else {
                postFieldRequest("", 0, 0, "", false);
            }
        }
    }

    /**
     * Puts a SpaceListFragment, given the current keyword as an argument, into show_space_layout
     * through the child fragment manager, replacing anything already there.
     */
    private void showSpaceList() {

        FragmentManager fragmentManager = getChildFragmentManager();
        if (searchActivity.getFrom() == 33) {
            spaceContainer.setVisibility(View.VISIBLE);
            spaceFragment = new SpaceListFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("fieldKeyword", searchBar.getKeywordStr());
            spaceFragment.setArguments(bundle);
            transaction.replace(R.id.show_space_layout, spaceFragment);
            transaction.commit();
        }
    }

    /**
     * Removes the saved key and writes a null array before clearing the in-memory list, then
     * refreshes the tag adapter so no stale tags stay visible.
     */
    private void clearSearchHistory() {
        SharedPrefsHelper.remove(activity, "search_history_keywords2");
        SharedPrefsHelper.putStringArray(activity, "search_history_keywords2", (String[]) null);
        historyContainer.setVisibility(View.GONE);
        historyList.clear();
        historyAdapter.notifyDataChanged();
    }

    /**
     * The last non-empty result list shown; searchSelectedKeyword and openPoiAt read it, and empty
     * replies leave it unchanged.
     */
    private List<SearchPoiResultBean> poiResults = new ArrayList<>();

    /**
     * For null or empty results, getFrom() 30 or 31 clears the list and shows the no-result
     * message, while other values keep what is on screen. Non-empty results hide both empty views
     * and become poiResults. The adapter is created on first use with the click listeners, and
     * only updated after that.
     */
    private void bindPoiResults(List<SearchPoiResultBean> results) {
        if (results == null || results.size() <= 0) {
            if (searchActivity.getFrom() == 30 || searchActivity.getFrom() == 31) {
                if (poiAdapter != null) {
                    poiAdapter.updateData(new ArrayList<>(), searchBar.getKeywordStr());
                }
                emptyResultLayout.setVisibility(View.VISIBLE);
                emptyResultText.setText(String.format(activity.getString(R.string.noPoiResult), searchBar.getKeywordStr()));
            }
            return;
        }

        emptyResultLayout.setVisibility(View.GONE);
        emptyHintView.setVisibility(View.GONE);
        poiResults = results;
        if (poiAdapter == null) {
            poiAdapter = new MapSearchPoiResultListAdapter(results, searchBar.getKeywordStr(), searchActivity.getFrom());
            poiAdapter.setOnNoResultClickListener(this::onEmptyResultClicked);
            poiAdapter.setOnMyItemClickListener(this::onPoiItemClick);

            resultRecycler.setAdapter(poiAdapter);
        } else {
            poiAdapter.updateData(results, searchBar.getKeywordStr());
        }
    }

    /**
     * Called from onResume to load hot keywords for the current region id; skipped for getFrom()
     * 32, where the hot section is never shown.
     */
    private void requestCityData() {
        if (searchActivity.getFrom() == 32) {
            return;
        }
        presenter.loadHotKeywords(getContext(), String.valueOf(CityLocationManager.getInstance().getRegionId()));
    }

    /**
     * Receives String events because isEventBusEnabled returns true; only the "search_finish"
     * message closes the activity.
     */
    @Subscribe
    public void backToIndex(String finish) {
        if (finish.equals("search_finish")) {
            activity.finish();
        }
    }

    /**
     * Handles the adapter's no-result row in the same way as the empty-result layout in onClick.
     * It saves the keyword with sort 5, then either returns it to the caller (31) or opens the
     * field list in keyword mode.
     */
    private void onEmptyResultClicked() {
        saveSearchHistory(searchBar.getKeywordStr(), 5, "", "");
        if (searchActivity.getFrom() == 31) {
            Intent data = new Intent();
            data.putExtra("sort", 5);
            data.putExtra("information", "");
            data.putExtra("fieldKeyword", searchBar.getKeywordStr());
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            openFieldListByType(5, "");
        }
    }

    /**
     * Gaining focus hides the hint layout and the embedded space list so the search sections can
     * show.
     */
    private void onSearchFocused() {
        searchHintLayout.setVisibility(View.GONE);
        spaceContainer.setVisibility(View.GONE);
    }

    /**
     * Clearing also empties suggestionList, so performSearch cannot open an old suggestion after
     * the text is gone.
     */
    private void onSearchCleared() {
        if (poiAdapter != null) {
            poiAdapter.updateData(new ArrayList<>());
        }
        suggestionList.clear();
    }

    private void onSearchCancelled() {
        activity.finish();
    }

    /**
     * An empty keyword is ignored only for getFrom() 33; other sources continue to
     * searchSelectedKeyword even with empty text.
     */
    private void onSearchButtonClicked() {
        if (TextUtils.isEmpty(searchBar.getKeywordStr()) && searchActivity.getFrom() == 33) {
            return;
        }
        searchSelectedKeyword();
    }

    @Override
    public void onClick(View view) {
        // ClickGuard drops repeated taps on the same view that come too fast.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.searchLabel_clear_historyBtn:
                if (!clickLocked) {
                    clearSearchHistory();
                    clickLocked = false;
                }
                break;
            case R.id.ll_a1045_space_search_no_result:
                // Same steps as onEmptyResultClicked.
                saveSearchHistory(searchBar.getKeywordStr(), 5, "", "");
                if (searchActivity.getFrom() == 31) {
                    Intent data = new Intent();
                    data.putExtra("sort", 5);
                    data.putExtra("information", "");
                    data.putExtra("fieldKeyword", searchBar.getKeywordStr());
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                } else {
                    openFieldListByType(5, "");
                }
                break;
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getHeaderMode() {
        return MODE_BACK;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_search;
    }

    /**
     * Coordinates come from poiResults at position, while the name and locate flag come from the
     * caller. With no results nothing happens; otherwise postFieldRequest finishes the activity.
     */
    private void openPoiAt(int position, String searchName, boolean isLocate) {
        if (poiResults.size() > 0) {
            SearchPoiResultBean item = poiResults.get(position);
            postFieldRequest(cityCode, item.latitude, item.longitude, searchName, isLocate);
        }
    }

    /**
     * Sort 1 stores the information as the SearchFilter location and opens with from 3. Sort 2
     * opens with from 5 and a fieldType read from the information JSON: -1 if empty, 6 or 3 when
     * fieldType is 7 (rentType 10 gives 6), else the fieldType itself. Example:
     * {"fieldType":7,"rentType":2} gives 3 and {"fieldType":4} gives 4. Other sorts search by
     * keyword with from 2.
     */
    private void openFieldListByType(int sort, String information) {
        Bundle bundle = new Bundle();
        if (sort == 1) {
            SearchFilter.getInstance().setLocation(information, searchBar.getKeywordStr());
            bundle.putInt("from", 3);
            bundle.putString("fieldKeyword", "");
            bundle.putString("searchLabel", searchBar.getKeywordStr());
        } else if (sort == 2) {
            if (!TextUtils.isEmpty(information)) {
                new JsonParser().parse(information).getAsJsonObject().get("fieldType").getAsInt();
            }
            bundle.putInt("from", 5);

            JsonObject jsonObject = TextUtils.isEmpty(information) ? null : new JsonParser().parse(information).getAsJsonObject();
            int fieldType = TextUtils.isEmpty(information) ? -1 : (jsonObject.get("fieldType").getAsInt() != 7) ? jsonObject.get("fieldType").getAsInt() : (jsonObject.get("rentType").getAsInt() == 10 ? 6 : 3);
            bundle.putInt("fieldType", fieldType);
            bundle.putString("fieldKeyword", "");
            bundle.putString("searchLabel", searchBar.getKeywordStr());
        } else {
            bundle.putInt("from", 2);
            bundle.putString("fieldKeyword", searchBar.getKeywordStr());
            bundle.putString("searchLabel", searchBar.getKeywordStr());
        }
        // Started with requestFieldList, so a keyword returned by the list is put back in the bar
        // in onActivityResult.
        openActivityForResult(FieldListActivity.class, bundle, requestFieldList);
    }

    /**
     * getFrom() 30 builds the FieldListActivity bundle from the item's sort, with the same
     * fieldType mapping as openFieldListByType. A sort outside 1 to 4 opens it with an empty
     * bundle. 31 returns the item to the caller, and 32 posts its coordinates over EventBus.
     * finish() only schedules closing, so the history save at the end still runs, storing
     * suggestions (searchType 13) with sort 5.
     */
    private void onPoiItemClick(View view, SearchPoiResultBean item, int position) {
        if (searchActivity.getFrom() == 30) {
            Bundle bundle = new Bundle();
            switch (item.sort) {
                case 1:
                    SearchFilter.getInstance().setLocation(item.information, item.searchName);
                    bundle.putInt("from", 3);
                    bundle.putString("searchLabel", item.searchName);
                    break;
                case 2:
                    bundle.putInt("from", 5);
                    JsonObject jsonObject = TextUtils.isEmpty(item.information) ? null : new JsonParser().parse(item.information).getAsJsonObject();
                    bundle.putInt("fieldType", TextUtils.isEmpty(item.information) ? -1 : (jsonObject.get("fieldType").getAsInt() == 7) ? (jsonObject.get("rentType").getAsInt() == 10 ? 6 : 3) : jsonObject.get("fieldType").getAsInt());
                    bundle.putString("searchLabel", item.searchName);
                    break;
                case 3:
                case 4:
                    bundle.putInt("from", 2);
                    bundle.putString("fieldKeyword", item.searchName);
                    bundle.putString("searchLabel", item.searchName);
                    break;
            }
            openActivityForResult(FieldListActivity.class, bundle, requestFieldList);
        } else if (searchActivity.getFrom() == 31) {
            Intent data = new Intent();
            data.putExtra("sort", item.sort);
            data.putExtra("information", item.information);
            data.putExtra("fieldKeyword", item.searchName);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else if (searchActivity.getFrom() == 32) {
            openPoiAt(position, item.searchName, item.searchType == 13);
        }
        saveSearchHistory(item.searchName, (item.searchType != 13) ? item.sort : 5, item.information, CityLocationManager.getInstance().getRegionCode());
    }

    /**
     * The request bean is handed to EventBus.getDefault().post(...) and the activity finishes right away, so
     * nothing on this screen waits for a reply.
     */
    private void postFieldRequest(String cityCode, double latitude, double longitude, String fieldName, boolean isLocate) {
        FieldRequestDataBean data = new FieldRequestDataBean();
        data.cityCode = cityCode;
        data.centerLatitude = latitude;
        data.centerLongitude = longitude;
        data.fieldName = fieldName;
        data.isFromSearchMain = true;
        data.isLocate = isLocate;
        EventBus.getDefault().post(data);
        activity.finish();
    }

    /**
     * Empties suggestionList before asking so the reply holds only matches for the current
     * keyword, limited to the current city's alias name.
     */
    private void requestSuggestions() {
        suggestionList.clear();
        suggestionSearch.requestSuggestion(new SuggestionSearchOption().citylimit(true).keyword(searchBar.getKeywordStr()).city(CityLocationManager.getInstance().getCityAliasName()));
        Log.i("kevinHo", "getCityAliasName::" + CityLocationManager.getInstance().getCityAliasName());
    }

    @Override
    public void showError(String msg) {
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    /**
     * Keeps at most four suggestions. Only entries with a point and a non-blank district count.
     * Example: six replies with the second lacking a point give the 1st, 3rd, 4th and 5th. Each is
     * sort 1 and searchType 13. A nearby-store search always follows, with SearchFilter's
     * conditions for getFrom() 32, else with empty strings, nulls and -1 values.
     */
    private void onSuggestionsReceived(SuggestionResult result) {
        if (result.getAllSuggestions() != null) {
            int maxCount = result.getAllSuggestions().size() > 4 ? 4 : result.getAllSuggestions().size();
            int count = 0;
            for (int i = 0; i < result.getAllSuggestions().size(); i++) {
                SuggestionResult.SuggestionInfo item = result.getAllSuggestions().get(i);
                SearchPoiResultBean poiResult = new SearchPoiResultBean();
                String cityName = "";

                if (item != null) {
                    poiResult.searchName = item.key;
                    if (item.pt != null) {
                        poiResult.latitude = item.pt.latitude;
                        poiResult.longitude = item.pt.longitude;
                        cityName = item.district;
                    }
                }

                poiResult.sort = 1;
                poiResult.searchType = 13;

                if (!StringUtil.isBlankString(cityName) && count < maxCount) {
                    suggestionList.add(poiResult);
                    count++;
                }
            }

            if (searchActivity.getFrom() == 32) {
                presenter.searchNearbyStores(InitApp.appContext, centerLatitude, centerLongitude, cityCode, SearchFilter.getInstance().getSearchQuery(), searchBar.getKeywordStr(), SearchFilter.getInstance().getDateText(), SearchFilter.getInstance().getShortDateText(), SearchFilter.getInstance().getSelectedTypes(), SearchFilter.getInstance().getAreaMin(), SearchFilter.getInstance().getAreaMax(), SearchFilter.getInstance().getStartHour(), SearchFilter.getInstance().getEndHour(), SearchFilter.getInstance().getCapacity(), SearchFilter.getInstance().getTags());
            } else {
                presenter.searchNearbyStores(InitApp.appContext, centerLatitude, centerLongitude, cityCode, "", searchBar.getKeywordStr(), "", "", null, -1.0, -1.0, -1, -1, -1, null);
            }
        } else {
            if (searchActivity.getFrom() == 32) {
                presenter.searchNearbyStores(InitApp.appContext, centerLatitude, centerLongitude, cityCode, SearchFilter.getInstance().getSearchQuery(), searchBar.getKeywordStr(), SearchFilter.getInstance().getDateText(), SearchFilter.getInstance().getShortDateText(), SearchFilter.getInstance().getSelectedTypes(), SearchFilter.getInstance().getAreaMin(), SearchFilter.getInstance().getAreaMax(), SearchFilter.getInstance().getStartHour(), SearchFilter.getInstance().getEndHour(), SearchFilter.getInstance().getCapacity(), SearchFilter.getInstance().getTags());
            } else {
                presenter.searchNearbyStores(InitApp.appContext, centerLatitude, centerLongitude, cityCode, "", searchBar.getKeywordStr(), "", "", null, -1.0, -1.0, -1, -1, -1, null);
            }
        }
    }

    /**
     * selectorReady is reset for every returned result. An area result with changeCity set starts
     * a new location lookup that ends in updateLocation. A field-list result puts its keyword back
     * in the bar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        selectorReady = true;
        switch (requestCode) {
            case requestAreaSelector:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().getBoolean("changeCity")) {
                    CityLocationManager.getInstance().locate(this::updateLocation);
                    break;
                }
                break;
            case requestFieldList:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    searchBar.setKeyword(data.getExtras().getString("fieldKeyword"));
                }
                break;
        }
    }

    /**
     * Replaces the cached center and city from the new location and reruns the POI search when a
     * keyword is present.
     */
    private void updateLocation(CPASSLocation location) {
        centerLatitude = location.latitude;
        centerLongitude = location.longitude;
        cityCode = location.regionCode;
        if (!TextUtils.isEmpty(searchBar.getKeywordStr())) {
            presenter.searchPoi(getContext(), searchBar.getKeywordStr(), cityCode);
        }
    }

    /**
     * Reloads hot keywords and re-reads all four condition labels. OtherSelectorActivity and
     * FieldTypeSelectorActivity are opened without a result callback, so this is where their
     * SearchFilter changes show. The count label uses countFilters(1) for 32 and
     * countActiveFilters otherwise; when above zero it shows the search_other_cond_n format.
     */
    @Override
    public void onResume() {
        super.onResume();

        requestCityData();
        if (conditionBar != null) {
            conditionBar.setConditionText(0, SearchFilter.getInstance().getLocationLabel(), true);
            conditionBar.setConditionText(1, SearchFilter.getInstance().getDateLabel(), SearchFilter.getInstance().hasDateRange());
            int filterCount = 0;
            if (searchActivity.getFrom() == 32) {
                filterCount = SearchFilter.getInstance().countFilters(1);
            } else {
                filterCount = SearchFilter.getInstance().countActiveFilters();
            }
            conditionBar.setConditionText(2, filterCount > 0 ? String.format(getString(R.string.search_other_cond_n), filterCount) : getString(R.string.search_other_cond), filterCount > 0);
            conditionBar.setConditionText(3, SearchFilter.getInstance().getGroundTypeLabel(), SearchFilter.getInstance().hasSelectedTypes());
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the suggestion search before the view goes away.
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Assumes the host is a SearchActivity. After finding views, 33 hides the condition bar. 30
     * and 31 show all four conditions. Other values collapse the bar and leave the type label
     * unset. For 30, the refresh helpers also reset SearchFilter state.
     */
    @Override
    public void initView(View view) {
        searchActivity = (SearchActivity) getActivity();
        suggestionSearch = SuggestionSearch.newInstance();
        inflater = LayoutInflater.from(getActivity());

        View rootView = view;
        clearHistoryButton = rootView.findViewById(R.id.searchLabel_clear_historyBtn);
        searchBar = rootView.findViewById(com.briteren.curatoshare.R.id.search_bar);
        conditionContainer = rootView.findViewById(R.id.searchLabel_conditionContainer);
        conditionBar = rootView.findViewById(R.id.searchLabel_conditionBar);
        resultRecycler = rootView.findViewById(R.id.rv_search_result);
        historyContainer = rootView.findViewById(R.id.searchLabel_history);
        hotContainer = rootView.findViewById(R.id.searchLabel_hot);
        historyTagLayout = rootView.findViewById(R.id.searchLabel_history_tagLayout);
        hotTagLayout = rootView.findViewById(R.id.searchLabel_hot_tagLayout);
        searchHintLayout = rootView.findViewById(R.id.hint_layout);
        spaceContainer = rootView.findViewById(R.id.show_space_layout);
        emptyResultText = rootView.findViewById(R.id.tv_empty_result);
        emptyResultLayout = rootView.findViewById(R.id.ll_a1045_space_search_no_result);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        resultRecycler.setLayoutManager(layoutManager);

        emptyHintView = rootView.findViewById(R.id.ll_a1045_space_search_empty);

        if (searchActivity.getFrom() == 33) {
            searchBar.setHint(R.string.hint_search_space);
            conditionContainer.setVisibility(View.GONE);
        } else {
            if (searchActivity.getFrom() == 30 || searchActivity.getFrom() == 31) {
                searchBar.setHint(R.string.hint_search_category);
                conditionContainer.setVisibility(View.VISIBLE);
                bindConditionBar();
                refreshTypeCondition();
                refreshDateCondition();
                refreshLocationCondition();
                refreshCountCondition();
            } else {
                searchBar.setHint(R.string.hint_search_space2);
                conditionContainer.setVisibility(View.VISIBLE);

                conditionBar.collapse();
                bindConditionBar();
                refreshDateCondition();
                refreshLocationCondition();
                refreshCountCondition();
            }
        }
    }

    /**
     * For getFrom() 30, filters are cleared first, so the label starts at the plain
     * search_other_cond text; the count rule matches onResume.
     */
    private void refreshCountCondition() {
        if (searchActivity.getFrom() == 30) {
            SearchFilter.getInstance().clearFilters();
        }
        int filterCount = 0;
        if (searchActivity.getFrom() == 32) {
            filterCount = SearchFilter.getInstance().countFilters(1);
        } else {
            filterCount = SearchFilter.getInstance().countActiveFilters();
        }
        conditionBar.setConditionText(2, filterCount > 0 ? String.format(getString(R.string.search_other_cond_n), filterCount) : getString(R.string.search_other_cond), filterCount > 0);
    }

    private void bindConditionBar() {
        conditionBar.setOnConditionClickListener((position, view) -> onConditionClick(position, view));
    }

    /**
     * Opens the selector for the tapped slot with a slide-in transition. Only area (0) and date
     * (1) wait for a result, and date also checks selectorReady. Slot 2 passes type 1 for
     * getFrom() 32 and 0 otherwise.
     */
    private void onConditionClick(int position, View view) {
        Bundle bundle;
        switch (position) {
            case 0:
                bundle = new Bundle();
                bundle.putString("fieldKeyword", searchBar.getKeywordStr());
                openActivityForResult(AreaSelectorActivity.class, bundle, requestAreaSelector);
                activity.overridePendingTransition(R.anim.activity_translate_in, R.anim.actiivty_no_move);
                break;
            case 1:
                if (selectorReady) {
                    selectorReady = false;
                    bundle = new Bundle();
                    bundle.putString("fieldKeyword", searchBar.getKeywordStr());
                    openActivityForResult(DateSelectorActivity.class, bundle, requestDateSelector);
                    activity.overridePendingTransition(R.anim.activity_translate_in, R.anim.actiivty_no_move);
                }
                break;
            case 2:
                bundle = new Bundle();
                bundle.putString("fieldKeyword", searchBar.getKeywordStr());
                if (searchActivity.getFrom() == 32) {
                    bundle.putInt("type", 1);
                } else {
                    bundle.putInt("type", 0);
                }
                openActivityWithExtras(OtherSelectorActivity.class, bundle);
                activity.overridePendingTransition(R.anim.activity_translate_in, R.anim.actiivty_no_move);
                break;
            case 3:
                bundle = new Bundle();
                bundle.putString("fieldKeyword", searchBar.getKeywordStr());
                openActivityWithExtras(FieldTypeSelectorActivity.class, bundle);
                activity.overridePendingTransition(R.anim.activity_translate_in, R.anim.actiivty_no_move);
                break;
        }
    }

    /**
     * For getFrom() 30, selectGroundType(-1) is called before the label is read, so the type slot
     * starts from that reset state.
     */
    private void refreshTypeCondition() {
        if (searchActivity.getFrom() == 30) {
            SearchFilter.getInstance().selectGroundType(-1);
        }
        conditionBar.setConditionText(3, SearchFilter.getInstance().getGroundTypeLabel(), SearchFilter.getInstance().hasSelectedTypes());
    }

    private void refreshDateCondition() {
        conditionBar.setConditionText(1, SearchFilter.getInstance().getDateLabel(), SearchFilter.getInstance().hasDateRange());
    }

    /**
     * For getFrom() 30, SearchFilter is reset before the location label is read; the label is
     * always shown as active.
     */
    private void refreshLocationCondition() {
        if (searchActivity.getFrom() == 30) {
            SearchFilter.getInstance().reset();
        }
        conditionBar.setConditionText(0, SearchFilter.getInstance().getLocationLabel(), true);
    }


}
