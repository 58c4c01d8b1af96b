/*
 * Saves bitmaps as JPEG files, builds and creates per-app storage directories, and compresses
 * images into one of them. saveBitmap writes into a subdirectory of the app's external pictures
 * directory. It then asks the media system to index the file: through a scan callback on API 19
 * and above, or a mount broadcast below it. getStorageDirPath uses the external app-data root when
 * external storage is mounted and the internal cache directory otherwise, appends the given name,
 * and creates the directory, returning null if that fails. compressImage writes its output into
 * the icon directory from that path.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Relative to the external storage root; getExternalRootPath puts the root in front and a
     * separator after it.
     */
    public static final String APP_DATA_DIR = "Android/data/" + UIUtils.getPackageName();

    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Concatenating the File uses its path string, so target_dir is a plain path that is also
        // reused to build the returned value.
        String target_dir = InitApp.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "CPASS";
        File appDir = new File(target_dir);
        Log.i("FileUtils", "appDirrrr:" + appDir.exists());
        try {
            if (!appDir.exists()) {
                // The mkdirs result is not checked; if the directory cannot be made, the
                // FileOutputStream below throws and the method returns null.
                appDir.mkdirs();
            }
        } catch (Exception e) {
            Log.i("FileUtils", e.toString());
        }
        // The millisecond clock names the file, e.g. a value of 1234 gives 1234.jpg; two saves in
        // the same millisecond share a name and the second overwrites the first.
        String file_name = System.currentTimeMillis() + ".jpg";
        File file_dir = new File(appDir, file_name);

        // Any IOException while opening, writing or closing returns null, so a path is only
        // returned after the stream was closed without error.
        try {
            FileOutputStream out = new FileOutputStream(file_dir);
            // JPEG at quality 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // API 19 and above scan just this one file; older versions broadcast a media-mounted
        // intent for the parent directory instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(InitApp.appContext, new String[]{file_dir.getAbsolutePath()}, null,
                    FileUtils::onMediaScanned);
        } else {
            File file = new File(file_dir.getParent());
            InitApp.appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(file.getAbsoluteFile())));
        }
        // Joins with "/" rather than File.separator; on Android both are the same character, so
        // this equals file_dir's path.
        return target_dir + "/" + file_name;
    }

    /**
     * Scan completion callback: rebroadcasts the content URI the scanner produced as a scan-file
     * intent.
     */
    private static void onMediaScanned(String path, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        InitApp.appContext.sendBroadcast(intent);
    }


    /**
     * 判断外部存储是否挂载
     *
     * @return mounted-true；unmounted-false;
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 获取缓存目录路径
     *
     * @return 缓存目录路径
     */
    public static String getCacheDirPath() {
        return getStorageDirPath("cache");
    }

    /**
     * 获取头像目录路径
     *
     * @return 头像目录路径
     */
    public static String getIconDirPath() {
        return getStorageDirPath("icon");
    }

    /**
     * 获取存储目录路径
     *
     * @param dirName 目录名
     * @return 路径
     */
    public static String getStorageDirPath(final String dirName) {
        StringBuilder builder = new StringBuilder();
        // Mounted state picks the external root; otherwise the internal cache path is used, which
        // already ends in a slash.
        if (isExternalStorageMounted()) {
            builder.append(getExternalRootPath());
        } else {
            builder.append(getInternalCachePath());

        }
        // For "icon" with storage mounted this yields <external
        // root>/Android/data/<package>/icon/, always ending in a separator.
        builder.append(dirName).append(File.separator);
        String dirPath = builder.toString();
        if (ensureDirExists(dirPath)) {
            return dirPath;
        } else {
            return null;
        }
    }

    /**
     * 获取外部存储根目录
     *
     * @return 根目录路径
     */
    public static String getExternalRootPath() {
        // Ends with a separator so getStorageDirPath can append a directory name directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_DATA_DIR + File.separator;
    }


    /**
     * 获取内部存储应用缓存目录
     *
     * @return 缓存目录路径
     */
    public static String getInternalCachePath() {
        File cacheDir = UIUtils.getContext().getCacheDir();
        if (cacheDir == null) {
            return null;

        }
        return cacheDir.getAbsolutePath() + "/";
    }

    /**
     * 确保目录路径的正确性
     *
     * @param dirPath 目录路径
     * @return true-成功，false-失败
     */
    public static boolean ensureDirExists(String dirPath) {
        File dirFile = new File(dirPath);
        // A regular file already at this path fails the directory check, and mkdirs then fails
        // too, so false is returned.
        if (dirFile.exists() && dirFile.isDirectory()) {
            return true;
        }
        return dirFile.mkdirs();
    }

    public static File compressImage(Context context, File file) {
        try {
            // Scales to fit within 1280 by 720, JPEG quality 40, into the icon directory; any
            // exception thrown while compressing returns null.
            return new ImageCompressor(context)
                    .setMaxWidth(1280)
                    .setMaxHeight(720)
                    .setQuality(40)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectory(FileUtils.getIconDirPath())
                    .compressToFile(file);
        } catch (Exception e) {
            return null;
        }
    }

}
