/*
 * Builds shareable poster bitmaps by drawing onto new ARGB_8888 canvases. There are four layouts:
 * a footer strip added under an existing image, a cover poster with a cropped and darkened photo
 * plus product names and tags, a review card poster, and a QR-code poster. Helpers fetch remote
 * images with a resize query, blocking the caller for up to 10 seconds, blur a bitmap with
 * RenderScript, and decode, downsample and rewrite local files as JPEG. Each composer reuses one
 * Paint, one source Rect and one destination RectF and overwrites their fields before every draw,
 * so the order of assignments and paint changes matters. Text is centred vertically in a band
 * using font metrics.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.detail.EvaluateBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Every member is static, so the class holds no per-call state beyond the size fields below, which
 * fix the pixel grid each layout is tuned to.
 */
public class PosterRenderer {
    /**
     * Target size of the photo area in the cover poster, and of the resize query in
     * loadOssThumbnail. Their ratio, 1366/1242 ≈ 1.0998, drives the centre crop.
     */
    private static int coverWidth = 1242;
    private static int coverHeight = 1366;
    /**
     * Three total cover-poster heights, chosen from how many product names and tags are present.
     * The space below the 1366-px photo holds the text rows and the QR image.
     */
    private static int coverPosterShortHeight = 1712;
    private static int coverPosterMediumHeight = 1756;
    private static int coverPosterTallHeight = 1812;

    /**
     * Used as the default resize width and also as both sides of the square load target in
     * loadOssThumbnailWidth.
     */
    private static int thumbnailWidth = 1242;
    /**
     * The review poster starts at 1426 px tall. It grows by 53 px per text line, counting at most
     * four, and by 230 px when there are more than three bitmaps for the thumbnail row.
     */
    private static int evaluateWidth = 1080;
    private static int evaluateBaseHeight = 1426;
    private static int evaluateLineHeight = 53;
    private static int evaluateImageRowHeight = 230;

    /**
     * Fixed QR poster size. The background resource is stretched to exactly this rectangle.
     */
    private static int qrPosterWidth = 1080;
    private static int qrPosterHeight = 1786;

    /**
     * Decodes the file at full resolution with no sampling and hands the result to addFooter.
     */
    public static Bitmap addFooterFromFile(Context context, String filePath) {
        Bitmap src = BitmapFactory.decodeFile(filePath);
        return addFooter(context, src);
    }

    /**
     * Appends a light strip of height 0.24 × width under the image. The strip carries a logo on
     * the left, two text lines, and a second image mirrored on the right.
     */
    public static Bitmap addFooter(Context context, Bitmap src) {
        // Bitmap.copy needs a concrete config, so a null config (which some decoded bitmaps
        // report) is replaced with ARGB_8888 before copying.
        Bitmap.Config config = src.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        // src now points to a private mutable copy, so the recycle further down frees only that
        // copy and the caller's bitmap stays usable.
        src = src.copy(config, true);

        int w = src.getWidth();
        int h = src.getHeight();
        // Every footer measurement derives from fh. For w = 1080, fh = 259 and the poster is h +
        // 259 tall.
        int fh = (int) (0.24f * w);

        int poster_height = src.getHeight() + (int) fh;
        Bitmap poster = Bitmap.createBitmap(w, poster_height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(poster);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setColor(0xFFF9F9F9);

        Rect srcRect = new Rect();
        RectF dstRect = new RectF();

        // Source and destination rectangles are identical, so the image is drawn 1:1 at the top of
        // the poster.
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = w;
        srcRect.bottom = h;

        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = w;
        dstRect.bottom = h;

        canvas.drawBitmap(src, srcRect, dstRect, paint);
        src.recycle();

        // The paint colour is still F9F9F9 here, which fills the strip from the bottom of the
        // image to the poster bottom.
        canvas.drawRect(0, h, w, poster_height, paint);

        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
        // Square logo at 56% of fh, with a left margin of 22% of fh, centred vertically in the
        // strip. For fh = 259: size 145, left 56, top offset (259-145)/2 = 57, so the box spans 57
        // to 202 inside the strip.
        int logo_size = (int) (0.56f * fh);
        int logo_left = (int) (0.22f * fh);
        int logo_top = (fh - logo_size) / 2;
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = logo.getWidth();
        srcRect.bottom = logo.getHeight();
        dstRect.left = logo_left;
        dstRect.top = h + logo_top;
        dstRect.right = logo_left + logo_size;
        // Measuring from the poster bottom by the same offset keeps the box square apart from
        // integer rounding.
        dstRect.bottom = poster_height - logo_top;

        canvas.drawBitmap(logo, srcRect, dstRect, paint);
        logo.recycle();

        paint.setColor(0xFF333333);
        paint.setTextSize(0.2f * fh);
        // Paint.setLetterSpacing exists only from API 21, so older devices draw with default
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            paint.setLetterSpacing(0.12f);
        }

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        Rect textRectF = new Rect();

        textRectF.left = 0;
        // The headline band covers 25%–44% of the strip. For fh = 259 that is h+64 to h+113.
        textRectF.top = h + (int) (0.25f * fh);
        textRectF.right = w;
        textRectF.bottom = h + (int) (0.44f * fh);
        // Font metrics top is negative and bottom positive relative to the baseline. Placing the
        // baseline at (bandTop + bandBottom - top - bottom) / 2 centres the glyph box in the band.
        // For a band from 100 to 150 with top -40 and bottom 10, the baseline is (250 - (-30)) / 2
        // = 140.
        int textY = (textRectF.bottom + textRectF.top - fontMetrics.bottom - fontMetrics.top) / 2;
        String text = context.getString(R.string.poster_text_1);
        // Text starts at 0.86 fh, just past the logo's right edge at 0.22 + 0.56 = 0.78 fh.
        float textX = 0.86f * fh;
        canvas.drawText(text, textX, textY, paint);

        paint.setColor(0xFF818490);
        paint.setTextSize(0.11f * fh);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            paint.setLetterSpacing(0.09f);
        }

        // Metrics must be re-read after the text size changes, otherwise the centring would use
        // the headline's larger font.
        fontMetrics = paint.getFontMetricsInt();
        // Both branches use the same band at 46%–60% of the strip. Only the subtitle source
        // differs: a string resource in Chinese, a fixed English line otherwise.
        if (LanguageManager.getInstance().isChinese()) {
            text = context.getString(R.string.poster_text_2);
            textRectF.left = 0;
            textRectF.top = h + (int) (fh * 0.46f);
            textRectF.right = w;
            textRectF.bottom = h + (int) (fh * 0.6f);
            textY = (textRectF.bottom + textRectF.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(text, textX, textY, paint);
        } else {
            textRectF.left = 0;
            textRectF.top = h + (int) (fh * 0.46f);
            textRectF.right = w;
            textRectF.bottom = h + (int) (fh * 0.6f);
            textY = (textRectF.bottom + textRectF.top - fontMetrics.bottom - fontMetrics.top) / 2;
            text = "Your Favorite Office Anywhere You Go";
            canvas.drawText(text, textX, textY, paint);
        }

        logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_qrcode_logo);
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = logo.getWidth();
        srcRect.bottom = logo.getHeight();

        // Mirrors the left logo box: same size and vertical offset, with the same margin measured
        // from the right edge.
        dstRect.left = w - logo_left - logo_size;
        dstRect.top = h + logo_top;
        dstRect.right = w - logo_left;
        dstRect.bottom = poster_height - logo_top;

        canvas.drawBitmap(logo, srcRect, dstRect, paint);
        logo.recycle();

        return poster;
    }

    /**
     * Appends fill-resize parameters so the server returns a 1242×1366 image, then waits up to 10
     * seconds for the load. Any execution failure, timeout or interrupt is printed and yields
     * null, so callers must handle a null bitmap.
     */
    public static Bitmap loadOssThumbnail(final Context context, String url) {
        String imageUrl = url + "?x-oss-process=image/resize,m_fill,h_" + coverHeight + ",w_" + coverWidth;

        Bitmap bitmap = null;
        try {
            bitmap = ImageLoader.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .centerCrop()
                    .dontAnimate()
                    .submit(coverWidth, coverHeight)
                    .get(10, TimeUnit.SECONDS);
        } catch (ExecutionException | TimeoutException | InterruptedException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Shortcut that requests a server-side resize to 1242 px wide.
     */
    public static Bitmap loadDefaultThumbnail(final Context context, String url) {
        return loadOssThumbnailWidth(context, url, thumbnailWidth);
    }

    /**
     * A null or empty url returns null before any request is made. Only the width goes into the
     * query, so the server keeps the aspect ratio, but the load target is always the square
     * thumbnailWidth × thumbnailWidth whatever width is passed.
     */
    public static Bitmap loadOssThumbnailWidth(final Context context, String url, int width) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String imageUrl = url + "?x-oss-process=image/resize,w_" + width;

        Bitmap bitmap = null;
        try {
            bitmap = ImageLoader.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .centerCrop()
                    .dontAnimate()
                    .submit(thumbnailWidth, thumbnailWidth)
                    .get(10, TimeUnit.SECONDS);
        } catch (ExecutionException | TimeoutException | InterruptedException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns null when src is null. productNames and productTags are sized without a null check,
     * so both must be non-null lists. The photo fills the top 1242×1366 area, and names, tags and
     * a QR image sit below it.
     */
    public static Bitmap composeCoverPoster(Context context, Bitmap src, List<String> productNames, List<String> productTags) {
        if (src == null)
            return null;

        Bitmap.Config config = src.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        src = src.copy(config, true);

        // Fewer than two names gives 1712 whatever the tag count. Two or more names gives 1756
        // with fewer than two tags, and 1812 with two or more.
        Bitmap poster = null;
        if (productNames.size() < 2) {
            if (productTags.size() < 2) {
                poster = Bitmap.createBitmap(coverWidth, coverPosterShortHeight, Bitmap.Config.ARGB_8888);
            } else {
                poster = Bitmap.createBitmap(coverWidth, coverPosterShortHeight, Bitmap.Config.ARGB_8888);
            }
        } else {
            if (productTags.size() < 2) {
                poster = Bitmap.createBitmap(coverWidth, coverPosterMediumHeight, Bitmap.Config.ARGB_8888);
            } else {
                poster = Bitmap.createBitmap(coverWidth, coverPosterTallHeight, Bitmap.Config.ARGB_8888);
            }
        }

        Canvas canvas = new Canvas(poster);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setColor(0xffffffff);
        canvas.drawColor(0xffffffff);

        Rect srcRect = new Rect();
        RectF dstRect = new RectF();

        // Centre crop to the 1366/1242 target ratio. A taller source keeps its full width and
        // trims top and bottom: for 1000×1500, h = 1099, top = 200, rows 200–1300. A wider source
        // keeps its full height and trims the sides using the inverse ratio: for 1500×1000, w =
        // 909, left = 295, columns 295–1205.
        float srcRatio = 1f * coverHeight / coverWidth;
        float posterRatio = 1f * src.getHeight() / src.getWidth();

        // Exact float equality is rare, but either crop branch still yields nearly the whole image
        // when the ratios are close.
        if (srcRatio == posterRatio) {
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = src.getWidth();
            srcRect.bottom = src.getHeight();
        } else if (srcRatio < posterRatio) {
            int h = (int) (src.getWidth() * srcRatio);
            int top = (src.getHeight() - h) / 2;
            srcRect.left = 0;
            srcRect.top = top;
            srcRect.right = src.getWidth();
            srcRect.bottom = src.getHeight() - top;
        } else {
            srcRatio = 1f * coverWidth / coverHeight;
            int w = (int) (src.getHeight() * srcRatio);
            int left = (src.getWidth() - w) / 2;
            srcRect.left = left;
            srcRect.top = 0;
            srcRect.right = src.getWidth() - left;
            srcRect.bottom = src.getHeight();
        }

        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = coverWidth;
        dstRect.bottom = coverHeight;

        canvas.drawBitmap(src, srcRect, dstRect, paint);
        // Frees the private copy made above, not the caller's bitmap.
        src.recycle();

        RectF maskRect = new RectF();
        maskRect.left = 0;
        maskRect.top = 0;
        maskRect.right = coverWidth;
        maskRect.bottom = coverHeight;

        // Vertical gradient from fully transparent at the top to 0x99 black at the photo's bottom
        // edge. It darkens the lower photo, where the white headline is drawn.
        Shader mShader = new LinearGradient(0, 0, 0, coverHeight, 0x0, 0x99000000, Shader.TileMode.MIRROR);
        paint.setShader(mShader);
        canvas.drawRect(maskRect, paint);

        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo_white);
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = logo.getWidth();
        srcRect.bottom = logo.getHeight();
        // The logo is stretched into a fixed 268×70 box near the top-left corner.
        dstRect.left = 62f;
        dstRect.top = 55f;
        dstRect.right = 330f;
        dstRect.bottom = 125f;

        canvas.drawBitmap(logo, srcRect, dstRect, paint);
        logo.recycle();

        // Clears the gradient so the following text is painted in a flat colour rather than
        // through the shader.
        paint.setShader(null);

        Rect textRectF = new Rect();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(87f);
        // FILL_AND_STROKE with a 1-px stroke thickens the headline glyphs slightly.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            paint.setLetterSpacing(0.1f);
        }

        String text;
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // The Chinese headline uses one band, 990–1077. The English text is split into two bands,
        // 990–1077 and 1077–1164. Both stay above the photo bottom at 1366.
        if (LanguageManager.getInstance().isChinese()) {
            text = context.getString(R.string.poster_cover_text_1);
            textRectF.left = 62;
            textRectF.top = 990;
            textRectF.right = coverWidth;
            textRectF.bottom = 1077;
            int textY = (textRectF.bottom + textRectF.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(text, textRectF.left, textY, paint);
        } else {
            textRectF.left = 62;
            textRectF.top = 990;
            textRectF.right = coverWidth;
            textRectF.bottom = 1077;
            int textY = (textRectF.bottom + textRectF.top - fontMetrics.bottom - fontMetrics.top) / 2;
            text = "Your Favorite Office ";
            canvas.drawText(text, textRectF.left, textY, paint);

            textRectF.left = 62;
            textRectF.top = 1077;
            textRectF.right = coverWidth;
            textRectF.bottom = 1164;
            textY = (textRectF.bottom + textRectF.top - fontMetrics.bottom - fontMetrics.top) / 2;
            text = "Anywhere You Go";
            canvas.drawText(text, textRectF.left, textY, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);

        // Name rows start 80 px below the photo and are 91 px apart, each in a 58-px band. The
        // second name's band is 1537–1595.
        for (int i = 0; i < productNames.size(); i++) {
            paint.setTextSize(58f);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(0xFF333333);
            paint.setStrokeWidth(2);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                paint.setLetterSpacing(0.07f);
            }

            fontMetrics = paint.getFontMetricsInt();

            textRectF.left = 62;
            textRectF.top = coverHeight + 80 + i * 91;
            textRectF.right = 828;
            textRectF.bottom = textRectF.top + 58;

            int textY = (textRectF.bottom + textRectF.top - fontMetrics.bottom - fontMetrics.top) / 2;
            text = productNames.get(i);
            canvas.drawText(text, textRectF.left, textY, paint);
        }

        // Tags continue from the bottom of the last band drawn, 33 px below it and 56 px apart.
        // With two names, that bottom is 1595 and the first tag band is 1628–1668.
        int yOffset = textRectF.bottom;
        for (int i = 0; i < productTags.size(); i++) {
            paint.setTextSize(40f);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF818490);
            paint.setStrokeWidth(1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                paint.setLetterSpacing(0.1f);
            }

            fontMetrics = paint.getFontMetricsInt();

            textRectF.left = 62;
            textRectF.top = yOffset + 33 + i * 56;
            textRectF.right = 828;
            textRectF.bottom = textRectF.top + 40;

            int textY = (textRectF.bottom + textRectF.top - fontMetrics.bottom - fontMetrics.top) / 2;
            text = productTags.get(i);
            canvas.drawText(text, textRectF.left, textY, paint);
        }

        logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_qrcode_logo);
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = logo.getWidth();
        srcRect.bottom = logo.getHeight();

        // QR image in a 186-px square with a 62-px right margin (x 994–1180), top-aligned with the
        // first name row.
        dstRect.left = coverWidth - 248;
        dstRect.top = coverHeight + 80;
        dstRect.right = coverWidth - 62;
        dstRect.bottom = coverHeight + 80 + 186;

        canvas.drawBitmap(logo, srcRect, dstRect, paint);
        logo.recycle();

        return poster;
    }

    /**
     * Renders a review card. The order is: blurred header photo, layered backgrounds, a rounded
     * main image, a round avatar, name and date, stars and a badge, up to four text lines, a
     * thumbnail row with a count badge, the location, and a brand footer with a QR image. bitmaps,
     * bean and texts are dereferenced without null checks.
     */
    public static Bitmap createEvaluatePoster(Context context, ArrayList<Bitmap> bitmaps, EvaluateBean bean, ArrayList<String> texts) {
        Rect bounds = new Rect();

        int height = evaluateBaseHeight;
        int textHeight;
        // Lines beyond the fourth are neither counted nor drawn. Example: six lines add 212 px and
        // five bitmaps add 230, so the poster is 1426 + 212 + 230 = 1868 tall.
        if (texts.size() <= 4) {
            textHeight = evaluateLineHeight * texts.size();
        } else {
            textHeight = evaluateLineHeight * 4;
        }

        int imageRowHeight = bitmaps.size() > 3 ? evaluateImageRowHeight : 0;
        height += textHeight + imageRowHeight;

        Bitmap poster = Bitmap.createBitmap(evaluateWidth, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(poster);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(1);
        canvas.drawColor(0xfffafafc);

        Rect srcRect = new Rect();
        RectF dstRect = new RectF();

        float srcRatio;
        float posterRatio;
        Bitmap bitmap;
        // The first bitmap is blurred at radius 25 and centre-cropped into the 1080×605 header
        // using the same taller/wider logic as the cover poster, with the target ratio 605/1080 ≈
        // 0.56.
        if (bitmaps.size() > 0) {
            bitmap = blurBitmap(context, bitmaps.get(0), 25);
            srcRatio = 1f * 605 / evaluateWidth;
            posterRatio = 1f * bitmap.getHeight() / bitmap.getWidth();
            if (srcRatio == posterRatio) {
                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.right = bitmap.getWidth();
                srcRect.bottom = bitmap.getHeight();
            } else if (srcRatio < posterRatio) {
                int h = (int) (bitmap.getWidth() * srcRatio);
                int top = (bitmap.getHeight() - h) / 2;
                srcRect.left = 0;
                srcRect.top = top;
                srcRect.right = bitmap.getWidth();
                srcRect.bottom = bitmap.getHeight() - top;
            } else {
                srcRatio = 1f * evaluateWidth / 605;
                int w = (int) (bitmap.getHeight() * srcRatio);
                int left = (bitmap.getWidth() - w) / 2;
                srcRect.left = left;
                srcRect.top = 0;
                srcRect.right = bitmap.getWidth() - left;
                srcRect.bottom = bitmap.getHeight();
            }

            dstRect.left = 0;
            dstRect.top = 0;
            dstRect.right = evaluateWidth;
            dstRect.bottom = 605f;

            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }

        // Adds a 0x33 black veil over the header. With no bitmaps, dstRect is still the empty
        // default rectangle, so nothing is drawn.
        paint.setColor(0x33000000);
        canvas.drawRect(dstRect, paint);
        paint.setColor(0xffffffff);

        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_evaluate_logo);
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = logo.getWidth();
        srcRect.bottom = logo.getHeight();
        // The logo box is 304 px wide, and (1080 - 304) / 2 = 388, which centres it horizontally.
        dstRect.left = 388f;
        dstRect.top = 84f;
        dstRect.right = 692f;
        dstRect.bottom = dstRect.top + 76f;

        canvas.drawBitmap(logo, srcRect, dstRect, paint);

        logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_evaluate_bg_top);
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = logo.getWidth();
        srcRect.bottom = logo.getHeight();
        dstRect.left = 0;
        // This background overlaps the lower part of the header, from y 200 to 605.
        dstRect.top = 200f;
        dstRect.right = evaluateWidth;
        dstRect.bottom = 605f;

        canvas.drawBitmap(logo, srcRect, dstRect, paint);

        logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_evaluate_bg_card);
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = logo.getWidth();
        srcRect.bottom = logo.getHeight();
        dstRect.left = 0;
        // Each background piece starts where the previous one ended, so dstRect.bottom carries the
        // running y position.
        dstRect.top = dstRect.bottom;
        dstRect.right = evaluateWidth;
        dstRect.bottom = dstRect.top + 345f + textHeight + imageRowHeight;

        // ty is the bottom of the card area and later becomes the bottom edge of the thumbnail
        // row. With four lines and five bitmaps, ty = 605 + 345 + 212 + 230 = 1392.
        float ty = dstRect.bottom;

        canvas.drawBitmap(logo, srcRect, dstRect, paint);

        logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_evaluate_bg_center);
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = logo.getWidth();
        srcRect.bottom = logo.getHeight();
        dstRect.left = 0;
        dstRect.top = dstRect.bottom;
        dstRect.right = evaluateWidth;
        dstRect.bottom = dstRect.top + 141f;

        canvas.drawBitmap(logo, srcRect, dstRect, paint);
        // cty anchors the whole footer: icon and location at cty - 105, brand logo at cty + 60, QR
        // at cty + 46. In the example above cty = 1533 and the bottom piece ends at 1833, inside
        // the 1868-px poster.
        float cty = dstRect.bottom;

        logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_evaluate_bg_bottom);
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = logo.getWidth();
        srcRect.bottom = logo.getHeight();
        dstRect.left = 0;
        dstRect.top = cty;
        dstRect.right = evaluateWidth;
        dstRect.bottom = cty + 300f;

        canvas.drawBitmap(logo, srcRect, dstRect, paint);

        // Layer bounds cover the whole poster
        RectF contentRectF = new RectF();
        contentRectF.left = 0;
        contentRectF.top = 0;
        contentRectF.right = poster.getWidth();
        contentRectF.bottom = poster.getHeight();
        // The offscreen layer lets DST_OVER and MULTIPLY blend only with what is drawn inside it.
        // The result is composited onto the poster at restoreToCount. The paint is opaque white
        // here, so the layer is restored at full opacity.
        int bitmapLayer = canvas.saveLayer(contentRectF, paint, Canvas.ALL_SAVE_FLAG);
        PorterDuffXfermode xfermode_dst_over = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
        PorterDuffXfermode xfermode_multiply = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);

        // The main image area is 964 px wide, leaving 58-px margins on each side.
        int imgWidth = evaluateWidth - 58 - 58;
        float corner = 22f;
        paint.setColor(0xffffffff);
        // In the empty layer, DST_OVER just lays down the white rounded rectangle. It is 22 px
        // taller than the 522-px image, so its bottom corners fall below the image and only the
        // image's top corners end up rounded.
        paint.setXfermode(xfermode_dst_over);
        dstRect.left = 58f;
        dstRect.top = 243f;
        dstRect.right = evaluateWidth - 58;
        dstRect.bottom = dstRect.top + 522f + corner;

        canvas.drawRoundRect(dstRect, corner, corner, paint);


        if (bitmaps.size() > 1) {
            bitmap = bitmaps.get(1);

            // MULTIPLY gives alpha Sa × Da. Where the white shape is, the image keeps its colours;
            // outside it the layer is transparent, so the image is clipped to the shape.
            paint.setXfermode(xfermode_multiply);
            // The target ratio is 522/964 ≈ 0.54. A square 1000×1000 source takes the taller
            // branch: h = 541, top = 229.
            srcRatio = 1f * 522 / imgWidth;
            posterRatio = 1f * bitmap.getHeight() / bitmap.getWidth();
            if (srcRatio == posterRatio) {
                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.right = bitmap.getWidth();
                srcRect.bottom = bitmap.getHeight();
            } else if (srcRatio < posterRatio) {
                int h = (int) (bitmap.getWidth() * srcRatio);
                int top = (bitmap.getHeight() - h) / 2;
                srcRect.left = 0;
                srcRect.top = top;
                srcRect.right = bitmap.getWidth();
                srcRect.bottom = bitmap.getHeight() - top;
            } else {
                srcRatio = 1f * imgWidth / 522;
                int w = (int) (bitmap.getHeight() * srcRatio);
                int left = (bitmap.getWidth() - w) / 2;
                srcRect.left = left;
                srcRect.top = 0;
                srcRect.right = bitmap.getWidth() - left;
                srcRect.bottom = bitmap.getHeight();
            }

            dstRect.left = 58f;
            dstRect.top = 243f;
            dstRect.right = evaluateWidth - 58;
            dstRect.bottom = dstRect.top + 522f;
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }

        // The xfermode must be cleared before restoring, or every later draw would keep blending.
        paint.setXfermode(null);
        canvas.restoreToCount(bitmapLayer);

        // The gradient is defined over the rectangle last held by dstRect: the image rectangle
        // (243–765) when a second bitmap exists, otherwise the rounded rectangle. It runs from
        // transparent to 0x19 black. Starting the fill 22 px lower leaves the rounded top corners
        // untouched.
        Shader mShader = new LinearGradient(0, dstRect.top, 0, dstRect.bottom, 0xffffff, 0x19000000, Shader.TileMode.MIRROR);
        paint.setShader(mShader);
        dstRect.top += 22f;
        canvas.drawRect(dstRect, paint);

        paint.setShader(null);

        String text;
        // The store name goes through truncateText with limit 42 and is inserted into a format
        // resource, then drawn in white over the image in the 615–667 band.
        if (bean.supplement != null && bean.supplement.store != null) {
            text = CommonUtils.truncateText(bean.supplement.store.storeName, 42);
            text = String.format(context.getString(R.string.my_evaluate_list_record_5), text);

            paint.setColor(0xffffffff);
            paint.setTextSize(40f);
            paint.setTextAlign(Paint.Align.LEFT);

            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

            bounds.left = 79;
            bounds.top = 615;
            bounds.right = evaluateWidth - 79;
            bounds.bottom = bounds.top + 52;

            int textY = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(text, bounds.left, textY, paint);
        }

        // Only the first order summary's fieldName is shown, passed through truncateText with
        // limit 40, in the 676–736 band.
        if (bean.relates != null && bean.relates.OrderSummary != null && bean.relates.OrderSummary.size() > 0) {
            text = CommonUtils.truncateText(bean.relates.OrderSummary.get(0).fieldName, 40);

            paint.setColor(0xffffffff);
            paint.setTextSize(43f);
            paint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            bounds.left = 104;
            bounds.top = 676;
            bounds.right = evaluateWidth - 104;
            bounds.bottom = bounds.top + 60;

            int textY = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(text, bounds.left, textY, paint);
        }

        // This light ring is drawn outside the layer so it stays as an outline around the avatar.
        // Paint style stays STROKE until it is set to FILL below.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFEFEFF6);
        float cx = 156f;
        float cy = 876f;
        canvas.drawCircle(cx, cy, 52f, paint);

        // Same clipping technique as the main image: a white disc under DST_OVER, then the avatar
        // under MULTIPLY. The avatar is clipped to a circle whose bounding square 104–208 matches
        // the box below.
        int rectLayer = canvas.saveLayer(contentRectF, paint, Canvas.ALL_SAVE_FLAG);
        paint.setXfermode(xfermode_dst_over);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, 52f, paint);

        if (bitmaps.size() > 2) {
            bitmap = bitmaps.get(2);
            // A null third entry falls back to the bundled default head image.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_head_default);
            }

            paint.setXfermode(xfermode_multiply);

            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = bitmap.getWidth();
            srcRect.bottom = bitmap.getHeight();
            dstRect.left = 104f;
            dstRect.top = 824f;
            dstRect.right = 208f;
            dstRect.bottom = 928f;

            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }

        paint.setXfermode(null);
        canvas.restoreToCount(rectLayer);

        if (bean.includes != null && bean.includes.Customer != null) {
            // The nickname goes through truncateText with limit 28 and starts at x 230, to the
            // right of the avatar.
            text = CommonUtils.truncateText(bean.includes.Customer.nickname, 28);

            paint.setColor(0xFF333333);
            paint.setTextSize(37f);
            paint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

            bounds.left = 230;
            bounds.top = 828;
            bounds.right = evaluateWidth - bounds.left;
            bounds.bottom = bounds.top + 42;

            int textY = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(text, bounds.left, textY, paint);
        }

        if (bean.model != null) {
            // The creation timestamp is formatted as year/month in the default zone. Right
            // alignment anchors it at x 976 (1080 - 104).
            text = DateUtils.formatTimestamp(bean.model.created, "yyyy/MM", TimeZoneManager.getInstance().getDefaultTimeZoneId());

            paint.setColor(0xFFBBBBCB);
            paint.setTextSize(32f);
            paint.setTextAlign(Paint.Align.RIGHT);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            bounds.left = 104;
            bounds.top = 830;
            bounds.right = evaluateWidth - bounds.left;
            bounds.bottom = bounds.top + 37;

            int textY = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(text, bounds.right, textY, paint);
        }

        if (bean.model != null) {
            // starLevel is read on a tens scale, and each of the five stars covers 10 points. For
            // level 35: stars 0–2 are full (10, 20, 30 ≤ 35); star 3 is half because 30 < 35 < 40;
            // star 4 uses the base image.
            int level = bean.model.starLevel;
            Bitmap baseBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_star_normal);
            Bitmap leftBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_star_half);
            Bitmap rightBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_star_large);

            for (int i = 0; i < 5; i++) {
                // Stars are 35 px wide on a 38-px step starting at x 230, so the last one ends at
                // 4 × 38 + 230 + 35 = 417.
                dstRect.left = i * 38 + 230;
                dstRect.top = 883f;
                dstRect.right = dstRect.left + 35f;
                dstRect.bottom = dstRect.top + 35f;

                if ((i + 1) * 10 <= level) {
                    srcRect.left = 0;
                    srcRect.top = 0;
                    srcRect.right = rightBitmap.getWidth();
                    srcRect.bottom = rightBitmap.getHeight();
                    canvas.drawBitmap(rightBitmap, srcRect, dstRect, paint);
                } else if (i * 10 < level) {
                    srcRect.left = 0;
                    srcRect.top = 0;
                    srcRect.right = leftBitmap.getWidth();
                    srcRect.bottom = leftBitmap.getHeight();
                    canvas.drawBitmap(leftBitmap, srcRect, dstRect, paint);
                } else {
                    srcRect.left = 0;
                    srcRect.top = 0;
                    srcRect.right = baseBitmap.getWidth();
                    srcRect.bottom = baseBitmap.getHeight();
                    canvas.drawBitmap(baseBitmap, srcRect, dstRect, paint);
                }
            }

            baseBitmap.recycle();
            leftBitmap.recycle();
            rightBitmap.recycle();
        }

        // Status 20 adds a badge 6 px after the last star. It reads dstRect.right left by the star
        // loop, which always runs first because both blocks need bean.model. The badge spans
        // 423–469.
        if (bean.model != null && bean.model.highQualityStatus == 20) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_excellent);

            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = bitmap.getWidth();
            srcRect.bottom = bitmap.getHeight();

            dstRect.left = dstRect.right + 6f;
            dstRect.top = 878f;
            dstRect.right = dstRect.left + 46f;
            dstRect.bottom = dstRect.top + 46f;

            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }

        for (int i = 0; i < texts.size(); i++) {
            if (i >= 4)
                break;

            text = texts.get(i);
            // When more than four lines exist, the fourth is shortened and given "...". It drops
            // one character if the last one is at code 128 or above, otherwise two. Lines sit 53
            // px apart starting at y 951.
            if (i == 3 && texts.size() > 4) {
                int charAt = text.charAt(text.length() - 1);
                if (charAt >= 128) {
                    text = text.substring(0, text.length() - 1);
                } else {
                    text = text.substring(0, text.length() - 2);
                }
                text += "...";
            }

            paint.setColor(0xFF333333);
            paint.setTextSize(37f);
            paint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            bounds.left = 104;
            bounds.top = i * 53 + 951;
            bounds.right = evaluateWidth - bounds.left;
            bounds.bottom = bounds.top + 53;

            int textY = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;

            canvas.drawText(text, bounds.left, textY, paint);
        }

        // Bitmaps from index 3 on become 207-px square thumbnails. They are laid out 221 px apart
        // from x 104 and bottom-aligned to ty: index 3 spans 104–311 and index 6 spans 767–974.
        if (bitmaps.size() > 3) {
            int w = 207;
            paint.setColor(0xFFFFFFFF);
            for (int i = 3; i < bitmaps.size(); i++) {
                bitmap = bitmaps.get(i);

                float ratio = 1f * bitmap.getHeight() / bitmap.getWidth();
                if (1f == ratio) {
                    srcRect.left = 0;
                    srcRect.top = 0;
                    srcRect.right = bitmap.getWidth();
                    srcRect.bottom = bitmap.getHeight();
                } else if (1f < ratio) {
                    // A taller-than-square source loses equal strips top and bottom. For 300×500,
                    // top = 100 and rows 100–400 are kept.
                    int top = (bitmap.getHeight() - (int) bitmap.getWidth()) / 2;
                    srcRect.left = 0;
                    srcRect.top = top;
                    srcRect.right = bitmap.getWidth();
                    srcRect.bottom = bitmap.getHeight() - top;
                } else {
                    int left = (bitmap.getWidth() - bitmap.getHeight()) / 2;
                    srcRect.left = left;
                    srcRect.top = 0;
                    srcRect.right = bitmap.getWidth() - left;
                    srcRect.bottom = bitmap.getHeight();
                }

                dstRect.left = (i - 3) * 221 + 104;
                dstRect.top = ty - w;
                dstRect.right = dstRect.left + w;
                dstRect.bottom = ty;

                paint.setStrokeWidth(1);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

                // Growing the rectangle by 7 px and stroking it 14 px wide centres the white frame
                // on that outline. Its inner half covers the thumbnail edge, so the corners look
                // rounded.
                dstRect.left -= 7f;
                dstRect.top -= 7f;
                dstRect.right += 7f;
                dstRect.bottom += 7f;

                float radius = 23f;
                paint.setStrokeWidth(14f);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(dstRect, radius, radius, paint);
            }
        }

        // With more than four comment images and at least seven bitmaps, a count badge sits over
        // the last thumbnail. dstRect still holds the last frame rectangle with top ty - 214, so
        // adding 171 puts the badge at ty - 43 to ty - 3, x 850–961.
        if (bean.refers != null && bean.refers.PlatformOrderCommentImg != null &&
                bean.refers.PlatformOrderCommentImg.size() > 4 && bitmaps.size() >= 7) {
            int count = bean.refers.PlatformOrderCommentImg.size();
            paint.setColor(0x99333333);
            paint.setStyle(Paint.Style.FILL);
            dstRect.left = 850f;
            dstRect.top += 7f + 164f;
            dstRect.right = 961f;
            dstRect.bottom = dstRect.top + 40f;

            canvas.drawRoundRect(dstRect, 20f, 20f, paint);

            String photoCountText = String.format(context.getResources().getString(R.string.evaluate_photo_count), count);

            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(26f);
            // CENTER alignment at bounds.centerX centres the count text horizontally inside the
            // badge.
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            bounds.left = (int) dstRect.left;
            bounds.top = (int) dstRect.top;
            bounds.right = (int) dstRect.right;
            bounds.bottom = (int) dstRect.bottom;

            int textY = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(photoCountText, bounds.centerX(), textY, paint);
        }

        paint.setColor(0xffffffff);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_evaluate_product);
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = bitmap.getWidth();
        srcRect.bottom = bitmap.getHeight();
        dstRect.left = 103f;
        // The icon and the location text share the row starting at cty - 105.
        dstRect.top = cty - 105f;
        dstRect.right = 151f;
        dstRect.bottom = dstRect.top + 48f;

        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

        if (bean.supplement != null && bean.supplement.store != null) {
            // The four place names are combined by joinParts, shortened by truncateText with limit
            // 44, and drawn in grey at x 158, to the right of the icon.
            text = CommonUtils.joinParts(bean.supplement.store.countryName,
                    bean.supplement.store.provinceName,
                    bean.supplement.store.cityName,
                    bean.supplement.store.districtName);
            text = CommonUtils.truncateText(text, 44);

            paint.setColor(0xFFA9ADBC);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(37f);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStrokeWidth(1);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

            bounds.left = 158;
            bounds.top = (int) (cty - 105f);
            bounds.right = evaluateWidth - 104;
            bounds.bottom = bounds.top + 46;

            int textY = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(text, bounds.left, textY, paint);
        }

        paint.setColor(0xffffffff);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = bitmap.getWidth();
        srcRect.bottom = bitmap.getHeight();

        // Brand footer: a 127-px logo at cty + 60, with the headline and subtitle starting at x
        // 233 beside it.
        dstRect.left = 92f;
        dstRect.top = cty + 60f;
        dstRect.right = 219f;
        dstRect.bottom = dstRect.top + 127f;

        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

        paint.setColor(0xFF333333);
        paint.setTextSize(51f);
        paint.setTextAlign(Paint.Align.LEFT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            paint.setLetterSpacing(0.12f);
        }
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        bounds.left = 233;
        bounds.top = (int) (cty + 60f);
        bounds.right = evaluateWidth;
        bounds.bottom = bounds.top + 42;

        int textY = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        text = context.getString(R.string.poster_text_1);

        canvas.drawText(text, bounds.left, textY, paint);

        paint.setColor(0xFF818490);
        paint.setTextSize(29f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            paint.setLetterSpacing(0.03f);
        }

        fontMetrics = paint.getFontMetricsInt();
        // As in addFooter, only the subtitle source depends on the language. The band is cty + 115
        // to cty + 155 either way.
        if (LanguageManager.getInstance().isChinese()) {
            text = context.getString(R.string.poster_text_2);
            bounds.left = 233;
            bounds.top = (int) (cty + 115f);
            bounds.right = evaluateWidth;
            bounds.bottom = bounds.top + 40;

            textY = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(text, bounds.left, textY, paint);
        } else {
            bounds.left = 233;
            bounds.top = (int) (cty + 115f);
            bounds.right = evaluateWidth;
            bounds.bottom = bounds.top + 40;

            textY = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
            text = "Your Favorite Office Anywhere You Go";
            canvas.drawText(text, bounds.left, textY, paint);
        }

        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_qrcode_logo);
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = bitmap.getWidth();
        srcRect.bottom = bitmap.getHeight();
        // QR image in a 156-px square at the right of the footer, starting at cty + 46.
        dstRect.left = 821f;
        dstRect.top = cty + 46f;
        dstRect.right = 977f;
        dstRect.bottom = dstRect.top + 156f;

        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        bitmap.recycle();

        return poster;
    }

    /**
     * Stretches the background resource to 1080×1786. It then draws the title, split by splitText
     * with limit 40, as lines from y 1107, places a QR image encoded from url, and adds a centred
     * caption.
     */
    public static Bitmap createQrPoster(Context context, String title, String url) {
        Bitmap poster;
        int width = qrPosterWidth;
        int height = qrPosterHeight;

        poster = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(poster);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(1);

        Rect srcRect = new Rect();
        RectF dstRect = new RectF();

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_poster);
        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = width;
        dstRect.bottom = height;
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = bitmap.getWidth();
        srcRect.bottom = bitmap.getHeight();
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        bitmap.recycle();

        List<String> lines = CommonUtils.splitText(title, 40);
        Rect bounds = new Rect();

        paint.setColor(0xFF333333);
        paint.setTextSize(40f);
        paint.setTextAlign(Paint.Align.LEFT);
        // The title lines use a typeface loaded from the bundled asset. It is reset to the default
        // before the caption.
        paint.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf"));

        String text;
        for (int i = 0; i < lines.size(); i++) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

            bounds.left = 127;
            // Lines are 58 px apart. Three lines end at 1107 + 3 × 58 = 1281, just above the QR
            // top at 1286.
            bounds.top = i * 58 + 1107;
            bounds.right = width - 127;
            bounds.bottom = bounds.top + 58;

            int textY = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
            text = lines.get(i);
            canvas.drawText(text, bounds.left, textY, paint);
        }

        String qrUrl = url;
        // The code is encoded at 400×400 and scaled down into a 290×290 box. With 395-px margins
        // on a 1080-px width, the box spans x 395–685 and is centred.
        Bitmap qrBitmap = QrCodes.encode(qrUrl, 400, 400, true);

        dstRect.left = 395f;
        dstRect.top = 1286f;
        dstRect.right = width - 395;
        dstRect.bottom = dstRect.top + 290f;

        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = qrBitmap.getWidth();
        srcRect.bottom = qrBitmap.getHeight();

        canvas.drawBitmap(qrBitmap, srcRect, dstRect, paint);
        qrBitmap.recycle();

        paint.setColor(0xFF999999);
        paint.setTextSize(35f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(null);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        bounds.left = 0;
        bounds.top = 1624;
        bounds.right = width;
        bounds.bottom = 1659;

        int textY = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        text = "扫码立即领取";
        // CENTER alignment at bounds.centerX centres the caption across the full width.
        canvas.drawText(text, bounds.centerX(), textY, paint);

        return poster;
    }

    /**
     * Returns a new mutable copy of bitmap blurred with ScriptIntrinsicBlur; the input is left
     * unchanged. The intrinsic accepts radii above 0 and up to 25. U8_4 expects four bytes per
     * pixel, so the input should be ARGB_8888.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        Bitmap outputBitmap = bitmap.copy(bitmap.getConfig(), true);

        RenderScript rsContext = RenderScript.create(context);
        // The usage flag 1 is Allocation.USAGE_SCRIPT. The output allocation copies the input's
        // type, so both have the same dimensions and element.
        Allocation inAlloc = Allocation.createFromBitmap(rsContext, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
        Allocation outAlloc = Allocation.createTyped(rsContext, inAlloc.getType());

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rsContext, Element.U8_4(rsContext));
        blur.setRadius(radius);
        blur.setInput(inAlloc);
        blur.forEach(outAlloc);

        // The result is copied out before the allocations, the script and the context are
        // destroyed. Destroying them first would leave nothing to copy from.
        outAlloc.copyTo(outputBitmap);
        inAlloc.destroy();
        outAlloc.destroy();
        blur.destroy();
        rsContext.destroy();
        return outputBitmap;
    }

    /**
     * Downsamples the image at filePath and writes it back over the same path as JPEG. If decoding
     * fails or writing throws, it returns the original path unchanged; on success it returns the
     * written path.
     */
    public static String saveCompressedJpeg(String filePath){
        File file = new File(filePath);
        String path = file.getPath();
        Bitmap bitmap;
        bitmap = decodeSampledBitmap(filePath);
        if (bitmap == null) {
            return filePath;
        }
        try {
            file = new File(path);
            // Parent directories are created only when the target does not already exist.
            if (!file.exists()) {
                File dir = file.getParentFile();
                dir.mkdirs();
            }
            try (FileOutputStream bos = new FileOutputStream(file)) {
                // 以50%的质量压缩为JPEG
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return filePath;
        }
        return file.getPath();
    }

    /**
     * Two-pass decode. The first pass with inJustDecodeBounds only fills the options' width and
     * height without allocating pixels. ImageSamplingUtil turns those into a sample size for a
     * 480×800 target. For example, a factor of 4 decodes a 1920×3200 image at 480×800.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = ImageSamplingUtil.calculateInSampleSize(options,
                480, 800);

        // The flag must be reset, or the second decode would again return only bounds and no
        // bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
