/*
 * Binds store listings into RecyclerView rows showing a photo, name, joined address, meeting and
 * station counts, distance and an optional activity tag. Each row's container is tagged with its
 * item and position and routes clicks to this adapter. onClick then turns each click into an
 * itemClick call carrying a store id string.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.discovery.SpaceListItemBean;
import com.briteren.curatoshare.widget.view.RoundImageView;

/**
 * 空间店铺列表适配器
 */
public class SpaceListAdapter extends BaseRecyclerAdapter
    implements View.OnClickListener {

  // only the first item shows the tag image
  private static final int FIRST_POSITION = 0;

  /**
   * Public and may be null; clicks are then dropped after the rapid-click check.
   */
  public SpaceItemClickListener itemClickListener;

  public SpaceListAdapter() {
  }

  @Override
  protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object obj) {
    bindItem((BaseViewHolder)holder, (SpaceListItemBean) obj);
  }

  @Override
  @NonNull protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    return createViewHolder(inflater, parent);
  }

  @NonNull protected BaseViewHolder createViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {

    return new BaseViewHolder(inflater.inflate(R.layout.item_space_store, parent, false));
  }

  protected void bindItem(@NonNull BaseViewHolder holder, @NonNull SpaceListItemBean item) {

    View layout = holder.getView(R.id.rl_item_store);
    layout.setOnClickListener(this);
    // onClick reads the item and position back from these tags, so both are reset on every bind of
    // a recycled row.
    layout.setTag(R.id.tag_item_bean, item);
    layout.setTag(R.id.tag_item_position, getPosition(holder));

    RoundImageView imgStore = (RoundImageView) holder.getView(R.id.rim_store);
    // Loads the image at a quarter of the screen width, e.g. 270 px on a 1080 px wide screen,
    // showing list_ic_loading in the meantime.
    CommonUtils.loadImageResized(item.imgUrl, imgStore,
        R.drawable.list_ic_loading,
        CommonUtils.getScreenWidth() / 4);

    ImageView imgTag = holder.getImageView(R.id.img_tag);
    int position = getPosition(holder);
    imgTag.setVisibility(position == FIRST_POSITION ? View.VISIBLE : View.GONE);

    TextView tvStoreName = holder.getTextView(R.id.tv_store_name);
    tvStoreName.setText(item.storeName);
    TextView tvStoreAddress = holder.getTextView(R.id.tv_store_address);
    // The four region names are passed to CommonUtils.joinParts in country-to-district order.
    tvStoreAddress.setText(CommonUtils.joinParts(item.countryName, item.provinceName, item.cityName,
        item.districtName));
    TextView tvActivity = holder.getTextView(R.id.tv_activity);
    tvActivity.setText(String.valueOf(item.meetingCount));
    TextView tvCanUseSeatCount = holder.getTextView(R.id.tv_can_use_seat_count);
    tvCanUseSeatCount.setText(String.valueOf(item.stationCount));
    TextView tvDistance = holder.getTextView(R.id.tv_distance);
    tvDistance.setText(String.format(holder.getContext().getString(R.string.share_from_me),
        CommonUtils.formatDistance(item.distance)));
    // The tag block shows only when showTag is set, and the font is loaded from assets on every
    // such bind.
    if (item.showTag) {
      holder.getView(R.id.rl_tag).setVisibility(View.VISIBLE);
      Typeface customFont = Typeface.createFromAsset(holder.getContext().getResources().getAssets(),
          "fonts/source_han_sans_cn_medium.otf");
      TextView tvActivityName = holder.getTextView(R.id.tv_activity_name);
      tvActivityName.setTypeface(customFont);
      tvActivityName.setText(item.tagLabel);
    } else {
      holder.getView(R.id.rl_tag).setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    if (ClickGuard.isRapidClickOnView(v)) {
      return;
    }
    SpaceListItemBean bean = (SpaceListItemBean) v.getTag(R.id.tag_item_bean);
    // Unboxes the position tag set in bindItem, so only views bound there can be handled.
    int position = (Integer) v.getTag(R.id.tag_item_position);
    if (itemClickListener != null) {
      // An empty id falls back to storeId; otherwise the id itself is passed as a string.
      if (TextUtils.isEmpty(bean.id)) {
        itemClickListener.itemClick(bean.storeId, position);
      } else {
        itemClickListener.itemClick(String.valueOf(bean.id), position);
      }
    }
  }

  public void setOnItemClickListener(SpaceItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public interface SpaceItemClickListener {
    void itemClick(String storeId, int position);
  }
}
