/*
 * Builds a drink-redemption dialog on DialogBuilder. The constructor titles it with the product
 * name, makes one ImageView its body and leaves a single button labelled cancel. showQrCode later
 * fills that view with a QR bitmap, and callers can swap the button's text and click handler as
 * the redemption goes on.
 */
package unnamed;

import android.app.Activity;
import android.widget.ImageView;

import com.briteren.curatoshare.R;

/**
 * 饮品核销弹窗：饮品名、图标、给店员扫的核销二维码、提示文字和一个按钮（开始是“取消”）。
 */
public class VerifyDialog extends DialogBuilder {
    private final ImageView qrView;

    public VerifyDialog(Activity activity, String productName) {
        super(activity);
        setTitle(productName);
        qrView = new ImageView(activity);
        setView(qrView);
        setOneButton();
        setPositiveText(R.string.cancel);
    }

    public void setDismissOnTouchOutside(boolean dismiss) {
        setCancelable(dismiss);
    }

    /**
     * verified 为 true 时是核销成功后的码，画法相同。
     */
    public void showQrCode(boolean verified, String content) {
        // The code is a 180 dp square turned into pixels, so on a density-2 screen it is 360×360
        // px.
        int size = (int) (180 * activity.getResources().getDisplayMetrics().density);
        qrView.setImageBitmap(QrCodes.encode(content, size, size));
    }

    public void setButtonText(String text) {
        setPositiveText(text);
    }

    public void setOnVerifyClickListener(OnVerifyClickListener listener) {
        setOnButtonClickListener(which -> listener.onVerifyClick());
    }

    public interface OnVerifyClickListener {
        void onVerifyClick();
    }
}
