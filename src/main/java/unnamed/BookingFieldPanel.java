/*
 * Holds a field booking's working selection (coupon codes, policy flag, dates, times, durations,
 * package and renewal data) and drives the member-benefit views shown with it. The caller injects
 * the views through setters, and they must be set before showBadge, hideBadge, clearDiscountMode,
 * setDiscount or updateDiscountText run, since those methods write to them directly.
 * applyMemberBenefits reads an order-confirm bean to decide whether to show the badge, showBadge
 * colours it, and setDiscount with updateDiscountText fills the discount row. The remaining
 * members are accessors for state the caller reads back.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.discovery.BookingFieldDetailBean;
import com.briteren.curatoshare.bean.discovery.FieldOrderConfirmBean;

import java.util.ArrayList;

public class BookingFieldPanel {
    private Context context;

    private RelativeLayout memberBenefitLayout;
    private View discountLayout;
    private ImageView memberIcon;
    private TextView titleText;
    private TextView priceText;
    private TextView badgeText;
    private TextView subtitleText;

    /**
     * "-1" marks no coupon or time chosen, and resetSelection restores couponCode to it.
     * clearDiscountMode switches usePreferentialPolicy from "1" to "0".
     */
    private String couponCode = "-1";
    private String usePreferentialPolicy = "1";
    private String startDate;
    private String endDate;
    private String startTime = "-1";
    private String endTime = "-1";
    private String packageId = "";
    private String dateAndTime;
    /**
     * resetSelection swaps in a new list rather than clearing this one, so a list obtained earlier
     * from getCouponCodes keeps its entries.
     */
    private ArrayList<String> couponCodes = new ArrayList<>();
    /**
     * Written by setDiscount, which also refreshes the discount views, or by setDiscountValue,
     * which only stores it.
     */
    private double discount = 0;
    private double totalHours = 0.0;
    private int totalDays = 0;
    private int rentType;
    private int spaceType;
    private String sourceTag;
    /**
     * Compared with 10 in applyMemberBenefits to choose hourly or daily free time.
     */
    private int renewType;
    private String usePackageEquityId;

    private ArrayList<String> bookDates;
    /**
     * 场地详情
     */
    private BookingFieldDetailBean fieldDetail;
    private String bookDate;
    private String bookingFieldId;
    /**
     * When true, applyMemberBenefits shows the badge even without a security key.
     */
    private boolean memberBenefitVisible;

    public BookingFieldPanel(Context context) {
        this.context = context;
    }

    /**
     * Sets the policy flag to "0" and hides the badge; setUsePreferentialPolicy is the only way
     * shown to turn the flag back to "1".
     */
    public void clearDiscountMode() {
        setUsePreferentialPolicy("0");
        hideBadge();
    }

    /**
     * 隐藏标签
     */
    public void hideBadge() {
        badgeText.setVisibility(View.GONE);
    }

    /**
     * 重置选择
     */
    public void resetSelection() {
        // Only the coupon fields are reset; dates, times, discount and the policy flag keep their
        // values.
        setCouponCode("-1");
        setCouponCodes(new ArrayList<>());
    }

    public void showBadge(String text, int fieldFreeType, int rentType) {
        badgeText.setVisibility(View.VISIBLE);
        badgeText.setText(text);
        // Default gradient pair, kept whenever the type switch below finds no match.
        int[] colors = {0xffff9326, 0xffffc54e};
        // rentType above 0 uses one table of fieldFreeType values (4, 7, 100, 1, 2), otherwise
        // another (1, 2, 3); type 2 maps to different pairs in the two tables, and rentType 0 with
        // type 4 falls back to the default.
        if (rentType > 0) {
            switch (fieldFreeType) {
                case 4:
                    colors = new int[]{0xff77beff, 0xff337aff};
                    break;
                case 7:
                    colors = new int[]{0xffffb900, 0xffff7700};
                    break;
                case 100:
                    colors = new int[]{0xffa83ffd, 0xff6014f9};
                    break;
                case 1:
                    colors = new int[]{0xffa782fe, 0xff623ffd};
                    break;
                case 2:
                    colors = new int[]{0xff00e38a, 0xff00b942};
                    break;
            }
        } else {
            switch (fieldFreeType) {
                case 1:
                    colors = new int[]{0xffa782fe, 0xff623ffd};
                    break;
                case 2:
                    colors = new int[]{0xffffae62, 0xffff4563};
                    break;
                case 3:
                    colors = new int[]{0xffff72a3, 0xffff315c};
                    break;
            }
        }

        // Colours run left to right with corners rounded by the dp_6 dimension resource, and a new
        // drawable replaces the badge's background on each call.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setCornerRadius(
                context.getResources().getDimension(R.dimen.dp_6));
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        badgeText.setBackground(gradientDrawable);
    }

    public void applyMemberBenefits(FieldOrderConfirmBean bean) {
        // Any non-null coupon list, even an empty one, skips the member benefit entirely;
        // usableMemberBenefits must be non-null past this point.
        if (bean.orderDetail.hourCoupons != null || bean.orderDetail.cashCoupons != null)
            return;

        // Renew type 10 uses memberFreeHour, and every other type uses memberFreeDay.
        double freeTime = renewType == 10 ? bean.orderDetail.usableMemberBenefits.memberFreeHour :
                bean.orderDetail.usableMemberBenefits.memberFreeDay;

        // A single field type selects a colour table entry; none or several leave 0, which matches
        // no case in showBadge and keeps the default colours.
        int fieldFreeType = 0;
        if (bean.orderDetail.usableMemberBenefits.fieldTypeList != null
                && bean.orderDetail.usableMemberBenefits.fieldTypeList.length == 1) {
            fieldFreeType = bean.orderDetail.usableMemberBenefits.fieldTypeList[0];
        }

        // The badge appears when the security key is non-blank and free time is not negative, or
        // when memberBenefitVisible is set. This method only shows the badge and never hides it.
        if (!StringUtil.isBlankString(bean.orderDetail.usableMemberBenefits.securityKey) && freeTime >= 0) {
            showBadge(bean.orderDetail.usableMemberBenefits.memberBenefitsText, fieldFreeType,
                    bean.orderDetail.usableMemberBenefits.rentType);
        }

        if (isMemberBenefitVisible()) {
            showBadge(bean.orderDetail.usableMemberBenefits.memberBenefitsText, fieldFreeType,
                    bean.orderDetail.usableMemberBenefits.rentType);
        }
    }

    /**
     * The text is refreshed before the visibility check, so it is updated even when the row ends
     * up hidden.
     */
    public void setDiscount(double discount) {
        this.discount = discount;

        updateDiscountText(discount);

        // Only values strictly between 0 and 10 show the row: 8.5 shows it, while 0, 10 or 12 hide
        // it.
        if (discount <= 0 || discount >= 10) {
            discountLayout.setVisibility(View.GONE);
            return;
        }

        discountLayout.setVisibility(View.VISIBLE);
    }

    public void updateDiscountText(double discount) {
        String fmt;
        // Chinese shows the value as given; other languages show (10 - discount) * 10, so 8.5
        // becomes 15 and 9 becomes 10, each passed through formatOneDecimal.
        if (LanguageManager.getInstance().isChinese()) {
            fmt = String.valueOf(CommonUtils.formatOneDecimal(discount));
        } else {
            fmt = String.valueOf(CommonUtils.formatOneDecimal((10 - discount) * 10));
        }

        priceText.setTextColor(context.getResources().getColor(R.color.color_fa6400));

        // Personal users and the rest get different title, subtitle, background and icon; all four
        // are set in both branches, so a change of user type replaces each one.
        if (UserPrefs.getInstance().isPersonal()) {
            titleText.setText(R.string.personal_benefit_title);
            subtitleText.setText(R.string.membership_validity);
            memberBenefitLayout.setBackgroundResource(R.drawable.bg_yellow_member_benefit);
            memberIcon.setImageResource(R.mipmap.icon_member_benefits_models2);
        } else {
            titleText.setText(R.string.auxiliary_discount_title);
            memberBenefitLayout.setBackgroundResource(R.drawable.bg_blue_member_benefit);
            memberIcon.setImageResource(R.mipmap.icon_member_benefits_models1);
            subtitleText.setText(R.string.auxiliary_benefit_title1);
        }
        // The formatted number is passed to the flag_discount string resource as its format
        // argument.
        priceText.setText(String.format(context.getString(R.string.flag_discount), fmt));
    }

    /**
     * Writes to the view passed in, not to any view held by this panel, and writes nothing when
     * there is no identity.
     */
    public void setEnterpriseName(TextView subTitleText) {
        if (UserPrefs.getInstance().getIdentity() != null) {
            subTitleText.setText(
                    UserPrefs.getInstance().getIdentity().includes.Enterprise.name);
        }
    }

    public int getMaxDuration() {
        return UserPrefs.getInstance().isPersonal() ? 10 : 30;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getUsePreferentialPolicy() {
        return usePreferentialPolicy;
    }

    public void setUsePreferentialPolicy(String usePreferentialPolicy) {
        this.usePreferentialPolicy = usePreferentialPolicy;
    }

    public TextView getBadgeText() {
        return badgeText;
    }

    public void setBadgeText(TextView badgeText) {
        this.badgeText = badgeText;
    }

    public ArrayList<String> getCouponCodes() {
        return couponCodes;
    }

    public void setCouponCodes(ArrayList<String> couponCodes) {
        this.couponCodes = couponCodes;
    }

    public double getDiscount() {
        return discount;
    }

    /**
     * Stores the discount without touching any view, unlike setDiscount.
     */
    public void setDiscountValue(double discount) {
        this.discount = discount;
    }

    public void setMemberBenefitLayout(RelativeLayout memberBenefitLayout) {
        this.memberBenefitLayout = memberBenefitLayout;
    }

    public View getDiscountLayout() {
        return discountLayout;
    }

    public void setDiscountLayout(View discountLayout) {
        this.discountLayout = discountLayout;
    }

    public void setMemberIcon(ImageView memberIcon) {
        this.memberIcon = memberIcon;
    }

    public void setTitleText(TextView titleText) {
        this.titleText = titleText;
    }

    public void setPriceText(TextView priceText) {
        this.priceText = priceText;
    }

    public void setSubtitleText(TextView subtitleText) {
        this.subtitleText = subtitleText;
    }

    public int getRentType() {
        return rentType;
    }

    public void setRentType(int rentType) {
        this.rentType = rentType;
    }

    public double getTotalHours() {
        return totalHours;
    }

    public void setTotalHours(double totalHours) {
        this.totalHours = totalHours;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public String getBookDate() {
        return bookDate;
    }

    public void setBookDate(String bookDate) {
        this.bookDate = bookDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Strips every "|", so "1|2|3" becomes "123". dateAndTime has no default, so this throws until
     * it is set.
     */
    public String getDateAndTimeClean() {
        return dateAndTime.replace("|", "");
    }

    /**
     * Returns the stored value with its "|" separators intact.
     */
    public String getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    public String getBookingFieldId() {
        return bookingFieldId;
    }

    public void setBookingFieldId(String bookingFieldId) {
        this.bookingFieldId = bookingFieldId;
    }

    public int getSpaceType() {
        return spaceType;
    }

    public void setSpaceType(int spaceType) {
        this.spaceType = spaceType;
    }

    public void setSourceTag(String tag) {
        this.sourceTag = tag;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public BookingFieldDetailBean getFieldDetail() {
        return fieldDetail;
    }

    public void setFieldDetail(BookingFieldDetailBean result) {
        this.fieldDetail = result;
    }

    public void setRenewType(int renewType) {
        this.renewType = renewType;
    }

    public int getRenewType() {
        return renewType;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public ArrayList<String> getBookDates() {
        return bookDates;
    }

    public void setBookDates(ArrayList<String> bookDates) {
        this.bookDates = bookDates;
    }

    public String getUsePackageEquityId() {
        return usePackageEquityId;
    }

    public void setUsePackageEquityId(String usePackageEquityId) {
        this.usePackageEquityId = usePackageEquityId;
    }

    public boolean isMemberBenefitVisible() {
        return memberBenefitVisible;
    }

    public void setMemberBenefitVisible(boolean memberBenefitVisible) {
        this.memberBenefitVisible = memberBenefitVisible;
    }
}
