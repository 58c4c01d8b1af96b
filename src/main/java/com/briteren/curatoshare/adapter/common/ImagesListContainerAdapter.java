/*
 * Binds image grid cells for a list of ImageItem through BaseAdapter and picks the rendering from
 * each item's path. The marker path draws a fixed add image, http and https paths load resized to
 * a quarter of the screen width, and any other path loads with a placeholder. The clear area is
 * shown only for real images.
 */
package com.briteren.curatoshare.adapter.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseAdapter;
import com.briteren.curatoshare.adapter.BaseViewHolder;

import java.util.List;

import unnamed.CommonUtils;
import unnamed.ImageItem;

public class ImagesListContainerAdapter extends BaseAdapter<ImageItem> {
    private Context context;
    private boolean editable;
    private List<ImageItem> images;
    /**
     * The path value that marks the add cell rather than a real image.
     */
    private String addIconMarker = "add_icon";

    public ImagesListContainerAdapter(Context context, List<ImageItem> list, boolean editable) {
        super(list);
        this.images = list;
        this.context = context;
        this.editable = editable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.images_list_item_container;
    }

    @Override
    protected void bindItem(BaseViewHolder baseViewHolder, int i, ImageItem imageItem) {
        ImageView imageView = baseViewHolder.getImageView(com.briteren.curatoshare.R.id.image);
        TextView clearButton = baseViewHolder.getTextView(R.id.clearImageButton);
        View clearArea = baseViewHolder.getView(R.id.clearImageHulledArea);
        // The add cell never shows the clear area; the clear button's visibility follows the
        // editable flag.
        if (imageItem.path.equals(this.addIconMarker)) {
            if (this.editable) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            imageView.setImageResource(2131624331);
            clearArea.setVisibility(View.GONE);
        }
        else if(imageItem.path.startsWith("http://") || imageItem.path.startsWith("https://")){
            CommonUtils.loadImageResized(imageItem.path, imageView, 2131624397, CommonUtils.getScreenWidth() / 4);
            clearArea.setVisibility(View.VISIBLE);
        }
        else {
            CommonUtils.loadImageWithPlaceholder(imageItem.path, imageView, 2131624397);
            clearArea.setVisibility(View.VISIBLE);
        }
        bindItemClick(baseViewHolder.getItemView(),i);
    }

    /**
     * The item id is the position itself, so ids shift when items are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }
}
