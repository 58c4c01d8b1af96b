/*
 * A tab-bar button that stacks a normal and a selected icon, each with its own title text, and
 * switches between them with short YoYo fade animations. The constructor inflates the layout,
 * looks up the children, hides the selected icon and text, and then reads the icons, title and
 * colours from XML attributes. select and deselect are the paired calls a tab bar flips between.
 * The setters let callers replace the icons with resources or remote URLs, change colours from
 * ints or colour strings, and show or hide a badge.
 */
package com.briteren.curatoshare.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.briteren.curatoshare.R;

import unnamed.StyleableAttrs;
import unnamed.ColorUtils;
import unnamed.CommonUtils;

/** A tab bar button with a normal and a selected icon and title */
public class TabbarPortaitWithIconBtn extends RelativeLayout {

  // background
  private View selectedBackground;
  private View normalBackground;

  private ImageView selectedIcon;
  private ImageView normalIcon;
  private ImageView badge;
  private TextView selectedText;
  private TextView normalText;

  private Context context;

  public TabbarPortaitWithIconBtn(Context context) {
    this(context, null);
  }

  public TabbarPortaitWithIconBtn(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.tabbar_portait_with_icon_btn, this, true);
    initViews();
    // resetState runs before applyAttributes, so every button starts in the normal look whatever
    // its attributes say.
    resetState();
    applyAttributes(attrs);
  }

  private void initViews() {
    selectedBackground = findViewById(R.id.white_circle_background);
    normalBackground = findViewById(R.id.normal_circle_background);
    normalText = findViewById(R.id.normal_text);
    selectedText = findViewById(R.id.selected_text);
    normalIcon = findViewById(R.id.normal_icon);
    selectedIcon = findViewById(R.id.selected_icon);
    badge=findViewById(R.id.iv_badge);
  }

  private void applyAttributes(AttributeSet attrs) {
    // The one-argument constructor passes null attrs, so each read below then falls back to its
    // default value.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.TabbarPortaitWithIconBtn);
    // Indices refer to positions in StyleableAttrs.Styleable.TabbarPortaitWithIconBtn and must
    // follow its order; a missing icon attribute gives -1.
    int normalIcon = typedArray.getResourceId(2, -1);
    int selectedIcon = typedArray.getResourceId(0, -1);
    String title = typedArray.getString(4);
    // When the colour attributes are absent, the fallbacks are taken from the app's colour
    // resources.
    int normalTextColor = typedArray.getColor(1,
                                              getResources().getColor(R.color.textColorSecondary));
    int selectedTextColor = typedArray.getColor(3,
                                                getResources().getColor(R.color.httpForRespon));
    setIconResources(normalIcon, selectedIcon);
    // setTitle takes the normal colour before the selected one, while setTextColors takes the
    // selected colour first.
    setTitle(title, normalTextColor, selectedTextColor);
    // Recycle comes only after every read, since the array must not be used once recycled.
    typedArray.recycle();
  }

  /**
   * The two icons cross-fade over 200 ms, while the text swap is immediate and not animated.
   */
  public void select() {
    YoYo.with(Techniques.FadeInUp)
            .duration(200)
            .playOn(selectedIcon);
    YoYo.with(Techniques.FadeOut)
            .duration(200)
            .playOn(normalIcon);
    // GONE rather than INVISIBLE removes the normal text from layout, so the selected text takes
    // its place.
    normalText.setVisibility(View.GONE);
    selectedText.setVisibility(View.VISIBLE);
  }

  public void deselect() {
    YoYo.with(Techniques.FadeOutDown)
            .duration(200)
            .playOn(selectedIcon);
    YoYo.with(Techniques.FadeIn)
            .duration(200)
            .playOn(normalIcon);
    normalText.setVisibility(View.VISIBLE);
    selectedText.setVisibility(View.GONE);
  }

  /**
   * Only the selected icon is faded out, over 100 ms; the normal icon is left visible.
   */
  private void resetState() {
    YoYo.with(Techniques.FadeOut)
            .duration(100)
            .playOn(selectedIcon);
    selectedText.setVisibility(View.GONE);
  }

  public void setTitle(String title, int normalTextColor, int selectedTextColor) {
    selectedText.setText(title);
    normalText.setText(title);
    setTextColors(selectedTextColor, normalTextColor);
  }

  /**
   * Order is selected then normal, the reverse of setTitle's colour arguments.
   */
  public void setTextColors(int selected, int normal) {
    selectedText.setTextColor(selected);
    normalText.setTextColor(normal);
  }

  /**
   * A null or empty string leaves that text's current colour untouched; any other string is parsed
   * by ColorUtils.parseColorSafe.
   */
  public void setTextColorStrings(String selected, String normal) {
    if (!TextUtils.isEmpty(selected))
      selectedText.setTextColor(ColorUtils.parseColorSafe(selected));
    if (!TextUtils.isEmpty(normal))
      normalText.setTextColor(ColorUtils.parseColorSafe(normal));
  }

  public void setIconResources(int normal, int selected) {
    selectedIcon.setImageResource(selected);
    normalIcon.setImageResource(normal);
  }

  /**
   * A null or empty URL keeps that icon's current image; the other icon can still be loaded.
   */
  public void setIconUrls(String normalUrl, String selectedUrl) {
    if (!TextUtils.isEmpty(normalUrl))
      CommonUtils.loadImagePlaceholder(normalUrl, normalIcon);
    if (!TextUtils.isEmpty(selectedUrl))
      CommonUtils.loadImagePlaceholder(selectedUrl, selectedIcon);
  }

  public void setBadgeVisible(boolean visiable){
    // GONE means a hidden badge takes no layout space.
    badge.setVisibility(visiable? VISIBLE:GONE);
  }
}
