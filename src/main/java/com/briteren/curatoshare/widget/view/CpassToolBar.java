/*
 * A toolbar view that inflates layout_toolbar into itself and is then configured by setters that
 * look up child views under rootView, cache them in fields and set their image, text, colour,
 * listener and visibility. The default bar carries back, left and right icons, a title with an
 * optional drop-down arrow, text buttons, user info and a like button; the search, discovery and
 * secondary setters hide default_bar and show another bar instead. The cached fields are the
 * shared state: most show, hide, enable and tint methods do nothing until a setter has found their
 * view. Some calls, such as setDropEnable, setSearchLabel, setPoint and setMarqueeData, read
 * fields that only a particular setter assigns, so that setter must run first.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;
import com.sunfusheng.marqueeview.MarqueeView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import unnamed.CommonUtils;

public class CpassToolBar extends LinearLayout {

    private View secondaryBar;
    private CircleImageView avatarImage;
    private TextView userNameText;
    private View languageSetView;
    private View defaultBar;
    private View discoveryBar;
    private ImageButton searchLeftButton;
    private ImageButton searchRightButton;

    private ImageButton secondaryBackButton;
    private TextView pointText;
    private TextView secondaryTitle;
    private Button secondaryButton;
    private ImageView secondaryIcon;

    private Button leftButton;
    private Button rightButton;

    private ImageButton leftIcon;
    private ImageButton backIcon;
    private ImageButton rightIcon;
    private ImageButton rightSecondIcon;
    private ImageButton rightThirdIcon;

    private int pendingState = 0;
    /**
     * Public handle to the inflated root_layout. Lookups in this class go through it, except the
     * search container and search icon in setSearchActions, which are searched from this view
     * itself.
     */
    public View rootView;
    private Context context;
    private TextView titleText;
    private TextView rightText;
    private ImageView titleLeftIcon;
    private ImageView triangle;
    private TextView messageRightText;
    private View dropView;


    /**
     * Passes null attributes to the two-argument constructor, so a toolbar built in code gets the
     * same inflated layout and rootView.
     */
    public CpassToolBar(Context context) {
        this(context, null);
    }

    /**
     * Inflates layout_toolbar and sets rootView and context, as the three-argument constructor
     * does; the one-argument constructor comes here. It is the one LayoutInflater calls when the
     * toolbar comes from XML.
     */
    public CpassToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.layout_toolbar, this, true);
        rootView = findViewById(R.id.root_layout);
    }

    /**
     * Repeats the inflation of the two-argument constructor and also passes defStyleAttr to the
     * superclass; any change to inflation has to be made in both constructors.
     */
    public CpassToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.layout_toolbar, this, true);
        rootView = findViewById(R.id.root_layout);
    }

    /**
     * Looks the icon up on every call. After this has run, showBackButton and reset can act on
     * backIcon; setBackAndDropActions also goes through here.
     */
    public void setIconBack(OnClickListener onClickListener) {
        backIcon = rootView.findViewById(R.id.icon_back);
        backIcon.setOnClickListener(onClickListener);
        backIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Changes only the image, keeping the listener and visibility, and has no effect until
     * setLeftIcon has assigned leftIcon.
     */
    public void setIconLeftRes(int iconLeftRes) {
        if (leftIcon != null) {
            leftIcon.setImageResource(iconLeftRes);
        }
    }

    /**
     * Assigns leftIcon, which getLeftIcon, showLeftIcon, reset and the left light and dark tints
     * depend on.
     */
    public void setLeftIcon(int resId, OnClickListener onClickListener) {
        leftIcon = rootView.findViewById(R.id.icon_left);
        leftIcon.setImageResource(resId);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(onClickListener);
    }

    /**
     * Has no effect until setRightIcon has assigned rightIcon; it then swaps only the image.
     */
    public void setIconRightRes(int iconRightRes) {
        if (rightIcon != null) {
            rightIcon.setImageResource(iconRightRes);
        }
    }

    /**
     * An iconRes of -1 keeps the drawable from the layout, and a null listener keeps whatever
     * listener is already attached; the icon is shown either way. For example,
     * setRightSecondIcon(-1, l) shows the layout's image and attaches l.
     */
    public void setRightSecondIcon(int iconRes, OnClickListener onClickListener) {
        rightSecondIcon = rootView.findViewById(R.id.icon_right_second);
        if (iconRes != -1) {
            rightSecondIcon.setImageResource(iconRes);
        }
        rightSecondIcon.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            rightSecondIcon.setOnClickListener(onClickListener);
        }
    }


    /**
     * Looks the view up itself, so it works without setRightSecondIcon, but it never changes
     * visibility; the icon has to be shown some other way.
     */
    public void setIconRightRightRes(int iconRes) {
        rightSecondIcon = rootView.findViewById(R.id.icon_right_second);
        if (iconRes != -1) {
            rightSecondIcon.setImageResource(iconRes);
        }
        if (rightSecondIcon != null && iconRes != -1) {
            rightSecondIcon.setImageResource(iconRes);
        }
    }

    /**
     * Follows the same rules as setRightSecondIcon: -1 keeps the layout image, null keeps the
     * listener, and the icon is always made visible.
     */
    public void setRightThirdIcon(int iconRes, OnClickListener onClickListener) {
        rightThirdIcon = rootView.findViewById(R.id.icon_right_third);
        if (iconRes != -1) {
            rightThirdIcon.setImageResource(iconRes);
        }
        rightThirdIcon.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            rightThirdIcon.setOnClickListener(onClickListener);
        }
    }

    /**
     * Like setIconRightRightRes, it needs no earlier setter, and it leaves the third icon's
     * visibility unchanged.
     */
    public void setIconRightThirdRes(int iconRes) {
        rightThirdIcon = rootView.findViewById(R.id.icon_right_third);
        if (iconRes != -1) {
            rightThirdIcon.setImageResource(iconRes);
        }
        if (rightThirdIcon != null && iconRes != -1) {
            rightThirdIcon.setImageResource(iconRes);
        }
    }

    /**
     * Uses the same -1 and null conventions as the other right icons. Assigns rightIcon, which
     * getRightIcon, setIconRightEnable, showRightIcon, hideRightIcon and the right light and dark
     * tints read.
     */
    public void setRightIcon(int iconResId, OnClickListener onClickListener) {
        rightIcon = rootView.findViewById(R.id.icon_right);
        if (iconResId != -1) {
            rightIcon.setImageResource(iconResId);
        }
        rightIcon.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            rightIcon.setOnClickListener(onClickListener);
        }
    }

    /**
     * A resource of -1 keeps the current text. Visibility goes through setRightTextVisible, which
     * relies on rightText being assigned on the line above.
     */
    public void setRightText(int sresource, boolean show, OnClickListener onClickListener) {
        rightText = rootView.findViewById(R.id.tv_finish);
        if (sresource != -1) {
            rightText.setText(context.getString(sresource));
        }
        setRightTextVisible(show);
        if (onClickListener != null) {
            rightText.setOnClickListener(onClickListener);
        }
    }

    /**
     * Looks the view up on each call without storing it, so setRightTextVisible still needs
     * setRightText to have run.
     */
    public TextView getTextBtnRight() {
        return rootView.findViewById(R.id.tv_finish);
    }

    /**
     * rightText is assigned only by setRightText, so that call must come first. Hiding uses GONE,
     * so the text's space is released.
     */
    public void setRightTextVisible(boolean show) {
        if (show) {
            rightText.setVisibility(View.VISIBLE);
            return;
        }
        rightText.setVisibility(View.GONE);
    }

    /**
     * The name and avatar views are shown on every call and cached on the first. The avatar string
     * goes unchanged to CommonUtils.loadImageWithDefaultError.
     */
    public void setUserInfo(String name, String avatar) {

        if (userNameText == null) {
            userNameText = rootView.findViewById(R.id.tv_user_name);
            // Read from assets only when the name view is first found, because the null check
            // above guards it; later calls reuse the typeface already on the view.
            Typeface fontMedium = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
            userNameText.setTypeface(fontMedium);
        }
        userNameText.setVisibility(View.VISIBLE);
        userNameText.setText(name);
        if (avatarImage == null) {
            avatarImage = rootView.findViewById(R.id.user_avatar);
        }
        avatarImage.setVisibility(View.VISIBLE);
        CommonUtils.loadImageWithDefaultError(avatar, avatarImage);
    }

    /**
     * Hides only views that setUserInfo or setUserInfoClick has already found; before that it does
     * nothing.
     */
    public void hideUserInfo() {
        if (userNameText != null) {
            userNameText.setVisibility(View.GONE);
        }
        if (avatarImage != null) {
            avatarImage.setVisibility(View.GONE);
        }
    }

    public void hideRightIcon() {
        if (rightIcon != null) {
            rightIcon.setVisibility(View.GONE);
        }
    }

    public void hideRightSecondIcon() {
        if (rightSecondIcon != null) {
            rightSecondIcon.setVisibility(View.GONE);
        }
    }

    public void hideRightThirdIcon() {
        if (rightThirdIcon != null) {
            rightThirdIcon.setVisibility(View.GONE);
        }
    }

    /**
     * likeButton is assigned only in setLikeIcon, so this and showLikeButton do nothing before the
     * like icon has been set.
     */
    public void hideLikeButton() {
        if (likeButton != null) {
            likeButton.setVisibility(View.GONE);
        }
    }

    public void showRightIcon() {
        if (rightIcon != null) {
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    public void showRightSecondIcon() {
        if (rightSecondIcon != null) {
            rightSecondIcon.setVisibility(View.VISIBLE);
        }
    }

    public void showRightThirdIcon() {
        if (rightThirdIcon != null) {
            rightThirdIcon.setVisibility(View.VISIBLE);
        }
    }

    public void showLikeButton() {
        if (likeButton != null) {
            likeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disables the right icon only after setRightIcon has found it; a disabled view receives no
     * clicks.
     */
    public void setIconRightEnable(boolean enable) {
        if (rightIcon != null) {
            rightIcon.setEnabled(enable);
        }
    }

    /**
     * Resolves the string resource and then goes through setTitle(String), so the title colour is
     * reset to text_normal_color.
     */
    public void setTitle(int sresource) {
        String content = this.getResources().getString(sresource);
        setTitle(content);
    }

    /**
     * Every setTitle call resets the colour to text_normal_color, so a colour applied earlier with
     * setTitleColor or setTitleRGB is overwritten.
     */
    public void setTitle(String content) {
        setTitleWithColor(content, R.color.text_normal_color);
    }

    /**
     * Unlike setTitle, this keeps the current text colour. The view is made visible only when it
     * is first looked up.
     */
    public void setTitleOnly(String content) {
        if (titleText == null) {
            titleText = rootView.findViewById(R.id.main_title);
            titleText.setVisibility(View.VISIBLE);
        }
        titleText.setText(content);
    }

    public void setTitleWithColor(int sresource, int colorRes) {
        String content = getResources().getString(sresource);
        setTitleWithColor(content, colorRes);
    }

    /**
     * colorRes is a colour resource id resolved through getColor, not an ARGB value; raw colours
     * go through setTitleRGB. Visibility is set only when the view is first found.
     */
    public void setTitleWithColor(String content, int colorRes) {
        if (titleText == null) {
            titleText = rootView.findViewById(R.id.main_title);
            titleText.setVisibility(View.VISIBLE);
        }
        titleText.setTextColor(getResources().getColor(colorRes));
        titleText.setText(content);
    }

    /**
     * Has no effect until one of the title setters has found the title view.
     */
    public void setTitleColor(int colorRes) {
        if (titleText != null) {
            titleText.setTextColor(getResources().getColor(colorRes));
        }
    }

    /**
     * Takes a packed ARGB int, such as DARK, and applies it directly without a resource lookup.
     */
    public void setTitleRGB(int color) {
        if (titleText != null) {
            titleText.setTextColor(color);
        }
    }

    /**
     * Shows the title icon and arrow, attaches the listener to the whole drop_layout, and sets the
     * title through setTitle, so it also gets the default colour. Assigns triangle and dropView,
     * which rotateTriangle, setDropEnable and getTriangle need.
     */
    public void setDropdownTitle(int sresource, OnClickListener onClickListener) {
        titleLeftIcon = rootView.findViewById(R.id.main_title_icon);
        titleLeftIcon.setVisibility(View.VISIBLE);
        triangle = rootView.findViewById(R.id.arrow);
        triangle.setVisibility(View.VISIBLE);
        dropView = rootView.findViewById(R.id.drop_layout);
        dropView.setOnClickListener(onClickListener);
        setTitle(sresource);
    }

    /**
     * Finds extra_view lazily, so this and showExtraView work in any call order; setSecondaryBar,
     * setBackAndDropActions and the style methods rely on them.
     */
    public void hideExtraView() {
        if (extraView == null) {
            extraView = rootView.findViewById(R.id.extra_view);
        }
        extraView.setVisibility(View.GONE);
    }

    public void showExtraView() {
        if (extraView == null) {
            extraView = rootView.findViewById(R.id.extra_view);
        }
        extraView.setVisibility(View.VISIBLE);
    }

    private View extraView;

    /**
     * A colorRes of -1 keeps the layout's text colour. Otherwise it is loaded as a colour state
     * list, so the text can change with the button's pressed or enabled state. The typeface is
     * reset to Typeface.DEFAULT.
     */
    public void setLeftButton(int sresource, int colorRes, OnClickListener onClickListener) {
        leftButton = rootView.findViewById(R.id.btn_left);
        leftButton.setTypeface(Typeface.DEFAULT);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(getResources().getString(sresource));

        if (colorRes != -1) {
            leftButton.setTextColor(getResources().getColorStateList(colorRes));
        }
        leftButton.setOnClickListener(onClickListener);
    }

    /**
     * Uses the same rules as setLeftButton and assigns rightButton, which the other right-button
     * methods reuse.
     */
    public void setRightButton(int sresource, int colorRes, OnClickListener onClickListener) {
        rightButton = rootView.findViewById(R.id.btn_right);
        rightButton.setTypeface(Typeface.DEFAULT);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getResources().getString(sresource));
        if (colorRes != -1) {
            rightButton.setTextColor(getResources().getColorStateList(colorRes));
        }
        rightButton.setOnClickListener(onClickListener);
    }

    /**
     * Has no -1 check, unlike setRightButton, so colorRes must name a colour state list resource.
     */
    public void setButtonRight(int colorRes) {
        if (rightButton == null) {
            rightButton = rootView.findViewById(R.id.btn_right);
        }
        rightButton.setTypeface(Typeface.DEFAULT);
        rightButton.setTextColor(getResources().getColorStateList(colorRes));
    }

    /**
     * Reuses the cached button if one exists, resets the typeface and always shows the button.
     */
    public void setRightButtonText(int sresource, OnClickListener onClickListener) {
        if (rightButton == null) {
            rightButton = rootView.findViewById(R.id.btn_right);
        }
        rightButton.setTypeface(Typeface.DEFAULT);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getResources().getString(sresource));
        rightButton.setOnClickListener(onClickListener);
    }

    public void setRightButtonText(String text, OnClickListener onClickListener) {
        if (rightButton == null) {
            rightButton = rootView.findViewById(R.id.btn_right);
        }
        rightButton.setTypeface(Typeface.DEFAULT);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
        rightButton.setOnClickListener(onClickListener);
    }

    /**
     * Besides returning the button, it resets the typeface to Typeface.DEFAULT on each call.
     */
    public Button getButtonRight() {
        if (rightButton == null) {
            rightButton = rootView.findViewById(R.id.btn_right);
        }
        rightButton.setTypeface(Typeface.DEFAULT);
        return rightButton;
    }


    /**
     * A count of zero or less hides the badge. A count from 1 to 99 is shown as its number, and
     * anything above 99 shows the fixed dotted string; for example, 5 gives "5" and 100 gives the
     * dots.
     */
    public void setMessageRight(int count) {
        messageRightText = rootView.findViewById(R.id.message_center_num);
        if (count > 0) {
            messageRightText.setVisibility(View.VISIBLE);
            messageRightText.setText(count > 99 ? " \u00b7 \u00b7 \u00b7 " : String.valueOf(count));
        } else {
            messageRightText.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until one of the right-button setters or initRightAction has assigned
     * rightButton.
     */
    public void hideRightButton() {
        if (rightButton != null) {
            rightButton.setVisibility(View.GONE);
        }
    }

    private ScaleImageButton2 likeButton;

    /**
     * Passes a null listener, so only the image changes and any listener already on the button is
     * kept.
     */
    public void setIconLike(int iconResId) {
        setLikeIcon(iconResId, null);
    }

    /**
     * Uses the default drawable icon_add_to_favorite_selector.
     */
    public void setIconLike(OnClickListener onClickListener) {
        setLikeIcon(R.drawable.icon_add_to_favorite_selector, onClickListener);
    }

    public void setLikeIcon(int iconResId, OnClickListener onClickListener) {
        // A null listener keeps the current one, so setIconLike(int) changes only the image and
        // a listener passed later is still attached.
        if (likeButton == null) {
            likeButton = rootView.findViewById(R.id.icon_like);
            // Visibility is set only on the first lookup, so after hideLikeButton a later
            // setLikeIcon does not show the button again; showLikeButton does.
            likeButton.setVisibility(View.VISIBLE);
        }
        if (onClickListener != null) {
            likeButton.setOnClickListener(onClickListener);
        }
        likeButton.setImageResource(iconResId);
    }

    /**
     * Sets the button's selected state; it does nothing before setLikeIcon.
     */
    public void setIconLikeSelected(boolean isSelected) {
        if (likeButton != null) {
            likeButton.setSelected(isSelected);
        }
    }

    public void setButtonRightEnable(boolean enable) {
        if (rightButton != null) {
            rightButton.setEnabled(enable);
        }
    }


    public ImageButton getRightIcon() {
        return rightIcon;
    }

    public ImageButton getLeftIcon() {
        return leftIcon;
    }

    /**
     * triangle comes from setDropdownTitle or setTitleAndActions. ViewPropertyAnimator.rotation
     * animates to an absolute angle, so calling it with 180 and then 0 turns the arrow and turns
     * it back.
     */
    public void rotateTriangle(int angle) {
        triangle.animate().rotation(angle);
    }

    /**
     * Makes the same call as rotateTriangle; angle is the target rotation, not an offset.
     */
    public void rotateTriangleDown(int angle) {
        triangle.animate().rotation(angle);
    }

    /**
     * Sets the title, which resets its colour to the default, and then wires the back icon and the
     * drop-down area.
     */
    public void setTitleAndActions(OnClickListener backActionListener, int titleRes, OnClickListener dropListener) {
        setTitle(titleRes);
        setBackAndDropActions(backActionListener, dropListener);
    }

    public void setTitleAndActions(OnClickListener backActionListener, String title, OnClickListener dropListener) {
        setTitle(title);
        setBackAndDropActions(backActionListener, dropListener);
    }

    /**
     * Unlike setDropdownTitle, this does not show the title's left icon, and it also hides
     * extra_view. Assigns triangle and dropView for setDropEnable and rotateTriangle.
     */
    private void setBackAndDropActions(OnClickListener backActionListener, OnClickListener dropListener) {
        setIconBack(backActionListener);
        triangle = rootView.findViewById(R.id.arrow);
        triangle.setVisibility(View.VISIBLE);
        dropView = rootView.findViewById(R.id.drop_layout);
        dropView.setOnClickListener(dropListener);

        extraView = rootView.findViewById(R.id.extra_view);
        extraView.setVisibility(View.GONE);
    }

    /**
     * Needs dropView and triangle from setDropdownTitle or setTitleAndActions. setOnClickListener
     * makes a view clickable again, so calling either of those later re-enables the drop-down.
     */
    public void setDropEnable(boolean enable) {
        if (enable) {
            dropView.setClickable(true);
            triangle.setVisibility(View.VISIBLE);
        } else {
            dropView.setClickable(false);
            triangle.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null until setDropdownTitle or setTitleAndActions has run.
     */
    public ImageView getTriangle() {
        return triangle;
    }

    /**
     * Swaps default_bar for search_bar, then wires four listeners. This must run before
     * setSearchLabel or setSearchHint, because both of them use searchIcon.
     */
    public void setSearchActions(OnClickListener backListener, OnClickListener searchListener, OnClickListener searchEditListener, OnClickListener searchIconListener) {
        defaultBar = rootView.findViewById(R.id.default_bar);
        defaultBar.setVisibility(View.GONE);
        searchBarLayout = rootView.findViewById(R.id.search_bar);
        searchBarLayout.setVisibility(View.VISIBLE);
        searchLeftButton = searchBarLayout.findViewById(R.id.btn_search_left);
        searchLeftButton.setOnClickListener(backListener);
        searchRightButton = searchBarLayout.findViewById(R.id.btn_search_right);
        searchRightButton.setOnClickListener(searchListener);
        searchContainer = findViewById(R.id.home_search_bar_container);
        searchContainer.setOnClickListener(searchEditListener);
        searchIcon = findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(searchIconListener);
    }

    private View searchBarLayout;
    private TextView searchLabel;
    private LinearLayout searchContainer;
    private ImageView searchIcon;


    /**
     * Real search text appears in the normal colour with the icon shown. setSearchHint shows a
     * placeholder in the secondary colour and hides the icon.
     */
    public void setSearchLabel(String label) {
        searchLabel = rootView.findViewById(R.id.search);
        searchLabel.setTextColor(getResources().getColor(R.color.text_normal_color));
        searchLabel.setText(label);
        searchIcon.setVisibility(VISIBLE);
    }

    public void setSearchHint(int resId) {
        searchLabel = rootView.findViewById(R.id.search);
        searchLabel.setTextColor(getResources().getColor(R.color.text_secondary_color));
        // The int overload of setText treats resId as a string resource.
        searchLabel.setText(resId);
        searchIcon.setVisibility(GONE);
    }

    /**
     * Attaches one listener to both the name and the avatar without touching visibility. If this
     * runs before setUserInfo, it caches the name view, so setUserInfo skips its first-lookup
     * branch that applies the medium font; call setUserInfo first when that font is wanted.
     */
    public void setUserInfoClick(OnClickListener onClickListener) {
        if (userNameText == null) {
            userNameText = rootView.findViewById(R.id.tv_user_name);
        }
        userNameText.setOnClickListener(onClickListener);
        if (avatarImage == null) {
            avatarImage = rootView.findViewById(R.id.user_avatar);
        }
        avatarImage.setOnClickListener(onClickListener);
    }

    public void setMineLanguageSet(OnClickListener onClickListener) {
        if (languageSetView == null) {
            languageSetView = rootView.findViewById(R.id.mine_language_set);
        }
        languageSetView.setVisibility(VISIBLE);
        languageSetView.setOnClickListener(onClickListener);
    }

    /**
     * languageSetView is assigned only in setMineLanguageSet, which must run first.
     */
    public void setMineLanguageEnabled(boolean enabled) {
        languageSetView.setEnabled(enabled);
    }

    /**
     * Hides default_bar but leaves the discovery bar's visibility to the layout and
     * setDiscoveryVisible. All five items share one listener, which must tell them apart by view
     * id. The listener is also kept for marquee clicks.
     */
    public void setDiscoveryBar(OnClickListener onClickListener) {
        discoveryListener = onClickListener;
        defaultBar = rootView.findViewById(R.id.default_bar);
        defaultBar.setVisibility(View.GONE);
        discoveryBar = rootView.findViewById(R.id.all_in_one_bar);
        discoveryFirstItem = discoveryBar.findViewById(R.id.discovery_first_layout);
        discoverySecondItem = discoveryBar.findViewById(R.id.discovery_second_layout);
        discoveryThirdItem = discoveryBar.findViewById(R.id.discovery_third_layout);
        marqueeView = discoveryBar.findViewById(R.id.marqueeView);
        marqueeView.setOnItemClickListener(this::onMarqueeItemClick);
        discoveryFourthItem = discoveryBar.findViewById(R.id.btn_discovery_fourth);
        discoveryFifthItem = discoveryBar.findViewById(R.id.btn_discovery_fifth);
        discoveryFirstItem.setOnClickListener(onClickListener);
        discoverySecondItem.setOnClickListener(onClickListener);
        discoveryThirdItem.setOnClickListener(onClickListener);
        discoveryFourthItem.setOnClickListener(onClickListener);
        discoveryFifthItem.setOnClickListener(onClickListener);
    }

    /**
     * index and textView are ignored; the stored listener always receives marqueeView as the
     * clicked view, whichever line was tapped.
     */
    private void onMarqueeItemClick(int index, TextView textView) {
        if (discoveryListener != null) {
            discoveryListener.onClick(marqueeView);
        }
    }

    /**
     * marqueeView is assigned only in setDiscoveryBar, which must run first.
     */
    public void setMarqueeData(List<String> list) {
        marqueeView.startWithList(list);
    }

    private OnClickListener discoveryListener;
    private View discoveryFirstItem;
    private View discoverySecondItem;
    private View discoveryThirdItem;
    private View discoveryFourthItem;
    private View discoveryFifthItem;
    private MarqueeView marqueeView;


    public void setDiscoveryVisible(boolean visible) {
        discoveryBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Swaps default_bar for the secondary bar, sets its title and right button from string
     * resources, and caches the icon and point views for setPoint, setSecondaryAlpha and
     * setSecondaryIconVisible. The divider is hidden.
     */
    public void setSecondaryBar(OnClickListener backListener, int titleResId, int btnResId, OnClickListener onClickListener) {
        defaultBar = rootView.findViewById(R.id.default_bar);
        defaultBar.setVisibility(View.GONE);
        secondaryBar = rootView.findViewById(R.id.secondary_bar);
        secondaryBar.setVisibility(VISIBLE);
        secondaryBackButton = secondaryBar.findViewById(R.id.btn_secondary_back);
        secondaryBackButton.setOnClickListener(backListener);
        secondaryIcon = secondaryBar.findViewById(R.id.secondary_icon);
        pointText = secondaryBar.findViewById(R.id.secondary_point_text);
        secondaryTitle = secondaryBar.findViewById(R.id.secondary_title);
        secondaryTitle.setText(getResources().getString(titleResId));
        secondaryButton = secondaryBar.findViewById(R.id.btn_secondary_right);
        secondaryButton.setTypeface(Typeface.DEFAULT);
        secondaryButton.setText(getResources().getString(btnResId));
        secondaryButton.setOnClickListener(onClickListener);

        hideExtraView();
    }

    /**
     * Requires setSecondaryBar to have found pointText.
     */
    public void setPoint(int point) {
        pointText.setText(String.valueOf(point));
    }

    /**
     * The title fades with alpha, while the point text shows only when alpha is exactly 0. For
     * example, 0.0 shows it and 0.01 hides it; INVISIBLE keeps its space in the layout.
     */
    public void setSecondaryAlpha(float alpha) {
        secondaryTitle.setAlpha(alpha);
        pointText.setVisibility(alpha == 0 ? VISIBLE : INVISIBLE);
    }

    /**
     * Uses the same exact-zero test as setSecondaryAlpha.
     */
    public void setSecondaryIconVisible(float alpha) {
        secondaryIcon.setVisibility(alpha == 0 ? VISIBLE : INVISIBLE);
    }

    /**
     * Plain page look: white background and the bottom divider shown.
     */
    public void applyDefaultStyle() {
        setBackgroundColor(Color.WHITE);
        showExtraView();
    }

    /**
     * Over a banner: transparent background, divider hidden.
     */
    public void applyTransparentStyle() {
        setBackgroundColor(Color.TRANSPARENT);
        hideExtraView();
    }

    /**
     * Scrolled past a banner: the header behind paints the colour, the divider shows.
     */
    public void applyOpaqueStyle() {
        setBackgroundColor(Color.TRANSPARENT);
        showExtraView();
    }

    public void refresh() {
        // Asks for a new layout pass and a redraw of this view.
        requestLayout();
        invalidate();
    }

    /**
     * Does nothing until setIconBack has found the icon.
     */
    public void showBackButton() {
        if (backIcon != null) {
            backIcon.setVisibility(View.VISIBLE);
        }
    }

    public void showLeftIcon() {
        if (leftIcon != null) {
            leftIcon.setVisibility(View.VISIBLE);
        }
    }

    public void showRightButton() {
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only the first and second right icons, and each only if a setter has found it; the
     * third icon and the right button are left alone.
     */
    public void showButtons() {
        showRightIcon();
        showRightSecondIcon();
    }

    /**
     * Hides every part on the right: icons, text and button.
     */
    public void clearRightArea() {
        hideRightIcon();
        hideRightSecondIcon();
        hideRightThirdIcon();
        hideRightButton();
        if (rightText != null) {
            rightText.setVisibility(View.GONE);
        }
    }

    /**
     * Back to a bare bar: the right area and the left icons hidden.
     */
    public void reset() {
        // Only icons and the right area are hidden; the title, user info, divider and any
        // alternative bar stay as they are.
        clearRightArea();
        if (backIcon != null) {
            backIcon.setVisibility(View.GONE);
        }
        if (leftIcon != null) {
            leftIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the right button and hides it until setRightButtonText shows it.
     */
    public void initRightAction() {
        rightButton = rootView.findViewById(R.id.btn_right);
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Right text with an icon after it.
     */
    public void setRightTextWithIcon(int sresource, int iconRes, OnClickListener onClickListener) {
        setRightText(sresource, true, onClickListener);
        // The icon goes in the end slot, which is on the right in left-to-right layouts. Zeros in
        // the other slots mean no drawable there.
        rightText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconRes, 0);
    }

    /**
     * Right button with a background drawable; -1 keeps the layout's background.
     */
    public void setBackTitleRightListener(int sresource, int backgroundRes, OnClickListener onClickListener) {
        // Unlike the other right-button setters, it does not reset the typeface.
        rightButton = rootView.findViewById(R.id.btn_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getResources().getString(sresource));
        if (backgroundRes != -1) {
            rightButton.setBackgroundResource(backgroundRes);
        }
        rightButton.setOnClickListener(onClickListener);
    }

    // 浅色（白）/深色图标与标题，用于透明标题栏和滚动后的标题栏
    public void setLeftButtonLight() {
        // ImageView.setColorFilter(int) recolours the whole icon with the given colour while
        // keeping its shape.
        tint(leftIcon, Color.WHITE);
    }

    public void setLeftButtonDark() {
        tint(leftIcon, DARK);
    }

    public void setSecondButtonLight() {
        tint(rightSecondIcon, Color.WHITE);
    }

    public void setSecondButtonDark() {
        tint(rightSecondIcon, DARK);
    }

    public void setRightButtonLight() {
        tint(rightIcon, Color.WHITE);
    }

    public void setRightButtonDark() {
        tint(rightIcon, DARK);
    }

    public void setTitleLight() {
        setTitleRGB(Color.WHITE);
    }

    public void setTitleDark() {
        setTitleRGB(DARK);
    }

    /**
     * Fully opaque dark grey used for the dark variants of icons and title.
     */
    private static final int DARK = 0xFF333333;

    /**
     * A null icon is skipped, so a light or dark call made before its setter has run is lost, not
     * remembered.
     */
    private void tint(ImageView icon, int color) {
        if (icon != null) {
            icon.setColorFilter(color);
        }
    }
}
