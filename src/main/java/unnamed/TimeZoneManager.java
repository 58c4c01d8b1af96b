/*
 * Keeps the server-provided list of time zones, with the last good response saved in shared
 * preferences under "timezone_list". requestTimeZones fetches the list asynchronously and, on a
 * successful non-empty reply, stores the whole response JSON and replaces the in-memory list.
 * getTimeZones serves the in-memory list and loads the saved copy when it is empty; if that copy
 * is missing or unreadable, a new request starts and an empty list is returned until the callback
 * fills it. getCityName reads names from this list, while the default-zone helpers use the
 * device's own time zone.
 */
package unnamed;

import android.text.TextUtils;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.bean.common.TimeZoneBean;
import com.briteren.curatoshare.bean.common.TimeZoneListBean;
import com.briteren.curatoshare.network.Convert;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TimeZoneManager {

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static TimeZoneManager instance;

    /**
     * Starts empty and is replaced wholesale by a successful request or by the cache loader.
     */
    private List<TimeZoneBean> timeZones;

    public static TimeZoneManager getInstance(){
        if(instance == null){
            instance = new TimeZoneManager();
        }
        return instance;
    }

    private TimeZoneManager(){
        timeZones = new ArrayList<>();
    }

    public void requestTimeZones(){
        String url = ApiEndpoints.timeZoneListUrl;
        NetworkClient.get(InitApp.appContext, url, new JsonCallback<ResponseBean<List<TimeZoneBean>>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<List<TimeZoneBean>>> response) {
                ResponseBean<List<TimeZoneBean>> responseBean = response.body();
                List<TimeZoneBean> timeZoneList = responseBean.info;
                // status is compared to the string "true"; an empty or missing list is ignored, so
                // the previous cache and list stay in place.
                if(responseBean.status.equals("true") && timeZoneList != null && timeZoneList.size() > 0){
                    // The saved JSON is the full response, which loadCachedTimeZones later reads
                    // back as TimeZoneListBean, taking its info list.
                    saveTimeZoneCache(Convert.toJson(responseBean));
                    setTimeZones(timeZoneList);
                }
            }

            // Failures leave both the list and the cache untouched.
            @Override
            public void handleError(Response<ResponseBean<List<TimeZoneBean>>> response, String errorMsg) {
            }
        });
    }

    private void setTimeZones(List<TimeZoneBean> timeZones){
        this.timeZones = timeZones;
    }

    public List<TimeZoneBean> getTimeZones(){
        // An empty list, whether never loaded or filled from an empty cache read, triggers another
        // cache load on every call.
        if(timeZones.size() <= 0){
            timeZones = loadCachedTimeZones();
        }
        return timeZones;
    }

    public String getCityName(String timeZoneId){
        List<TimeZoneBean> timeZoneList = getTimeZones();
        // Linear scan by exact zone id, returning the Chinese or English city name as
        // LanguageManager decides, and "" when nothing matches, including while the list is still
        // empty.
        for(TimeZoneBean timeZone : timeZoneList){
            if(timeZone.timeZone.equals(timeZoneId)){
                return LanguageManager.getInstance().isChinese() ? timeZone.cityName : timeZone.enCityName;
            }
        }
        return "";
    }

    public String getDefaultTimeZoneId(){
        TimeZone.getAvailableIDs();
        return TimeZone.getDefault().getID();
    }

    public boolean isDefaultTimeZone(String timeZoneId){
        return getDefaultTimeZoneId().equals(timeZoneId);
    }

    private void saveTimeZoneCache(String jsonData){
        SharedPrefsHelper.putString(InitApp.appContext, "timezone_list", jsonData);
    }

    public List<TimeZoneBean> loadCachedTimeZones(){
        // Both a missing cache and a parse failure start a network request and return a fresh
        // empty list, so callers must cope with an empty result.
        String cacheData = SharedPrefsHelper.getString(InitApp.appContext, "timezone_list", "");
        if(TextUtils.isEmpty(cacheData)){
            requestTimeZones();
            return new ArrayList<>();
        }
        try{
            return Convert.fromJson(cacheData, TimeZoneListBean.class).info;
        }catch (Exception e){
            requestTimeZones();
            return new ArrayList<>();
        }
    }
}
