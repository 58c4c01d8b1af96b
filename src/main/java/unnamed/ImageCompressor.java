/*
 * Shrinks an image file to fit inside maxWidth by maxHeight and re-encodes it with the chosen
 * format and quality into the destination directory. The settings live on a mutable instance, are
 * changed through chained setters and are read when compressToFile runs. Decoding first reads only
 * the image bounds. It then decodes at a power-of-two sample size from ImageSamplingUtil, and
 * finally scales the bitmap down to fit exactly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：按最大宽高缩小，再以给定格式和质量写到目标目录（文件名不变）
 */
public class ImageCompressor {

    private int maxWidth = 1280;
    private int maxHeight = 720;
    private int quality = 80;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private String destinationDirectory;

    public ImageCompressor(Context context) {
        destinationDirectory = context.getCacheDir().getAbsolutePath();
    }

    public ImageCompressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public ImageCompressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageCompressor setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    public ImageCompressor setDestinationDirectory(String destinationDirectory) {
        this.destinationDirectory = destinationDirectory;
        return this;
    }

    /**
     * 压缩后的文件；图片读不出来时抛出 IOException
     */
    public File compressToFile(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills in the image dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = ImageSamplingUtil.calculateInSampleSize(options, maxWidth, maxHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        // The ratio is capped at 1, so images that already fit are never enlarged. For example,
        // 4000x3000 is sampled by 2 to 2000x1500, then scale = min(0.64, 0.48) = 0.48 gives
        // 960x720.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // Frees the larger bitmap's pixels once the scaled copy exists.
            bitmap.recycle();
            bitmap = scaled;
        }
        File dir = new File(destinationDirectory);
        dir.mkdirs();
        // An existing file with the same name in that directory is overwritten.
        File out = new File(dir, file.getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(compressFormat, quality, stream);
        } finally {
            // The bitmap is recycled whether or not writing succeeds.
            bitmap.recycle();
        }
        return out;
    }
}
