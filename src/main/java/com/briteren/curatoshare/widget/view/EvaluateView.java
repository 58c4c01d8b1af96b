/*
 * Shows one user review: avatar and nickname, posting month, star rating, expandable text with a
 * translate toggle, up to four thumbnails with a total count and, for type 1, a summary of the
 * related booking. bind keeps the EvaluateBean and copies ids and order fields into view fields,
 * which the click handlers later pass to an OnEvaluateClickListener. Each handler drops rapid
 * repeat clicks through ClickGuard and does nothing while no listener is set. The expanded state
 * and the translation result are written back onto the bean rather than held in the view.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.detail.EvaluateBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.DateUtils;
import unnamed.TimeZoneManager;
import unnamed.ToastUtil;

/**
 * 用户评价view
 */
public class EvaluateView extends LinearLayout {

    //评价按钮点击事件
    private OnEvaluateClickListener listener;

    private View orderContainer;
    private TextView dateText;
    private TextView fieldNameText;
    private TextView typeText;
    private TextView detailText;
    private Button actionBtn;
    private View secondActionView;
    private ImageView reportBtn;

    /**
     * The last bean passed to bind. setShrink and the translate toggle write onto it, and the
     * translate callback compares against it to detect a rebind.
     */
    private EvaluateBean evaluateBean;

    private CircleImageView avatarView;
    private TextView nicknameText;
    private StarRankView starRank;

    private ExpandableView contentView;

    private Button translateBtn;
    private TextView translateHint;
    /**
     * A value of 20 shows the high-quality icon; any other value hides it.
     */
    public int highQualityStatus;
    private ImageView highQualityIcon;
    private String content;
    private String modelId;

    private View imgContainer;
    /**
     * Parallel arrays: index i pairs an image view with its divider, and both view arrays are
     * sized from their id arrays, four entries each.
     */
    private int[] imgViewIds = {R.id.img1, R.id.img2, R.id.img3, R.id.img4};
    private int[] imgDividerIds = {R.id.img1_divider, R.id.img2_divider, R.id.img3_divider, R.id.img4_divider};
    private RoundImageView[] imgViews = new RoundImageView[imgViewIds.length];
    private View[] imgDividers = new View[imgDividerIds.length];
    private TextView moreImgText;
    /**
     * Holds every image URL of the review, including any beyond the four shown, and is handed to
     * the listener when a thumbnail is tapped.
     */
    private ArrayList<String> imgUrls;

    private String headImgUrl;
    /**
     * 1 marks an anonymous review, which loads the avatar from an empty URL instead of the real
     * one.
     */
    private int anon;
    private String fieldId;
    private String fieldName;
    private int rentType;

    private int position = 0;// 相对于列表中的位置
    private int type;// 预约类型


    /**
     * Each constructor inflates layout_evaluate into this view before initViews looks up its
     * children.
     */
    public EvaluateView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_evaluate, this);
        initViews();
    }

    public EvaluateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_evaluate, this);
        initViews();
    }

    public EvaluateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_evaluate, this);
        initViews();
    }

    private void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.author_avatar_img);
        nicknameText = (TextView) findViewById(R.id.nickname_text);
        dateText = (TextView) findViewById(R.id.date_text);
        starRank = (StarRankView) findViewById(R.id.star_rank);
        contentView = (ExpandableView) findViewById(R.id.expandable_view);
        translateBtn = (Button) findViewById(R.id.translate_btn);
        translateHint = (TextView) findViewById(R.id.translate_hint);
        translateBtn.setOnClickListener(v -> onTranslateClick(v));
        highQualityIcon = (ImageView) findViewById(R.id.hq_icon);
        // The expandable view reports its state here, and setShrink stores it on the bound bean.
        contentView.setOnStateChangeListener(state -> {
            setShrink(state);
        });
        imgContainer = findViewById(R.id.special_img_container);
        for (int i = 0; i < imgViewIds.length; i++) {
            imgViews[i] = findViewById(imgViewIds[i]);
            imgDividers[i] = findViewById(imgDividerIds[i]);
        }
        moreImgText = (TextView) findViewById(R.id.more_img_text);
        orderContainer = findViewById(R.id.order_container);
        orderContainer.setOnClickListener(v->onOrderClick(v));
        fieldNameText = (TextView) findViewById(R.id.field_name_text);
        typeText = (TextView) findViewById(R.id.order_type_text);
        detailText = (TextView) findViewById(R.id.order_detail_text);
        secondActionView = findViewById(R.id.second_btn);
        secondActionView.setOnClickListener(v->onSecondActionClick(v));
        actionBtn = (Button) findViewById(R.id.action_btn);
        actionBtn.setOnClickListener(v->onActionClick(v));
        reportBtn = (ImageView) findViewById(R.id.report_btn);
        reportBtn.setOnClickListener(v->onReportClick(v));
    }

    /**
     * 设置主体评价信息 可仅通过调用这个方法显示评价
     */
    public void setEvaluate(EvaluateBean evaluate) {
        // Type 0 hides the booking area and translate false shows the original text.
        bind(evaluate, 0, false);
    }

    /**
     * 绑定评价信息
     * @param translate 是否翻译
     */
    public void bind(EvaluateBean evaluate, int type, boolean translate) {
        // Returns without touching any view when model, includes or refers is missing, so the view
        // keeps the previous review's content.
        if(evaluate == null || evaluate.model == null || evaluate.includes == null || evaluate.refers == null){
            return;
        }
        evaluateBean = evaluate;
        //常规信息
        modelId = evaluate.model.id;
        anon = evaluate.model.anon;
        highQualityStatus = evaluate.model.highQualityStatus;
        if(evaluate.includes.Customer != null){
            headImgUrl = evaluate.includes.Customer.headImgUrl;
            // Anonymous reviews pass an empty URL so the default image is used; the nickname is
            // still shown.
            CommonUtils.loadImageWithDefaultError(anon == 1 ? "" : headImgUrl, avatarView);
            nicknameText.setText(evaluate.includes.Customer.nickname);
        }
        if(highQualityStatus == 20){
            highQualityIcon.setVisibility(VISIBLE);
        } else {
            highQualityIcon.setVisibility(GONE);
        }
        String dateFormat = "yyyy/MM";
        String defaultZoneId = TimeZoneManager.getInstance().getDefaultTimeZoneId();
        // Only year and month of the creation timestamp are shown, in the default time zone from
        // TimeZoneManager.
        dateText.setText(DateUtils.formatTimestamp(evaluate.model.created, dateFormat, defaultZoneId));
        starRank.setRank(evaluate.model.starLevel);
        content = evaluate.model.content;
        // When translate is true the content view is left as it was; updateTranslation is the
        // public way to put text in it.
        if(!translate) {
            contentView.setContent(content, 0);
        }

        //评价图片
        if(evaluate.refers.PlatformOrderCommentImg != null && evaluate.refers.PlatformOrderCommentImg.size() > 0){
            // All URLs are collected, but the loop below fills at most four slots.
            int size = evaluate.refers.PlatformOrderCommentImg.size();
            imgContainer.setVisibility(VISIBLE);
            imgUrls = new ArrayList<>();
            for(int i=0;i<size;i++) {
                imgUrls.add(evaluate.refers.PlatformOrderCommentImg.get(i).imgUrl);
            }
            // Bounded by both arrays so a divider index never runs past its array.
            for(int i=0;i<imgViews.length && i<imgDividers.length;i++){
                if(i < size){
                    CommonUtils.loadImageResized(evaluate.refers.PlatformOrderCommentImg.get(i).imgUrl,
                            imgViews[i],R.drawable.bg_grey_shape, CommonUtils.getScreenWidth()/4);
                    imgViews[i].setVisibility(VISIBLE);
                    // The slot index stored here is read back in onImageClick to tell the listener
                    // which image was tapped.
                    imgViews[i].setTag(R.id.item_position, i);
                    imgViews[i].setOnClickListener(v->onImageClick(v));
                    imgDividers[i].setVisibility(VISIBLE);
                } else {
                    // INVISIBLE keeps the empty slot's space in the layout, and clearing the
                    // listener stops taps on it.
                    imgViews[i].setVisibility(View.INVISIBLE);
                    imgViews[i].setOnClickListener(null);
                    imgDividers[i].setVisibility(GONE);
                }
            }

            // With 6 images, four thumbnails show and the count text is filled with 6.
            if(size > 4){//大于4张时展示图片总数
                moreImgText.setVisibility(VISIBLE);
                moreImgText.setText(String.format(getResources().getString(R.string.placehold_more_imgs), size));
            } else {
                moreImgText.setVisibility(GONE);
            }
        } else {
            imgContainer.setVisibility(GONE);
        }

        //评价预约信息
        if(type == 0) {
            orderContainer.setVisibility(GONE);
        } else if(type == 1){
            // Returning here leaves the booking area as set by the previous bind.
            if(evaluate.relates == null || evaluate.relates.OrderSummary == null || evaluate.relates.OrderSummary.size() <= 0){
                return;
            }
            // Only the first order summary is shown.
            EvaluateBean.EvaluteOrder evalOrder = evaluate.relates.OrderSummary.get(0);
            fieldId = evalOrder.fieldId;
            rentType = evalOrder.rentType;
            // The field type takes the order's booking type, unlike bind's type argument, and is
            // what onActionClick passes on.
            this.type = evalOrder.type;
            fieldName = evalOrder.fieldName;
            orderContainer.setVisibility(VISIBLE);
            fieldNameText.setText(evalOrder.fieldName);
            //预约类型、开始结束时间
            String startDate = "";
            String endDate = "";
            String timeStr = "";
            int days = 0;
            float hour = 0;
            // Types 1, 2, 4 and hourly type 7 use a single bookDate with a time range and hours;
            // daily type 7 uses start and end dates with a day count. Any other combination leaves
            // the label unchanged and all strings empty.
            switch (evalOrder.type){
                case 1:
                    typeText.setText(getResources().getString(R.string.classroom));
                    typeText.setBackgroundResource(R.drawable.bg_orange_shape);
                    startDate = evalOrder.bookDate;
                    endDate = evalOrder.bookDate;
                    timeStr = evalOrder.bookStartTime + "-" + evalOrder.bookEndTime;
                    hour = evalOrder.hour;
                    break;
                case 2:
                    typeText.setText(getResources().getString(R.string.meeting_room));
                    typeText.setBackgroundResource(R.drawable.bg_brown_shape);
                    startDate = evalOrder.bookDate;
                    endDate = evalOrder.bookDate;
                    timeStr = evalOrder.bookStartTime + "-" + evalOrder.bookEndTime;
                    hour = evalOrder.hour;
                    break;
                case 4:
                    typeText.setText(getResources().getString(R.string.space));
                    typeText.setBackgroundResource(R.drawable.bg_yellow_shape);
                    startDate = evalOrder.bookDate;
                    endDate = evalOrder.bookDate;
                    timeStr = evalOrder.bookStartTime + "-" + evalOrder.bookEndTime;
                    hour = evalOrder.hour;
                    break;
                case 7:
                    if(rentType == 10){// 按小时
                        typeText.setText(getResources().getString(R.string.team));
                        typeText.setBackgroundResource(R.drawable.bg_green_shape);
                        startDate = evalOrder.bookDate;
                        endDate = evalOrder.bookDate;
                        timeStr = evalOrder.bookStartTime + "-" + evalOrder.bookEndTime;
                        hour = evalOrder.hour;
                    } else if(rentType == 20){// 按天
                        typeText.setText(getResources().getString(R.string.activity));
                        typeText.setBackgroundResource(R.drawable.bg_purple_shape);
                        startDate = evalOrder.bookStartDate;
                        endDate = evalOrder.bookEndDate;
                        days = evalOrder.days;
                    }
                    break;
            }
            StringBuffer sb = new StringBuffer();
            // Single-date bookings have equal start and end, so the date is printed once; with
            // both empty the text begins empty.
            if(startDate.equals(endDate)){//同一天
                sb.append(startDate);
            } else {//不同天
                sb.append(startDate).append("-").append(endDate);
            }
            if(!TextUtils.isEmpty(timeStr)){
                sb.append(" ").append(timeStr);
            }
            // Days and hours are appended only when positive, so hourly bookings never show a day
            // count and daily ones never show hours.
            if(days > 0){
                sb.append(" ").append(String.format(getResources().getString(R.string.days_const), days));
            }
            if(hour > 0){
                sb.append(" ").append(String.format(getResources().getString(R.string.hours_const), CommonUtils.formatOneDecimalTrimmed(hour)));
            }
            detailText.setText(sb.toString()); //预约
        }
    }

    private void onImageClick(View v) {
        if(ClickGuard.isRapidClickOnView(v) == true){
            return;
        }
        // The tag holds the slot index set in bind.
        int index = (int) v.getTag(R.id.item_position);//点击的图片的索引
        if(listener != null){
            listener.onImageClick(index, imgUrls, fieldName);
        }
    }

    /**
     * 举报按钮的点击事件
     */
    private void onReportClick(View v) {
        if(ClickGuard.isRapidClickOnView(v) == true){
            return;
        }
        if(listener != null){
            // position comes from setPosition and is 0 until a caller sets it.
            listener.onReportClick(position, modelId, anon);
        }
    }

    /**
     * 跳转订单事件
     */
    private void onActionClick(View v) {
        // The action button and the second action view both report onOrderClick with the same
        // arguments.
        if(ClickGuard.isRapidClickOnView(v) == true){
            return;
        }
        if(listener != null){
            listener.onOrderClick(type, fieldId, rentType);
        }
    }

    /**
     * 订单信息区域点击事件
     */
    private void onOrderClick(View v) {
        if(ClickGuard.isRapidClickOnView(v) == true){
            return;
        }
        if(listener != null){
            listener.onOrderInfoClick(fieldId, rentType);
        }
    }

    private void onSecondActionClick(View v) {
        if(ClickGuard.isRapidClickOnView(v) == true){
            return;
        }
        if(listener != null){
            listener.onOrderClick(type, fieldId, rentType);
        }
    }

    private void setShrink(int state) {
        // A state of 1 is stored as shrunk; any other value clears it.
        evaluateBean.isShrink = (state == 1);
    }

    /**
     * Toggles translation: if already translated, restores the original; otherwise shows a cached
     * translation or fetches one.
     */
    private void onTranslateClick(View v) {
        if (evaluateBean == null) {
            return;
        }
        if (evaluateBean.isTranslate) {
            evaluateBean.isTranslate = false;
            if (evaluateBean.model != null) {
                updateTranslation(evaluateBean.model.content, false);
            } else {
                updateTranslation("", false);
            }
        } else {
            if (!TextUtils.isEmpty(evaluateBean.translateContent)) {
                evaluateBean.isTranslate = true;
                updateTranslation(evaluateBean.translateContent, true);
            } else if (evaluateBean.model != null) {

                // The bean is captured so the result is stored on the review it was requested for,
                // even if this view is rebound before the reply arrives.
                final EvaluateBean bean = evaluateBean;
                List<String> strings = new ArrayList<>();
                strings.add(evaluateBean.model.content);
                // The review text is sent as a one-item list through uploadImages, and the first
                // returned string is taken as its translation.
                CurationShareApi.getInstance().
                        uploadImages(InitApp.appContext, strings, new CurationShareApi.UploadCallback() {
                            @Override
                            public void onLoaded(List<String> imgUrls) {
                                bean.isTranslate = true;
                                bean.translateContent = imgUrls.get(0);
                                // The views are updated only if this view still shows the same
                                // bean; otherwise the result stays cached on the bean for its next
                                // tap.
                                if (bean == evaluateBean) {
                                    updateTranslation(bean.translateContent, true);
                                }
                            }

                            @Override
                            public void onError(String err) {
                                // On error only a toast is shown; isTranslate stays false, so
                                // another tap sends the request again.
                                ToastUtil.showToast(InitApp.appContext, err);
                            }
                        });
            }
        }
    }

    /**
     * The button text and hint follow evaluateBean.isTranslate rather than the isTranslated
     * argument, so callers set the flag first.
     */
    public void updateTranslation(String translateContent, boolean isTranslated) {
        contentView.setContent(translateContent,
                isTranslated ? 1 : 0);
        translateBtn.setText(evaluateBean.isTranslate ?
                R.string.list_translate_origin : R.string.list_translate);
        translateHint.setVisibility(evaluateBean.isTranslate ? VISIBLE : GONE);
    }

    /**
     * The stored index is returned to the listener in onReportClick.
     */
    public void setPosition(int position){
        this.position = position;
    }

    public void setOnEvaluateClickListener(OnEvaluateClickListener listener){
        this.listener = listener;
    }

    /**
     * 评价按钮的点击事件回调
     */
    public interface OnEvaluateClickListener{
        /**
         * 订单信息区域点击事件
         */
        void onOrderInfoClick(String fieldId,int rentType);

        /**
         * 点击举报
         *
         * @param modelId 评价ID
         * @param anon 1-匿名
         */
        void onReportClick(int position, String modelId, int anon);

        /**
         * 预约按钮点击事件
         */
        void onOrderClick(int type, String fieldId, int rentType);

        /**
         * 图片点击事件
         */
        void onImageClick(int index, ArrayList<String> imgUrls, String fieldName);

    }
}
