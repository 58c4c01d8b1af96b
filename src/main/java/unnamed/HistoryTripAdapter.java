/*
 * Binds history trip items into rows of a RecyclerView and routes row taps to a listener.
 * createViewHolder inflates a single row layout, and bindViewHolder hands each item to
 * bindTripItem, which fills the city and date header, title, time and logo according to mode and,
 * outside mode 1, the item's type and rentType. Each row's button carries its order id and type as
 * view tags, which onClick reads back to pick one of three listener callbacks. mode, itemCount and
 * listener are set from outside and shared by all rows.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.trip.HistoryTripItemBean;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTripAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    private Context context;
    private final int viewTypeTrip = 0;
    private final int viewTypeEvent = 1;
    private ItemClickListener listener;
    /**
     * 1 selects the branch using exhibition fields, Shanghai time and onPrimaryClick; any other
     * value uses the type switch and the store time zone.
     */
    private int mode;
    /**
     * Set from outside and compared with each row's position, so only the row at itemCount - 1
     * shows the line image.
     */
    private int itemCount;

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        HistoryTripItemBean bean = (HistoryTripItemBean) item;

        bindTripItem(holder, bean);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @NonNull
    protected BaseViewHolder inflateHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_history_trip, parent, false);
        return new BaseViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    protected void bindTripItem(@NonNull BaseViewHolder holder, @NonNull HistoryTripItemBean bean) {
        context = holder.getContext();

        View btnTrip = holder.getView(R.id.btn_trip);

        TextView categoryText = holder.getTextView(R.id.category_text);

        View layoutCity = holder.getView(R.id.layout_city);
        TextView tvCity = holder.getTextView(R.id.tv_city);
        // The font is loaded from the app's assets on every bind and applied only to the city
        // label.
        Typeface tf = Typeface.createFromAsset(holder.getContext().getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        tvCity.setTypeface(tf);

        View layoutDate = holder.getView(R.id.layout_date);
        TextView tvDate = holder.getTextView(R.id.tv_date);

        TextView titleText = holder.getTextView(R.id.title_text);
        TextView spaceText = holder.getTextView(R.id.space_text);
        TextView topicText = holder.getTextView(R.id.topic_text);
        TextView timeText = holder.getTextView(R.id.time);
        TextView statusText = holder.getTextView(R.id.status_text);
        TextView addressText = holder.getTextView(R.id.address_text);
        addressText.setText(bean.address);

        CircleImageView logoImage = (CircleImageView) holder.getView(R.id.logo_image);
        ImageView imgLine = holder.getImageView(R.id.img_line);

        if (getPosition(holder) == (itemCount - 1)) {
            imgLine.setVisibility(View.VISIBLE);
        } else {
            imgLine.setVisibility(View.GONE);
        }

        String storeTimeZoneId = bean.fieldTimeZone;
        if (bean.showMineCityName) {
            layoutCity.setVisibility(View.VISIBLE);
            tvCity.setText(bean.cityName);
        } else {
            layoutCity.setVisibility(View.GONE);
        }

        // Mode 1 dates the header by the item's end time in the Asia/Shanghai zone; other modes
        // use the start date in the store zone. Only the pattern depends on language.
        if (bean.showMineStartDate) {
            layoutDate.setVisibility(View.VISIBLE);
            StringBuilder temp = new StringBuilder();
            boolean isChinese = LanguageManager.getInstance().isChinese();
            String format;
            if (isChinese) {
                format = "M月d日 EEEE";
                if (mode == 1) {
                    temp.append(DateUtils.formatTimestamp(bean.endTime, format, "Asia/Shanghai"));
                } else {
                    temp.append(DateUtils.formatTimestamp(bean.startDate, format, storeTimeZoneId));
                }
            } else {
                format = "EEE, MMM d";
                if (mode == 1) {
                    temp.append(DateUtils.formatTimestamp(bean.endTime, format, "Asia/Shanghai"));
                } else {
                    temp.append(DateUtils.formatTimestamp(bean.startDate, format, storeTimeZoneId));
                }
            }

            // A city name in brackets is appended only when isDefaultTimeZone reports false for
            // the zone used above, so the header reads as the date followed by "(city)".
            if (mode == 1) {
                if (!TimeZoneManager.getInstance().isDefaultTimeZone("Asia/Shanghai")) {
                    temp.append("(").append(TimeZoneManager.getInstance().getCityName("Asia/Shanghai")).append(")");
                }
            } else {
                if (!TimeZoneManager.getInstance().isDefaultTimeZone(storeTimeZoneId)) {
                    temp.append("(").append(TimeZoneManager.getInstance().getCityName(storeTimeZoneId)).append(")");
                }
            }

            tvDate.setText(temp.toString());
        } else {
            layoutDate.setVisibility(View.GONE);
        }

        if (mode == 1) {
            // The order id stored on the button is read back by onClick and passed to
            // onPrimaryClick.
            btnTrip.setTag(R.id.using_order_id, bean.exhibitionOrderId);
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText(bean.categoryName);
            titleText.setText(bean.exhibitionName);
            spaceText.setVisibility(View.GONE);
            topicText.setVisibility(View.GONE);

            // Start and end are both formatted in Asia/Shanghai here, matching the header.
            String text = DateUtils.formatTimeRange(bean.startTime, bean.endTime, "Asia/Shanghai");
            timeText.setText(text);

            statusText.setVisibility(View.GONE);
            int screenWidth = CommonUtils.getScreenWidth();
            // The logo is loaded at one tenth of the screen width; the other branch does the same
            // with spaceLogo.
            CommonUtils.loadImage(bean.sponsorLogo, logoImage, screenWidth / 10);
        } else {
            categoryText.setVisibility(View.GONE);
            // Types 0, 1, 2, 4 and 7 fill the texts; any other type, or types 1, 2, 4 and 7 with a
            // rentType other than 10 or 20, leaves title, topic, time and status as the view
            // already had them.
            switch (bean.type) {
                case 0:
                    // Type 0 stores the visit reservation id, but onClick calls onOrderClick for
                    // type 0 and does not pass it.
                    btnTrip.setTag(R.id.using_order_id, bean.visitReservationId);
                    titleText.setText(bean.storeName);
                    spaceText.setVisibility(View.GONE);
                    topicText.setVisibility(View.GONE);
                    // The visit time is shown as month/day hour:minute in the store zone.
                    timeText.setText(DateUtils.formatTimestamp(bean.visitDate, "MM/dd HH:mm", storeTimeZoneId));
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(bean.visitPurpose);
                    break;
                case 1:
                case 2:
                case 4:
                case 7:
                    if (bean.rentType == 10) {
                        btnTrip.setTag(R.id.using_order_id, bean.platformOrderId);
                        titleText.setText(bean.fieldName);
                        spaceText.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(bean.theme)) {
                            topicText.setVisibility(View.VISIBLE);
                            topicText.setText(bean.theme);
                        } else {
                            topicText.setVisibility(View.GONE);
                        }
                        // rentType 10 shows a single time range from startDate to endDate in the
                        // store zone.
                        timeText.setText(DateUtils.formatTimeRange(bean.startDate, bean.endDate, storeTimeZoneId));
                        statusText.setVisibility(View.GONE);
                    } else if (bean.rentType == 20) {
                        btnTrip.setTag(R.id.using_order_id, bean.platformOrderId);
                        titleText.setText(bean.fieldName);
                        if (!TextUtils.isEmpty(bean.theme)) {
                            topicText.setVisibility(View.VISIBLE);
                            topicText.setText(bean.theme);
                        } else {
                            topicText.setVisibility(View.GONE);
                        }
                        try {
                            // bookDateRanges is parsed as a JSON array of objects with startDate
                            // and endDate. Each "-" becomes "/", a range with equal ends prints
                            // one value, others print "start - end", and ranges are joined by
                            // newlines; two ranges, one with equal ends and one without, give two
                            // lines, "S" and "S2 - E2".
                            JSONArray jsonArray = new JSONArray(bean.bookDateRanges);
                            StringBuilder ticketTime = new StringBuilder();
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(index);
                                String start = jsonObj.getString("startDate").replace("-", "/");
                                String end = jsonObj.getString("endDate").replace("-", "/");
                                if (index != 0) {
                                    ticketTime.append("\n");
                                }
                                if (start.equals(end)) {
                                    ticketTime.append(start);
                                } else {
                                    ticketTime.append(start);
                                    ticketTime.append(" - ");
                                    ticketTime.append(end);
                                }
                            }
                            timeText.setText(ticketTime.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        statusText.setVisibility(View.GONE);
                    }
                    break;
            }
            int screenWidth = CommonUtils.getScreenWidth();
            CommonUtils.loadImage(bean.spaceLogo, logoImage, screenWidth / 10);
        }

        // Every bound row carries its type as a tag, because onClick unboxes that tag without a
        // null check.
        btnTrip.setTag(R.id.item_type, bean.type);
        btnTrip.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Taps judged too quick by ClickGuard are dropped before any tag is read.
        if (ClickGuard.isRapidClickOnView(v)) {
            // 快速点击
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_trip) {
            // The order-id tag is cast to String, so the id fields stored above must be String
            // values.
            String tag = (String) v.getTag(R.id.using_order_id);
            int type = (int) v.getTag(R.id.item_type);
            if (null != listener) {
                // Mode 1 always goes to onPrimaryClick; otherwise type 0 calls onOrderClick and
                // every other type calls onSecondaryClick with the id. A null listener drops the
                // tap.
                if (mode == 1) {
                    listener.onPrimaryClick(tag);
                } else {
                    if (type == 0) {
                        listener.onOrderClick();
                    } else {
                        listener.onSecondaryClick(tag);
                    }
                }
            }
        }
    }

    public interface ItemClickListener {
        /**
         * mode 为 1 时点击条目
         *
         * @param id 订单id
         */
        void onPrimaryClick(String id);

        /**
         * 点击类型不为 0 的条目
         *
         * @param id 订单id
         */
        void onSecondaryClick(String id);

        /**
         * 点击类型为 0 的条目
         */
        void onOrderClick();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
