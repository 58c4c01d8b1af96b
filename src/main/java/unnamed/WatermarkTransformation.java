package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;

import java.security.MessageDigest;

/**
 * 在图片右下角绘制水印
 */
public class WatermarkTransformation extends BitmapTransformation {

    private static Paint paint;
    private static Bitmap watermark;
    private android.graphics.Rect srcRect = new android.graphics.Rect();
    private RectF destRect = new RectF();

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool,
                               @NonNull Bitmap bitmap,
                               int outWidth,
                               int outHeight) {
        // Drawing onto a pooled copy leaves the incoming bitmap untouched, and the copy keeps the
        // source's own size.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, 0, 0, null);
        return drawWatermark(result);
    }

    /**
     * 生成水印图片
     */
    private Bitmap drawWatermark(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        watermark = BitmapFactory.decodeResource(InitApp.appContext.getResources(), R.mipmap.img_app_logo_copyright);
        Canvas canvas = new Canvas(bitmap);
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = watermark.getWidth();
        srcRect.bottom = watermark.getHeight();
        float screenWidth = CommonUtils.getScreenWidth();
        float ratio = (float) width / (1.0f * screenWidth);// 宽度缩放比例
        // ratio cancels the screen width, so the box is 17% of the bitmap width; for a 540 px
        // bitmap, basic is 91.8, horMargin 28.458 and bottomMargin about 17.07.
        float basic = screenWidth * ratio * 0.17f;// 水印的宽度
        float horMargin = 0.31f * basic;// 图片右侧留白
        float bottomMargin = 0.6f * horMargin;
        // The box is basic wide and horMargin tall, so the logo is stretched to that shape; in the
        // 540 px case it spans x from 419.742 to 511.542 and ends about 17.07 px above the bottom.
        destRect.left = width - horMargin - basic;
        destRect.top = height - bottomMargin - horMargin;
        destRect.right = width - horMargin;
        destRect.bottom = height - bottomMargin;
        canvas.drawBitmap(watermark, srcRect, destRect, paint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
}
