/*
 * Shows one plan on a card: background image, dates, name, description, prices, an action button
 * and up to four benefit rows. Every constructor inflates the same layout and caches its child
 * views. Callers then fill only the parts they need, and each setter makes its own view visible.
 * setEquityList turns each benefit's type code into a title, formats its value and unit, and
 * clears the rows that have no list entry.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.member.PackageBean;
import com.briteren.curatoshare.bean.member.PackageEquityBean;

import java.util.ArrayList;

import unnamed.CommonUtils;
import unnamed.DateUtils;
import unnamed.LanguageManager;
import unnamed.TimeZoneManager;

/**
 * Plan display card view.
 *
 */
public class PlansCardView extends LinearLayout {

    private View contentView;

    private RoundImageView bgImage;

    private TextView dateText, nameText, descText, priceText, originalPriceText;

    private ImageView actionButton;

    private View extraView;

    private TextView extraText;

    /**
     * The three id arrays are parallel with four entries each; index i in every array addresses
     * the same benefit row.
     */
    private int[] equityTitleIds = {R.id.equityTxt1, R.id.equityTxt2, R.id.equityTxt3, R.id.equityTxt4};

    private TextView[] equityTitleViews = new TextView[equityTitleIds.length];

    private int[] equityValueIds = {
            R.id.equityValueTxt1,
            R.id.equityValueTxt2,
            R.id.equityValueTxt3,
            R.id.equityValueTxt4
    };

    private TextView[] equityValueViews = new TextView[equityValueIds.length];

    private int[] equityQuantityIds = {
            R.id.equityNumTxt1,
            R.id.equityNumTxt2,
            R.id.equityNumTxt3,
            R.id.equityNumTxt4
    };

    private TextView[] equityQuantityViews = new TextView[equityQuantityIds.length];

    public PlansCardView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(2131493134, this);
        initViews();
    }

    public PlansCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(2131493134, this);
        initViews();
    }

    public PlansCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(2131493134, this);
        initViews();
    }

    /**
     * Initializes child views.
     */
    private void initViews() {
        contentView = findViewById(R.id.contentView);
        bgImage = findViewById(R.id.bgImage);
        dateText = findViewById(R.id.dateText);
        nameText = findViewById(R.id.nameText);
        descText = findViewById(R.id.descText);
        priceText = findViewById(R.id.priceText);
        originalPriceText = findViewById(R.id.originalPriceText);
        actionButton = findViewById(R.id.actionButton);

        // The bound checks only the title and value arrays; the quantity array has the same
        // length, so its index stays in range too.
        for (int index = 0; index < equityTitleIds.length && index < equityValueIds.length; index++) {
            equityTitleViews[index] = findViewById(equityTitleIds[index]);
            equityValueViews[index] = findViewById(equityValueIds[index]);
            equityQuantityViews[index] = findViewById(equityQuantityIds[index]);
        }

        extraView = findViewById(R.id.extraView);
        extraText = findViewById(R.id.extraText);
    }

    /**
     * Sets background image URL.
     */
    public void setBg(String src) {
        // Requests the image at half the screen width, with separate resources for the error and
        // placeholder images.
        CommonUtils.loadImageWithErrorHolder(src, bgImage, 2131231045, 2131624359,
                CommonUtils.getScreenWidth() / 2);
    }

    /**
     * Sets a single date text.
     */
    public void setDate(long timeMillis, String timeZone) {
        dateText.setVisibility(VISIBLE);
        // Formats the date as yyyy/MM/dd in the given time zone and inserts it into a format
        // string resource.
        dateText.setText(String.format(getResources().getString(2131821839), DateUtils.formatTimestamp(timeMillis, "yyyy/MM/dd", timeZone)));
    }

    /**
     * Sets validity period text and optional expiry hint.
     */
    public void setValidity(long startTime, long endTime, String timeZone, int type) {
        dateText.setVisibility(VISIBLE);

        String start, end;
        start = DateUtils.formatTimestamp(startTime, "yyyy/MM/dd", timeZone);
        end = DateUtils.formatTimestamp(endTime, "yyyy/MM/dd", timeZone);

        // When the zone is not the default one, the city name in parentheses is appended to both
        // dates, so the reader can tell which zone they use.
        if (!TimeZoneManager.getInstance().isDefaultTimeZone(timeZone)) {
            String cityName = TimeZoneManager.getInstance().getCityName(timeZone);
            start += "(" + cityName + ")";
            end += "(" + cityName + ")";
        }

        StringBuilder sb = new StringBuilder();

        // Picks the text by type: 20 uses the start date, 40 the end date, and 90 the end date
        // plus a visible hint in extraView. Any other value leaves the date text empty and does
        // not change extraView.
        switch (type) {
            case 20:
                extraView.setVisibility(GONE);
                sb.append(String.format(getResources().getString(2131821868),
                        start));
                break;
            case 40:
                extraView.setVisibility(GONE);
                sb.append(String.format(getResources().getString(2131821865),
                        end));
                break;
            case 90:
                extraView.setVisibility(VISIBLE);
                extraText.setText(String.format(getResources().getString(2131821866), end));
                sb.append(String.format(getResources().getString(2131821865), end));
                break;
        }

        dateText.setText(sb.toString());
    }

    /**
     * Sets plan name.
     */
    public void setName(String name) {
        nameText.setVisibility(VISIBLE);
        nameText.setText(name);
    }

    /**
     * Sets plan description.
     */
    public void setDesc(String desc) {
        descText.setVisibility(VISIBLE);
        descText.setText(desc);
    }

    /**
     * Sets plan price.
     */
    public void setPrice(double price, double originalPrice) {
        priceText.setVisibility(VISIBLE);

        // A positive price is shown with originalPrice struck through beside it. Otherwise
        // originalPrice becomes the displayed price and the struck line is hidden, so price 0 with
        // original 9.9 shows only 9.9.
        if (price > 0) {
            priceText.setText(String.format(getResources().getString(2131822142), CommonUtils.formatUpToTwoDecimals(price)));
            originalPriceText.setVisibility(VISIBLE);
            originalPriceText.getPaint().setAntiAlias(true);
            // setFlags replaces every paint flag with strikethrough plus anti-aliasing, so
            // anti-aliasing must be included here again.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originalPriceText.setText(String.format(getResources().getString(2131821867), CommonUtils.formatUpToTwoDecimals(originalPrice)));
        } else {
            priceText.setText(String.format(getResources().getString(2131822142), CommonUtils.formatUpToTwoDecimals(originalPrice)));
            originalPriceText.setVisibility(GONE);
        }
    }

    /**
     * Sets action button listener.
     */
    public void setButton(OnClickListener clickListener) {
        actionButton.setVisibility(VISIBLE);
        actionButton.setOnClickListener(clickListener);
    }

    /**
     * Sets the package button listener storing PackageBean as a tag.
     */
    public void setPackageButton(PackageBean packageBean, OnClickListener clickListener) {
        actionButton.setVisibility(VISIBLE);
        // Stores the bean under tag_obj so the shared click listener can tell which package was
        // tapped.
        actionButton.setTag(R.id.tag_obj, packageBean);
        actionButton.setOnClickListener(clickListener);
    }

    /**
     * Sets equity list for the membership card.
     */
    public void setEquityList(ArrayList<PackageEquityBean> list) {
        // Walks all four rows every time; rows past the list's end get empty strings, which clears
        // old content. list must not be null.
        for (int index = 0; index < equityTitleViews.length && index < equityValueViews.length; index++) {
            String title, value, quantity;
            title = value = quantity = "";

            if (index < list.size()) {
                // Codes 1 to 10 each pick a title, and code 1 splits further on freeTimeType. An
                // unknown code leaves the title empty but still shows the value.
                switch (list.get(index).equityType) {
                    case 1:
                        // freeTimeType must not be null for type 1, because equals is called on
                        // it.
                        if (list.get(index).freeTimeType.equals("1")) {
                            title = getResources().getString(2131821655);
                        } else {
                            title = getResources().getString(2131821656);
                        }
                        break;
                    case 2:
                        title = getResources().getString(2131821657);
                        break;
                    case 3:
                        title = getResources().getString(2131821658);
                        break;
                    case 4:
                        title = getResources().getString(2131821659);
                        break;
                    case 5:
                        title = getResources().getString(2131821660);
                        break;
                    case 6:
                        title = getResources().getString(2131821661);
                        break;
                    case 7:
                        title = getResources().getString(2131821662);
                        break;
                    case 8:
                        title = getResources().getString(2131821663);
                        break;
                    case 9:
                        title = getResources().getString(2131821664);
                        break;
                    case 10:
                        title = getResources().getString(2131821654);
                        break;
                }

                value = list.get(index).equityValue;

                // For type 3 with a non-empty value other than "0", the value is parsed as a
                // number and reformatted; in English it becomes (10 - d) * 10, so 8.5 turns into
                // 15. Empty or "0" values are shown raw, and text that is not a number throws
                // NumberFormatException.
                if (list.get(index).equityType == 3
                        && !TextUtils.isEmpty(list.get(index).equityValue)
                        && !list.get(index).equityValue.equals("0")) {
                    double discount = Double.valueOf(list.get(index).equityValue);
                    if (LanguageManager.getInstance().isEnglish()) {
                        discount = (10 - discount) * 10;
                    }
                    value = String.format(getResources().getString(2131822242),
                            CommonUtils.formatUpToTwoDecimals(discount));
                }

                // Only quantityType "2" gets a unit string; a null or any other value leaves the
                // unit empty.
                if (list.get(index).quantityType != null) {
                    if (list.get(index).quantityType.equals("2")) {
                        quantity = getResources().getString(2131821006);
                    }
                }

                // Type 8 always shows "%" as its unit, overriding any unit set just above.
                if (list.get(index).equityType == 8) {
                    quantity = "%";
                }
            }

            equityTitleViews[index].setText(title);
            equityValueViews[index].setText(value);
            equityQuantityViews[index].setText(quantity);
        }
    }

    /**
     * Sets inner content padding.
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        // Pads the inner content view, not the card itself, so the background image keeps its full
        // size.
        contentView.setPadding(left, top, right, bottom);
    }
}
