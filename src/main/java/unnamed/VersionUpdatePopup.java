/*
 * A two-button update prompt built on DialogBuilder; the constructor only labels the later and
 * update-now buttons.
 */
package unnamed;

import android.app.Activity;

import com.briteren.curatoshare.R;

/**
 * 版本更新提示：标题、更新内容，“以后再说”（回调 0）和“立即更新”（回调 1）两个按钮。
 */
public class VersionUpdatePopup extends DialogBuilder {

    public VersionUpdatePopup(Activity activity) {
        super(activity);
        setNegativeText(R.string.w2_update_later);
        setPositiveText(R.string.w2_update_now);
    }
}
