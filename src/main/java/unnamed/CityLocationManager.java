/*
 * Finds the user's position with the location client, maps it to a service region through a
 * network lookup, and keeps the chosen city and the last coordinates in shared preferences so
 * later calls can answer without the network. Each public locate method stores its callback and a
 * fresh CPASSLocation in fields. It then either takes a shortcut (policy reset or no fine-location
 * permission) or runs startLocation, whose LocationReceiver passes one result to the current
 * LocationListener. Region lookups go through requestCityRegion, whose handlers fill the shared
 * CPASSLocation and then save the server's city, report a region change, or fall back to stored
 * values. Only one locate run is tracked at a time, because the callbacks and the result object
 * live in fields.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.bean.common.AreaBean;
import com.briteren.curatoshare.bean.common.CPASSLocation;
import com.briteren.curatoshare.bean.common.LocaleCityAliasNameBean;
import com.briteren.curatoshare.bean.common.RegionBean;
import com.briteren.curatoshare.bean.common.UserLocatBean;
import com.briteren.curatoshare.network.Convert;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：定位服务管理类
 */

public class CityLocationManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static CityLocationManager instance;

    /**
     * Built once by startLocation and reused; stays null if construction threw, so the next run
     * tries again.
     */
    public LocationClient locationClient = null;
    /**
     * Listener registered for the current run; each startLocation call replaces it.
     */
    private LocationReceiver locationReceiver = null;
    /**
     * True from startLocation until the first result is handled; LocationReceiver drops any result
     * that arrives while it is false.
     */
    private boolean locating = false;

    /**
     * Where LocationReceiver sends the result; each startLocation call overwrites it, so only the
     * latest caller hears back.
     */
    private LocationListener locateCallback;

    public static CityLocationManager getInstance() {
        if (instance == null) {
            instance = new CityLocationManager();
        }
        return instance;
    }

    /**
     * 保存城市信息
     */
    public void saveCityInfo(int regionId, String regionCode, String localeCityAliasName, String localeCityRealName, String cityRealName, String cityImage, ArrayList<RegionBean> regionList, String timeZone) {
        // Writes every city field at once; the two locale name arguments are stored as given and
        // later parsed as JSON by the getters, so they must hold the serialized name bean.
        saveRegionId(regionId);
        saveRegionCode(regionCode);
        saveLocaleCityAliasName(localeCityAliasName);
        saveLocaleCityRealName(localeCityRealName);
        saveCityRealName(cityRealName);
        saveCityImage(cityImage);
        saveRegionList(regionList);
        saveTimeZone(timeZone);
    }

    /**
     * Stores the server's answer with the same mapping as saveCityInfo: localeCityName becomes the
     * locale real name and url becomes the city image.
     */
    private void saveUserLocat(UserLocatBean userLocat) {
        saveRegionId(userLocat.regionId);
        saveRegionCode(userLocat.regionCode);
        saveLocaleCityAliasName(userLocat.localeCityAliasName);
        saveLocaleCityRealName(userLocat.localeCityName);
        saveCityRealName(userLocat.cityName);
        saveCityImage(userLocat.url);
        saveRegionList(userLocat.regionList);
        saveTimeZone(userLocat.timeZone);
    }

    /**
     * Persists only the coordinates of a fix; the region is saved separately by saveUserLocat.
     */
    private void onLocated(double latitude, double longitude) {
        saveLatitude(latitude);
        saveLongitude(longitude);
    }

    /**
     * 定位监听器
     */
    public interface CPASSLocationCallback {
        /**
         * Receives the filled result, unless a region change is reported to CityRegionListener
         * instead.
         */
        void onGetCPASSLocation(CPASSLocation CPASSLocation);
    }

    /**
     * 区域切换监听器
     */
    public interface CityRegionListener {
        /**
         * Called instead of saving when a lookup's region differs from the stored one; the
         * server's localCity flag picks onLocalCity over onOtherCity.
         */
        void onLocalCity(CPASSLocation CPASSLocation);

        void onOtherCity(CPASSLocation CPASSLocation);
    }

    /**
     * Set by each locate call; the network and location handlers read these fields when they fire,
     * so a later locate call redirects an earlier pending result to the newer callback and object.
     */
    private CPASSLocationCallback cpassCallback;
    private CityRegionListener regionCallback;
    private CPASSLocation cpassLocation;

    /**
     * 通过经纬度获得定位信息
     */
    public interface CityLocateCallback {
        /**
         * Receives raw coordinates only; no region lookup is made for this callback.
         */
        void onLocated(double latitude, double longitude);

        void onLocateFailed();
    }

    /**
     * Held in a field, so a second locateLatLng before the first fix arrives changes who is told.
     */
    private CityLocateCallback cityLocateCallback;

    /**
     * 检查是否已选定城市
     */
    public boolean isCityChosen() {
        // Needs both a stored region id other than the -1 default and a non-empty alias name for
        // the current language, so cleared data or an alias that fails to parse counts as not
        // chosen.
        return getRegionId() != -1 && !getCityAliasName().equals("");
    }

    /**
     * 保存/获取 城市结构体
     */
    private void saveRegionId(int id) {
        // Uses -1 as the no-city marker; clearCityInfo writes it back and isCityChosen tests for
        // it.
        SharedPrefsHelper.putInt(InitApp.appContext, "curato_share_city_region_id", id);
    }

    public int getRegionId() {
        return SharedPrefsHelper.getInt(InitApp.appContext, "curato_share_city_region_id", -1);
    }

    private void saveRegionCode(String regionCode) {
        SharedPrefsHelper.putString(InitApp.appContext, "curato_share_city_region_code", regionCode);
    }

    public String getRegionCode() {
        return SharedPrefsHelper.getString(InitApp.appContext, "curato_share_city_region_code", "");
    }

    private void saveLocaleCityRealName(String name) {
        SharedPrefsHelper.putString(InitApp.appContext, "curato_share_locale_city_real_name", name);
    }

    private String getLocaleCityRealNameJson() {
        return SharedPrefsHelper.getString(InitApp.appContext, "curato_share_locale_city_real_name", "");
    }

    public String getLocaleCityName() {
        // Unlike getCityAliasName, returns the zh_CN entry whatever the app language is; any
        // exception while parsing or reading it gives an empty string.
        String nameJson = getLocaleCityRealNameJson();
        try {
            LocaleCityAliasNameBean bean = Convert.fromJson(nameJson, LocaleCityAliasNameBean.class);
            return bean.zh_CN;
        } catch (Exception e) {
            return "";
        }
    }

    private void saveLocaleCityAliasName(String name) {
        SharedPrefsHelper.putString(InitApp.appContext, "curato_share_locale_city_ailas_name", name);
    }

    private String getLocaleCityAliasNameJson() {
        return SharedPrefsHelper.getString(InitApp.appContext, "curato_share_locale_city_ailas_name", "");
    }

    public String getCityAliasName() {
        String nameJson = getLocaleCityAliasNameJson();
        try {
            LocaleCityAliasNameBean localeName = Convert.fromJson(nameJson, LocaleCityAliasNameBean.class);
            // Picks zh_CN for Chinese and en_US otherwise; a parse failure is caught below and
            // yields an empty string.
            if (LanguageManager.getInstance().isChinese()) {
                return localeName.zh_CN;
            } else {
                return localeName.en_US;
            }
        } catch (Exception e) {
            return "";
        }
    }

    private void saveCityRealName(String name) {
        SharedPrefsHelper.putString(InitApp.appContext, "curato_share_city_real_name", name);
    }

    public String getCityRealName() {
        return SharedPrefsHelper.getString(InitApp.appContext, "curato_share_city_real_name", "");
    }

    private void saveCityImage(String name) {
        SharedPrefsHelper.putString(InitApp.appContext, "curato_share_city_image", name);
    }

    public String getCityImage() {
        return SharedPrefsHelper.getString(InitApp.appContext, "curato_share_city_image", "");
    }

    public void saveRegionList(ArrayList<RegionBean> regionList) {
        try {
            // Serialises the list as an object with a regionList array of code, name and
            // localeName entries, the shape getRegionList reads back through AreaBean.
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            // A null list writes nothing, so whatever list was stored before remains.
            if (regionList != null) {
                for (int i = 0; i < regionList.size(); i++) {
                    JSONObject item = new JSONObject();
                    item.put("code", regionList.get(i).code);
                    item.put("name", regionList.get(i).name);
                    item.put("localeName", regionList.get(i).localeName);
                    jsonArray.put(item);
                }

                jsonObject.put("regionList", jsonArray);

                SharedPrefsHelper.putString(InitApp.appContext, "curato_share_city_area", jsonObject.toString());
            }
        } catch (JSONException e) {
            // On a JSON error the trace is printed and nothing is written.
            e.printStackTrace();
        }
    }

    public ArrayList<RegionBean> getRegionList() {
        String regionListStr = SharedPrefsHelper.getString(InitApp.appContext, "curato_share_city_area", "");
        // An empty list comes back when the parsed bean or its list is null; otherwise the bean's
        // own list object is returned.
        AreaBean areaBean = Convert.fromJson(regionListStr, AreaBean.class);
        ArrayList<RegionBean> list = new ArrayList<>();

        if (areaBean != null) {
            if (areaBean.regionList != null) {
                list = areaBean.regionList;
            }
        }

        return list;
    }

    private void saveLatitude(double lat) {
        // Stored as text through String.valueOf, e.g. 23.1291 becomes "23.1291", and parsed back
        // by getLatitude.
        SharedPrefsHelper.putString(InitApp.appContext, "curato_share_mine_latitude", String.valueOf(lat));
    }

    public double getLatitude() {
        // Defaults to "0.00", so with no saved fix the result is 0.0, the same zero used elsewhere
        // to mean no coordinates.
        String lat = SharedPrefsHelper.getString(InitApp.appContext, "curato_share_mine_latitude", "0.00");
        return Double.parseDouble(lat);
    }

    private void saveLongitude(double lon) {
        SharedPrefsHelper.putString(InitApp.appContext, "curato_share_mine_longitude", String.valueOf(lon));
    }

    public double getLongitude() {
        String lon = SharedPrefsHelper.getString(InitApp.appContext, "curato_share_mine_longitude", "0.00");
        return Double.parseDouble(lon);
    }

    private void saveTimeZone(String timeZone) {
        SharedPrefsHelper.putString(InitApp.appContext, "curato_share_mine_time_zone", timeZone);
    }

    public String getTimeZone() {
        return SharedPrefsHelper.getString(InitApp.appContext, "curato_share_mine_time_zone", "");
    }

    /**
     * Looks up the region for a city name and optional coordinates. checkChange makes
     * handleSuccess report a differing region through regionCallback instead of saving. onlyLocate
     * returns the result without saving it.
     */
    private void requestCityRegion(final String regionName, final double latitude, final double longitude, final boolean checkChange, final boolean onlyLocate) {
        NetworkClient.get(InitApp.appContext, ApiEndpoints.regionLocateUrl, new JsonCallback<ResponseBean<UserLocatBean>>() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("regionName", regionName);
                // A 0,0 pair means no fix, so only regionName is sent; e.g. the permission-denied
                // path passes 0.00, 0.00 and the server gets just the default name.
                if (latitude != 0 || longitude != 0) {
                    params.put("latitude", String.valueOf(latitude));
                    params.put("longitude", String.valueOf(longitude));
                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<UserLocatBean>> response) {
                ResponseBean<UserLocatBean> result = response.body();
                UserLocatBean userLocat = result.info;
                // status is compared as text; a status other than "true", or missing info, falls
                // to the stored-data branch below.
                if (result.status.equals("true") && userLocat != null) {
                    cpassLocation.regionId = userLocat.regionId;
                    cpassLocation.regionCode = userLocat.regionCode;
                    cpassLocation.cityAliasName = userLocat.cityAliasName;
                    cpassLocation.localeCityAliasName = userLocat.localeCityAliasName;
                    cpassLocation.localeCityName = userLocat.localeCityName;
                    cpassLocation.cityName = userLocat.cityName;
                    cpassLocation.cityImage = userLocat.url;
                    cpassLocation.regionList = userLocat.regionList;
                    cpassLocation.timeZone = userLocat.timeZone;

                    // The now-city code is written even when onlyLocate is set: the region code
                    // for a local city and empty otherwise. isSameCity compares against it.
                    if (userLocat.localCity) {
                        //对当前城市信息进行缓存
                        saveNowCityRegionCode(userLocat.regionCode);
                    } else {
                        saveNowCityRegionCode("");
                    }

                    // Example: stored id 5, server id 7, checkChange true: the region listener
                    // gets the result, nothing is saved and cpassCallback is not called. With no
                    // stored city (-1) or the same id, the branch below runs.
                    if (checkChange && getRegionId() != -1 && cpassLocation.regionId != getRegionId()) {
                        if (regionCallback != null) {
                            if (userLocat.localCity) {
                                regionCallback.onLocalCity(cpassLocation);
                            } else {
                                regionCallback.onOtherCity(cpassLocation);
                            }
                        }
                    } else {
                        // onlyLocate hands back the server's region without persisting it;
                        // otherwise saveUserLocat overwrites the stored city before the callback.
                        if (onlyLocate) {
                            if (cpassCallback != null) {
                                cpassCallback.onGetCPASSLocation(cpassLocation);
                            }
                        } else {
                            saveUserLocat(userLocat);
                            if (cpassCallback != null) {
                                cpassCallback.onGetCPASSLocation(cpassLocation);
                            }
                        }
                    }
                } else {
                    // Falls back to the stored city; the locale fields get the raw stored JSON
                    // strings, while cityAliasName is the parsed, language-specific name.
                    cpassLocation.regionId = getRegionId();
                    cpassLocation.regionCode = getRegionCode();
                    cpassLocation.cityAliasName = getCityAliasName();
                    cpassLocation.localeCityAliasName = getLocaleCityAliasNameJson();
                    cpassLocation.localeCityName = getLocaleCityRealNameJson();
                    cpassLocation.cityName = getCityRealName();
                    cpassLocation.cityImage = getCityImage();
                    cpassLocation.regionList = getRegionList();
                    cpassLocation.timeZone = getTimeZone();
                    if (cpassCallback != null) {
                        cpassCallback.onGetCPASSLocation(cpassLocation);
                    }
                }
            }

            @Override
            public void handleError(Response<ResponseBean<UserLocatBean>> response, String errStr) {
                // A network error gets the same stored-city fallback as an unsuccessful status, so
                // a set callback still gets an answer.
                cpassLocation.regionId = getRegionId();
                cpassLocation.regionCode = getRegionCode();
                cpassLocation.cityAliasName = getCityAliasName();
                cpassLocation.localeCityAliasName = getLocaleCityAliasNameJson();
                cpassLocation.localeCityName = getLocaleCityRealNameJson();
                cpassLocation.cityName = getCityRealName();
                cpassLocation.cityImage = getCityImage();
                cpassLocation.regionList = getRegionList();
                cpassLocation.timeZone = getTimeZone();
                if (cpassCallback != null) {
                    cpassCallback.onGetCPASSLocation(cpassLocation);
                }
            }
        });
    }

    /**
     * 定位并更新当前区域，不会自动更新区域
     */
    public void locate(CPASSLocationCallback callback) {
        // With no region listener, a chosen city is returned from storage; a lookup is made, and
        // saved, only when no city has been chosen.
        locateWithRegionListener(callback, null);
    }

    public void locateWithRegionListener(CPASSLocationCallback callback, CityRegionListener regionCallback) {
        // Replaces any earlier callbacks and result object, so results still pending for a
        // previous call land here.
        cpassCallback = callback;
        this.regionCallback = regionCallback;
        cpassLocation = new CPASSLocation();

        // Only fine-location permission is checked; when it is missing or the policy is reset, no
        // fix is attempted and zero coordinates are used.
        boolean locationDenied = ContextCompat.checkSelfPermission(InitApp.appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;

        //政策广州，定位拒绝，获取默认区域，查询接口
        if (PolicyManager.getInstance().isPolicyReset() || locationDenied) {
            cpassLocation.latitude = 0.00;
            cpassLocation.longitude = 0.00;

            // With a region listener, the default region name is looked up with checkChange, so a
            // differing stored city triggers the listener. Without one, a chosen city is answered
            // from storage with no network call. Otherwise the default region is looked up and
            // saved.
            if (regionCallback != null) {
                requestCityRegion("广州", cpassLocation.latitude, cpassLocation.longitude, true, false);
            } else if (isCityChosen()) {
                cpassLocation.regionId = getRegionId();
                cpassLocation.regionCode = getRegionCode();
                cpassLocation.cityAliasName = getCityAliasName();
                cpassLocation.localeCityAliasName = getLocaleCityAliasNameJson();
                cpassLocation.localeCityName = getLocaleCityRealNameJson();
                cpassLocation.cityName = getCityRealName();
                cpassLocation.cityImage = getCityImage();
                cpassLocation.regionList = getRegionList();
                cpassLocation.timeZone = getTimeZone();
                if (cpassCallback != null) {
                    cpassCallback.onGetCPASSLocation(cpassLocation);
                }
            } else {
                requestCityRegion("广州", cpassLocation.latitude, cpassLocation.longitude, false, false);
            }
            return;
        }

        // The fix is saved through onLocated before the region decision, so coordinates are stored
        // even when the region comes from storage.
        startLocation(InitApp.appContext, new LocationListener() {
            @Override
            public void onLocationChanged(BDLocation location) {
                cpassLocation.latitude = location.getLatitude();
                cpassLocation.longitude = location.getLongitude();
                onLocated(cpassLocation.latitude, cpassLocation.longitude);

                // Reads the field rather than the parameter, so it sees whichever listener is set
                // when the fix arrives.
                if (CityLocationManager.this.regionCallback != null) {
                    requestCityRegion(location.getCity(), cpassLocation.latitude, cpassLocation.longitude, true, false);
                } else if (isCityChosen()) {
                    cpassLocation.regionId = getRegionId();
                    cpassLocation.regionCode = getRegionCode();
                    cpassLocation.cityAliasName = getCityAliasName();
                    cpassLocation.localeCityAliasName = getLocaleCityAliasNameJson();
                    cpassLocation.localeCityName = getLocaleCityRealNameJson();
                    cpassLocation.cityName = getCityRealName();
                    cpassLocation.cityImage = getCityImage();
                    cpassLocation.regionList = getRegionList();
                    cpassLocation.timeZone = getTimeZone();
                    if (cpassCallback != null) {
                        cpassCallback.onGetCPASSLocation(cpassLocation);
                    }
                } else {
                    requestCityRegion(location.getCity(), cpassLocation.latitude, cpassLocation.longitude, false, false);
                }
            }

            @Override
            public void onLocationUnavailable() {
                // Failure ignores the region listener: a chosen city is returned from storage, and
                // otherwise the default region is looked up with zero coordinates and saved.
                cpassLocation.latitude = 0.00;
                cpassLocation.longitude = 0.00;

                if (isCityChosen()) {
                    cpassLocation.regionId = getRegionId();
                    cpassLocation.regionCode = getRegionCode();
                    cpassLocation.cityAliasName = getCityAliasName();
                    cpassLocation.localeCityAliasName = getLocaleCityAliasNameJson();
                    cpassLocation.localeCityName = getLocaleCityRealNameJson();
                    cpassLocation.cityName = getCityRealName();
                    cpassLocation.cityImage = getCityImage();
                    cpassLocation.regionList = getRegionList();
                    cpassLocation.timeZone = getTimeZone();
                    if (cpassCallback != null) {
                        cpassCallback.onGetCPASSLocation(cpassLocation);
                    }
                } else {
                    requestCityRegion("广州", cpassLocation.latitude, cpassLocation.longitude, false, false);
                }
            }
        });
    }

    /**
     * 定位并获得当前区域，不保存信息
     */
    public void locateWithoutSave(CPASSLocationCallback callback) {
        // Every path ends in requestCityRegion with onlyLocate true and checkChange false, so the
        // stored city fields are not rewritten. onLocated still stores the fix, the lookup still
        // updates the now-city code, and regionCallback is left as it was.
        cpassCallback = callback;
        cpassLocation = new CPASSLocation();

        boolean locationDenied = ContextCompat.checkSelfPermission(InitApp.appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;

        //政策广州，定位拒绝，获取默认区域，查询接口
        if (PolicyManager.getInstance().isPolicyReset() || locationDenied) {
            cpassLocation.latitude = 0.00;
            cpassLocation.longitude = 0.00;
            requestCityRegion("广州", cpassLocation.latitude, cpassLocation.longitude, false, true);
            return;
        }

        startLocation(InitApp.appContext, new LocationListener() {
            @Override
            public void onLocationChanged(BDLocation location) {
                cpassLocation.latitude = location.getLatitude();
                cpassLocation.longitude = location.getLongitude();
                onLocated(cpassLocation.latitude, cpassLocation.longitude);
                requestCityRegion(location.getCity(), cpassLocation.latitude, cpassLocation.longitude, false, true);
            }

            @Override
            public void onLocationUnavailable() {
                cpassLocation.latitude = 0.00;
                cpassLocation.longitude = 0.00;
                requestCityRegion("广州", cpassLocation.latitude, cpassLocation.longitude, false, true);
            }
        });
    }

    /**
     * 定位并读取已保存的城市信息
     */
    public void locateAndSave(CPASSLocationCallback callback) {
        // No permission or policy check is made here; the result joins the fresh coordinates with
        // the stored region and makes no network call.
        cpassCallback = callback;
        cpassLocation = new CPASSLocation();

        startLocation(InitApp.appContext, new LocationListener() {
            @Override
            public void onLocationChanged(BDLocation location) {
                cpassLocation.latitude = location.getLatitude();
                cpassLocation.longitude = location.getLongitude();
                // cityName, cityImage and regionList are not set in this path.
                cpassLocation.regionId = getRegionId();
                cpassLocation.regionCode = getRegionCode();
                cpassLocation.cityAliasName = getCityAliasName();
                cpassLocation.localeCityAliasName = getLocaleCityAliasNameJson();
                cpassLocation.localeCityName = getLocaleCityRealNameJson();
                cpassLocation.timeZone = getTimeZone();
                onLocated(cpassLocation.latitude, cpassLocation.longitude);
                if (cpassCallback != null) {
                    cpassCallback.onGetCPASSLocation(cpassLocation);
                }
            }

            @Override
            public void onLocationUnavailable() {
                // On failure the coordinates are 0.00 and are not saved, so the earlier stored fix
                // remains.
                cpassLocation.latitude = 0.00;
                cpassLocation.longitude = 0.00;
                cpassLocation.regionId = getRegionId();
                cpassLocation.regionCode = getRegionCode();
                cpassLocation.cityAliasName = getCityAliasName();
                cpassLocation.localeCityAliasName = getLocaleCityAliasNameJson();
                cpassLocation.localeCityName = getLocaleCityRealNameJson();
                cpassLocation.timeZone = getTimeZone();
                if (cpassCallback != null) {
                    cpassCallback.onGetCPASSLocation(cpassLocation);
                }
            }
        });
    }

    public void locateLatLng(CityLocateCallback callback) {
        // Stores nothing itself; LocationReceiver still saves the city name of a successful fix.
        this.cityLocateCallback = callback;
        startLocation(InitApp.appContext, new LocationListener() {
            @Override
            public void onLocationChanged(BDLocation location) {
                if (cityLocateCallback != null) {
                    cityLocateCallback.onLocated(location.getLatitude(), location.getLongitude());
                }
            }

            @Override
            public void onLocationUnavailable() {
                if (cityLocateCallback != null) {
                    cityLocateCallback.onLocateFailed();
                }
            }
        });
    }

    /**
     * 当前城市缓存
     */
    private void saveNowCityRegionCode(String regionCode) {
        // Written by each successful lookup: the region code when the server marks the city local,
        // otherwise empty.
        SharedPrefsHelper.putString(InitApp.appContext, "curato_share_now_city_region_code", regionCode);
    }

    public String getNowCityRegionCode() {
        return SharedPrefsHelper.getString(InitApp.appContext, "curato_share_now_city_region_code", "");
    }

    /**
     * 当前定位地址缓存
     */
    private void saveCurrentCityName(String currentCityName) {
        // Written only by LocationReceiver after a successful fix, from the location's city name.
        SharedPrefsHelper.putString(InitApp.appContext, "curato_share_current_city_name", currentCityName);
    }

    public String getCurrentCityName() {
        return SharedPrefsHelper.getString(InitApp.appContext, "curato_share_current_city_name", "");
    }

    public boolean isSameCity() {
        // True when the chosen region equals the last local region found; e.g. no chosen code and
        // a non-local last lookup give "" equals "", so true.
        return CityLocationManager.getInstance().getRegionCode().equals(CityLocationManager.getInstance().getNowCityRegionCode());
    }

    /**
     * 清空当前城市
     */
    public void clearCityInfo() {
        // Resets the id to -1 and the strings to empty, which makes isCityChosen false.
        saveRegionId(-1);
        saveRegionCode("");
        saveLocaleCityAliasName("");
        saveLocaleCityRealName("");
        saveCityRealName("");
        saveCityImage("");
        saveRegionList(null);
        saveTimeZone("");
    }

    private void startLocation(Context context, LocationListener callback) {
        // Set before the client exists, so a construction failure below can still be reported to
        // the caller.
        this.locateCallback = callback;

        if (locationClient == null) {
            try {
                locationClient = new LocationClient(context);
            } catch (Exception e) {
                e.printStackTrace();
                // The caller gets onLocationUnavailable at once and locationClient stays null, so
                // the next run tries construction again.
                callback.onLocationUnavailable();
                return;
            }

            // Options are applied only when the client is first built.
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度

            //返回gcj02坐标系经纬度
            String coor = "gcj02";
            option.setCoorType(coor);// 设置返回的定位结果坐标系

            //定位间隔
            int spanInt = 1000;
            // A 1000 ms span makes the client report repeatedly; LocationReceiver stops it after
            // the first result, giving one fix per run.
            option.setScanSpan(spanInt);// 设置发起定位请求的间隔（毫秒）

            //定位参数
            option.setOpenGps(true); // 设置是否使用gps
            option.setLocationNotify(true); // 设置是否当gps有效时按照1S1次频率输出GPS结果
            option.setIgnoreKillProcess(false); // 设置stop时是否忽略杀死定位进程

            option.SetIgnoreCacheException(false); // 设置是否忽略缓存异常

            // 5 * 60 * 1000 = 300000 ms, i.e. five minutes.
            int wifiCacheTimeOut = 5 * 60 * 1000;
            option.setWifiCacheTimeOut(wifiCacheTimeOut); // WiFi缓存有效期，超出有效期会先重新扫描WiFi，然后定位
            option.setEnableSimulateGps(false); // 设置是否允许GPS仿真结果

            // Address data is needed because the handlers pass location.getCity() to the region
            // lookup and to saveCurrentCityName.
            option.setIsNeedAddress(true);

            locationClient.setLocOption(option);
        }
        // Set before start so the receiver accepts the next result.
        locating = true;
        // A new receiver is made per run; any previous one is unregistered first.
        if (locationReceiver != null) {
            locationClient.unRegisterLocationListener(locationReceiver);
        }
        locationReceiver = new LocationReceiver();
        locationClient.registerLocationListener(locationReceiver);
        locationClient.start();
    }

    /**
     * Handles one result per run: it clears locating, stops the client and unregisters before
     * dispatching, so a callback that starts a new run finds the client idle.
     */
    public class LocationReceiver extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Drops results after the first, such as further periodic reports delivered before
            // stop took effect.
            if (!locating) {
                return;
            }
            location.getRadius();
            location.getCoorType();
            int errorCode = location.getLocType();
            locating = false;
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationReceiver);

            // Only GPS, network and offline result types count as a fix; any other type goes to
            // onLocationUnavailable.
            if (errorCode == BDLocation.TypeGpsLocation || errorCode == BDLocation.TypeNetWorkLocation || errorCode == BDLocation.TypeOffLineLocation) {
                // 定位成功
                if (locateCallback != null) {
                    locateCallback.onLocationChanged(location);
                }

                // Runs after the callback, so a callback that reads getCurrentCityName still sees
                // the previous value.
                saveCurrentCityName(location.getCity());
            } else {
                // 定位失败
                if (locateCallback != null) {
                    locateCallback.onLocationUnavailable();
                }
            }
        }
    }
}
