/*
 * Handles the app language: a tag saved in shared prefs, or else one derived from the system
 * locale as zh_CN or en_US, is applied to a context's resource configuration. A server language
 * list is cached both in memory, with lookup maps from id to short name and from code to id, and
 * as JSON in prefs, and is fetched again when the cache is empty or unreadable. The current tag is
 * also sent to the server for logged-in users, and restartIfChanged relaunches the welcome screen
 * when the tag differs from the one recorded by saveLastLanguage.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.activity.welcome.WelcomeActivity;
import com.briteren.curatoshare.bean.common.LanguageBean;
import com.briteren.curatoshare.bean.common.LanguageListBean;
import com.briteren.curatoshare.network.Convert;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 语言管理器
 */
public class LanguageManager {

    /**
     * Matched as a substring, so any locale string containing "zh" maps to chineseTag and every
     * other locale maps to englishTag.
     */
    public static String languageCode = "zh";
    public static String chineseTag = "zh_CN";
    public static String englishTag = "en_US";

    private static LanguageManager instance;

    private List<LanguageBean> languages = new ArrayList<>();
    /**
     * Entries are only added or overwritten by setLanguages, never removed, so ids from an earlier
     * list remain.
     */
    private HashMap<String, String> shortNameById = new HashMap<>();
    private HashMap<String, String> idByCode = new HashMap<>();

    private LanguageManager() {}

    public static LanguageManager getInstance() {
        if (instance == null) instance = new LanguageManager();
        return instance;
    }

    // ===== locale 管理 =====

    // 未保存语言时视为一致
    public boolean isLocaleMatched(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String saved = getSavedLanguage(context);
        if (TextUtils.isEmpty(saved)) {
            return true;
        }
        // Substring test: saved "zh_CN" matches a locale printed as "zh_CN_#Hans".
        return locale.toString().contains(saved);
    }

    public void applyLanguage(Context context, boolean save) {
        String saved = getSavedLanguage(context);
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        // Does nothing when no language has been saved.
        applyLanguage(context, saved, save);
    }

    public void applyLanguage(Context context, String lang, boolean save) {

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // A lang without "_" leaves temp with one element, and temp[1] throws. "en_US" gives
        // Locale("en", "US").
        String[] temp = lang.split("_");
        Locale locale = new Locale(temp[0], temp[1]);
        // Changes the configuration of the passed context's resources in place; the tag is stored
        // only after it has been applied.
        config.setLocale(locale);
        resources.updateConfiguration(config, dm);
        if (save) {
            SharedPrefsHelper.putString(context, "curato_share_set_language", lang);
        }
    }

    public String getSavedLanguage(Context context) {
        return SharedPrefsHelper.getString(context, "curato_share_set_language", "");
    }

    public String getCurrentLanguage() {
        String saved = getSavedLanguage(InitApp.appContext);
        if (TextUtils.isEmpty(saved)) {
            Locale sysLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? LocaleList.getDefault().get(0)
                    : Locale.getDefault();
            // A system locale "en_GB" gives en_US and "zh_TW" gives zh_CN; the derived tag is not
            // saved.
            saved = sysLocale.toString().contains(languageCode) ? chineseTag : englishTag;
        }
        return saved;
    }

    // 未保存语言时从 context locale 获取语言标签
    public String getLanguageTag(Context context) {
        // Reads the saved tag through the app context but falls back to the passed context's
        // locale rather than the system default.
        String saved = getSavedLanguage(InitApp.appContext);
        if (TextUtils.isEmpty(saved)) {
            String sysLang = context.getResources().getConfiguration().locale.toString();
            saved = sysLang.contains(languageCode) ? chineseTag : englishTag;
        }
        return saved;
    }

    public Context wrapContext(Context context) {
        String saved = getSavedLanguage(context);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale sysLocale;
        // Only the two exact tags are recognised; an empty or any other saved value uses the
        // system locale. Locale.ENGLISH carries no country.
        if (saved.equals(englishTag)) {
            sysLocale = Locale.ENGLISH;
        } else if (saved.equals(chineseTag)) {
            sysLocale = Locale.SIMPLIFIED_CHINESE;
        } else {
            sysLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? LocaleList.getDefault().get(0)
                    : Locale.getDefault();
        }
        config.locale = sysLocale;
        resources.updateConfiguration(config, dm);
        // Returns the same context with its resources updated.
        return context;
    }

    public void fetchLanguageList() {
        String url = ApiEndpoints.langListUrl;
        NetworkClient.get(InitApp.appContext, url, new JsonCallback<ResponseBean<List<LanguageBean>>>() {
            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<List<LanguageBean>>> response) {
                ResponseBean<List<LanguageBean>> body = response.body();
                List<LanguageBean> info = body.info;
                // Only a successful, non-empty list is cached; errors are ignored and the previous
                // cache stays.
                if (body.status.equals("true") && info != null && info.size() > 0) {
                    // The whole response body is stored; loadSavedLanguages reads it back as a
                    // LanguageListBean.
                    saveLanguageList(Convert.toJson(body));
                    setLanguages(info);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<List<LanguageBean>>> response, String errorMsg) {
            }
        });
    }

    // ===== 语言列表 =====

    private void setLanguages(List<LanguageBean> list) {
        languages = list;

        for (LanguageBean bean : languages) {
            shortNameById.put(bean.id, bean.shortName);
            idByCode.put(bean.code, bean.id);
        }
    }

    public List<LanguageBean> getLanguages() {
        // When memory is empty the cache in prefs is read; if that is empty or unparsable, a fetch
        // starts in the background and the empty list is returned now.
        if (languages.size() <= 0) {
            setLanguages(loadSavedLanguages());
        }
        return languages;
    }

    // ===== 短名查询 =====

    public String getShortName(String languageId) {
        getLanguages();
        String result = "";
        try {
            // HashMap.get returns null for an unknown id, so this can return null, unlike
            // getIdByCode which returns "".
            result = shortNameById.get(languageId);
        } catch (Exception e) {
        }
        return result;
    }

    public String getCurrentId() {
        // Gives "" while the language list has not been loaded.
        return getIdByCode(getCurrentLanguage());
    }

    // ===== 语言 ID 查询 =====
    public String getIdByCode(String code) {
        getLanguages();
        String result = "";
        try {
            String res = idByCode.get(code);
            if (res != null) result = res;
        } catch (Exception e) {
        }
        return result;
    }

    // ===== 实用方法 =====

    public void syncLanguage() {
        // Only for logged-in users; the current tag is sent as lang and the response is ignored.
        if (!UserPrefs.getInstance().isLoggedIn()) return;
        String url = ApiEndpoints.updateLangUrl;
        NetworkClient.execute(InitApp.appContext, url, new JsonCallback<ResponseBean<Object>>() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lang", getCurrentLanguage());
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String errorMsg) {
            }
        });
    }

    public boolean isChinese() {
        return getCurrentLanguage().equals(chineseTag);
    }

    public boolean isEnglish() {
        return getCurrentLanguage().equals(englishTag);
    }

    public void saveLastLanguage() {
        // Records the tag that restartIfChanged later compares against.
        SharedPrefsHelper.putString(InitApp.appContext, "last_language", getCurrentLanguage());
    }

    private void saveLanguageList(String res) {
        SharedPrefsHelper.putString(InitApp.appContext, "language_list", res);
    }

    private List<LanguageBean> loadSavedLanguages() {
        String temp = SharedPrefsHelper.getString(InitApp.appContext, "language_list", "");
        List<LanguageBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(temp)) {
            try {
                LanguageListBean res = Convert.fromJson(temp, LanguageListBean.class);
                list = res.info;
            } catch (Exception e) {
                fetchLanguageList();
            }
        } else {
            fetchLanguageList();
        }
        return list;
    }

    // 语言变更后重启应用
    public void restartIfChanged() {
        String last = SharedPrefsHelper.getString(InitApp.appContext, "last_language", "");
        // No recorded language means no restart. NEW_TASK is needed to start an activity from the
        // application context; last_language is not updated here.
        if (!TextUtils.isEmpty(last) && !getCurrentLanguage().equals(last)) {
            Intent intent = new Intent(InitApp.appContext, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            InitApp.appContext.startActivity(intent);
        }
    }

    String getLanguageName() {
        // Any tag other than zh_CN is reported as English.
        if (getCurrentLanguage().equals(chineseTag)) return "中文";
        else return "英文";
    }
}
