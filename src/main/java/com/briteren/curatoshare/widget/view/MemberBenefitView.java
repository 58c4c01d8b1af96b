/*
 * Shows a titled two-column grid of membership benefits built from a PackageBean, collapsed to six
 * cells until the more button expands it. setData turns free-field entries and package entries
 * into EquityItem rows held in equityList, which the inner EquityAdapter binds. Each EquityItem
 * precomputes the tip text that TipPopup shows when a cell's hint arrow is tapped. When any
 * package entry is flagged as delayed, a footer is filled with a styled tip, and its line count is
 * checked after layout to decide whether to truncate it behind an expand button. The bonus value
 * of a type-8 entry is reported to an optional BonusIncreaseListener.
 */
package com.briteren.curatoshare.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.member.FreeFieldEquityBean;
import com.briteren.curatoshare.bean.member.PackageBean;
import com.briteren.curatoshare.bean.member.PackageEquityBean;
import com.briteren.curatoshare.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.LanguageManager;
import unnamed.StringUtil;
import unnamed.StyleableAttrs;
import unnamed.TipPopup;

public class MemberBenefitView extends LinearLayout implements View.OnClickListener {

    private TextView titleView, moreButton, descriptionView, expandButton;
    private ViewGroup footerLayout;
    private RecyclerView recyclerView;
    private EquityAdapter equityAdapter;
    private Typeface typeface;
    /**
     * Shared by setData, which refills it, and by the adapter, which renders it and maps a tapped
     * position back to an item in it.
     */
    List<EquityItem> equityList = new ArrayList<>();
    /**
     * Maps equity type numbers, as strings, to string-resource names. It is read from the
     * map_equity_name.json asset for each view and used by getEquityName.
     */
    private HashMap<String, String> NAME_MAPS;
    /**
     * Receives the bonus text found by setData; may stay null, in which case no report is made.
     */
    private BonusIncreaseListener bonusResultListener;

    public MemberBenefitView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_member_section_rights, this);
        initViews();
    }

    public MemberBenefitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_member_section_rights, this);
        initViews();

        // Index 0 of the MemberBenefitView styleable is the title; initViews must already have
        // bound titleView before this runs.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.MemberBenefitView);
        titleView.setText(a.getString(0));
        a.recycle();
    }

    private void initViews() {
        // The font is loaded from assets once per instance and reused for the title and for every
        // value cell the adapter binds.
        typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");

        titleView = findViewById(R.id.tv_title);
        titleView.setTypeface(typeface);
        moreButton = findViewById(R.id.tv_more);
        footerLayout = findViewById(R.id.view_footer);
        descriptionView = findViewById(R.id.tv_desc);
        expandButton = findViewById(R.id.tv_expand);
        recyclerView = findViewById(R.id.recyclerView);

        moreButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);

        // Two columns laid out vertically; while collapsed, the adapter caps the visible cells at
        // six, which is three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false) {
        });

        if (NAME_MAPS == null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NAME_MAPS = gson.fromJson(CommonUtils.readAssetFile(getContext(), "map_equity_name.json"),
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setData(PackageBean packageBean) {
        // The adapter, its spacing decoration and the RecyclerView hookup are created only on the
        // first call, so repeated calls do not stack decorations.
        if (equityAdapter == null) {
            equityAdapter = new EquityAdapter(equityList) {
                @Override
                protected void onButtonClick(View view, int position) {
                    // Only the hint arrow is wired to this callback. The tip needs an Activity
                    // window to anchor to, so in any other context nothing is shown.
                    if (view.getId() == R.id.help_cost_arrow) {
                        TipPopup tipPopup = new TipPopup(getContext());
                        if (getContext() instanceof Activity) {
                            tipPopup.showTip(((Activity) getContext()).getWindow().getDecorView(), equityList.get(position).text, view);
                        }
                    }
                }
            };
            UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
            decoration.setGridEdgeSpacing(2, 0, getResources().getDimensionPixelSize(R.dimen.size_15dp));
            recyclerView.addItemDecoration(decoration);
            recyclerView.setAdapter(equityAdapter);
        }

        // The list is cleared even when packageBean is null. In that case the adapter is
        // notified of the empty list and visibility is left as it was.
        equityList.clear();
        equityAdapter.notifyDataSetChanged();
        if (packageBean != null) {
            // A copy is taken because entries are removed from it below;
            // packageBean.packageEquities itself keeps all its entries.
            final List<PackageEquityBean> packageEquities = new ArrayList(packageBean.packageEquities);
            if (packageBean.freeFieldEquity != null && !packageBean.freeFieldEquity.isEmpty()) {
                // Free-field entries are added first, so they fill the leading cells ahead of
                // package entries.
                for (FreeFieldEquityBean freeField : packageBean.freeFieldEquity) {
                    EquityItem item = new EquityItem(freeField);
                    equityList.add(item);
                }
            }

            boolean hasDelay = false;
            String bonusResult = "";
            // Type-1 entries are dropped from the copy and the index is stepped back, so the entry
            // shifted into slot i is not skipped. Their delay flag is read before removal, so a
            // delayed type-1 entry can still show the footer.
            for (int i = 0; i < packageEquities.size(); i++) {
                PackageEquityBean equity = packageEquities.get(i);

                //检测是否有延期权益
                if (equity.isDelay == 10) {
                    hasDelay = true;
                }

                if (equity.equityType == 1) {
                    packageEquities.remove(i);
                    i--;
                } else {
                    if (equity.equityType == 8) {
                        // With several type-8 entries the last one wins; with none, the listener
                        // gets the empty string.
                        bonusResult = equity.equityValue;
                    }

                    EquityItem item = new EquityItem(equity);
                    equityList.add(item);
                }
            }
            // Called on every setData with a non-null bean, even when no bonus was found.
            if (bonusResultListener != null) {
                bonusResultListener.onResult(bonusResult);
            }

            //处理延期权益文案
            if (hasDelay) {
                String punch = getContext().getString(R.string.punch);
                String tip = getContext().getString(R.string.member_delay_tip, punch);
                int drawableHeight = getContext().getResources().getDimensionPixelSize(R.dimen.bottom_sns_icon_size);

                Object punchSpan;
                // A one-character punch label gets the 28dp value and a longer label gets the 43dp
                // value as the span's second argument, which the span stores as its corner radius.
                // The bottom_sns_icon_size dimension is passed as its text size.
                if (punch.length() == 1) {
                    punchSpan = new RoundedTagSpan(getResources().getColor(R.color.color_orange_f2),
                            getResources().getDimensionPixelSize(R.dimen.size_28dp),
                            drawableHeight,
                            getResources().getDimensionPixelSize(R.dimen.size_9dp));
                } else {
                    punchSpan = new RoundedTagSpan(getResources().getColor(R.color.color_orange_f2),
                            getResources().getDimensionPixelSize(R.dimen.size_43dp),
                            drawableHeight,
                            getResources().getDimensionPixelSize(R.dimen.size_9dp));
                }
                // The punch substring inside the tip receives both the hint-color span and the
                // rounded tag span through StringUtil.applySpans.
                Spannable spannable = StringUtil.applySpans(tip,
                        punch,
                        new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_text_hint)),
                        punchSpan);
                descriptionView.setText(spannable);
                // The line count is known only after the text is laid out, so the truncation check
                // is posted instead of run now.
                scheduleExpandCheck();


                footerLayout.setVisibility(VISIBLE);
            } else {
                footerLayout.setVisibility(GONE);
            }

            // setExpanded(false) collapses the grid to at most six cells for every new data set.
            // updateMoreButton then brings the label and arrow in line with that state.
            equityAdapter.notifyDataSetChanged();
            equityAdapter.setExpanded(false);

            //根据权益数量调整显示
            setVisibility(equityList.size() > 0 ? VISIBLE : GONE);
            // The more button appears only when the six-cell cap hides something: 7 items show 6
            // cells plus the button, while 6 items show all of them without it.
            moreButton.setVisibility(equityList.size() > 6 ? VISIBLE : GONE);

            updateMoreButton();
        }
    }

    public void refresh() {
        if (equityAdapter != null) {
            equityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the adapter's expanded flag, so it must run after every setExpanded call to keep the
     * label and arrow in step.
     */
    private void updateMoreButton() {
        moreButton.setText(equityAdapter.isExpanded()
                ? R.string.collapse
                : R.string.more);

        // Index 2 of getCompoundDrawables is the right drawable. For a RotateDrawable, level 5000
        // of 10000 turns it halfway between its from and to degrees, and level 0 puts it at the
        // start angle.
        Drawable arrow = moreButton.getCompoundDrawables()[2];
        if (arrow instanceof RotateDrawable) {
            arrow.setLevel(equityAdapter.isExpanded()
                    ? 5000
                    : 0);
        }
    }

    private void scheduleExpandCheck() {
        descriptionView.post(this::updateExpandState);
    }

    private void updateExpandState() {
        // Five or more laid-out lines are capped at five with an end ellipsis and the expand
        // button is shown. Fewer lines remove any cap and hide the button.
        if (descriptionView.getLineCount() >= 5) {
            expandButton.setVisibility(VISIBLE);
            descriptionView.setMaxLines(5);
            descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            expandButton.setVisibility(GONE);
            descriptionView.setMaxLines(Integer.MAX_VALUE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as too rapid on the same view are ignored.
        if (ClickGuard.isRapidClickOnView(v))
            return;

        switch (v.getId()) {
            case R.id.tv_more:
                equityAdapter.setExpanded(!equityAdapter.isExpanded());
                updateMoreButton();
                break;
            case R.id.tv_expand:
                // The description is uncapped only while the button reads the expand string. The
                // button is then hidden, so this handler never restores the cap.
                if (expandButton.getText().equals(getContext().getString(R.string.expand))) {
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                    expandButton.setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * hasSticker true formats the total equityValue and false the remaining equityLeftValue;
     * bindItem calls it once each way to build "remaining /total". Any exception thrown while
     * parsing or formatting yields an empty string instead of failing the bind.
     */
    private String formatEquity(PackageEquityBean equity, boolean hasSticker) {
        String value = hasSticker ? equity.equityValue : equity.equityLeftValue;
        try {
            switch (equity.equityType) {
                case 1:
                    // 根据租期计算月数
                    return getContext().getString(equity.freeTimeType.equals("1") ? R.string.formatted_one_month
                            : R.string.formatted_free_months, value);
                case 8:
                    return getContext().getString(2131821821, StringUtil.toInt(value));
                case 3:
                    // More than one discount switches to the mixed-field-type string; in both
                    // cases the rate text comes from the value parsed as a double.
                    boolean multiple = equity.discountList != null && equity.discountList.size() > 1;
                    return getContext().getString(multiple ? R.string.discount_diff_free_field_type : R.string.formatted_discount_rate,
                            StringUtil.getRateText(StringUtil.toDouble(value)));
                case 2:
                case 4:
                case 10:
                    return getContext().getString(2131821817, StringUtil.toInt(value));
                default:
                    // Unlisted types show the raw value, which becomes the text "null" when the
                    // chosen field is null.
                    return String.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Types missing from the map get an empty title. A present entry is a resource name, resolved
     * through StringUtil.getStringByName.
     */
    private String getEquityName(String equityType) {
        if (NAME_MAPS.containsKey(equityType)) {
            return StringUtil.getStringByName(NAME_MAPS.get(equityType));
        }
        return "";
    }

    /**
     * The creator supplies onButtonClick. The expanded flag limits getItemCount, not the backing
     * list, so collapsing never removes data.
     */
    abstract class EquityAdapter extends BaseAdapter<EquityItem> {

        private boolean expanded = false;

        EquityAdapter(List<EquityItem> datas) {
            super(datas);
        }

        abstract void onButtonClick(View view, int position);

        @Override
        protected void bindItem(BaseViewHolder holder, final int position, EquityItem item) {
            if (item == null)
                return;

            TextView tvTitle = holder.getView(R.id.help_cost);
            TextView tvValue = holder.getView(R.id.tv_equity_value);

            tvValue.setTypeface(typeface);

            //免费权益特殊处理
            final boolean shouldShowHintIcon;
            // An item carries one bean, set by whichever EquityItem constructor built it, and that
            // bean picks the branch below.
            if (item.freeEquity != null) {
                FreeFieldEquityBean data = item.freeEquity;

                String equityName;
                // rentType 10 selects instalment display: one-month formatting and a title that is
                // the single field type's status text. With zero or several field types the title
                // is the generic instalment text, and the hint arrow shows only for several.
                boolean instalment = data.rentType == 10;
                int valueStringRes = R.string.formatted_free_months;
                if (instalment) {
                    valueStringRes = R.string.formatted_one_month;
                    if (data.fieldTypeList != null && !data.fieldTypeList.isEmpty()) {
                        if (data.fieldTypeList.size() > 1) {
                            shouldShowHintIcon = true;
                            equityName = getContext().getString(R.string.instalment_privileges);
                        } else {
                            shouldShowHintIcon = false;
                            equityName = StringUtil.getStatusText(data.fieldTypeList.get(0), data.rentType);
                        }
                    } else {
                        shouldShowHintIcon = false;
                        equityName = getContext().getString(R.string.instalment_privileges);
                    }
                } else {
                    shouldShowHintIcon = false;
                    equityName = getContext().getString(R.string.single_month_privileges);
                }
                holder.getView(R.id.help_cost_arrow).setVisibility(shouldShowHintIcon ? View.VISIBLE : View.GONE);
                tvTitle.setText(equityName);

                String quantity = getContext().getString(valueStringRes, String.valueOf(data.equityValue));
                String remain = getContext().getString(valueStringRes, String.valueOf(data.equityLeftValue));
                // An equityLeftValue of -1 shows only the total. Otherwise the remaining count
                // comes first and the trailing " /total" part is recolored and resized; for
                // example, 1 left of 3 reads as the formatted 1 followed by a smaller " /" and the
                // formatted 3.
                CharSequence text = data.equityLeftValue != -1
                        ? StringUtil.applySpans(remain + " /" + quantity, " /" + quantity,
                                new ForegroundColorSpan(context.getResources().getColor(2131100085)),
                                new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.bottom_sns_icon_size)))
                        : quantity;

                tvValue.setText(text);
            } else if (item.packageEquity != null) {
                PackageEquityBean equity = item.packageEquity;

                //优惠显示问号
                holder.getView(R.id.help_cost_arrow).setVisibility(equity.discountList != null && equity.discountList.size() > 1 ? VISIBLE : GONE);

                tvTitle.setText(getEquityName(String.valueOf(equity.equityType)));

                String quantity = formatEquity(equity, true);
                String remain = formatEquity(equity, false);
                // A null or empty equityLeftValue shows only the total; otherwise the same
                // "remaining /total" styling as free entries is used.
                CharSequence text = TextUtils.isEmpty(equity.equityLeftValue)
                        ? quantity
                        : StringUtil.applySpans(remain + " /" + quantity, " /" + quantity,
                                new ForegroundColorSpan(context.getResources().getColor(2131100085)),
                                new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.bottom_sns_icon_size)));

                tvValue.setText(text);
            }

            // The listener is set on every bind, so a recycled holder reports the position it
            // currently shows.
            holder.getView(R.id.help_cost_arrow).setOnClickListener(v -> onItemClick(position, v));
        }

        private void onItemClick(int position, View view) {
            onButtonClick(view, position);
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_member_equity_item;
        }

        @Override
        public int getItemCount() {
            // Collapsed, at most six items are counted: 9 items give 6, and 4 items give 4.
            // Expanded, the base adapter's count is used.
            return expanded ? super.getItemCount()
                    : dataList.size() > 6 ? 6 : dataList.size();
        }

        /**
         * Refreshes the whole grid because the item count changes with the flag.
         */
        void setExpanded(boolean expanded) {
            this.expanded = expanded;

            notifyDataSetChanged();
        }

        boolean isExpanded() {
            return expanded;
        }
    }

    /**
     * Wraps either a free-field or a package equity and precomputes, at construction, the tip text
     * shown when its hint arrow is tapped.
     */
    class EquityItem {
        public PackageEquityBean packageEquity;
        public FreeFieldEquityBean freeEquity;
        public String text;

        public EquityItem(PackageEquityBean packageEquityBean) {
            this.packageEquity = packageEquityBean;
            buildText();
        }

        public EquityItem(FreeFieldEquityBean equityBean) {
            this.freeEquity = equityBean;
            buildText();
        }

        /**
         * The text is built once, using the language check at that moment; it is rebuilt only when
         * setData creates new items.
         */
        private void buildText() {
            String tmp = "";
            StringBuilder builder = new StringBuilder();
            String itemSpace = getContext().getString(R.string.pause);
            String fieldLastDivide = getContext().getString(R.string.field_last);
            if (freeEquity != null) {
                // A null fieldTypeList gives an empty field name list.
                for (int j = 0; freeEquity.fieldTypeList != null && j < freeEquity.fieldTypeList.size(); j++) {
                    // Outside Chinese each field name gets a leading space. Names are joined by
                    // the pause string, with field_last before the last name, so fields a, b, c
                    // give a, pause, b, field_last, c.
                    if (!LanguageManager.getInstance().isChinese()) {
                        builder.append(" ");
                    }

                    builder.append(StringUtil.getStatusText(freeEquity.fieldTypeList.get(j), freeEquity.rentType).toLowerCase());
                    if (j != freeEquity.fieldTypeList.size() - 1) {
                        if (freeEquity.fieldTypeList.size() >= 2
                                && j == freeEquity.fieldTypeList.size() - 2) {
                            builder.append(fieldLastDivide);
                        } else {
                            builder.append(itemSpace);
                        }
                    }
                }
                // The joined names and the total equityValue fill the briefness discount tip.
                tmp = UIUtils.getString(R.string.formatted_briefness_discount_tip, freeEquity.equityValue, builder.toString());
            } else if (packageEquity != null) {
                final String comma = MemberBenefitView.this.getContext().getResources().getString(R.string.comma);

                // A null discountList is treated as empty. Each discount becomes one
                // clause followed by the comma string.
                for (int j = 0; packageEquity.discountList != null && j < packageEquity.discountList.size(); j++) {
                    PackageEquityBean.DiscountListBean dc = packageEquity.discountList.get(j);
                    StringBuilder fieldTypesBuilder = new StringBuilder();

                    // Field names within one discount are joined the same way, except that the
                    // non-Chinese space goes between names instead of before the first.
                    for (int i = 0; i < dc.fieldTypeList.size(); i++) {
                        if (i != 0) {
                            if (!LanguageManager.getInstance().isChinese())
                                fieldTypesBuilder.append(" ");
                        }

                        fieldTypesBuilder.append(StringUtil.getStatusText(dc.fieldTypeList.get(i), dc.rentType).toLowerCase());
                        if (i != dc.fieldTypeList.size() - 1) {
                            if (dc.fieldTypeList.size() >= 2
                                    && i == dc.fieldTypeList.size() - 2) {
                                fieldTypesBuilder.append(fieldLastDivide);
                            } else {
                                fieldTypesBuilder.append(itemSpace);
                            }
                        }
                    }

                    // Outside Chinese, clauses after the first are also separated by a space in
                    // addition to the comma string.
                    if (!LanguageManager.getInstance().isChinese() && j != 0) {
                        builder.append(" ");
                    }
                    builder.append(UIUtils.getString(R.string.formatted_field_type_tip, fieldTypesBuilder.toString(), StringUtil.getRateText(dc.discount)));
                    builder.append(comma);
                }

                // The final comma is removed only when the comma string is one character long and
                // ends the builder. In every other case, including an empty discount list,
                // non-Chinese text gets a trailing space instead.
                if (builder.length() > 0
                        && builder.lastIndexOf(comma) == builder.length() - 1) {
                    builder.deleteCharAt(builder.length() - 1);
                } else {
                    if (!LanguageManager.getInstance().isChinese()) {
                        builder.append(" ");
                    }
                }
                tmp = builder.toString();
            }
            // Both branches pass through StringUtil.capitalize; an item with neither bean yields
            // the capitalized empty string.
            text = StringUtil.capitalize(tmp);
        }
    }

    /**
     * 圆角矩形背景等 ReplacementSpan 实现的
     */
    public class RoundedTagSpan extends ReplacementSpan {
        //私有属性
        private int color, radius, textSize, width, padding;

        public RoundedTagSpan(int color, int radius, int textSize, int padding) {
            this.color = color;
            this.radius = radius;
            this.textSize = textSize;
            this.padding = padding;
        }

        /**
         * Text 实际所占画布宽度
         *
         * @param paint
         * @param text
         * @param start
         * @param end
         * @param fm
         * @return
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Chinese text uses the advance width plus padding, and other languages use the tight
            // glyph bounds without padding. The result is kept in width because draw sizes the
            // background from it, so getSize must run before draw for the same text.
            if (LanguageManager.getInstance().isChinese()) {
                width = (int) (paint.measureText(text, start, end) + padding);
            } else {
                Rect rect = new Rect();
                paint.getTextBounds(text.toString(), start, end, rect);
                width = rect.width();
            }
            return width;
        }

        /**
         * 绘制 背景和文字
         * 文字居中
         *
         * @param canvas
         * @param text
         * @param start
         * @param end
         * @param x
         * @param top
         * @param y
         * @param bottom
         * @param paint
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            CharSequence subText = text.subSequence(start, end);
            // The host paint is recolored for the background. The text is drawn with a copy that
            // has its own size and white color, so those two changes leave the host paint alone.
            paint.setColor(color);
            paint.setAntiAlias(true);
            // The background runs from the host font's ascent to its descent around baseline y,
            // and horizontally from x across the width from getSize.
            RectF rectF = new RectF(x, y + paint.ascent(), x + width, y + paint.descent());
            canvas.drawRoundRect(rectF, radius, radius, paint);

            TextPaint textPaint = new TextPaint(paint);
            textPaint.setTextSize(textSize);
            textPaint.setColor(Color.WHITE);

            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // ascent is negative, so descent minus ascent is the full line height, and the
            // baseline rises by half the gap between that height and textSize. For example, ascent
            // -30, descent 8 and textSize 32 give y - 3.
            int baseline = y - (fontMetricsInt.descent - fontMetricsInt.ascent - textSize) / 2; //文字居中

            // The text starts 0.85 of the padding in from the left edge of the background.
            canvas.drawText(subText.toString(), x + padding * 0.85f, baseline, textPaint);
        }
    }

    /**
     * Receives the value of the last type-8 equity, or an empty string, after each setData with a
     * non-null bean.
     */
    public interface BonusIncreaseListener {
        void onResult(String bonus);
    }

    public void setBonusIncreaseListener(BonusIncreaseListener bonusIncreaseListener) {
        bonusResultListener = bonusIncreaseListener;
    }
}
