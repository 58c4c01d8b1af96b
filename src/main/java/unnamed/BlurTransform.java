/*
 * Glide transformation that shrinks a bitmap by an integer sampling factor, then blurs the small
 * copy with PosterRenderer.blurBitmap. The result keeps the reduced size and does not use outWidth
 * or outHeight.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.briteren.curatoshare.InitApp;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 高斯模糊：先按 sampling 缩小，再以 radius 模糊（radius 最大 25）
 */
public class BlurTransform extends BitmapTransformation {

    private final int radius;
    private final int sampling;

    public BlurTransform(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division with a floor of 1. For example, 1000x600 with sampling 4 becomes
        // 250x150, and a 3-pixel side becomes 1. sampling must be positive.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap scaled = Bitmap.createScaledBitmap(toTransform, width, height, true);
        // The blur step always receives an ARGB_8888 bitmap; any other config is copied into one
        // first.
        if (scaled.getConfig() != Bitmap.Config.ARGB_8888) {
            scaled = scaled.copy(Bitmap.Config.ARGB_8888, false);
        }
        return PosterRenderer.blurBitmap(InitApp.appContext, scaled, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Both parameters are part of the cache key, so blurs with different radius or sampling
        // are cached separately.
        messageDigest.update(("BlurTransform" + radius + "_" + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
