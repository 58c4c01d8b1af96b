package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * Rounded corners transformation for Glide images.
 *
 * Uses the bitmap pool to recycle bitmaps.
 */

public class RoundedCornersTransformation implements Transformation<Bitmap> {
    private float radius;
    private boolean cornerTopLeft;
    private boolean cornerTopRight;
    private boolean cornerBottomLeft;
    private boolean cornerBottomRight;

    private BitmapPool bitmapPool;

    /**
     * radius is in output pixels and is rescaled to the crop size on each transform.
     */
    public RoundedCornersTransformation(Context context, float radius) {
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    /**
     * By default all corners are rounded
     * Pass true for any of the arguments to "square" it
     * @param topLeft is top left squared?
     * @param topRight is top right squared?
     * @param bottomLeft is bottom left squared?
     * @param bottomRight is bottom right squared?
     */
    public void setSquaredCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // Passing true keeps that corner square. All four are false until this is called, so every
        // corner is rounded by default.
        cornerTopLeft = topLeft;
        cornerTopRight = topRight;
        cornerBottomLeft = bottomLeft;
        cornerBottomRight = bottomRight;
    }

    @Override
    @NonNull
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int sourceW = source.getWidth();
        int sourceH = source.getHeight();

        // crop size matching the aspect ratio of the output
        int width;
        int height;
        // The crop keeps the output aspect ratio and uses as much of the source as fits. For a
        // 200x100 output and a 400x300 source, ratio 0.5 gives a 400x200 crop. With a 400x150
        // source, 200 exceeds 150, so the crop becomes 150 high and 300 wide.
        if (outWidth > outHeight) { // landscape
            float ratio = (float) outHeight / outWidth;
            width = source.getWidth();
            height = (int) (source.getWidth() * ratio);
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = (int) (source.getHeight() * ((float) outWidth / outHeight));
            }
        } else if (outWidth < outHeight) {
            float ratio = (float) outWidth / outHeight;
            height = source.getHeight();
            width = (int) (source.getHeight() * ratio);
            if (width > source.getWidth()) {
                width = source.getWidth();
                height = (int) (source.getWidth() * ((float) outHeight / outWidth));
            }
        } else {
            // A square output takes the shorter source side as both sides.
            width = Math.min(source.getWidth(), source.getHeight());
            height = width;
        }

        // This scales the radius from output height to crop height. For example, radius 10, crop
        // height 200 and outHeight 100 give 20.
        float radius = this.radius * height / outHeight;

        // The pool may have no matching bitmap, and then a new one is allocated.
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // CLAMP repeats edge pixels wherever the crop reaches past the source.
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        // Values for crop
        int dx = (sourceW - width) / 2;
        int dy = (sourceH - height) / 2;

        // Offsets centre the crop. For a 400x300 source and a 400x200 crop, dy is 50, so the
        // shader shifts up 50 and draws the middle band. With no offset, no matrix is set.
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());

        canvas.drawRoundRect(rect, radius, radius, paint);

        // Squared corners are painted over the rounded ones with the same shader, so image pixels
        // fill the corner up to the edge.
        if (cornerTopLeft) canvas.drawRect(0, 0, radius, radius, paint);
        if (cornerTopRight) canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        if (cornerBottomLeft) canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        if (cornerBottomRight) canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);

        // The pool is passed in so the bitmap can go back to it when the resource is released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
