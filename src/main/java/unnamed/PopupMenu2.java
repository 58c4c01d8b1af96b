/*
 * Builds the localized tip text once from the city name, then shows it beside the given anchor
 * through TipPopup.showTip.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;

/**
 * 时区提示气泡：点时区图标时在图标旁显示“当前显示为某城市当地时间”。
 */
public class PopupMenu2 extends TipPopup {
    private final String message;

    public PopupMenu2(Context context, String cityName) {
        super(context);
        message = context.getString(R.string.time_zone_warning, cityName);
    }

    public void show(View anchor) {
        showTip(anchor, message, anchor);
    }
}
