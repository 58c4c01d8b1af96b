/*
 * Singleton holding one string, initially empty; isChanged reports whether a given string differs
 * from it and returns true for null while the stored value is non-null.
 */
package unnamed;

public class StringHolder {
    public static StringHolder instance;
    private String value = "";
    public static StringHolder getInstance() {
        if (instance == null) {
            instance = new StringHolder();
        }
        return instance;
    }

    public void setValue(String v) {
        value = v;
    }

    public boolean isChanged(String v) {
        return !value.equals(v);
    }

    public String getValue() {
        return value;
    }
}
