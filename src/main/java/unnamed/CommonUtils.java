/*
 * Static helpers shared across the app: screen and status-bar metrics, image loading, number,
 * time, phone and distance formatting, regex input checks, JSON list parsing, package checks,
 * analytics event reporting and a few view and dialing helpers. Many helpers read the application
 * context from InitApp.appContext, so they must only run after that field is set. The image
 * loaders share one pattern. They optionally append a resize query to the URL, then build a
 * request with fixed cache, animation and placeholder settings. Several thin overloads only fill
 * in defaults and forward to loadImageWithPlaceholder, loadImageResized or loadImageNoCache. Both
 * onEvent overloads funnel into trackEvent, which adds device, language and city entries before
 * sending.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.baidu.mobstat.StatService;
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class CommonUtils {

    public static double scaleFactor = 52.35987755982988;

    public static int getScreenWidth() {
        // Pixel size of the default display, read through the app-wide WindowManager rather than
        // any particular window.
        WindowManager wm = (WindowManager) (InitApp.appContext
                .getSystemService(Context.WINDOW_SERVICE));
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) (InitApp.appContext
                .getSystemService(Context.WINDOW_SERVICE));
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 手机状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // -1 means the platform's status_bar_height dimen was not found; otherwise the value is in
        // pixels.
        int result = -1;
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources()
                    .getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getStatusBarHeight() {
        int result = -1;
        // Same lookup as the Context overload, but through InitApp.instance for callers that have
        // no Context.
        int resourceId = InitApp.instance.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = InitApp.instance.getResources()
                    .getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void loadImage(String url, ImageView into, int requestWidth) {
        // A positive requestWidth appends a width-resize query, e.g. 300 gives url +
        // "?x-oss-process=image/resize,w_300". The suffix starts with '?', so the url must not
        // already carry a query string. Zero or a negative width loads the url unchanged.
        if (requestWidth > 0) {
            url += "?x-oss-process=image/resize,w_" + requestWidth;
        }
        if (into != null) {
            // Integer.MIN_VALUE for both override sizes is Glide's marker for loading at the
            // original size. Unlike loadImageWithPlaceholder, the loading and failure images here
            // are two different mipmap resources.
            ImageLoader.with(InitApp.appContext)
                .load(url)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .placeholder(R.mipmap.icon_defaultimage_error)
                .error(R.mipmap.userlogol)
                .into(into);
        }
    }

    public static void loadImageFit(String url, ImageView into, int width) {
        StringUtil.getFileExtension(url);
        if (width > 0) {
            url += "?x-oss-process=image/resize,w_" + width;
        }
        if (into != null) {
            // No placeholder, error image or explicit disk-cache strategy is set, so this request
            // relies on the loader's defaults.
            RequestOptions transformOptions = new RequestOptions()
                    .dontAnimate();
            ImageLoader.with(InitApp.appContext).load(url)
                    .apply(transformOptions)
                    .dontAnimate().into(into);
        }
    }

    public static void loadImageResized(String url, ImageView into, int defId, int requestWidth) {
        if (requestWidth > 0) {
            url += "?x-oss-process=image/resize,w_" + requestWidth;
        }
        // Same URL rewriting as loadImage, then the caller's defId is used for both loading and
        // failure.
        loadImageWithPlaceholder(url, into, defId);
    }

    public static void loadImageFill(String url, ImageView into, int defId, int requestWidth, int requestHeight) {
        // The fill resize is appended unconditionally, e.g. width 200 and height 100 give
        // "?x-oss-process=image/resize,m_fill,h_100,w_200".
        url += "?x-oss-process=image/resize,m_fill,h_" + requestHeight + ",w_" + requestWidth;
        loadImageWithPlaceholder(url, into, defId);
    }

    public static void loadImageDefault(String url, ImageView into) {
        // -1 makes loadImageWithPlaceholder fall back to the default error drawable for both
        // loading and failure.
        loadImageWithPlaceholder(url, into, -1);
    }

    public static void loadImagePlaceholder(String url, ImageView into) {
        // Forwards -1 like loadImageDefault, but through loadImageNoCache, so neither memory nor
        // disk cache is used.
        loadImageNoCache(url, into, -1);
    }

    public static void loadImageWithPlaceholder(String url, ImageView into, int defId) {
        // defId == -1 is the sentinel for the default drawable; any other id is used both while
        // loading and on failure. A null ImageView makes the call a no-op.
        if (into != null) {
            ImageLoader.with(InitApp.appContext)
                .load(url)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .placeholder(defId != -1 ? defId : R.drawable.icon_defaultimage_error)
                .error(defId != -1 ? defId : R.drawable.icon_defaultimage_error)
                .into(into);
        }
    }

    /**
     * 支持单独指定加载失败时图片
     */
    public static void loadImageWithErrorHolder(String url, ImageView into, int defId, int errId, int requestWidth) {
        if (requestWidth > 0) {
            url += "?x-oss-process=image/resize,w_" + requestWidth;
        }
        if (into != null) {
            // Unlike loadImageWithPlaceholder, the loading and failure images come from separate
            // ids, each with its own -1 fallback.
            ImageLoader.with(InitApp.appContext)
                .load(url)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .placeholder(defId != -1 ? defId : R.drawable.icon_defaultimage_error)
                .error(errId != -1 ? errId : R.drawable.icon_defaultimage_error)
                .into(into);
        }
    }

    public static void loadBlurredImage(String url, ImageView into) {
        // A 50-pixel-wide rendition is always requested before the blur transform is applied;
        // there is no null check, so into must be non-null.
        String fixedUrl = url + "?x-oss-process=image/resize,w_50";
        Transformation[] transformation = {new BlurTransform(25, 5)};
        RequestOptions transformOptions = new RequestOptions().transforms(transformation);
        ImageLoader.with(InitApp.appContext).load(fixedUrl).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().apply(transformOptions).into(into);
    }

    /**
     * 圆角图，radius 单位 px
     */
    public static void loadCornerImage(String url, ImageView into, int radius) {
        RequestOptions transformOptions = new RequestOptions().transforms(new RoundedCornersTransformation(InitApp.appContext, radius));
        ImageLoader.with(InitApp.appContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().apply(transformOptions).into(into);
    }

    public static void loadImageResizedFallback(String url, ImageView into, int defId, int requestWidth) {
        if (requestWidth > 0) {
            url += "?x-oss-process=image/resize,w_" + requestWidth;
        }
        // Same URL rewriting as loadImageResized, but loaded without any caching.
        loadImageNoCache(url, into, defId);
    }

    public static void loadImageNoCache(String url, ImageView into, int defId) {
        // Both caches are bypassed, so every call fetches again; unlike loadImageWithPlaceholder
        // there is no null check on into.
        ImageLoader.with(InitApp.appContext)
            .load(url)
            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            .dontAnimate()
            .placeholder(defId != -1 ? defId : R.drawable.icon_defaultimage_error)
            .error(defId != -1 ? defId : R.drawable.icon_defaultimage_error)
            .into(into);
    }

    public static void loadImageBytes(byte[] data, ImageView into, int errorHolder) {
        // Raw bytes are not cached. The placeholder is fixed and only the failure image comes from
        // the caller.
        ImageLoader.with(InitApp.appContext)
            .load(data)
            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            .placeholder(R.drawable.icon_defaultimage_error)
            .error(errorHolder)
            .into(into);
    }

    public static void loadImageResource(int resId, ImageView into) {
        ImageLoader.with(InitApp.appContext)
            .load(resId)
            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .into(into);
    }

    public static void loadImageResourceNoCache(int resId, ImageView into) {
        // Same as loadImageResource, except memory and disk caches are both skipped.
        ImageLoader.with(InitApp.appContext)
            .load(resId)
            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            .dontAnimate()
            .into(into);
    }

    public static void loadImageWithDefaultError(String url, ImageView into) {
        // bg_photo serves as both the loading and the failure image.
        loadImageWithPlaceholder(url, into, R.mipmap.bg_photo);
    }

    public static void loadImageWithDefaultSize(String url, ImageView into, int requestWidth) {
        loadImageResized(url, into, R.mipmap.bg_photo, requestWidth);
    }

    /**
     * md5加密
     */
    public static String md5(String md5Val) {
        try {
            // Either checked exception yields an empty string; a null input throws on getBytes.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(md5Val.getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Each byte is masked to 0–255 and padded to two hex digits, so 0x0A becomes "0a".
                // A successful digest is therefore always 32 lowercase characters.
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * 判断相应的包名的软件包是否已经安装
     */
    public static boolean isPackageInstalled(Context context,
                                             String packageName) {
        PackageManager pm = context.getPackageManager();
        // Exact, case-sensitive match against every installed package name; a null package list
        // gives false.
        List<PackageInfo> apps = pm.getInstalledPackages(0);
        List<String> appNames = new ArrayList<String>();
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                appNames.add(apps.get(i).packageName);
            }
        }
        return appNames.contains(packageName);
    }

    public static void setViewScale(View v, float scale) {
        v.setScaleX(scale);
        v.setScaleY(scale);
    }

    /**
     * 读取assets目录下的文件内容
     */
    public static String readAssetFile(Context context, String fileName) {
        StringBuilder content = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // Lines are appended without separators, so a file with lines "a" and "b" yields "ab".
        // Try-with-resources closes the reader.
        try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(assetManager.open(fileName)))) {
            while (true) {
                String line = reader.readLine();
                if (line == null)
                    break;
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error any partial content is discarded, so the caller gets an empty string
            // rather than a fragment.
            content.delete(0, content.length());
        }
        return content.toString().trim();
    }
    
    public static String formatDistance(double distance) {
        // Thresholds pick the string resource: zero or negative, below 100, below 1000, and below
        // 10,000,000 each get their own. For example, 450 formats as "450", while 2500 is divided
        // by 1000 and shows as "2.5". Anything larger gets a fixed string.
        if (distance <= 0.0D) {
            return InitApp.appContext.getString(R.string.common_info002);
        }
        if (distance < 100.0D) {
            return InitApp.appContext.getString(R.string.common_info003);
        }
        if (distance < 1000.0D) {
            return String.format(InitApp.appContext.getString(R.string.common_info006),
            		formatNoDecimal(distance));
        }
        if (distance < 10000000.0D) {
            return String.format(InitApp.appContext.getString(R.string.common_info005),
            		formatOneDecimal(distance / 1000.0D));
        }
        return InitApp.appContext.getString(R.string.common_info004);
    }

    /**
     * 把秒数转换为时间(08:12)
     */
    @SuppressLint("DefaultLocale")
    public static String formatMinutesSeconds(int totalSeconds) {
        // Minutes are not capped at 59: 492 gives "08:12" and 3600 gives "60:00".
        int i = totalSeconds / 60;
        int j = totalSeconds % 60;
        return String.format("%02d", new Object[] { Integer.valueOf(i) }) + ":"
                + String.format("%02d", new Object[] { Integer.valueOf(j) });
    }

    /**
     * 把double转换为格式化的字符串 1
     */
    public static String formatNoDecimal(double value) {
        // DecimalFormat rounds half-even, so 2.5 formats as "2" and 3.5 as "4". The decimal
        // separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0");
        return decimalFormat.format(value);
    }

    /**
     * 把double转换为格式化的字符串 1.0
     */
    public static String formatOneDecimal(double value) {
        // Trailing zero decimals are dropped: 1.0 gives "1", and 1.25 gives "1.2" under half-even
        // rounding.
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        return decimalFormat.format(value);
    }
    
    /**
     * 保留两位小数，小数点后不足两位 0.102 -> 0.1
     */
    public static String formatUpToTwoDecimals(double value) {
        // 3.456 gives "3.46" and 2.0 gives "2".
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        return decimalFormat.format(value);
    }
    
    /**
     * 保留两位小数  0.1 -> 0.10
     */
    public static String formatTwoDecimals(double value) {
        // 12.3456 gives "12.35"; a whole number still shows two decimals, e.g. "5.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(value);
    }
    
    /**
     *  保留一位小数 0.10 -> 0.1
     */
    public static String formatOneDecimalTrimmed(double value) {
        // Same pattern as formatOneDecimal, so both produce identical output.
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        return decimalFormat.format(value);
    }

    /**
     * 根据不同的手机号获取不同的格式
     */
    public static String formatPhoneNumber(String phoneNumber, String separator) {
        StringBuffer buffer = new StringBuffer();
        // Grouping depends only on length. Under 3 characters the input is returned as is, and
        // exactly 3 gives those 3 characters alone. With 4–5 characters the result is the first 3,
        // the separator, then the rest. With 6–10 it is groups of 3, 3 and the rest, with no third
        // group at exactly 6. A null number throws.
        if (phoneNumber.length() >= 3) {
            buffer.append(phoneNumber.substring(0, 3));
            if (phoneNumber.length() >= 6) {
                // With "-", "1234567890" becomes "123-456-7890".
                if (phoneNumber.length() <= 10) {
                    buffer.append(separator);
                    buffer.append(phoneNumber.substring(3, 6));
                    if (phoneNumber.length() >= 7) {
                        buffer.append(separator);
                        buffer.append(phoneNumber.substring(6));
                    }
                } else {
                    // Eleven or more characters split as 3, 4 and the rest: "13812345678" becomes
                    // "138-1234-5678".
                    buffer.append(separator);
                    buffer.append(phoneNumber.substring(3, 7));
                    buffer.append(separator);
                    buffer.append(phoneNumber.substring(7));
                }
                return buffer.toString();
            } else if (phoneNumber.length() >= 4) {
                buffer.append(separator);
                buffer.append(phoneNumber.substring(3));
            }
            return buffer.toString();

        } else {
            buffer.append(phoneNumber);
            return buffer.toString();
        }
    }

    /**
     * 判断是否为整数
     */
    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Accepts an optional leading + or - followed by digits only. No range check is done, so a
        // string too long for an int still passes.
        return Pattern.compile("^[-\\+]?[\\d]*$")
                .matcher(text).matches();
    }

    /**
     * 判断是否为合法邮箱
     */
    public static boolean isEmail(String email) {
        return Pattern
                .compile(
                        "\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}")
                .matcher(email).matches();
    }

    /**
     * 判断密码是否合法
     */
    public static boolean isValidPassword(String password) {
        // Requires 8–20 ASCII letters and digits, rejecting strings that are all digits or all
        // letters. "abc12345" passes, "12345678" and "abcdefgh" fail, and any symbol fails.
        return Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,20}$")
                .matcher(password).matches();
    }

    /**
     * 判断是否为合法的电话号码
     */
    public static boolean isValidPhoneNumber(String phoneNumber,
                                             String region) {
        // For CN, an optional + with country digits may precede an 11-digit number starting with
        // 1, e.g. "+8613812345678" or "13812345678". Other regions are parsed and validated by
        // PhoneNumberHelper, and a parse failure returns false.
        if ("CN".equals(region)) {
            return Pattern.compile("(\\+\\d+)?1[0123456789]\\d{9}$")
                    .matcher(phoneNumber).matches();
        }
        PhoneNumberHelper phoneNumberHelper = PhoneNumberHelper
                .getInstance(InitApp.appContext);
        try {
            return phoneNumberHelper.isValidNumber(phoneNumberHelper
                    .parse(phoneNumber, region));
        } catch (PhoneParseException e) {
            System.err.println("NumberParseException was thrown: "
                    + e.toString());
        }
        return false;
    }

    /**
     * 过滤非大写字母和数字之外的符号
     */
    public static String removeNonUppercaseAlnum(String text) {
        // For example, "ab-C1 2" becomes "C12"; lowercase letters are removed, not converted.
        return Pattern.compile("[^A-Z0-9]").matcher(text)
                .replaceAll("").trim();
    }

    /**
     * 只能为数字和"-"
     */
    public static String removeNonDigitsDash(String text) {
        // For example, "+86 138-0000" becomes "86138-0000".
        return Pattern.compile("[^0-9-]").matcher(text)
                .replaceAll("").trim();
    }

    /**
     * 拨打热线
     */
    public static void callHotline(Activity activity) {
        callPhone(
                activity,
                InitApp.appContext
                        .getString(R.string.app_line));
    }

    /**
     * 调用电话
     */
    public static void callPhone(Activity activity,
                                 String phoneNumber) {
        // An empty or null number shows a toast and returns without starting anything.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(activity, activity.getString(R.string.checkphonenumber));
            return;
        }
        try {
            Intent intent = new Intent();
            // ACTION_CALL places the call directly and needs the CALL_PHONE permission. A
            // SecurityException without it, or a missing handler, is caught and only logged.
            intent.setAction("android.intent.action.CALL");
            intent.setData(Uri.parse("tel:" + phoneNumber));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把毫秒数转换为天,时间
     */
    public static String formatDurationDays(long millis) {
        // Whole days plus leftover whole hours; minutes are dropped. For example, 90,000,000 ms is
        // 1 day and 1 hour, giving dateFormat + everyday(1) + everyhour(1). By contrast, 1,800,000
        // ms has neither and yields only dateFormat2.
        long days = millis / 86400000L;
        long hours = millis % 86400000L / 3600000L;
        StringBuffer buffer = new StringBuffer();
        if (days > 0L) {
            buffer.append(InitApp.appContext.
            		getString(R.string.dateFormat));
            String part = String.format(InitApp.appContext.getString(
                    R.string.everyday),
                    new Object[] { Long.valueOf(days) });
            buffer.append(part);
            if (hours > 0L) {
                part = String.format(InitApp.appContext.getString(
                        R.string.everyhour),
                        new Object[] { Long.valueOf(hours) });
                buffer.append(part);
            }
            return buffer.toString();
        }
        if (hours > 0L) {
            buffer.append(InitApp.appContext.getString(
                    R.string.dateFormat));
            String part = String.format(InitApp.appContext.getString(
                    R.string.everyhour),
                    new Object[] { Long.valueOf(hours) });
            buffer.append(part);
        } else {
            buffer.append(InitApp.appContext.getString(
                    R.string.dateFormat2));
        }
        return buffer.toString();

    }

    /**
     * 将毫秒值转为时间并格式化，格式为：03:25:35
     *
     * @param milliseconds 毫秒值
     * @param hasHour 是否包含小时，true包含，false否
     */
    public static String formatTime(long milliseconds, boolean hasHour) {
        // Hours are not wrapped at 24 and are dropped entirely when hasHour is false: 3,725,000 ms
        // is 1 h 2 min 5 s, giving "01:02:05" or just "02:05".
        long hour = milliseconds / (60 * 60 * 1000);
        long minute = (milliseconds - hour * 60l * 60l * 1000l) / (60 * 1000);
        long second = ((milliseconds - hour * 60l * 60l * 1000l) - minute * 60l * 1000l) / 1000;
        if (second >= 60) {
            second = second % 60;
            minute += second / 60;
        }
        if (minute >= 60) {
            minute = minute % 60;
            hour += minute / 60;
        }
        String h = "";
        // Values under 10 get one leading zero; larger hours print as is, e.g. "100".
        if (hour < 10) {
            h = "0" + String.valueOf(hour);
        } else {
            h = String.valueOf(hour);
        }
        String m = "";
        if (minute < 10) {
            m = "0" + String.valueOf(minute);
        } else {
            m = String.valueOf(minute);
        }
        String s = "";
        if (second < 10) {
            s = "0" + String.valueOf(second);
        } else {
            s = String.valueOf(second);
        }
        return hasHour ? h + ":" + m + ":" + s : m + ":" + s;
    }

    /**
     * 判断是否安装了指定包名的应用（忽略大小写）
     */
    public static boolean hasPackage(String packageName) {
        List<PackageInfo> packages = InitApp.appContext
                .getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            // Unlike isPackageInstalled, the comparison ignores case and stops at the first match.
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName
                        .equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否安装了支付宝
     * 
     * @return true 为已经安装
     */
    public static boolean isAlipayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Asks the package manager whether any activity handles a VIEW intent for this URI scheme;
        // a null component means nothing can open it.
        ComponentName componentName = intent.resolveActivity(context
                .getPackageManager());
        return componentName != null;
    }

    /**
     * 获取手机硬件信息
     */
    public static String getDeviceFingerprint() {
        // Because the expression starts with the string "35", every following + is concatenation.
        // Each term, a field length modulo 10, adds one digit, so the thirteen Build fields give a
        // 15-character result.
        String id = "35" + (Build.BOARD.length() % 10) + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length()
                % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.
                length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
        return id;
    }

    /**
     * 裁剪字符串为指定长度的文字，结尾用省略号代替
     */
    public static String truncateText(String text, int length) {
        // Width counts 1 per ASCII character and 2 per other character. Text whose total width
        // fits within length is returned unchanged, as is empty or null input.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int i = 0;
        int k = 0;
        for (int j = 0;; j++) {
            if (j >= text.length()) {
                if (i <= length) {
                    break;
                }
                return text.substring(0, k) + "...";
            }
            char c = text.charAt(j);
            if (c < 128) {
                i++;
            } else {
                i += 2;
            }

            // k is the index where the running width first reaches length, or length + 1 for a
            // two-wide character; the cut excludes that character. "abcdef" with length 3 gives
            // "ab...". Three two-wide characters with length 3 keep only the first, plus "...".
            if ((length == i) || (((c >= 128) && (length + 1 == i)))) {
                k = j;
            }
        }
        return text;
    }

    /**
     * 按指定长度拆分字符串
     */
    public static List<String> splitText(String text, int length) {

        // Empty input returns null, not an empty list. The rest of the string becomes the last
        // chunk, e.g. "abcdefg" with length 3 gives ["abc", "def", "g"].
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Widths follow truncateText: 1 per ASCII character, 2 otherwise. When a character would
        // push a chunk past length, the chunk ends before it and that character starts the next
        // chunk. For example, "ab" plus one two-wide character, with length 3, gives ["ab", that
        // character].
        List<String> parts = new ArrayList<String>();
        int i = 0;
        int k = 0;
        for (int j = 0;; j++) {
            if (j >= text.length()) {
                if (k < text.length()) {
                    parts.add(text.substring(k));
                }
                return parts;
            }
            char c = text.charAt(j);
            if (c < 128) {
                i++;
            } else {
                i += 2;
            }
            if (i > length) {
                parts.add(text.substring(k, j));
                k = j;
                i = (c < 128) ? 1 : 2;
            }
        }
    }

    /**
     * 根据状态码获取状态名称
     */
    public static String getStatusText(Context context, int status) {

        // Codes 20 and 30 map to positions 0 and 1 of the wander_status array, which must have at
        // least two entries. Any other code returns an empty string.
        int[] statusType = new int[] { 20,
                30};
        String[] statusName = context.getResources()
                .getStringArray(R.array.wander_status);

        String orgStatus = "";
        for (int j = 0; j < statusType.length; j++) {
            if (statusType[j] == status) {
                orgStatus = statusName[j];
            }
        }
        return orgStatus;
    }

    /**
     * 获取状态文字，未知状态时隐藏视图
     */
    public static String bindStatusText(Context context, View hiddenView, int status) {
        String orgStatus = "";
        // Known codes return their string without touching visibility, so a view hidden earlier
        // stays hidden. Only other codes hide hiddenView.
        switch (status) {
            case 20:
                orgStatus = context.getString(R.string.txt001);
                break;
            case 30:
                orgStatus = context.getString(R.string.txt002);
                break;
            default:
                orgStatus = "";
                if (hiddenView != null) {
                    hiddenView.setVisibility(View.GONE);
                }
                break;
        }
        return orgStatus;
    }

    /**
     * json转化为List<Integer>
     */
    public static List<Integer> parseIntList(String jsonStr) {
        List<Integer> list = null;
        try {
            // Any failure returns null rather than a partial list, whether the text is not a JSON
            // array or an element cannot be read as an int. An empty array returns an empty list.
            JSONArray jsonArray = new JSONArray(jsonStr);
            list = new ArrayList<Integer>();
            for(int i = 0; i < jsonArray.length(); i++) {
                int value = jsonArray.getInt(i);
                list.add(value);
            }
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * json转化为List<String>
     */
    public static List<String> parseStringList(String jsonStr) {
        List<String> list = null;
        try {
            // Same all-or-nothing rule as parseIntList: errors yield null, and an empty array
            // yields an empty list.
            JSONArray jsonArray = new JSONArray(jsonStr);
            list = new ArrayList<String>();
            for(int i = 0; i < jsonArray.length(); i++) {
                String value = jsonArray.getString(i);
                list.add(value);
            }
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    public static String joinParts(String machineName, String countryName, String friendlyName, String cityName) {
        StringBuffer sb = new StringBuffer();
        // English order is city, friendly, country, machine; otherwise it is machine, country,
        // friendly, city. Equal country and friendly names are written once, and empty parts are
        // skipped. For example, English with machine "M", country "X", friendly "Y" and an empty
        // city gives "Y, X, M". A null countryName throws.
        if (LanguageManager.getInstance().isEnglish()) {
            appendPart(sb, cityName);
            if (countryName.equals(friendlyName)) {
                appendPart(sb, friendlyName);
            } else {
                appendPart(sb, friendlyName);
                appendPart(sb, countryName);
            }
            appendPart(sb, machineName);
        } else {
            appendPart(sb, machineName);
            if (countryName.equals(friendlyName)) {
                appendPart(sb, friendlyName);
            } else {
                appendPart(sb, countryName);
                appendPart(sb, friendlyName);
            }
            appendPart(sb, cityName);
        }
        return sb.toString();
    }
    
    private static void appendPart(StringBuffer sb, String part) {
        // The ", " separator goes only between non-empty parts, never before the first.
        if (!TextUtils.isEmpty(part)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(part);
        }
    }

    public static String maskPhone(String phone) {
        String result = phone;
        // Above 7 characters, characters 3–6 become four asterisks: "13812345678" becomes
        // "138****5678". From 4 to 7 characters, everything after the first three becomes "****",
        // e.g. "12345" gives "123****". Three or fewer are returned unchanged, and null throws.
        if (phone.length() > 7) {
            result = phone.substring(0, 3) + "****" + phone.substring(7);
        } else if (phone.length() > 3) {
            result = phone.substring(0, 3) + "****";
        }
        return result;
    }
    
    public static void onEvent(String eventId, String label) {
        // A fresh map is passed because trackEvent writes into it.
        trackEvent(eventId, label, new HashMap<String, String>(), true);
    }
    
    public static void onEvent(String eventId, String label, Map<String, String> values) {
        // The caller's map is modified in place and gains the IMEI, language and city entries.
        trackEvent(eventId, label, values, true);
    }
    
    private static void trackEvent(String eventId, String label, Map<String, String> values, boolean addCity) {
        // Data is sent only when isPolicyReset() is false; otherwise only a log line is written.
        // addCity is true from both callers, and each event is reported with a count of 1.
        if (!PolicyManager.getInstance().isPolicyReset()) {
            values.put("用户账号_IMEI", getImei());
            values.put("语言", LanguageManager.getInstance().getLanguageName());
            if (addCity) {
                CityLocationManager location = CityLocationManager.getInstance();
                values.put("城市", location.getCityAliasName());
            }
            Log.v("alexWu", eventId + ":" + label + ":" + values.toString());
            StatService.onEvent(InitApp.appContext, eventId, label, 1, values);
        } else {
            Log.i("tomReed", "disagree");
        }
    }
    
    @SuppressLint("HardwareIds")
    private static String getImei() {
        // Returns an empty string without READ_PHONE_STATE, without a TelephonyManager, or on any
        // exception such as a SecurityException.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) InitApp.appContext.
                    getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (ActivityCompat.checkSelfPermission(InitApp.appContext,
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
                // getImei exists only from API 26 (O), so older versions use getDeviceId. An empty
                // result falls back to the ANDROID_ID setting.
                String deviceGuid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                        telephonyManager.getImei() : telephonyManager.getDeviceId();
                if (TextUtils.isEmpty(deviceGuid)) {
                    deviceGuid = Settings.System.getString(InitApp.appContext.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }
                return deviceGuid;
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * 判断view是否显示
     */
    public static boolean isViewVisible(View v, View panel, boolean wholeVisible) {
        boolean visible;
        Rect rect = new Rect();
        v.getHitRect(rect);
        // getLocalVisibleRect fills rect with the visible part of panel in panel's own coordinates
        // and returns false when none of it is visible. With wholeVisible, top must be 0, meaning
        // nothing is clipped at the top; otherwise any non-negative top counts.
        if (panel.getLocalVisibleRect(rect)) {
            if (wholeVisible) {
                visible = rect.top == 0;
            } else {
                visible = rect.top >= 0;
            }
        } else {
            visible = false;
        }
        return visible;
    }
}
