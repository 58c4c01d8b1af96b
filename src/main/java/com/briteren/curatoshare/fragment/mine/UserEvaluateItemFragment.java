/*
 * Renders one evaluation as a pager page. On creation it reads its position argument, fetches the
 * matching EvaluateBean from EvaluateCache and binds that bean to the views. Binding fills in the
 * date, star rank, expandable text, up to four thumbnails with an overflow count, the field image,
 * the order type and booking dates, the avatar and nickname, and the store and address. The
 * fragment also writes back into the bean: the expand state in onExpandStateChanged, and the anon
 * flag, avatar URL and nickname in toggleAnonymous. A thumbnail tap opens an image preview, and a
 * tap on the field image opens the field screen.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.BigHeadIconActivity;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.detail.EvaluateBean;
import com.briteren.curatoshare.bean.mine.identity.IdentityBean;
import com.briteren.curatoshare.widget.view.ExpandableView;
import com.briteren.curatoshare.widget.view.RoundImageView;
import com.briteren.curatoshare.widget.view.StarRankView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.DateUtils;
import unnamed.EvaluateCache;
import unnamed.TimeZoneManager;
import unnamed.UserPrefs;

public class UserEvaluateItemFragment extends BaseFragment implements View.OnClickListener {
    private RoundImageView fieldImage;
    private TextView storeName;
    private TextView fieldName;
    private CircleImageView customerAvatar;
    private TextView nicknameText;
    private TextView dateText;
    private StarRankView starRank;
    private ImageView highQualityIcon;
    private ExpandableView expandableContent;
    private View imagesContainer;
    /**
     * One view per id in imageIds; imageViews and imageFrames are filled and used in parallel by
     * index.
     */
    private RoundImageView[] imageViews;
    private TextView moreImagesCount;
    private TextView locationText;
    private TextView typeText;
    private TextView bookingText;
    /**
     * Cache index from the "position" argument; it is 0 when the argument is absent.
     */
    private int position;
    private Bundle args;

    /**
     * Bean read from the cache; onExpandStateChanged and toggleAnonymous write their changes into
     * it.
     */
    private EvaluateBean evaluateBean;
    /**
     * Local copy of model.anon that decides which branch toggleAnonymous takes.
     */
    private int anonStatus = 0;
    /**
     * Avatar URL captured at bind time. It is kept so that switching back from anonymous can
     * restore it after toggleAnonymous has blanked the bean's URL.
     */
    private String headImgUrl;
    /**
     * Holds every image URL, not just the four shown, so the preview can page through all of them.
     */
    private ArrayList<String> imageUrls;
    /**
     * Used as the label of the image preview.
     */
    private String fieldNameText;
    private String startDate = "";
    private String endDate = "";

    private final int[] imageIds = new int[] {
            R.id.imageView_pic_1, R.id.imageView_pic_2,
            R.id.imageView_pic_3, R.id.imageView_pic_4,
    };
    private final int[] imageFrameIds = new int[] {
            R.id.label_pic_1, R.id.label_pic_2,
            R.id.label_pic_3, R.id.label_pic_4,
    };
    /**
     * Sized from imageFrameIds so it always has one frame per image slot.
     */
    private View[] imageFrames = new View[imageFrameIds.length];

    public UserEvaluateItemFragment() {
        imageViews = new RoundImageView[imageIds.length];
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.item_user_eval;
    }

    @Override
    public void initView(View parent) {
        fieldImage = (RoundImageView)parent.findViewById(R.id.image_view_field);
        fieldImage.setOnClickListener(this);
        storeName = (TextView)parent.findViewById(R.id.text_view_hotel_name);
        fieldName = (TextView)parent.findViewById(R.id.text_view_name);
        customerAvatar = (CircleImageView)parent.findViewById(R.id.head_icon);
        nicknameText = (TextView)parent.findViewById(R.id.text_view_nickname);
        dateText = (TextView)parent.findViewById(R.id.text_view_date);
        starRank = (StarRankView)parent.findViewById(R.id.start_rank);
        highQualityIcon = (ImageView)parent.findViewById(R.id.high_quality_icon);
        expandableContent = (ExpandableView)parent.findViewById(R.id.expandableview);
        expandableContent.setOnStateChangeListener(state -> onExpandStateChanged(state));
        imagesContainer = parent.findViewById(R.id.linear_layout_eval_pic);
        for (int i = 0; i < imageIds.length; i++) {
            imageViews[i] = (RoundImageView)parent.findViewById(imageIds[i]);
            imageFrames[i] = parent.findViewById(imageFrameIds[i]);
        }
        moreImagesCount = (TextView)parent.findViewById(R.id.text_view_more_pic);
        locationText = (TextView)parent.findViewById(R.id.text_view_address);
        typeText = (TextView)parent.findViewById(R.id.text_view_plumb_type);
        bookingText = (TextView)parent.findViewById(R.id.text_view_book_date);
    }

    private void onExpandStateChanged(int anim) {
        // State 1 means shrunk. Storing it in the bean lets a later bind pass it back through
        // showContent.
        evaluateBean.isShrink = (anim == 1);
    }

    @Override
    public void initComponents(Context context) {
        // With no arguments, or no cached bean at the position, the views stay unbound.
        args = getArguments();
        if (args != null) {
            position = args.getInt("position");
            evaluateBean = EvaluateCache.getInstance().getEvaluate(position);
            if (evaluateBean != null) {
                bindEvaluate(evaluateBean);
            }
        }
    }
    
    private void bindEvaluate(EvaluateBean data) {
        if (data.model != null) {
            // anonStatus drives the hidden avatar in bindEvaluate and the toggle in
            // toggleAnonymous.
            anonStatus = data.model.anon;
            // Creation time shown as year and month in the default time zone.
            dateText.setText(
                    DateUtils.formatTimestamp(
                            data.model.created, "yyyy/MM",
                            TimeZoneManager.getInstance().getDefaultTimeZoneId()));
            starRank.setRank(data.model.starLevel);
            showContent(data.model.content, data.isShrink);
            // The icon shows only for highQualityStatus 20.
            highQualityIcon.setVisibility(data.model.highQualityStatus
                    == 20 ? View.VISIBLE : View.GONE);
        }
        // With at least one image the container shows; otherwise the whole image row is hidden.
        if (data.refers.PlatformOrderCommentImg != null && 
                data.refers.PlatformOrderCommentImg.size() > 0) {
            final int size = data.refers.PlatformOrderCommentImg.size();
            imagesContainer.setVisibility(View.VISIBLE);
            imageUrls = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                imageUrls.add(data.refers.PlatformOrderCommentImg.get(i).imgUrl);
            }
            // Slots past size are made INVISIBLE, lose their click listener and have their frames
            // set to GONE. For example, 2 images fill slots 0 and 1 and hide slots 2 and 3.
            for (int i = 0; i < imageViews.length && i < imageFrames.length; i++) {
                if (i < size) {
                    // Each thumbnail is loaded at a quarter of the screen width.
                    CommonUtils.loadImageResized(data.refers.PlatformOrderCommentImg.get(i).imgUrl,
                            imageViews[i], R.drawable.default_perference, CommonUtils.getScreenWidth() / 4);
                    imageViews[i].setVisibility(View.VISIBLE);
                    // The index is read back in onImageClick to open the preview at this
                    // image.
                    imageViews[i].setTag(R.id.tag_position, i);
                    imageViews[i].setOnClickListener(this::onImageClick);
                    imageFrames[i].setVisibility(View.VISIBLE);
                } else {
                    imageViews[i].setVisibility(View.INVISIBLE);
                    imageViews[i].setOnClickListener(null);
                    imageFrames[i].setVisibility(View.GONE);
                }
            }
            // More than four images shows the total in a label; 6 images fill four slots and
            // format 6 into eval_photos_num.
            if (size > 4) {
                moreImagesCount.setVisibility(View.VISIBLE);
                moreImagesCount.setText(String.format(getResources()
                        .getString(R.string.eval_photos_num), size));
            } else {
                moreImagesCount.setVisibility(View.GONE);
            }
        } else {
            imagesContainer.setVisibility(View.GONE);
        }
        
        if (data.relates != null) {
            if (data.relates.FieldImg != null && data.relates.FieldImg.size() > 0) {
                // w is the screen width minus the margin, and h is the view height. At a fixed 965
                // px load width, the load height keeps the same ratio: w 1000 and h 500 give oh =
                // (int)(500 * 0.965) = 482.
                int w = CommonUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.eval_margin),
                        h = getResources().getDimensionPixelSize(R.dimen.eval_size);
                int ow = 965, oh = (int) (h * ((float) ow / w));
                CommonUtils.loadImageFill(data.relates.FieldImg.get(0).img, fieldImage,
                        R.drawable.box_default_background, ow, oh);
            }

            if (data.relates.OrderSummary != null && data.relates.OrderSummary.size() > 0) {
                // Kept as well for the preview label in onImageClick.
                fieldNameText = data.relates.OrderSummary.get(0).fieldName;
                fieldName.setText(fieldNameText);
                String type = "";
                // Type 7 needs rentType 10 or 20 to pick a label. Any other case leaves an empty
                // label inside the plumb_type format.
                switch (data.relates.OrderSummary.get(0).type) {
                    case 1:
                        type = getString(R.string.plumb_event);
                        break;

                    case 2:
                        type = getString(R.string.plumb_location);
                        break;

                    case 4:
                        type = getString(R.string.plumb_service);
                        break;

                    case 7:
                        if (data.relates.OrderSummary.get(0).rentType == 10) {
                            type = getString(R.string.plumb_work_lab);
                        } else if (data.relates.OrderSummary.get(0).rentType == 20) {
                            type = getString(R.string.plumb_meet_room);
                        }
                        break;

                    default:
                        break;
                }
                typeText.setText(String.format(getString(R.string.plumb_type), type));
                StringBuffer sb = new StringBuffer();
                // Both ends come from bookDate with dashes turned into slashes, so the date
                // appears once, followed by the start and end times.
                if (data.relates.OrderSummary.get(0).rentType == 10) {
                    startDate = data.relates.OrderSummary.get(0).bookDate.replace("-", "/");
                    endDate = data.relates.OrderSummary.get(0).bookDate.replace("-", "/");
                    if (startDate.equals(endDate)) {
                        sb.append(startDate);
                    } else {
                        sb.append(startDate);
                        sb.append(" - ");
                        sb.append(endDate);
                    }
                    sb.append(" ");
                    sb.append(data.relates.OrderSummary.get(0).bookStartTime).append(" - ")
                            .append(data.relates.OrderSummary.get(0).bookEndTime);
                } else if (data.relates.OrderSummary.get(0).rentType == 20) {
                    // bookDateRanges is parsed as a JSON array of objects with startDate and
                    // endDate, giving one line per range and a single date when both ends match. A
                    // parse error keeps whatever was appended before it.
                    try {
                        JSONArray bookDateRanges = new JSONArray(data.relates.OrderSummary.get(0).bookDateRanges);
                        JSONObject bookDateRange;
                        for (int j = 0; j < bookDateRanges.length(); j++) {
                            bookDateRange = bookDateRanges.getJSONObject(j);
                            startDate = bookDateRange.getString("startDate").replace("-", "/");
                            endDate = bookDateRange.getString("endDate").replace("-", "/");
                            if (j != 0) {
                                sb.append("\n");
                            }
                            if (startDate.equals(endDate)) {
                                sb.append(startDate);
                            } else {
                                sb.append(startDate);
                                sb.append(" - ");
                                sb.append(endDate);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The field's city is appended on a new line only when its time zone is not the
                // default one.
                String timezoneName = data.relates.OrderSummary.get(0).fieldTimeZone;
                if (!TimeZoneManager.getInstance().isDefaultTimeZone(timezoneName)) {
                    sb.append("\n(");
                    sb.append(TimeZoneManager.getInstance().getCityName(timezoneName));
                    sb.append(")");
                }
                bookingText.setText(sb.toString());
            }
        }
        
        // Name and avatar are set only when customer data is present, so headImgUrl can stay null.
        if (data.includes != null && data.includes.Customer != null) {
            headImgUrl = data.includes.Customer.headImgUrl;
            // An anonymous evaluation passes an empty URL so the default avatar shows. headImgUrl
            // is still kept for toggleAnonymous.
            CommonUtils.loadImageWithDefaultError(anonStatus == 1 ? "" : headImgUrl, customerAvatar);
            nicknameText.setText(data.includes.Customer.nickname);
        }

        // The address joins country, province, city and district through CommonUtils.joinParts.
        if (data.supplement != null && data.supplement.store != null) {
            storeName.setText(data.supplement.store.storeName);
            locationText.setText(CommonUtils.joinParts(data.supplement.store.countryName,
                    data.supplement.store.provinceName, data.supplement.store.cityName,
                    data.supplement.store.districtName));
        }
    }

    private void onImageClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        // Reads the slot index stored in bindEvaluate, so the preview opens at the tapped image.
        int position = (int) view.getTag(R.id.tag_position);
        BigHeadIconActivity.startPreviewWithLabel(activity, "", position, imageUrls, fieldNameText);
    }

    /**
     * Flips the evaluation between anonymous and named in both the bean and the views, taking the
     * display values from UserPrefs. Going anonymous blanks the avatar URL and fills
     * eval_enter_coder with the first character of the personal nick or the identity name, or with
     * an empty string if there is none. Going named restores the kept headImgUrl, or if that is
     * empty the personal icon or the enterprise logo, and sets the full name back. An anon value
     * other than 0 or 1 changes nothing.
     */
    public void toggleAnonymous() {
        if (anonStatus == 0) {
            evaluateBean.model.anon = 1;
            anonStatus = evaluateBean.model.anon;
            evaluateBean.includes.Customer.headImgUrl = "";
            CommonUtils.loadImageWithDefaultError(evaluateBean.includes.Customer.headImgUrl, customerAvatar);
            String nick = "";
            // Personal accounts use the stored nick; other accounts use the name from the identity
            // model.
            if (UserPrefs.getInstance().isPersonal()) {
                nick = UserPrefs.getInstance().getNick();
            } else {
                IdentityBean data = UserPrefs.getInstance().getIdentity();
                if (data != null && data.model != null) {
                    nick = data.model.name;
                }
            }
            if (TextUtils.isEmpty(nick)) {
                nick = String.format(getResources().getString(R.string.eval_enter_coder), "");
            } else {
                // Only the first character goes into the masked name; a nick starting with M gives
                // the format filled with "M".
                nick = nick.substring(0, 1);
                nick = String.format(getResources().getString(R.string.eval_enter_coder), nick);
            }
            evaluateBean.includes.Customer.nickname = nick;
            nicknameText.setText(nick);
        } else if (anonStatus == 1) {
            evaluateBean.model.anon = 0;
            anonStatus = evaluateBean.model.anon;

            String icon = "";
            // The URL kept at bind time wins; the account's picture is only a fallback when the
            // bean had none.
            if (TextUtils.isEmpty(headImgUrl)) {
                if (UserPrefs.getInstance().isPersonal()) {
                    icon = UserPrefs.getInstance().getIcon();
                } else {
                    IdentityBean data = UserPrefs.getInstance().getIdentity();
                    if (data != null && data.includes != null && data.includes.Enterprise != null) {
                        icon = data.includes.Enterprise.logoImgUrl;
                    }
                }
            } else {
                icon = headImgUrl;
            }
            evaluateBean.includes.Customer.headImgUrl = icon;

            CommonUtils.loadImageWithDefaultError(evaluateBean.includes.Customer.headImgUrl, customerAvatar);

            String nickname = "";
            if (UserPrefs.getInstance().isPersonal()) {
                nickname = UserPrefs.getInstance().getNick();
            } else {
                IdentityBean data = UserPrefs.getInstance().getIdentity();
                if (data != null && data.model != null) {
                    nickname = data.model.name;
                }
            }
            evaluateBean.includes.Customer.nickname = nickname;
            nicknameText.setText(evaluateBean.includes.Customer.nickname);
        }
    }

    public ArrayList<String> getTextList() {
        // Returns whatever text list the expandable view holds for this page.
        return expandableContent.getTextList();
    }

    public void showContent(String message, boolean isShrink) {
        // isShrink maps to state 1, matching the mapping in onExpandStateChanged.
        expandableContent.setContent(message, (isShrink) ? 1 : 0);
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Do nothing
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        // Only the field image is routed here; thumbnails have their own listener.
        if (v.getId() == R.id.image_view_field) {
            // Uses the first order summary's field id and rentType; with no summary the tap does
            // nothing.
            if (evaluateBean.relates != null && evaluateBean.relates.OrderSummary != null &&
                    evaluateBean.relates.OrderSummary.size() > 0) {
                Bundle data = new Bundle();
                data.putString("id", evaluateBean.relates.OrderSummary.get(0).fieldId);
                data.putInt("rentType", evaluateBean.relates.OrderSummary.get(0).rentType);
                openActivityWithExtras(FieldActivity.class, data);
            }
        }
    }

}
