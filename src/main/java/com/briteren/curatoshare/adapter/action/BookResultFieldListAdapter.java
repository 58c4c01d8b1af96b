/*
 * Shows a header row followed by one row per FieldListItemBean, so adapter position p maps to list
 * index p - 1. Binding fills the image, like state, member badge, and the type, unit and distance
 * labels chosen by fieldType. It also fills the store name with an optional tag, the price and the
 * field name. Row taps pass through ClickGuard to OnFieldOpenListener. Like taps call
 * CurationShareApi, and its callback flips isCollection on the bean stored in the like view's tag.
 * The constructor keeps the caller's list reference, so later changes to that list show on the
 * next bind.
 */
package com.briteren.curatoshare.adapter.action;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.ui.common.LikeView;
import com.briteren.curatoshare.widget.view.RoundImageView;

import java.util.List;

import unnamed.ClickGuard;
import unnamed.CityLocationManager;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;

public class BookResultFieldListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position 0 always gets HEADER and every other position gets ITEM, as getItemViewType shows.
     */
    private static final int HEADER = 0;
    private static final int ITEM = 1;
    private OnFieldOpenListener clickListener;
    private Context context;

    /**
     * One extra row is counted for the header, so getItemCount is this list's size plus 1.
     */
    private List<FieldListItemBean> fieldList;

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return HEADER;
        return ITEM;
    }

    public BookResultFieldListAdapter(Context ctx, List<FieldListItemBean> fieldList) {
        this.context = ctx;
        this.fieldList = fieldList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only HEADER or ITEM, so one switch branch always assigns the
        // holder.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case HEADER:
                view = LayoutInflater.from(context).inflate(2131493091, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            case ITEM:
                view = LayoutInflater.from(context).inflate(2131493278, parent, false);
                holder = new ItemViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders get nothing bound here except the itemView tag at the end.
        if (holder instanceof ItemViewHolder) {
            // Position 0 is the header, so items map to position - 1
            position--;
            ItemViewHolder vh = (ItemViewHolder) holder;
            // The bean is stored under data_param so onItemClick can read it from the clicked view
            // rather than from a position.
            vh.itemRoot.setTag(R.id.data_param, fieldList.get(position));
            vh.itemRoot.setOnClickListener(v -> onItemClick(v));

            // The image is requested at half the screen width.
            CommonUtils.loadImageResized(fieldList.get(position).img, vh.avatarView,
                    2131624395, CommonUtils.getScreenWidth() / 2);

            vh.likeView.setTag(R.id.data_param, fieldList.get(position));
            // The like state is on when isCollection equals 1. The fieldId and rentType are handed
            // back through the like listener into toggleLike.
            vh.likeView.setLikeInfo(fieldList.get(position).isCollection == 1,
                                    fieldList.get(position).fieldId, fieldList.get(position).rentType);
            vh.likeView.setOnLikeClickListener((like, id, rentType, view) -> {
                toggleLike(like, id, rentType, view);
            });

            if (fieldList.get(position).isMember == 1) {
                vh.memberBadge.setVisibility(View.VISIBLE);
                vh.memberBadge.setImageResource(2131624440);
            } else {
                vh.memberBadge.setVisibility(View.GONE);
            }
            vh.typeLabel.setVisibility(View.VISIBLE);
            String cityName;
            // In the same city the distance text shows the district name, otherwise the city name.
            // That name is the first argument of the distance format.
            if (CityLocationManager.getInstance().isSameCity()) {
                cityName = fieldList.get(position).districtName;
            } else {
                cityName = fieldList.get(position).cityName;
            }
            // Types 1, 2 and 4 and the default use the first distance format; types 5 and 7 use
            // the second. The default branch sets type 1's background but no type text.
            switch (fieldList.get(position).fieldType) {
                case 1:
                    vh.typeLabel.setText(context.getResources().getString(2131821189));
                    vh.typeLabel.setBackgroundResource(2131230953);
                    vh.unitLabel.setText(String.format(context.getResources().getString(2131822138)
                                        , fieldList.get(position).calculatingUnit));
                    // Format arguments are place name, formatted distance and quantity, in that
                    // order.
                    vh.distanceLabel.setText(String.format(
                            context.getResources().getString(2131821168),
                            cityName, CommonUtils.formatDistance(fieldList.get(position).distance),
                            fieldList.get(position).quantity));
                    break;
                case 2:
                    vh.typeLabel.setText(context.getResources().getString(2131821195));
                    vh.typeLabel.setBackgroundResource(2131230955);
                    vh.unitLabel.setText(String.format(context.getResources().getString(2131822138)
                            , fieldList.get(position).calculatingUnit));
                    vh.distanceLabel.setText(String.format(
                            context.getResources().getString(2131821168),
                            cityName, CommonUtils.formatDistance(fieldList.get(position).distance),
                            fieldList.get(position).quantity));
                    break;
                case 4:
                    vh.typeLabel.setText(context.getResources().getString(2131821191));
                    vh.typeLabel.setBackgroundResource(2131230959);
                    vh.unitLabel.setText(String.format(context.getResources().getString(2131822138)
                            , fieldList.get(position).calculatingUnit));
                    vh.distanceLabel.setText(String.format(
                            context.getResources().getString(2131821168),
                            cityName, CommonUtils.formatDistance(fieldList.get(position).distance),
                            fieldList.get(position).quantity));
                    break;
                case 5:
                    vh.typeLabel.setText(context.getResources().getString(2131821193));
                    vh.typeLabel.setBackgroundResource(2131230961);
                    vh.unitLabel.setText(String.format(context.getResources().getString(2131822138)
                            , fieldList.get(position).calculatingUnit));
                    vh.distanceLabel.setText(String.format(
                            context.getResources().getString(2131821169),
                            cityName, CommonUtils.formatDistance(fieldList.get(position).distance),
                            fieldList.get(position).quantity));
                    break;
                case 7:
                    // Type 7 is split by rentType. Only 10 and 20 fill the labels here; other rent
                    // types clear them.
                    if (fieldList.get(position).rentType == 10) {
                        vh.typeLabel.setText(context.getResources().getString(2131821196));
                        vh.typeLabel.setBackgroundResource(2131230963);
                        vh.unitLabel.setText(String.format(context.getResources().getString(2131822138)
                                , fieldList.get(position).calculatingUnit));
                        vh.distanceLabel.setText(String.format(
                                context.getResources().getString(2131821169),
                                cityName, CommonUtils.formatDistance(fieldList.get(position).distance),
                                fieldList.get(position).quantity));

                    } else if (fieldList.get(position).rentType == 20) {
                        vh.typeLabel.setText(context.getResources().getString(2131821190));
                        vh.typeLabel.setBackgroundResource(2131230957);
                        vh.unitLabel.setText(String.format(context.getResources().getString(2131822138)
                                , fieldList.get(position).calculatingUnit));
                        vh.distanceLabel.setText(String.format(
                            context.getResources().getString(2131821169),
                                cityName, CommonUtils.formatDistance(fieldList.get(position).distance),
                                fieldList.get(position).quantity));
                    } else {
                        vh.typeLabel.setText("");
                        vh.unitLabel.setText("");
                        vh.distanceLabel.setText("");
                    }
                    break;
                default:
                    vh.typeLabel.setBackgroundResource(2131230953);
                        vh.unitLabel.setText(String.format(context.getResources().getString(2131822138)
                                , fieldList.get(position).calculatingUnit));
                        vh.distanceLabel.setText(String.format(
                                context.getResources().getString(2131821168),
                                cityName, CommonUtils.formatDistance(fieldList.get(position).distance),
                                fieldList.get(position).quantity));
                    break;
            }
            // With a tag, the store name limit drops by two per tag character. A 3-character tag
            // leaves 32 - 6 = 26, while untagged rows keep 32.
            if (fieldList.get(position).showTag) {
                vh.storeLabel.setText(String.format(context.getResources().getString(2131821188),
                                                    CommonUtils.truncateText(fieldList.get(position).storeName,
                                            32 - fieldList.get(position).tagLabel.length() * 2)));
                vh.tagContainer.setVisibility(View.VISIBLE);
                // The typeface is built from assets on every bind, here for the tag and again
                // below for the price.
                Typeface typeface = Typeface.createFromAsset(context.getResources().getAssets(),
                                                            "fonts/source_han_sans_cn_medium.otf");
                vh.tagLabel.setTypeface(typeface);
                vh.tagLabel.setText(fieldList.get(position).tagLabel);
            } else {
                vh.storeLabel.setText(String.format(context.getResources().getString(2131821188),
                                            CommonUtils.truncateText(fieldList.get(position).storeName, 32)));
                vh.tagContainer.setVisibility(View.GONE);
            }
            Typeface typeface = Typeface.createFromAsset(context.getResources().getAssets(),
                                                    "fonts/source_han_sans_cn_medium.otf");
            vh.priceLabel.setTypeface(typeface);
            vh.priceLabel.setText(String.format(context.getResources().getString(2131822142),
                    CommonUtils.formatUpToTwoDecimals(fieldList.get(position).price)));
            vh.nameLabel.setText(fieldList.get(position).fieldName);
        }
        // Item rows are tagged with the list index after the decrement, and the header with 0. The
        // header and the first item therefore both carry tag 0.
        holder.itemView.setTag(position);
    }

    private void onItemClick(View v) {
        // Repeated rapid taps on the same view are dropped before the bean is read.
        if (ClickGuard.isRapidClickOnView(v)) return;
        FieldListItemBean field = (FieldListItemBean) v.getTag(R.id.data_param);
        if (clickListener != null) {
            clickListener.open(field);
        }
    }

    private void toggleLike(boolean like, String fieldId, int rentType, LikeView view) {
        // A like of true is sent as 1 and false as 0. The LikeView is passed through so the
        // callback can reach the row's bean via its tag.
        CurationShareApi.getInstance().collectFieldWithView(view.getContext(), fieldId, rentType,
                                    like ? 1 : 0, view, new CurationShareApi.LikeCallback() {
            @Override
            public void onCollectSuccess(LikeView view) {
                // On success the bean's stored isCollection is inverted rather than set from the
                // requested like, then the view is redrawn. For example, 0 becomes 1 and the view
                // shows liked.
                FieldListItemBean bean = (FieldListItemBean) view.getTag(R.id.data_param);
                if (bean.isCollection == 1) {
                    bean.isCollection = 0;
                } else {
                    bean.isCollection = 1;
                }
                view.setLike(bean.isCollection == 1);
            }

            @Override
            public void onCollectFailure(LikeView view) {
                FieldListItemBean bean = (FieldListItemBean) view.getTag(R.id.data_param);
                // On failure the bean is unchanged, so the view is reset to the bean's stored like
                // state.
                view.setLike(bean.isCollection == 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fieldList.size() + 1;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Sub-views are looked up once per holder in the constructor and reused on every bind.
         */
        private final View itemRoot;
        private final RoundImageView avatarView;
        private final LikeView likeView;
        private final ImageView memberBadge;
        private final TextView typeLabel;
        private final TextView unitLabel;
        private final TextView distanceLabel;
        private final TextView storeLabel;
        private final View tagContainer;
        private final TextView tagLabel;
        private final TextView priceLabel;
        private final TextView nameLabel;

        public ItemViewHolder(View view) {
            super(view);
            itemRoot = view.findViewById(R.id.item_root);
            avatarView = view.findViewById(R.id.riv_avatar);
            likeView = view.findViewById(R.id.field_like);
            memberBadge =view.findViewById(R.id.img_member);
            typeLabel = view.findViewById(R.id.field_type);
            unitLabel = view.findViewById(R.id.field_unit);
            distanceLabel = view.findViewById(R.id.field_distance);
            storeLabel = view.findViewById(R.id.store_name);
            tagContainer = view.findViewById(R.id.label_layout);
            tagLabel = view.findViewById(R.id.store_tag);
            priceLabel = view.findViewById(R.id.price);
            nameLabel = view.findViewById(R.id.field_name);
        }
    }

    public interface OnFieldOpenListener {
        void open(FieldListItemBean item);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnClickListener(OnFieldOpenListener listener) {
        this.clickListener = listener;
    }
}
