/*
 * Shows a two-choice popup and reports which choice was tapped. The base constructor inflates
 * popup_option via createContentView, then initViews makes the glow layout and the text view
 * clickable, with this class as their handler. onClick maps the glow layout to OPTION_ONE and the
 * text view to OPTION_TWO and passes the code to the listener if one is set. The popup does not
 * dismiss itself on either click.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.widget.view.OuterGlowLayout;

/**
 * 选项Popup
 */
public class OptionPopup extends BasePopupWindow implements View.OnClickListener {

    /**
     * Codes handed to OptionClickListener.onClick: 1 for the glow layout, 2 for the text view.
     */
    public static int OPTION_ONE = 1;           //选项一
    public static int OPTION_TWO = 2;           //选项二

    /**
     * initViews runs right after super(activity) and needs this already set, so it takes no
     * initializer.
     */
    private View popupView;

    private OptionClickListener listener;

    /* 定义控件变量 */
    private OuterGlowLayout glowLayout;
    private TextView optionView;


    public OptionPopup(Activity activity) {
        super(activity);

        /* 定义控件变量 */
        initViews();
    }

    @Override
    public View createContentView() {
        popupView = LayoutInflater.from(activity).inflate(R.layout.popup_option, null);
        return popupView;
    }

    @Override
    public View getAnimTargetView() {
        return popupView.findViewById(R.id.ll_content_container);
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    @Override
    protected View createDismissView() {
        return popupView.findViewById(R.id.v_bg_mask_view);
    }

    private void initViews() {
        glowLayout = (OuterGlowLayout) findView(R.id.layout_glow);
        optionView = (TextView) findView(R.id.tv_option);

        glowLayout.setOnClickListener(this);
        optionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layout_glow: {

                // With no listener set, the click is ignored.
                if (listener != null) {
                    listener.onClick(OPTION_ONE);
                }

                break;
            }

            case R.id.tv_option: {

                if (listener != null) {
                    listener.onClick(OPTION_TWO);
                }

                break;
            }
        }
    }

    public OptionPopup setOnOptionClickListener(OptionClickListener listener) {

        this.listener = listener;

        return this;
    }

    /**
     * Forwards the flag to the base class's setDismissable and returns this for chaining.
     */
    public OptionPopup setBackgroundEnabled(boolean enable) {

        setDismissable(enable);

        return this;
    }

    public interface OptionClickListener {
        void onClick(int option);
    }
}
