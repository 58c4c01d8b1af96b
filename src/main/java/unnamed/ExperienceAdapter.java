/*
 * Binds ExperienceItemBean rows into the item_discovery_experience layout and turns a row tap into
 * a share-data callback. bindItem stores each item as a tag on the row's click layout and makes
 * the adapter that layout's click listener. onClick reads the tag back and passes the item's H5
 * link and sharing title, description and poster to the ItemClickListener, when one is set.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.discovery.ExperienceItemBean;
import com.briteren.curatoshare.widget.view.RoundImageView;

public class ExperienceAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    /**
     * Public and also settable through setOnItemClickListener; while null, taps do nothing after
     * the rapid-click check.
     */
    public ItemClickListener itemClickListener;


    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bindItem((BaseViewHolder) holder, (ExperienceItemBean) data);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        return createItemViewHolder(layoutInflater, parent);
    }


    @NonNull
    protected BaseViewHolder createItemViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        return new BaseViewHolder(layoutInflater.inflate(R.layout.item_discovery_experience, parent, false));
    }


    protected void bindItem(@NonNull BaseViewHolder holder, @NonNull ExperienceItemBean item) {
        // Loaded from assets on every bind and shared by the status, category and price texts of
        // this row.
        Typeface typeFace = Typeface.createFromAsset(holder.getContext().getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");

        View layout = holder.getView(R.id.item_experience_layout_click);
        // The tag is how onClick finds the item, since one listener instance serves every row.
        layout.setTag(R.id.tag_item_click_view_object, item);
        layout.setOnClickListener(this);

        // 封面
        RoundImageView coverImageView = (RoundImageView) holder.getView(R.id.item_experience_coverimageView);
        CommonUtils.loadImageFill(item.coverImageUrl, coverImageView, R.drawable.bg_default_book, 288, 318);

        // 名称
        ((TextView) holder.getView(R.id.item_experience_titleTextView)).setText(item.exhibitionName);
        // 日期
        ((TextView) holder.getView(R.id.item_experience_dateTextView)).setText(DateUtils.formatTimestamp(item.startTime, "MM/dd EEE", "Asia/Shanghai"));
        // 位置
        TextView districtTextView = (TextView) holder.getView(R.id.item_experience_districtTextView);
        // Only isSameCity equal to 1 adds the district, e.g. city X and district Y show "X | Y";
        // any other value shows the city alone.
        if (item.isSameCity == 1) {
            districtTextView.setText(item.cityName + " | " + item.districtName);
        } else {
            districtTextView.setText(item.cityName);
        }
        // 状态
        TextView statusTextView = holder.getTextView(R.id.item_experience_statusTextView);
        statusTextView.setTypeface(typeFace);
        statusTextView.setText(item.statusName);
        // Status 10, 20 and 30 each set a matching text color and background shape; other values
        // set neither, so the view keeps the color and background it already had.
        switch (item.status) {
            case 10:
                statusTextView.setTextColor(0xFFE6A117);
                statusTextView.setBackgroundResource(R.drawable.shape_experience_preparing);
                break;
            case 20:
                statusTextView.setTextColor(0xFF00A84F);
                statusTextView.setBackgroundResource(R.drawable.shape_experience_doing);
                break;
            case 30:
                statusTextView.setTextColor(0xFFA5A8B8);
                statusTextView.setBackgroundResource(R.drawable.shape_experience_finished);
                break;
            default:
                break;
        }

        // 类别
        TextView categoryTextView = (TextView) holder.getView(R.id.item_experience_categoryTextView);
        categoryTextView.setTypeface(typeFace);
        categoryTextView.setText(item.categoryName);

        // 价格
        TextView priceUnoSymbolTextView = holder.getTextView(R.id.item_experience_price_uno_symbol_text_view);
        priceUnoSymbolTextView.setTypeface(typeFace);
        TextView plusTextView = holder.getTextView(R.id.item_experience_plus_text_view);
        // isFree equal to 1 shows the free string and hides the plus view without looking at
        // prices.
        if (item.isFree == 1) {
            priceUnoSymbolTextView.setText(holder.getContext().getString(R.string.free));
            plusTextView.setVisibility(View.GONE);
        } else {
            // Both branches show minPrice and differ only in the plus view. Example: min 50 and
            // max 50 hides it; min 50 and max 80 shows it next to 50.
            if (item.minPrice == item.maxPrice) {
                priceUnoSymbolTextView.setText(String.format(holder.getContext().getString(R.string.price_uno_symbol_template), CommonUtils.formatUpToTwoDecimals(item.minPrice)));
                plusTextView.setVisibility(View.GONE);
            } else {
                priceUnoSymbolTextView.setText(String.format(holder.getContext().getString(R.string.price_uno_symbol_template), CommonUtils.formatUpToTwoDecimals(item.minPrice)));
                plusTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat click on the same view returns here before the tag is read.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        // Reads back the item stored on this layout in bindItem.
        ExperienceItemBean item = (ExperienceItemBean) v.getTag(R.id.tag_item_click_view_object);

        if (itemClickListener != null) {
            itemClickListener.itemClick(item.exhibitionH5Url, item.sharingTitle, item.sharingDescription, item.sharingPoster);
        }
    }

    public interface ItemClickListener {
        void itemClick(String exhibitionH5Url, String sharingTitle, String sharingDescription, String sharingPoster);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }
}
