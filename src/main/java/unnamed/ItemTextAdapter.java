/*
 * Base for turning DisplayItem records into text. formatValue casts any Object to DisplayItem, so
 * any other type throws ClassCastException.
 */
package unnamed;

/**
 * 把 DisplayItem 转成文字的格式器基类，可带一个选项，用前调用 start
 */
public abstract class ItemTextAdapter {
    String option;

    public String getOption() {
        return option;
    }

    public void start() {
    }

    public abstract String format(DisplayItem item);

    public String formatValue(Object item) {
        return format((DisplayItem) item);
    }
}
