/*
 * Turns text into QR code bitmaps in two ways. encode lets the writer build a bit matrix,
 * optionally trims its blank margin through cropMatrix, and hands it to the barcode encoder to
 * draw. encodeBitmap writes each module into a pixel array in caller-chosen foreground and
 * background colors. Both methods return null on an illegal argument, and also when encoding
 * fails, because the bitmap is never assigned.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Hashtable;

/**
 * Util to encode QR codes with arguments.
 * contents: the content of qr code
 * width: the width of qr code bitmap
 * height: the height of qr code bitmap
 */
public class QrCodes {

    /**
     * Uncropped shortcut, so the bitmap keeps whatever margin the writer puts around the code.
     */
    public static Bitmap encode(final String contents, final int _width, final int _height) {

        return encode(contents, _width, _height, false);
    }

    public static Bitmap encode(final String contents, final int _width, final int _height, final boolean crop) {
        MultiFormatWriter writer = new MultiFormatWriter();
        Bitmap bitmap = null;
        try {
            BitMatrix matrix = writer.encode(contents, BarcodeFormat.QR_CODE, _width, _height);
            if (crop) {
                matrix = cropMatrix(matrix);
            }
            BarcodeEncoder gen = new BarcodeEncoder();
            bitmap = gen.createBitmap(matrix);
        } catch (WriterException e) {
            // A failed encode is only logged. bitmap stays null, so callers get the same null as
            // for bad arguments.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            return null;
        }

        return bitmap;
    }

    public static Bitmap encodeBitmap(final String contents, final int _width, final int _height, final int _enableColor, final int _disableColor) {

        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        QRCodeWriter writer = new QRCodeWriter();
        Bitmap bitmap = null;
        try {
            BitMatrix matrix = writer.encode(contents, BarcodeFormat.QR_CODE, _width, _height, hints);

            // The array is row-major: the point at column x of row y sits at y * width + x. For
            // width 200, the point (5, 2) lands at index 405.
            int pixels[] = new int[_width * _height];
            for (int y = 0; y < _height; y++) {
                for (int x = 0; x < _width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * _width + x] = _enableColor;
                    } else {
                        pixels[y * _width + x] = _disableColor;
                    }
                }
            }

            // ARGB_4444 keeps 4 bits per channel, so both colors are stored at reduced precision.
            bitmap = Bitmap.createBitmap(_width, _height,
                    Bitmap.Config.ARGB_4444);
            // 通过像素数组生成bitmap,具体参考api
            bitmap.setPixels(pixels, 0, _width, 0, 0, _width, _height);

        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            return null;
        }
        return bitmap;
    }

    /**
     * 裁剪二维码数组中的空白区域
     */
    private static BitMatrix cropMatrix(BitMatrix matrix) {
        // rec holds left, top, width and height of the area containing set bits. For {16, 16, 168,
        // 168}, the result is a 168 by 168 matrix copied from offset (16, 16).
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }

        return resMatrix;
    }
}
