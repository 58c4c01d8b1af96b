/*
 * Holds the app-wide search state in a lazily created singleton: ground-type selection, a date
 * range, location text, and numeric and tag filters. Ground types are six beans whose list order
 * differs from their fieldType codes, so code-to-position mappings appear in both selectGroundType
 * and parseGroundTypes; a status of 1 marks a selected type. getSelectedTypes rebuilds the cached
 * selectedTypes list, and getSelectedTypeCount, hasSelectedTypes and countFilters(1) read that
 * cache, so they reflect the last getSelectedTypes call. UI labels are derived from this state,
 * and clearInstance drops the singleton so the next getInstance starts with defaults.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.text.TextUtils;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.bean.common.EquipmentBean;
import com.briteren.curatoshare.bean.common.RegionBean;
import com.briteren.curatoshare.bean.discovery.GroundTypeListItemBean;

import java.util.ArrayList;

public class SearchFilter {

    /**
     * Created on first getInstance call without any locking.
     */
    private static SearchFilter instance;
    private String locationLabel;
    /**
     * Each date part uses -1 for unset; the label and text methods and hasDateRange decide on
     * endMonth and startMonth alone.
     */
    private int startYear = -1;
    private int startMonth = -1;
    private int startDay = -1;
    private int endYear = -1;
    private int endMonth = -1;
    private int endDay = -1;
    /**
     * Part of the date range. It is read through getDayCount, not getEndHour.
     */
    private int dayCount = -1;
    private ArrayList<GroundTypeListItemBean> groundTypes;
    /**
     * Refilled only by getSelectedTypes; the count methods read it as last built.
     */
    private ArrayList<Integer> selectedTypes = new ArrayList<>();
    /**
     * Milliseconds from the moment setCountdown ran to the given time; negative for a time already
     * past.
     */
    private long countdown = 0;

    /**
     * Empty means no location search, as isSearchEmpty reports; reset returns it to empty.
     */
    private String addressFilter = "";
    private ArrayList<RegionBean> regions;

    /**
     * These stay 0 until clearFilters or a setter runs; clearFilters sets areaMax to 1000 and the
     * hour and capacity fields to -1, which countFilters treats as unset.
     */
    private int priceMin;
    private int priceMax;
    private int areaMin;
    private int areaMax;
    private int bedrooms;
    private int startHour;
    private int endHour;
    private int sortType;
    private int capacity;
    private ArrayList<EquipmentBean> equipments = new ArrayList<>();

    private ArrayList<String> tags = new ArrayList<>();
    /**
     * Derived from tags by setTagText; setTags alone does not update it.
     */
    private String tagText = "";
    private int genderFilter;
    private String keyword;
    private String addressText;
    private String areaText;

    private SearchFilter() {
        this.groundTypes = new ArrayList<>();
        // Positions 0..5 hold fieldType 1, 3, 6, 5, 2, 4; the mappings in selectGroundType and
        // parseGroundTypes rely on this order.
        for (int i = 0; i < 6; i++) {
            GroundTypeListItemBean bean = new GroundTypeListItemBean();
            bean.status = 0;
            switch (i) {
                case 0:
                    bean.fieldType = 1;
                    bean.label = InitApp.appContext.getString(R.string.futsal);
                    break;
                case 1:
                    bean.fieldType = 3;
                    bean.label = InitApp.appContext.getString(R.string.yoga);
                    break;
                case 2:
                    bean.fieldType = 6;
                    bean.label = InitApp.appContext.getString(R.string.live);
                    break;
                case 3:
                    bean.fieldType = 5;
                    bean.label = InitApp.appContext.getString(R.string.photography);
                    break;
                case 4:
                    bean.fieldType = 2;
                    bean.label = InitApp.appContext.getString(R.string.juggling);
                    break;
                case 5:
                    bean.fieldType = 4;
                    bean.label = InitApp.appContext.getString(R.string.field);
                    break;
            }
            groundTypes.add(bean);
        }
        // This nearby text also acts as the marker getLocationLabel compares against.
        locationLabel = InitApp.appContext.getString(R.string.nearby);
    }

    public static SearchFilter getInstance() {
        if (instance == null) {
            instance = new SearchFilter();
        }
        return instance;
    }

    public void selectGroundType(int type) {
        // Maps a fieldType code to its list position, e.g. type 2 selects position 4; any other
        // code clears all. It acts on the current singleton through getInstance rather than on
        // this object.
        switch (type) {
            case 1:
                getInstance().selectOnlyType(0);
                break;
            case 2:
                getInstance().selectOnlyType(4);
                break;
            case 3:
                getInstance().selectOnlyType(1);
                break;
            case 4:
                getInstance().selectOnlyType(5);
                break;
            case 5:
                getInstance().selectOnlyType(3);
                break;
            case 6:
                getInstance().selectOnlyType(2);
                break;
            default:
                getInstance().clearAllGroundTypes();
                break;
        }
    }

    /**
     * Takes comma-separated fieldType codes, e.g. "1,5" selects positions 0 and 3; "0" leaves all
     * cleared, and unknown or padded codes such as " 5" are ignored.
     */
    public void parseGroundTypes(String types) {

        for (int i = 0; i < groundTypes.size(); i++) {
            groundTypes.get(i).status = 0;
        }

        if (types.equals("0")) {
            return;
        }
        String[] typeStr = types.split(",");
        for (String s : typeStr) {
            if (s.equals("1")) {
                groundTypes.get(0).status = 1;
            } else if (s.equals("2")) {
                groundTypes.get(4).status = 1;
            } else if (s.equals("3")) {
                groundTypes.get(1).status = 1;
            } else if (s.equals("4")) {
                groundTypes.get(5).status = 1;
            } else if (s.equals("5")) {
                groundTypes.get(3).status = 1;
            } else if (s.equals("6")) {
                groundTypes.get(2).status = 1;
            }
        }
    }

    private void selectOnlyType(int pos) {
        for (int i = 0; i < groundTypes.size(); i++) {
            groundTypes.get(i).status = 0;
        }
        // pos must lie within the current list, which setGroundTypes can replace.
        groundTypes.get(pos).status = 1;
    }

    private void clearAllGroundTypes() {
        for (int i = 0; i < groundTypes.size(); i++) {
            groundTypes.get(i).status = 0;
        }
    }

    public ArrayList<GroundTypeListItemBean> getGroundTypes() {
        return groundTypes;
    }

    public void setGroundTypes(ArrayList<GroundTypeListItemBean> groundTypes) {
        // Replaces the list itself, so later position-based selection applies to the new list's
        // order.
        this.groundTypes = groundTypes;
    }

    public ArrayList<Integer> getSelectedTypes() {
        // Reuses one list instance, so a list returned earlier changes on the next call.
        selectedTypes.clear();
        for (int i = 0; i < groundTypes.size(); i++) {
            if (groundTypes.get(i).status == 1) {
                selectedTypes.add(groundTypes.get(i).fieldType);
            }
        }
        return selectedTypes;
    }

    public int getSelectedTypeCount() {
        // Counts the cache from the last getSelectedTypes, not the current statuses.
        return selectedTypes.size();
    }

    public boolean hasSelectedTypes(){
        return selectedTypes.size() > 0;
    }

    /**
     * Shows the first selected label in list order and appends ".." when more are selected, e.g.
     * yoga plus live gives the yoga label followed by ".."; with none selected, the R.string.array
     * text.
     */
    public String getGroundTypeLabel() {
        String label = "";
        int num = groundTypes.size();
        int selected = 0;
        for (int i = 0; i < num; i++) {
            GroundTypeListItemBean bean = groundTypes.get(i);
            if (bean.status == 1) {
                if (StringUtil.isBlankString(label)) {
                    label = bean.label;
                }
                selected++;
            }
        }

        if (StringUtil.isBlankString(label)) {
            label = InitApp.appContext.getString(R.string.array);
        } else if (selected > 1) {
            label += "..";
        }

        return label;
    }

    public void resetDateRange() {
        startYear = -1;
        startMonth = -1;
        startDay = -1;
        endYear = -1;
        endMonth = -1;
        endDay = -1;
        dayCount = -1;
    }

    public void setDateRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, int dayCount) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
        this.dayCount = dayCount;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getEndYear() {
        return endYear;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public int getDayCount() {
        return dayCount;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setCountdown(long date) {
        // Stores the remaining time, not the target, e.g. a target 5000 ms ahead stores 5000, and
        // the value is not updated afterwards.
        countdown = date - System.currentTimeMillis();
    }

    public long getCountdown() {
        return countdown;
    }

    public String getDateLabel() {
        // Three forms: no end month shows the placeholder, an end only shows month/day, and both
        // show start-end, each part passed through StringUtil.toTwoDigits.
        if (endMonth == -1) {
            return InitApp.appContext.getString(R.string.day_filter);
        } else if (startMonth == -1) {
            return StringUtil.toTwoDigits(endMonth) + "/" + StringUtil.toTwoDigits(endDay);
        } else {
            return StringUtil.toTwoDigits(startMonth) + "/" + StringUtil.toTwoDigits(startDay) + "-" +
                    StringUtil.toTwoDigits(endMonth) + "/" + StringUtil.toTwoDigits(endDay);
        }
    }

    public boolean hasDateRange() {
        return endMonth != -1;
    }

    /**
     * Returns the start day's boundary string, or the end day's when only an end is set; empty
     * when there is no range.
     */
    public String getDateText() {
        String date = "";
        if (endMonth == -1) {
            return date;
        }
        if (startMonth == -1) {
            date = DateUtils.getDayBoundaryString(endYear, endMonth, endDay, true);
        } else {
            date = DateUtils.getDayBoundaryString(startYear, startMonth, startDay, true);
        }
        return date;
    }

    /**
     * Whenever a range exists, formats the end day with the flag false; empty otherwise.
     */
    public String getShortDateText()  {
        String date = "";
        if (endMonth == -1) {
            return date;
        }
        if (startMonth == -1) {
            date = DateUtils.getDayBoundaryString(endYear, endMonth, endDay, false);
        } else {
            date = DateUtils.getDayBoundaryString(endYear, endMonth, endDay, false);
        }
        return date;
    }

    /**
     * Clears only the location state; filters, dates and ground types are kept.
     */
    public void reset() {
        locationLabel = InitApp.appContext.getString(R.string.nearby);
        addressFilter = "";
    }

    public boolean isSearchEmpty() {
        return TextUtils.isEmpty(addressFilter);
    }

    public String getLocationLabel() {
        String label = locationLabel;
        // While the label is still the nearby text, the city alias from CityLocationManager is
        // shown instead.
        if (locationLabel.equals(InitApp.appContext.getString(R.string.nearby))) {
            label = CityLocationManager.getInstance().getCityAliasName();
        }
        return label;
    }

    public String getSearchQuery() {
        return addressFilter;
    }

    public void setLocation(String address, String label) {
        addressFilter = address;
        locationLabel = label;
    }

    public void setRegions(ArrayList<RegionBean> regions) {
        this.regions = regions;
    }

    public ArrayList<RegionBean> getRegions() {
        return regions;
    }


    /**
     * Sets price 0, area 0..1000, hours and capacity -1, sort, bedrooms and gender 0, and no tags;
     * equipments, ground types and dates are left as they are.
     */
    public void clearFilters() {
        priceMin = 0;
        priceMax = 0;
        areaMin = 0;
        areaMax = 1000;
        bedrooms = 0;
        startHour = -1;
        endHour = -1;
        sortType = 0;
        capacity = -1;
        tags.clear();
        tagText = "";
        genderFilter = 0;
        keyword = "";
    }

    public int getPriceMin() {
        return priceMin;
    }

    public int getPriceMax() {
        return priceMax;
    }

    public void setPriceMin(int priceMin) {
        this.priceMin = priceMin;
    }

    public void setPriceMax(int priceMax) {
        this.priceMax = priceMax;
    }

    public int getAreaMin() {
        return areaMin;
    }

    public int getAreaMax() {
        return areaMax;
    }

    public void setAreaMin(int areaMin) {
        this.areaMin = areaMin;
    }

    public void setAreaMax(int areaMax) {
        this.areaMax = areaMax;
    }

    public int getBedrooms() {
        return bedrooms;
    }

    public void setBedrooms(int bedrooms) {
        this.bedrooms = bedrooms;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setEquipments(ArrayList<EquipmentBean> equipments) {
        this.equipments = equipments;
    }

    public ArrayList<EquipmentBean> getEquipments() {
        return equipments;
    }

    public void applyFilters(int priceMin, int priceMax, int areaMin, int areaMax,
                             int bedrooms, int startHour, int endHour, int sortType,
                             int capacity, ArrayList<String> tags, int genderFilter, String keyword) {
        // setTagText walks the same list, so tags must be non-null here.
        setPriceMin(priceMin);
        setPriceMax(priceMax);
        setAreaMin(areaMin);
        setAreaMax(areaMax);
        setBedrooms(bedrooms);
        setStartHour(startHour);
        setEndHour(endHour);
        setSortType(sortType);
        setCapacity(capacity);
        setTags(tags);
        setTagText(tags);
        setGenderFilter(genderFilter);
        setKeyword(keyword);
    }

    /**
     * Takes ground types instead of a price range and leaves priceMin and priceMax unchanged.
     */
    public void applyFilters(ArrayList<GroundTypeListItemBean> groundTypes,
                             int areaMin, int areaMax, int bedrooms, int startHour, int endHour,
                             int sortType, int capacity, ArrayList<String> tags, int genderFilter, String keyword) {
        setGroundTypes(groundTypes);
        setAreaMin(areaMin);
        setAreaMax(areaMax);
        setBedrooms(bedrooms);
        setStartHour(startHour);
        setEndHour(endHour);
        setSortType(sortType);
        setCapacity(capacity);
        setTags(tags);
        setTagText(tags);
        setGenderFilter(genderFilter);
        setKeyword(keyword);
    }

    public void setTags(ArrayList<String> tags) {
        // Stores the caller's list itself, so later changes to it alter getTags and countFilters.
        this.tags = tags;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTagText(ArrayList<String> tags) {
        String text = "";
        for (String tag: tags) {
            // Every tag gets a trailing comma, e.g. [a, b] gives "a,b,"; an empty list gives "".
            text += tag + ",";
        }
        tagText = text;
    }

    public String getTagText() {
        return tagText;
    }

    public int countActiveFilters() {
        return countFilters(0);
    }

    /**
     * Type 0 counts a non-zero priceMin and type 1 counts cached selected ground types; other
     * types count neither. Each remaining group adds at most one, e.g. after clearFilters, setting
     * areaMin 50 and capacity 10 gives 2. Before clearFilters the hours are 0, so the hour group
     * already counts.
     */
    public int countFilters(int type) {
        int filters = 0;
        if (type == 0) {
            if(priceMin != 0){
                filters++;
            }
        } else if (type == 1) {
            if(getSelectedTypeCount() > 0){
                filters++;
            }
        }
        // 1000 is the ceiling clearFilters sets, so only a narrowed range counts.
        if (areaMin > 0 || areaMax < 1000) {
            filters++;
        }
        if (startHour > -1 || endHour > -1) {
            filters++;
        }
        if (capacity != -1) {
            filters++;
        }
        if (tags.size() > 0) {
            filters++;
        }
        // Any non-zero gender value counts as one filter.
        if (genderFilter != 0) {
            filters++;
        }
        return filters;
    }

    public void clearInstance() {
        // Clears only the static reference; this object keeps its state, and the next getInstance
        // builds a new one with defaults.
        instance = null;
    }

    public void setAddressText(String addressText){
        this.addressText = addressText;
    }

    public String getAddressText() {
        return addressText;
    }

    public void setAreaText(String areaText){
        this.areaText = areaText;
    }

    public String getAreaText() {
        return areaText;
    }

    public void setGenderFilter(int genderFilter) {
        this.genderFilter = genderFilter;
    }

    public int getGenderFilter() {
        return genderFilter;
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
