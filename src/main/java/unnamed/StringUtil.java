/*
 * Stateless string helpers: number parsing with fallbacks, trimming, case-insensitive highlighting
 * and span application, recursive JSON-to-map conversion, lookups of localized strings by resource
 * name or status code, rate and number formatting, file-extension extraction from URLs and dotted
 * version comparison. The parsing helpers return the caller's default instead of throwing, while
 * highlightText, jsonToMap and compareVersion expect non-null input. Resource-based helpers go
 * through UIUtils for the context and strings, and getRateText asks LanguageManager which format
 * to use.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.utils.UIUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    /**
     * 判断字符是否为空字符串
     */
    public static boolean isBlankString(String str) {
        // Blank means null, empty after trimming, or the word null in any case, so " NULL " counts
        // as blank.
        return str == null || "".equalsIgnoreCase(str.trim()) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 补充前置0，使数字为两位
     * @param number
     * @return
     */
    public static String toTwoDigits(int number) {
        // 7 gives "07"; 10 and above are returned unchanged, so 123 gives "123".
        if (number < 10) {
            return "0" + number;
        }
        return "" + number;
    }

    /**
     * 字符串转数字
     * @param str
     * @return 数字。如果不是数字格式的字符串，则返回0
     */
    public static int toInt(String str) {
        return toInt(str, 0);
    }

    /**
     * 字符串转数字
     * @param str
     * @return 数字
     */
    public static int toInt(String str, int defValue) {
        // Empty or null yields defValue. Integer parsing is tried first; on NumberFormatException
        // the text is parsed as a double and truncated toward zero, so "3.9" gives 3, "-2.5" gives
        // -2 and "1e3" gives 1000. A value beyond int range such as "9999999999" takes the double
        // route and narrows to Integer.MAX_VALUE. Text that is neither, like "abc", keeps
        // defValue.
        if (TextUtils.isEmpty(str)) return defValue;
        int result = defValue;
        try {
            result = Integer.valueOf(str);
        } catch (Exception e) {
            if (e instanceof NumberFormatException) {
                try {
                    double resultDouble = Double.valueOf(str);
                    result = ((Double) resultDouble).intValue();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static long toLong(String str){
        return toLong(str, 0L);
    }

    public static long toLong(String str, long defValue){
        // There is no double fallback here, so "3.5" or "abc" returns defValue after printing the
        // stack trace.
        if(TextUtils.isEmpty(str)) return defValue;
        long result = defValue;
        try{
            result = Long.valueOf(str);
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static double toDouble(String str) {
        return toDouble(str, 0d);
    }
    public static double toDouble(String str, double defValue) {
        // Double.valueOf also accepts forms such as "1e3", "NaN" and text with surrounding spaces.
        if (TextUtils.isEmpty(str)) return defValue;
        double result = defValue;
        try {
            result = Double.valueOf(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 去掉字符串中的换行符和首尾空格。
     * @param str
     * @return
     */
    public static String stripNewlines(String str) {
        // Only line feed characters are removed, wherever they appear; a carriage return inside
        // the text stays, and null maps to an empty string rather than null.
        return TextUtils.isEmpty(str) ? "" : str.replaceAll("\n", "").trim();
    }

    /**
     * 高亮搜索文本
     * @param color
     * @param text
     * @param highLight
     * @return
     */
    public static SpannableString highlightText(int color, String text, String highLight) {
        // Matching runs on lowercased copies so case is ignored, and spans are placed on the
        // original text. Pattern.quote makes characters like . or * match literally, and find
        // returns non-overlapping hits, so highlighting "APP" in "Apple app" colours 0 to 3 and 6
        // to 9.
        String lowercaseText = text.toLowerCase();
        String lowercaseHighLight = highLight.toLowerCase();
        Pattern pattern = Pattern.compile(Pattern.quote(lowercaseHighLight));
        Matcher matcher = pattern.matcher(lowercaseText);
        SpannableString ss = new SpannableString(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 将json转换为map 支持多层递归解析
     * @param str json字符串
     * @return
     */
    public static Map<String, Object> jsonToMap(String str) {
        // Arrays become maps keyed by index strings, objects keep their keys, nested arrays or
        // objects recurse through their JSON text, and every scalar is stored as a string;
        // [1,{"a":2}] gives {"0":"1","1":{"a":"2"}}. Text not starting with [ or { gives an empty
        // map, while malformed JSON gives null.
        String json = str.trim();
        // A HashMap, so the key order of the JSON is not kept.
        Map<String, Object> map = new HashMap<>();
        JSONArray jsonArray;
        JSONObject jsonObject;
        try {
            if (json.charAt(0) == '[') {
                //当前key:value是[]json
                jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object o = jsonArray.get(i);
                    if (o instanceof JSONArray || o instanceof JSONObject) {
                        map.put(i + "", jsonToMap(o.toString().trim()));
                    } else {
                        map.put(i + "", jsonArray.getString(i));
                    }
                }
            } else if (json.charAt(0) == '{') {
                // 当前key:value为{}json
                jsonObject = new JSONObject(json);
                Iterator<String> keyIterator = jsonObject.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    Object o = jsonObject.get(key);
                    if (o instanceof JSONArray || o instanceof JSONObject) {
                        map.put(key, jsonToMap(o.toString().trim()));
                    } else {
                        map.put(key, o.toString().trim());
                    }
                }
            } else {
                Log.e("异常", "json2Map: 字符串格式错误");
            }
        } catch (JSONException e) {
            Log.e("异常", "json2Map: ", e);
            map = null;
        }
        return map;
    }

    /**
     * 使用字符串和字符串中的某个参数，创建一个复合的SpannableStringBuilder
     * @param text 完整的文字内容如："交易号【 222222 】"
     * @param appliedText 需要处理的属性的文字内容，如："222222"
     * @param spans :这里是可变参数，可以支持多个修饰器
     * @return 返回一个新的SpannableStringBuilder，
     * 注意，如果appliedText传值有误，返回的新的字符串和text的内容是一样的
     */
    public static SpannableStringBuilder applySpans(String text, String appliedText, Object... spans) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // Only the first occurrence gets the spans and every span covers the same range; "ID 42
        // ok" with "42" spans 3 to 5. When the text is absent the plain builder comes back.
        int start = text.indexOf(appliedText);
        if (start < 0) {
            return spannableStringBuilder;
        }
        int end = text.indexOf(appliedText) + appliedText.length();
        for (Object span : spans) {
            spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /**
     * 根据字符串的名称,获取字符串
     * @param name
     * @return
     */
    public static String getStringByName(String name) {
        // getIdentifier returns 0 when no string resource has that name, which becomes an empty
        // string.
        int stringId = UIUtils.getContext().getResources().getIdentifier(name, "string", UIUtils.getContext().getPackageName());
        return stringId == 0 ? "" : UIUtils.getString(stringId);
    }

    /**
     * 获取订单状态的字符串
     * @param orderStatus 订单状态码
     * @param reason 订单状态原因码 只在7这个状态下使用
     * @return 根据订单状态 返回响应的文本状态
     */
    public static String getStatusText(int orderStatus, int reason) {
        // 0 stands for no resource; codes outside 1, 2, 4, 5 and 7 keep it and yield an empty
        // string. Status 7 picks the rollback text only for reason 10.
        @StringRes int message = 0;
        switch (orderStatus) {
            case 1:
                message = R.string.wait_for_buyer_pay_tips;
                break;
            case 2:
                message = R.string.wait_for_pay_currency_tips;
                break;
            case 4:
                message = R.string.is_pay_check_tips;
                break;
            case 5:
                message = R.string.is_handle_tips;
                break;
            case 7:
                message = reason == 10 ? R.string.rollback_order_tips : R.string.is_done_order;
                break;
            default:
                break;
        }
        return message == 0 ? "" : UIUtils.getString(message);
    }


    /**
     *
     * @param orderStatus 交易状态
     * @param appealTime 申诉时间
     * @param createTime 创建时间
     * @param timeZone 时区
     * @return 根据交易状态和流水时间获取流水展示内容
     */
    public static String getDateDisplay(int orderStatus, long appealTime, long createTime, String timeZone) {
        // Codes 0 to 2 show the creation date and 4 the appeal date, both formatted as yyyy/MM/dd
        // in the given time zone; any other code shows nothing.
        switch (orderStatus) {
            case 0:
            case 1:
            case 2:
                return UIUtils.getString(R.string.create_time, DateUtils.formatTimestamp(createTime, "yyyy/MM/dd", timeZone));

            case 4:
                return UIUtils.getString(R.string.appealing_time, DateUtils.formatTimestamp(appealTime, "yyyy/MM/dd", timeZone));
            default:
                return "";
        }
    }

    /**
     * 返回费率
     * @param rate
     * @return
     */
    public static String getRateText(double rate) {
        // For Chinese the rate is shown as-is. Otherwise it becomes a percentage off, rounded:
        // 8.5 gives (1 - 0.85) * 100 = 15, shown as "15%" (8 gives 19.99.. in doubles, shown as "20%").
        if (LanguageManager.getInstance().isChinese()) {
            return formatNumber(rate);
        }
        // 转换为百分比
        return Math.round((1 - rate / 10) * 100) + "%";
    }

    /**
     * Going through String.valueOf keeps the short decimal text instead of the binary expansion,
     * and toPlainString avoids exponent notation after stripping: 8.50 gives "8.5" and 10.0 gives
     * "10" rather than "1E+1".
     */
    public static String formatNumber(double rate) {
        return new BigDecimal(String.valueOf(rate))
                .stripTrailingZeros()
                .toPlainString();
    }

    public static String capitalize(@NonNull String string) {
        // Only an ASCII a to z first character is raised, by subtracting the gap between 'a' and
        // 'A'; "abc" gives "Abc" and any other first character is kept.
        if (TextUtils.isEmpty(string)) return string;
        char[] chars = string.toCharArray();
        if (chars[0] >= 'a' && chars[0] <= 'z') {
            chars[0] -= 'a' - 'A';
        }
        return new String(chars);
    }

    /**
     * 获取文件名的后缀
     *
     * @param url
     * @return
     */
    public static String getFileExtension(String url) {
        // The fragment is cut first, then the query, then everything up to the last slash; the
        // remaining name may hold only letters, digits, _ . - ( ) and %, and the extension is what
        // follows its last dot. "/a/b.tar.gz?v=1#top" gives "gz", while "my file.pdf" with its
        // space, a name without a dot, or "name." give "". The > 0 checks keep a # or ? found at
        // position 0.
        if (!TextUtils.isEmpty(url)) {

            //如果带#，那么截取#之前的字符串
            int firstLastIndex = url.lastIndexOf("#");
            if (firstLastIndex > 0) {
                url = url.substring(0, firstLastIndex);
            }
            //如果带？，那么截取?之前的字符串
            firstLastIndex = url.lastIndexOf("?");
            if (firstLastIndex > 0) {
                url = url.substring(0, firstLastIndex);
            }
            //截取最后一个/之后的文件名
            String fileName = url;
            firstLastIndex = url.lastIndexOf("/");
            if (firstLastIndex >= 0) {
                fileName = url.substring(firstLastIndex + 1);
            }
            if (!fileName.isEmpty() && Pattern.matches("[a-zA-Z_0-9\\.\\-\\(\\)\\%]+", fileName)) {
                firstLastIndex = fileName.lastIndexOf(".");
                if (firstLastIndex >= 0) {
                    return fileName.substring(firstLastIndex + 1);
                }
            }
        }
        return "";
    }

    /**
     * 版本号比较
     * @param version1 源
     * @param version2 对比
     * @return 当 version1 > version2 返回 1
     *      当 version1 = version2 返回 0
     *      当 version1 < version2 返回 -1
     */
    public static int compareVersion(String version1, String version2) {
        // Segments are compared numerically left to right, stopping at the first difference, so
        // "1.10" against "1.9" gives 1. When the common segments are equal, any nonzero extra
        // segment decides: "1.0.0" equals "1" but "1.0.1" is greater. A non-numeric segment throws
        // NumberFormatException.
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);//取最小长度值
        int result = 0;
        while (index < minLen
                && (result = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        if (result == 0) {
            for (int i = index, len = version1Array.length; i < len; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index, len = version2Array.length; i < len; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return result > 0 ? 1 : -1;
        }
    }

}
