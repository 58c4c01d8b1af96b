/*
 * Binds recommended field cards: a cover, a type label and info line chosen by fieldType, the
 * name, price, unit, an optional tag and a LikeView. Card clicks read the field id and rent type
 * from view tags and pass them to OnItemClickListener. Like clicks go to CurationShareApi, whose
 * callback flips the bean's isCollection flag on success and redraws the LikeView from that flag.
 * The tag typeface is loaded from assets once, in the constructor, and reused on every bind.
 */
package com.briteren.curatoshare.adapter.discovery;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.bean.discovery.FieldListItemBean;
import com.briteren.curatoshare.ui.common.LikeView;
import com.briteren.curatoshare.widget.view.RoundImageView;

import java.util.List;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;

public class RecommendFieldAdapter extends RecyclerView.Adapter<RecommendFieldAdapter.FieldViewHolder>
        implements android.view.View.OnClickListener {

    private Context context;
    private List<FieldListItemBean> fields;
    private OnItemClickListener itemClickListener;

    /**
     * Applied to tag text on each bind, loaded once so binding does not reopen the font asset.
     */
    private Typeface typeface;

    public RecommendFieldAdapter(Context context, List<FieldListItemBean> collectionFieldListItemBeans) {
        this.context = context;
        this.fields = collectionFieldListItemBeans;

        typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
    }

    @Override
    public FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(2131493100, parent, false);
        return new FieldViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FieldViewHolder holder, int position) {
        // onClick reads these two tags back, so the click handler needs no position lookup.
        holder.contentView.setTag(2131298802, fields.get(position).fieldId);
        holder.contentView.setTag(2131298823, fields.get(position).rentType);
        holder.contentView.setOnClickListener(this);
        // Requests the cover resized to a quarter of the screen width, with a placeholder resource
        // meanwhile.
        CommonUtils.loadImageResized(fields.get(position).img, holder.coverImage,
        2131624031, CommonUtils.getScreenWidth() / 4);
        // Stores the bean itself on the LikeView, because the API callback receives only the view
        // and must reach the bean through this tag to update it.
        holder.likeView.setTag(2131298796, fields.get(position));
        // The heart starts filled only when isCollection is exactly 1.
        holder.likeView.setLikeInfo(fields.get(position).isCollection == 1,
                fields.get(position).fieldId, fields.get(position).rentType);
        // Replaced on every bind so a recycled LikeView reports the current row's field.
        holder.likeView.setOnLikeClickListener((status, fieldId, rentType, likeView) -> {
            toggleLike(status, fieldId, rentType, likeView);
        });
        // Picks the label text, label background and info format per fieldType. Types 1, 2 and 4
        // share one info format, and types 5 and 7 use another. Each info line gets the district
        // name, the formatted distance and the quantity.
        switch (fields.get(position).fieldType) {
            case 1:
                holder.typeLabel.setText(context.getString(2131821189));
                holder.typeLabel.setBackgroundResource(2131230953);
                holder.infoView.setText(String.format(context.getString(2131821168),
                        fields.get(position).districtName,
                        CommonUtils.formatDistance(fields.get(position).distance),
                        fields.get(position).quantity));
                break;
            case 2:
                holder.typeLabel.setText(context.getString(2131821195));
                holder.typeLabel.setBackgroundResource(2131230955);
                holder.infoView.setText(String.format(context.getString(2131821168),
                        fields.get(position).districtName,
                        CommonUtils.formatDistance(fields.get(position).distance),
                        fields.get(position).quantity));
                break;
            case 4:
                holder.typeLabel.setText(context.getString(2131821191));
                holder.typeLabel.setBackgroundResource(2131230959);
                holder.infoView.setText(String.format(context.getString(2131821168),
                        fields.get(position).districtName,
                        CommonUtils.formatDistance(fields.get(position).distance),
                        fields.get(position).quantity));
                break;
            case 5:
                holder.typeLabel.setText(context.getString(2131821193));
                holder.typeLabel.setBackgroundResource(2131230961);
                holder.infoView.setText(String.format(context.getString(2131821169),
                        fields.get(position).districtName,
                        CommonUtils.formatDistance(fields.get(position).distance),
                        fields.get(position).quantity));
                break;
            // Type 7 sets its views only for rentType 10 or 20. For other rentType values, the
            // label and info texts are cleared.
            case 7: {
                // Example: fieldType 7 with rentType 20 takes this next branch's label and
                // background and the second info format.
                if (fields.get(position).rentType == 10) {
                    holder.typeLabel.setText(context.getString(2131821196));
                    holder.typeLabel.setBackgroundResource(2131230963);
                    holder.infoView.setText(String.format(context.getString(2131821169),
                            fields.get(position).districtName,
                            CommonUtils.formatDistance(fields.get(position).distance),
                            fields.get(position).quantity));
                } else if (fields.get(position).rentType == 20) {
                    holder.typeLabel.setText(context.getString(2131821190));
                    holder.typeLabel.setBackgroundResource(2131230957);
                    holder.infoView.setText(String.format(context.getString(2131821169),
                            fields.get(position).districtName,
                            CommonUtils.formatDistance(fields.get(position).distance),
                            fields.get(position).quantity));
                } else {
                    holder.typeLabel.setText("");
                    holder.infoView.setText("");
                }
            } break;
            // Unlisted types reuse type 1's background and info format. The label text is
            // cleared.
            default:
                holder.typeLabel.setText("");
                holder.typeLabel.setBackgroundResource(2131230953);
                holder.infoView.setText(String.format(context.getString(2131821168),
                        fields.get(position).districtName,
                        CommonUtils.formatDistance(fields.get(position).distance),
                        fields.get(position).quantity));
                break;
        }
        holder.nameView.setText(fields.get(position).fieldName);
        // The price is formatted to at most two decimals before being put into the price string.
        holder.priceView.setText(String.format(context.getString(2131822142),
                CommonUtils.formatUpToTwoDecimals(fields.get(position).price)));
        holder.unitView.setText(String.format(context.getString(2131822138), fields.get(position).calculatingUnit));
        // Hidden explicitly when showTag is false so a recycled holder does not keep a previous
        // row's tag.
        if (fields.get(position).showTag) {
            holder.tagContainer.setVisibility(View.VISIBLE);
            holder.tagText.setTypeface(typeface);
            holder.tagText.setText(fields.get(position).tagLabel);
        } else {
            holder.tagContainer.setVisibility(View.GONE);
        }
        holder.itemView.setTag(position);
    }

    /**
     * Sends status to the API as 1 or 0. On success the bean's flag is flipped, so a bean at 0
     * becomes 1 and the heart is shown filled. On failure the view is redrawn from the unchanged
     * flag.
     */
    private void toggleLike(boolean status, String fieldId, int rentType, LikeView likeView) {
        CurationShareApi.getInstance()
                .collectFieldWithView(likeView.getContext(), fieldId,
                        rentType, status ? 1 : 0,
                        likeView, new CurationShareApi.LikeCallback() {
                            @Override
                            public void onCollectSuccess(LikeView v) {
                                // The bean comes from the tag set in onBindViewHolder, not from a
                                // position, so it refers to the row that was bound to this view.
                                FieldListItemBean bean = (FieldListItemBean) v.getTag(2131298796);
                                if (bean.isCollection == 1) {
                                    bean.isCollection = 0;
                                } else {
                                    bean.isCollection = 1;
                                }
                                v.setLike(bean.isCollection == 1);
                            }

                            @Override
                            public void onCollectFailure(LikeView v) {
                                FieldListItemBean bean = (FieldListItemBean) v.getTag(2131298796);
                                v.setLike(bean.isCollection == 1);
                            }
                });
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    /**
     * Only the card's content view reports an item click. Both tags are read before the id check,
     * and the cast unboxes the Integer stored in onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        // Ignores a second tap on the same view in quick succession.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        String fieldId = v.getTag(2131298802).toString();
        int rentType = (int) v.getTag(2131298823);
        if (v.getId() == 2131297494) {
            if (itemClickListener != null) {
                itemClickListener.itemClick(fieldId, rentType);
            }
        }
    }

    /**
     * Swaps in the new list reference and rebinds every row.
     */
    public void updateData(List<FieldListItemBean> fields) {
        this.fields = fields;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public interface OnItemClickListener {
        void itemClick(String fieldId, int rentType);
    }

    /**
     * Caches the card's child views once per holder so binding does not repeat findViewById.
     */
    class FieldViewHolder extends RecyclerView.ViewHolder {

        private final View contentView;
        private final RoundImageView coverImage;
        private final TextView typeLabel;
        private final LikeView likeView;
        private final TextView infoView;
        private final TextView nameView;
        private final TextView priceView;
        private final TextView unitView;
        private final View tagContainer;
        private final TextView tagText;

        public FieldViewHolder(View view) {
            super(view);
            contentView = view.findViewById(2131297494);
            coverImage = view.findViewById(2131297496);
            typeLabel = view.findViewById(2131297501);
            likeView = view.findViewById(2131297759);
            infoView = view.findViewById(2131297495);
            nameView = view.findViewById(2131297497);
            priceView = view.findViewById(2131297498);
            unitView = view.findViewById(2131297502);
            tagContainer = view.findViewById(2131297499);
            tagText = view.findViewById(2131297500);
        }
    }
}
