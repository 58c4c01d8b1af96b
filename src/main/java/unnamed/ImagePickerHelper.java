/*
 * Configures the object ImagePicker.getInstance returns for a square-crop mode and a plain
 * single-pick mode, loads picker thumbnails from local files through ImageLoader, and re-encodes
 * an image file as PNG.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.widget.view.imagepicker.view.CropImageView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片选择器配置
 */
public class ImagePickerHelper {

    public static ImagePicker createCropPicker(boolean multi) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        // The multi argument controls only cropping; multi-select is turned on either way.
        imagePicker.setCropEnabled(multi);
        imagePicker.setMultiSelect(true);
        imagePicker.setShowCamera(true);
        imagePicker.setCropStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFreeStyleCrop(false);
        // With free-style crop off, the crop box and the saved output are both a fixed 500 by 500
        // square.
        imagePicker.setCropWidth(500);
        imagePicker.setCropHeight(500);
        imagePicker.setOutputWidth(500);
        imagePicker.setOutputHeight(500);
        return imagePicker;
    }

    public static ImagePicker createImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setCropEnabled(false);
        imagePicker.setMultiSelect(false);
        imagePicker.setShowCamera(false);
        imagePicker.setFreeStyleCrop(true);
        return imagePicker;
    }

    /**
     * Loads from a local file path; width and height are ignored and ic_launcher serves as
     * placeholder and error image.
     */
    public static class GlideImageLoader implements ImageLoader2 {
        @Override
        public void loadImage(Activity activity, String path, ImageView imageView, int width, int height) {
            ImageLoader.with(activity).asBitmap().load(new File(path)).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }

        @Override
        public void loadGif(Activity activity, String path, ImageView imageView, int width, int height) {
            ImageLoader.with(activity).asGif().load(new File(path)).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    /**
     * The whole file is decoded at full size; an undecodable input returns without creating the
     * output.
     */
    public static void saveCompressedImage(String inputPath, String outputPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(inputPath);
        if (bitmap == null) {
            return;
        }
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputPath))) {
            // PNG is lossless, so the quality value 80 has no effect. The stream is flushed only
            // on success, but try-with-resources closes it either way, and an IOException is
            // printed rather than thrown.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos)) {
                bos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
