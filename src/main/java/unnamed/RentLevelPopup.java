/*
 * Shows a card describing what a rent level offers at one field, with four icon/label/value rows
 * and an action button. The base constructor inflates popup_rent_level, then initViews finds the
 * header, the texts, the button and the four rows once. setData does the binding. It styles the
 * header, button colour, icons and rows two and four by level 2, 3 or 4, fills the title, footer
 * and rows one and three for every level, and wires the button. A button tap passes the stored
 * level to the listener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteren.curatoshare.R;

/**
 * 使用地点星级界面
 */
public class RentLevelPopup extends BasePopupWindow {

    /**
     * Public, and replaced on every setData call. onContentClick skips the callback while it is
     * null.
     */
    public LevelClickListener listener;
    /**
     * initViews reads this right after super(activity). It must already be set by then, so it
     * takes no initializer.
     */
    private View popupView;
    /**
     * Kept for the click callback. Any int is stored, even one the styling switch does not handle.
     */
    private int level;

    private View headerView;

    private TextView titleView;
    private TextView subtitleView;
    private Button actionButton;
    private TextView footerView;

    /**
     * The three id arrays run parallel to their view arrays, 4 entries each. The loop in
     * initViews relies on that count.
     */
    private int[] iconIds = {R.id.iv_icon_one, R.id.iv_icon_two, R.id.iv_icon_three,
            R.id.iv_icon_four};
    /**
     * Field initializers run after super(activity) but before the constructor body, so these
     * arrays exist by the time initViews fills them.
     */
    private ImageView[] icons = new ImageView[iconIds.length];

    private int[] labelIds = {R.id.tv_label_one, R.id.tv_label_two, R.id.tv_label_three,
            R.id.tv_label_four};
    private TextView[] labelViews = new TextView[labelIds.length];

    private int[] valueIds = {R.id.tv_value_one, R.id.tv_value_two, R.id.tv_value_three,
            R.id.tv_value_four};
    private TextView[] valueViews = new TextView[valueIds.length];


    public RentLevelPopup(Activity activity) {
        super(activity);

        /* 定义控件变量 */
        initViews();
    }

    @Override
    public View createContentView() {
        popupView = LayoutInflater.from(activity).inflate(R.layout.popup_rent_level, null);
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

        // The same container returned by getAnimTargetView; setData swaps its background per
        // level.
        headerView = popupView.findViewById(R.id.ll_content_container);
        titleView = (TextView) popupView.findViewById(R.id.tv_title);
        subtitleView = (TextView) popupView.findViewById(R.id.tv_subtitle);
        // setLetterSpacing exists only from API 21 (Lollipop), so older devices keep the default
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            subtitleView.setLetterSpacing(0.09f);
        }
        actionButton = (Button) popupView.findViewById(R.id.btn_play);
        footerView = (TextView) popupView.findViewById(R.id.tv_footer);

        // Fixed at four, the length of each id array. Changing the row count means changing all
        // three id arrays and this bound.
        for (int i = 0; i < 4; i++) {
            icons[i] = (ImageView) popupView.findViewById(iconIds[i]);
            labelViews[i] = (TextView) popupView.findViewById(labelIds[i]);
            valueViews[i] = (TextView) popupView.findViewById(valueIds[i]);
        }
    }

    /**
     * Returns this for chaining. Levels 2 to 4 each set their own drawables, colours and row two
     * and four texts. For any other level the switch does nothing, so the styling from the layout
     * or from an earlier call stays, and only the common rows, title and footer change.
     */
    public RentLevelPopup setData(int level, String fieldName, int rentType, double minHourlyPrice,
                                  double minDailyPrice, int maxGuest, double minBookHours,
                                  double minHourlyDiscountRatio, LevelClickListener listener) {

        /* 设置Popup点击事件监听器 */
        this.listener = listener;

        /* 记录Popup等级 */
        this.level = level;

        /* 根据等级设置界面样式 */
        switch (level) {
            // Level 2 is the only level whose fourth row shows text_free_rent built from
            // minBookHours. Levels 3 and 4 show a discount built from minHourlyDiscountRatio.
            case 2: {

                /* 设置头部背景 */
                headerView.setBackgroundResource(R.drawable.bg_rent_level_two);

                /* 设置文字颜色 */
                actionButton.setTextColor(popupView.getResources().getColor(R.color.color_ic_remove_rent_group_member));

                /* 设置图标样式 */
                icons[0].setImageResource(R.drawable.ic_theme);
                icons[1].setImageResource(R.drawable.ic_tote);
                icons[2].setImageResource(R.drawable.ic_two_people);
                icons[3].setImageResource(R.drawable.ic_step_right);

                /* 设置第二和第四项的标签 */
                labelViews[1].setText(R.string.btn_person);
                labelViews[3].setText(R.string.text_access);

                /* 设置所有数值条目的背景 */
                for (int i = 0; i < 4; i++) {
                    // Value backgrounds and text colours are set on all four rows, so switching
                    // between levels 2 to 4 fully restyles them.
                    valueViews[i].setBackgroundResource(R.drawable.bg_discount);
                    /* 设置文字颜色 */
                    valueViews[i].setTextColor(0xFFF77322);
                }

                valueViews[1].setText(R.string.text_infinite);
                // minBookHours is multiplied by 100 and truncated to an int before formatting; for
                // example, 1.5 gives 150. Floating error can drop one: 0.29 * 100 is 28.999... and
                // gives 28.
                valueViews[3].setText(String.format(popupView.getResources().getString(R.string.text_free_rent), (int) (minBookHours * 100)));

                break;
            }

            case 3: {

                /* 设置头部背景 */
                headerView.setBackgroundResource(R.drawable.bg_rent_level_three);

                /* 设置文字颜色 */
                actionButton.setTextColor(popupView.getResources().getColor(R.color.color_ic_more));

                /* 设置图标样式 */
                icons[0].setImageResource(R.drawable.ic_theme_third_level);
                icons[1].setImageResource(R.drawable.ic_tote_third_level);
                icons[2].setImageResource(R.drawable.ic_two_people_third_level);
                icons[3].setImageResource(R.drawable.ic_step_right_third_level);

                /* 设置第二和第四项的标签 */
                labelViews[1].setText(R.string.btn_person);
                labelViews[3].setText(R.string.text_discount);

                /* 设置所有数值条目的背景 */
                for (int i = 0; i < 4; i++) {
                    valueViews[i].setBackgroundResource(R.drawable.bg_discount_third_level);
                    /* 设置文字颜色 */
                    valueViews[i].setTextColor(0xFF0A7AFF);
                }

                valueViews[1].setText(R.string.text_infinite);

                String discountString;
                /* 判断中文版和英文版 */
                if (LanguageManager.getInstance().isChinese()) {
                    // Chinese text shows the ratio times ten as a double string; for example, 0.8
                    // gives "8.0". Other languages show the rounded (1 - ratio) * 100; for
                    // example, 0.8 gives round(19.999...) = 20.
                    discountString = String.valueOf(minHourlyDiscountRatio * 10);
                } else {
                    discountString = String.valueOf((int) Math.round((1 - minHourlyDiscountRatio) * 100));
                }

                valueViews[3].setText(String.format(popupView.getResources().getString(R.string.text_discount_cancel_deposit), discountString));

                break;
            }

            case 4: {

                /* 设置头部背景 */
                headerView.setBackgroundResource(R.drawable.bg_rent_level_four);

                /* 设置文字颜色 */
                actionButton.setTextColor(popupView.getResources().getColor(R.color.color_ic_reay_order));

                /* 设置图标样式 */
                icons[0].setImageResource(R.drawable.ic_theme_forth_level);
                icons[1].setImageResource(R.drawable.ic_tote_forth_level);
                icons[2].setImageResource(R.drawable.ic_microphone);
                icons[3].setImageResource(R.drawable.ic_step_right_forth_level);

                /* 设置第二和第四项的标签 */
                labelViews[1].setText(R.string.text_no_limit);
                labelViews[3].setText(R.string.text_discount);

                /* 设置所有数值条目的背景 */
                for (int i = 0; i < 4; i++) {
                    valueViews[i].setBackgroundResource(R.drawable.bg_discount_forth_level);
                    /* 设置文字颜色 */
                    valueViews[i].setTextColor(0xFF8C68FE);
                }

                valueViews[1].setText(R.string.btn_person_when_specify);

                String discountString;
                /* 判断中文版和英文版 */
                if (LanguageManager.getInstance().isChinese()) {
                    // Same conversion as level 3.
                    discountString = String.valueOf(minHourlyDiscountRatio * 10);
                } else {
                    discountString = String.valueOf((int) Math.round((1 - minHourlyDiscountRatio) * 100));
                }

                valueViews[3].setText(String.format(popupView.getResources().getString(R.string.text_discount_cancel_deposit), discountString));

                break;
            }
        }

        // The title and the footer both insert fieldName into their format strings.
        titleView.setText(String.format(popupView.getResources().getString(R.string.title_rent_level_popup), fieldName));

        // The font is loaded from assets on each setData call.
        Typeface typeface = Typeface.createFromAsset(popupView.getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        titleView.setTypeface(typeface);

        /* 判断中文版和英文版，来自动调节文字的大小 */
        if (LanguageManager.getInstance().isChinese()) {
            // The text size is set in raw pixels from the dimension, using a different dimension
            // per language.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, popupView.getResources().getDimensionPixelSize(R.dimen.ui_56px));
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, popupView.getResources().getDimensionPixelSize(R.dimen.ui_53px));
        }

        /* 底部场地名称 */
        footerView.setText(String.format(popupView.getResources().getString(R.string.tip_valid_on_field), fieldName));

        /* 第一项 */
        labelViews[0].setText(R.string.btn_hour);
        // Row one shows the hourly price for rentType 10 and the daily price for 20. Any other
        // rentType leaves its value text unchanged.
        if (rentType == 10) {
            valueViews[0].setText(String.format(popupView.getResources().getString(R.string.text_hour_price), CommonUtils.formatUpToTwoDecimals(minHourlyPrice)));
        } else if (rentType == 20) {
            valueViews[0].setText(String.format(popupView.getResources().getString(R.string.btn_place_rent_all_day), CommonUtils.formatUpToTwoDecimals(minDailyPrice)));
        }

        /* 第三项 */
        labelViews[2].setText(R.string.btn_guest_count_wiht_block);
        // maxGuest is an int, filled into text_max_people.
        valueViews[2].setText(String.format(popupView.getResources().getString(R.string.text_max_people), maxGuest));

        /* 设置Popup点击事件监听器 */
        actionButton.setOnClickListener(v -> onContentClick(v));

        // The button listener set above is replaced on each call and reports the level stored by
        // this call.
        return this;
    }

    /**
     * Drops rapid repeat taps via ClickGuard, then reports the level. The popup is not dismissed
     * here.
     */
    private void onContentClick(View view) {

        /* 确认快速点击 */
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        if (listener != null) {
            listener.onClick(level);
        }
    }

    public interface LevelClickListener {
        void onClick(int level);
    }
}
