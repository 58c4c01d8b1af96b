/*
 * Normalises phone numbers to bare digits and checks their length. isValidNumber only counts
 * characters, so it expects the output of parse. The region argument appears only in error
 * messages.
 */
package unnamed;

import android.content.Context;

/**
 * 国际电话号码的简单校验：去掉空格、横线、括号后按位数判断
 */
public class PhoneNumberHelper {

    private static PhoneNumberHelper instance;

    /**
     * The context argument is not used.
     */
    public static PhoneNumberHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberHelper();
        }
        return instance;
    }

    /**
     * 解析为纯数字号码（去掉开头的 + 与国内冠字 0），含其他字符时抛出 PhoneParseException
     */
    public String parse(String number, String region) throws PhoneParseException {
        if (number == null) {
            throw new PhoneParseException("number is null, region " + region);
        }
        String digits = number.replaceAll("[\\s\\-()]", "");
        if (digits.startsWith("+")) {
            digits = digits.substring(1);
        }
        if (digits.isEmpty() || !digits.matches("\\d+")) {
            throw new PhoneParseException("not a phone number: " + number);
        }
        // Only leading zeros are removed: "(0755) 1234-5678" becomes "75512345678". An all-zero
        // input returns an empty string, which isValidNumber rejects.
        return digits.replaceFirst("^0+", "");
    }

    /**
     * 号码位数在 6 到 15 位之间为有效
     */
    public boolean isValidNumber(String digits) {
        // Null input throws NullPointerException.
        return digits.length() >= 6 && digits.length() <= 15;
    }
}
