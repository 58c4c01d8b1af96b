/*
 * Binds up to five evaluations as preview cards. Each card shows a star rank, text, the author's
 * avatar and nickname, and a photo button with the first image and a photo count. The adapter
 * itself is the click listener for each row's review and photo buttons. Bind stores the position
 * or the EvaluateBean as view tags, and onClick reads them back to call
 * OnGoodEvaluateClickListener. setEvaluates swaps the list and redraws.
 */
package com.briteren.curatoshare.adapter.detail;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.detail.EvaluateBean;
import com.briteren.curatoshare.widget.view.RoundImageView;
import com.briteren.curatoshare.widget.view.StarRankView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.CommonUtils;

public class FieldEvaluateGoodAdapter extends RecyclerView.Adapter<FieldEvaluateGoodAdapter.GoodEvaluateViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<EvaluateBean> evaluates;
    private OnGoodEvaluateClickListener listener;

    public FieldEvaluateGoodAdapter(Context context, ArrayList<EvaluateBean> evaluates) {
        this.context = context;
        this.evaluates = evaluates;
    }

    @Override
    public void onBindViewHolder(@NonNull GoodEvaluateViewHolder holder, int position) {
        EvaluateBean evaluateBean = evaluates.get(position);

        // Rating and text are set when model is present, otherwise cleared. Avatar and nickname
        // are set when includes.Customer is present, otherwise cleared.
        if (evaluateBean.model != null) {
            holder.rankView.setRank(evaluateBean.model.starLevel);
            holder.contentText.setText(evaluateBean.model.content);
        } else {
            holder.rankView.setRank(0);
            holder.contentText.setText("");
        }
        if (evaluateBean.includes != null && evaluateBean.includes.Customer != null) {
            CommonUtils.loadImageWithDefaultError(evaluateBean.includes.Customer.headImgUrl, holder.avatar);
            holder.nickname.setText(evaluateBean.includes.Customer.nickname);
        } else {
            holder.avatar.setImageDrawable(null);
            holder.nickname.setText("");
        }

        // The photo button is shown only when at least one comment image exists. Hiding it
        // otherwise keeps a reused holder from showing a stale photo. Only the first image is
        // loaded, while the count uses the full size: three images show the first one with 3
        // filled into homeowner_photos.
        if (evaluateBean.refers != null && evaluateBean.refers.PlatformOrderCommentImg != null && evaluateBean.refers.PlatformOrderCommentImg.size() > 0) {
            holder.photosButton.setVisibility(View.VISIBLE);
            int photoCount = evaluateBean.refers.PlatformOrderCommentImg.size();
            // Below Lollipop the image goes through loadImageFill with the fixed sizes 274 and
            // 346. From Lollipop on, loadImageResized gets a quarter of the screen width.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CommonUtils.loadImageFill(evaluateBean.refers.PlatformOrderCommentImg.get(0).imgUrl, holder.photo, 2131624397, 274, 346);
            } else {
                CommonUtils.loadImageResized(evaluateBean.refers.PlatformOrderCommentImg.get(0).imgUrl, holder.photo, 2131624397, CommonUtils.getScreenWidth() / 4);
            }
            holder.photoCount.setText(String.format(context.getString(R.string.homeowner_photos), photoCount));
        } else {
            holder.photosButton.setVisibility(View.GONE);
        }
        // Tags are rewritten on every bind because holders are reused, and onClick relies on them
        // to know which row was tapped. The photo button keeps its listener even when hidden, but
        // a GONE view receives no taps.
        holder.reviewButton.setTag(R.id.tag_position, position);
        holder.reviewButton.setOnClickListener(this);
        holder.photosButton.setTag(R.id.tag_item, evaluates.get(position));
        holder.photosButton.setOnClickListener(this);
        holder.itemView.setTag(position);

    }

    @NonNull
    @Override
    public GoodEvaluateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_field_evaluate_good, parent, false);
        return new GoodEvaluateViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Caps the list at five rows: eight evaluations show the first five, and three show all
        // three.
        return evaluates.size() < 5 ? evaluates.size() : 5;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as rapid on this view are dropped before any tag is read.
        if (ClickGuard.isRapidClickOnView(v)) return;
        switch (v.getId()) {
            case R.id.review:
                int position = (int) v.getTag(R.id.tag_position);
                if (listener != null)
                    listener.onReviewClick(position);
                break;
            // Copies every comment image URL, in order, into a new list for the listener. refers
            // and its image list are read without null checks. The button is visible, and so
            // tappable, only for rows where bind found a non-empty list.
            case R.id.button:
                EvaluateBean evaluateBean = (EvaluateBean) v.getTag(R.id.tag_item);
                int photosCount = evaluateBean.refers.PlatformOrderCommentImg.size();
                ArrayList<String> links = new ArrayList<>();
                for (int i = 0; i < photosCount; i++)
                    links.add(evaluateBean.refers.PlatformOrderCommentImg.get(i).imgUrl);
                if (listener != null)
                    listener.onPhotosClick(links);
                break;
        }
    }

    class GoodEvaluateViewHolder extends RecyclerView.ViewHolder {
        private final View reviewButton;
        private final CircleImageView avatar;
        private final TextView nickname;
        private final StarRankView rankView;
        private final TextView contentText;
        private final View photosButton;
        private final RoundImageView photo;
        private final TextView photoCount;

        public GoodEvaluateViewHolder(@NonNull View itemView) {
            super(itemView);
            reviewButton = itemView.findViewById(R.id.review);
            avatar = itemView.findViewById(R.id.avatar);
            nickname = itemView.findViewById(R.id.nickname);
            rankView = itemView.findViewById(R.id.rank);
            contentText = itemView.findViewById(R.id.content);
            photosButton = itemView.findViewById(R.id.button);
            photo = itemView.findViewById(R.id.photo);
            photoCount = itemView.findViewById(R.id.photo_count);
        }
    }

    /**
     * Implemented by the host to open the full photo list or a review at a position. Both calls
     * are skipped while no listener is set.
     */
    public interface OnGoodEvaluateClickListener {
        void onPhotosClick(ArrayList<String> links);

        void onReviewClick(int index);
    }

    public void setOnItemClickListener(OnGoodEvaluateClickListener listener) {
        this.listener = listener;
    }

    public void setEvaluates(ArrayList<EvaluateBean> evaluates) {
        this.evaluates = evaluates;
        notifyDataSetChanged();
    }

}
