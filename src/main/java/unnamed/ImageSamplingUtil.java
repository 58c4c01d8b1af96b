/*
 * Picks a power-of-two decode sample size from image bounds that were read beforehand.
 */
package unnamed;

import android.graphics.BitmapFactory;

/**
 * 解码图片的采样率
 */
public class ImageSamplingUtil {

    /**
     * 不小于请求宽高的最大 2 的幂采样率（options 已读出图片尺寸）
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // Keeps doubling while both halved sides still meet the request. For example, 3000x2000
        // with a request of 1000x500 gives 2, because 3000/4 = 750 < 1000.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
