/*
 * Plug-in the picker uses to draw thumbnails. Still images and GIFs go through separate calls that
 * take the target size.
 */
package unnamed;

import android.app.Activity;
import android.widget.ImageView;

/**
 * 图片选择器显示缩略图所用的加载器
 */
public interface ImageLoader2 {
    void loadImage(Activity activity, String path, ImageView imageView, int width, int height);

    void loadGif(Activity activity, String path, ImageView imageView, int width, int height);
}
