/*
 * Parses a colour string leniently, adding a missing leading # and falling back to opaque black on
 * null or unparsable input.
 */
package unnamed;

import android.graphics.Color;

/**
 * 颜色工具
 */
public class ColorUtils {

    /**
     * 解析 "#RRGGBB"/"#AARRGGBB"（可省略 #），格式不对时为黑色
     */
    public static int parseColorSafe(String color) {
        if (color == null) {
            return Color.BLACK;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
