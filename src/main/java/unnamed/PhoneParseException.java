/*
 * A checked exception, so callers of parse must catch or declare it.
 */
package unnamed;

/**
 * 电话号码无法解析
 */
public class PhoneParseException extends Exception {

    public PhoneParseException(String message) {
        super(message);
    }
}
