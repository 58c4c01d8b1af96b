/*
 * Measures and empties the app's internal and external cache directories by walking their files
 * recursively. A null or absent directory counts as zero bytes and is skipped when clearing.
 */
package unnamed;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * 应用缓存：内部与外部缓存目录（含图片缓存）
 */
public class CacheManager {

    /**
     * 删除缓存目录里的全部文件
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * 缓存大小，如 "1.20 MB"
     */
    public static String getCacheSize(Context context) {
        // The byte total of both trees is turned into a locale-aware size string by
        // Formatter.formatFileSize.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // Only the contents are removed; the cache directories themselves stay. A null directory
        // or a failed listing ends the call quietly.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A subdirectory is emptied before its own delete(), because File.delete fails on
                // a non-empty directory. Failed deletes are ignored.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
