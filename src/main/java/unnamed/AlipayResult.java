/*
 * Copies the "resultStatus", "info" and "memo" entries of a raw result map into fields. Other keys
 * are ignored, and a null map leaves all three fields null.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

public class AlipayResult {
    private String resultStatus;
    private String info;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        String tempResultStatus = null;
        String tempInfo = null;
        String tempMemo = null;

        // Keys must match exactly; a key missing from the map leaves its field null.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                tempResultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "info")) {
                tempInfo = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                tempMemo = rawResult.get(key);
            }
        }

        resultStatus = tempResultStatus;
        memo = tempMemo;
        info = tempInfo;
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }


    /**
     * @return the info
     */
    public String getInfo() {
        return info;
    }

    @Override
    public String toString() {
        // Builds text of the form resultStatus={a};memo={b};info={c}, printing "null" for any
        // field that was absent.
        StringBuilder sb = new StringBuilder();
        sb.append("resultStatus={").append(resultStatus).append("};");
        sb.append("memo={").append(memo).append("};");
        sb.append("info={").append(info).append("}");

        return sb.toString();
    }
}
