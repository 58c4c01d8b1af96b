/*
 * Holds the search criteria that screens share, through one lazily created instance: keyword, sort
 * order, city, a date range, listing filters and a fixed list of six ground-type items whose
 * status of 1 marks them selected. Screens write through individual setters or through setAll and
 * setAllWithTypes. They read back labels, selected field types and a count of active filter
 * groups. Unset dates are -1. clearInstance drops the instance, so the next getInstance starts
 * again from the field initial values.
 */
package unnamed;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.common.EquipmentBean;
import com.briteren.curatoshare.bean.common.RegionBean;
import com.briteren.curatoshare.bean.discovery.GroundTypeListItemBean;

import java.util.ArrayList;

/**
 * Object to store search filters.
 */
public class SearchFilter2 {

    /**
     * Created by the first getInstance and dropped by clearInstance.
     */
    private static SearchFilter2 instance;

    private String keyword;
    private String sortOrder;
    private String cityName;

    /**
     * -1 marks an unset date part. getDateLabel and the date-text methods test endMonth and
     * startMonth against it to choose between no date, a single day and a range.
     */
    private int startYear = -1;
    private int startMonth = -1;
    private int startDay = -1;
    private int endYear = -1;
    private int endMonth = -1;
    private int endDay = -1;
    private int dayCount = -1;

    /**
     * Empty until setCity runs; resetCity puts it back to "".
     */
    private String cityCode = "";

    private String address;
    private int areaMin;
    private int areaMax;
    private int roomCount;
    private int verified;
    private int floor;
    private int minFloor;
    private int maxFloor;
    private int orientation;
    private int decoration;
    private int priceMax;
    /**
     * Neither resetFilter nor countFilters touches equipments.
     */
    private ArrayList<EquipmentBean> equipments = new ArrayList<>();
    /**
     * Stays null until setRegions is called.
     */
    private ArrayList<RegionBean> regions;
    private ArrayList<String> tags = new ArrayList<>();
    private String tagText = "";
    private ArrayList<GroundTypeListItemBean> groundTypes = new ArrayList<>();

    /**
     * Reused buffer that getSelectedFieldTypes refills on every call, so a caller holding an
     * earlier result sees it change.
     */
    private ArrayList<Integer> selectedFieldTypes = new ArrayList<>();

    /**
     * Items are built in display order, not field-type order: positions 0 to 5 hold types 1, 3, 6,
     * 5, 2, 4. setGroundTypesByCode and setGroundTypeByIndex address items by these positions, so
     * any change to the cases here must be mirrored there. The application context must exist
     * before the first getInstance, because the labels come from resources.
     */
    private SearchFilter2() {

        for (int i = 0; i < 6; i++) {
            GroundTypeListItemBean item = new GroundTypeListItemBean();
            item.status = 0;
            switch (i) {
                case 0:
                    item.fieldType = 1;
                    item.label = InitApp.appContext.getString(R.string.common_private_office);
                    break;
                case 1:
                    item.fieldType = 3;
                    item.label = InitApp.appContext.getString(R.string.private_meeting_room);
                    break;
                case 2:
                    item.fieldType = 6;
                    item.label = InitApp.appContext.getString(R.string.home_search_entire_workplace);
                    break;
                case 3:
                    item.fieldType = 5;
                    item.label = InitApp.appContext.getString(R.string.home_search_listed_workplace);
                    break;
                case 4:
                    item.fieldType = 2;
                    item.label = InitApp.appContext.getString(R.string.home_search_open_desk);
                    break;
                case 5:
                    item.fieldType = 4;
                    item.label = InitApp.appContext.getString(R.string.public_meeting_room);
                    break;
            }
            groundTypes.add(item);
        }

        // cityName starts as the resource string that getCityName treats as "no city chosen".
        cityName = InitApp.appContext.getString(R.string.common_city);
    }

    public static SearchFilter2 getInstance() {

        if (instance == null) {
            instance = new SearchFilter2();
        }

        return instance;
    }

    /**
     * 通过逗号分隔字符设定应该高亮的种别。
     */
    public void setGroundTypesByCode(final String Ids) {

        // Every item is cleared first, so the string replaces the previous selection rather than
        // adding to it.
        for (int i = 0; i < groundTypes.size(); i++) {
            groundTypes.get(i).status = 0;
        }

        // "0" means no type, so all items stay unselected.
        if (Ids.equals("0")) {
            return;
        }

        String temp[];
        temp = Ids.split(",");
        // Each id is a field type and selects the item holding that type: "2,5" selects positions
        // 4 and 3. Unknown ids select nothing, and so do ids with spaces around the comma.
        for (String selectedId : temp) {

            if (selectedId.equals("1")) {
                groundTypes.get(0).status = 1;
            } else if (selectedId.equals("2")) {
                groundTypes.get(4).status = 1;
            } else if (selectedId.equals("3")) {
                groundTypes.get(1).status = 1;
            } else if (selectedId.equals("4")) {
                groundTypes.get(5).status = 1;
            } else if (selectedId.equals("5")) {
                groundTypes.get(3).status = 1;
            } else if (selectedId.equals("6")) {
                groundTypes.get(2).status = 1;
            }
        }
    }

    public void setGroundTypeByIndex(final int index) {

        for (int i = 0; i < groundTypes.size(); i++) {
            groundTypes.get(i).status = 0;
        }

        // Index 1 selects position 1 (type 3). Index 2 selects positions 0 and 1 (types 1 and 3).
        // Any other index leaves every item unselected.
        if (index == 1) {

            groundTypes.get(1).status = 1;
        } else if (index == 2) {

            groundTypes.get(0).status = 1;
            groundTypes.get(1).status = 1;
        }
    }

    public ArrayList<GroundTypeListItemBean> getGroundTypes() {
        return groundTypes;
    }

    /**
     * Replaces the list outright. setGroundTypesByCode and setGroundTypeByIndex read fixed
     * positions up to 5, so the new list needs the constructor's order and length.
     */
    public void setGroundTypes(final ArrayList<GroundTypeListItemBean> types) {
        groundTypes = types;
    }

    public ArrayList<Integer> getSelectedFieldTypes() {

        // Rebuilt from status on every call, so getSelectedCount and hasGroundType each walk the
        // items again.
        selectedFieldTypes.clear();
        for (int i = 0; i < groundTypes.size(); i++) {
            if (groundTypes.get(i).status == 1) {
                selectedFieldTypes.add(groundTypes.get(i).fieldType);
            }
        }

        return selectedFieldTypes;
    }

    public int getSelectedCount() {
        return getSelectedFieldTypes().size();
    }

    public boolean hasGroundType() {
        return getSelectedFieldTypes().size() > 0;
    }

    public String getGroundTypeLabel() {

        // The label comes from the first selected item in list order, with ".." appended when more
        // than one item is selected. With nothing selected, the method falls back to a resource
        // string.
        String label = "";
        int selectedCount = 0;
        for (int i = 0, size = groundTypes.size(); i < size; i++) {
            GroundTypeListItemBean item = groundTypes.get(i);
            if (item.status == 1) {
                if (StringUtil.isBlankString(label)) {
                    label = item.label;
                }
                selectedCount++;
            }
        }

        if (StringUtil.isBlankString(label)) {
            label = InitApp.appContext.getString(R.string.home_search_type);
        } else if (selectedCount > 1) {
            label = label + "..";
        }

        return label;
    }

    public void resetDates() {
        startYear = -1;
        startMonth = -1;
        startDay = -1;
        endYear = -1;
        endMonth = -1;
        endDay = -1;
        dayCount = -1;
    }

    /**
     * Values are stored as given. A start month of -1 with a real end month gives the single-day
     * label and texts.
     */
    public void setDates(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, int dayCount) {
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

    public int getEndDay() {
        return endDay;
    }

    public int getDayCount() {
        return dayCount;
    }

    public String getDateLabel() {

        // Three cases. No end month means no date chosen. An end date without a start shows as one
        // day. Both dates show as start-end, each part formatted through StringUtil.toTwoDigits.
        if (endMonth == -1) {

            return InitApp.appContext.getString(R.string.home_common_data);
        } else if (startMonth == -1) {

            return StringUtil.toTwoDigits(endMonth) + "/" + StringUtil.toTwoDigits(endDay);
        } else {

            return StringUtil.toTwoDigits(startMonth) + "/" + StringUtil.toTwoDigits(startDay)
                    + '-' + StringUtil.toTwoDigits(endMonth) + '/' + StringUtil.toTwoDigits(endDay);
        }
    }

    public boolean hasEndDate() {
        return endMonth != -1;
    }

    public String getStartDateText() {

        // With only an end date set, the start text is built from the end date as well, passing
        // true where getEndDateText passes false.
        if (endMonth == -1) {

            return "";
        } else if (startMonth == -1) {
            return DateUtils.getDayBoundaryString(endYear, endMonth, endDay, true);
        } else {
            return DateUtils.getDayBoundaryString(startYear, startMonth, startDay, true);
        }
    }

    public String getEndDateText() {

        if (endMonth == -1) {

            return "";
        } else if (startMonth == -1) {
            return DateUtils.getDayBoundaryString(endYear, endMonth, endDay, false);
        } else {
            return DateUtils.getDayBoundaryString(endYear, endMonth, endDay, false);
        }
    }

    public void resetCity() {

        cityName = InitApp.appContext.getString(R.string.common_city);
        cityCode = "";
    }

    public String getCityName() {

        // The resource string doubles as the marker for "no city chosen". While it is stored, the
        // alias of the located city is returned instead.
        if (cityName.equals(InitApp.appContext.getString(R.string.common_city))) {

            return CityLocationManager.getInstance().getCityAliasName();
        } else {
            return cityName;
        }
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCity(final String cityCode, final String cityName) {

        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    public void setRegions(final ArrayList<RegionBean> regions) {
        this.regions = regions;
    }

    public ArrayList<RegionBean> getRegions() {
        return regions;
    }

    public void resetFilter() {

        // Resets only the listing filters. Keyword, city, dates, ground types, regions and
        // equipment keep their values. priceMax 1000, minFloor and maxFloor -1 and decoration -1
        // are the values countFilters treats as inactive.
        areaMin = 0;
        areaMax = 0;
        roomCount = 0;
        priceMax = 1000;
        floor = 0;
        minFloor = -1;
        maxFloor = -1;
        orientation = 0;
        decoration = -1;
        tags.clear();
        tagText = "";
        verified = 0;
        address = "";
    }

    public int getAreaMin() {
        return areaMin;
    }

    public void setAreaMin(int areaMin) {
        this.areaMin = areaMin;
    }

    public int getAreaMax() {
        return areaMax;
    }

    public void setAreaMax(int areaMax) {
        this.areaMax = areaMax;
    }

    public int getVerified() {
        return verified;
    }

    public void setVerified(int _verified) {

        verified = _verified;
    }

    public void setFloor(int _floor) {
        this.floor = _floor;
    }

    public int getFloor() {
        return this.floor;
    }

    public void setMinFloor(int _floor) {
        this.minFloor = _floor;
    }

    public int getMinFloor() {
        return this.minFloor;
    }

    public void setMaxFloor(int _floor) {
        this.maxFloor = _floor;
    }

    public int getMaxFloor() {
        return this.maxFloor;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(final int orientation) {
        this.orientation = orientation;
    }

    public void setDecoration(int _decoration) {

        decoration = _decoration;
    }

    public int getDecoration() {
        return decoration;
    }

    public void setAll(final int areaMin, final int areaMax, final int roomCount, final int priceMax,
                       final int floor, final int minFloor, final int maxFloor, final int orientation, final int decoration, final ArrayList<String> _tags, final int verified, final String address) {

        // The tag list is stored as given and also flattened into tagText; a null list fails in
        // setTagText.
        setAreaMin(areaMin);
        setAreaMax(areaMax);
        setRoomCount(roomCount);
        setPriceMax(priceMax);
        setFloor(floor);
        setMinFloor(minFloor);
        setMaxFloor(maxFloor);
        setOrientation(orientation);
        setDecoration(decoration);
        setTags(_tags);
        setTagText(_tags);
        setVerified(verified);
        setAddress(address);
    }

    public void setAllWithTypes(final ArrayList<GroundTypeListItemBean> types, final int roomCount, final int priceMax,
                       final int floor, final int minFloor, final int maxFloor, final int orientation, final int decoration
            , final ArrayList<String> _tags, final int verified, final String address) {

        // Same as setAll, but it takes the ground-type list in place of the area bounds, which
        // keep their current values.
        setGroundTypes(types);
        setRoomCount(roomCount);
        setPriceMax(priceMax);
        setFloor(floor);
        setMinFloor(minFloor);
        setMaxFloor(maxFloor);
        setOrientation(orientation);
        setDecoration(decoration);
        setTags(_tags);
        setTagText(_tags);
        setVerified(verified);
        setAddress(address);
    }

    public void setTags(ArrayList<String> _tags) {
        tags = _tags;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTagText(ArrayList<String> _tags) {

        // Every tag is followed by a comma, the last one included: [a, b] gives "a,b,", and an
        // empty list gives "".
        String text = "";
        for (String tag : _tags) {
            text += tag + ",";
        }

        tagText = text;
    }

    public String getTagText() {
        return tagText;
    }

    public int getFilterCount() {

        return countFilters(0);
    }

    public int countFilters(final int data) {

        // Counts filter groups, not fields. data 0 counts a nonzero areaMin, data 1 counts
        // selected ground types instead, and any other value counts neither. Room count and price
        // share one group, as do the two floor bounds. With data 0, roomCount 2, priceMax 800,
        // maxFloor 5, one tag and everything else at resetFilter values, the result is 3. Before
        // resetFilter has run, priceMax and minFloor hold 0, and both count as active.
        int count = 0;
        if (data == 0 && areaMin != 0
                || data == 1 && getSelectedCount() > 0) {
            count++;
        }

        if (roomCount > 0 || priceMax < 1000) {
            count++;
        }

        if (minFloor > -1 || maxFloor > -1) {
            count++;
        }

        if (decoration != -1) {
            count++;
        }

        if (tags.size() > 0) {
            count++;
        }

        if (verified != 0) {
            count++;
        }

        return count;
    }

    public void clearInstance() {
        // Only the static reference is dropped; an object a caller still holds keeps its state.
        instance = null;
    }

    public void setKeyword(String _keyword) {
        keyword = _keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setSortOrder(String _order) {
        sortOrder = _order;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public int getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(int priceMax) {
        this.priceMax = priceMax;
    }

    public void setEquipments(ArrayList<EquipmentBean> _equipments) {
        equipments = _equipments;
    }

    public ArrayList<EquipmentBean> getEquipments() {
        return equipments;
    }
}
