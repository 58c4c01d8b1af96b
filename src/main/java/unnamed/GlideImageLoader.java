/*
 * Adapts an external image-loader interface to an asynchronous bitmap request. loadImage builds
 * the request, and the anonymous target passes either the decoded bitmap or a failure to the
 * caller's listener. Only the asynchronous path produces an image.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class GlideImageLoader implements UnicornImageLoader {

    private Context context;

    public GlideImageLoader(Context context) {
        // Keeps the application context so the loader does not hold on to the context that was
        // passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadImage(String url, int width, int height, final ImageLoaderListener loaderListener) {
        // Integer.MIN_VALUE is Glide's original-size marker. It stays unless both sizes are
        // positive, so 0x300 loads at full size while 200x300 is resized.
        int saltWidth = Integer.MIN_VALUE;
        int saltHeight = Integer.MIN_VALUE;

        if (width > 0 && height > 0) {
            saltWidth = width;
            saltHeight = height;
        }

        ImageLoader.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget(saltWidth, saltHeight) {
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        showBitmap((Bitmap)resource, transition);
                    }

                    public void showBitmap(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // With a null listener the load still runs, but its result is ignored.
                        if (loaderListener != null) {
                            loaderListener.onLoadComplete(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // The listener gets a bare Throwable, so no failure cause reaches it.
                        super.onLoadFailed(errorDrawable);
                        if (loaderListener != null) {
                            loaderListener.onLoadFailed(new Throwable());
                        }
                    }
                });
    }

    @Nullable
    @Override
    public Bitmap loadImageSync(String url, int width, int height) {
        return null;
    }
}
