/*
 * Gives crop output a MediaStore image entry on Android 11 and later, keeping it in the static
 * uri. It also copies a crop result into the app cache.
 */
package zalvotia.net.cn.goodtype.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Android 11 及以上裁剪输出到 MediaStore 中的图片
 */
public class CropUtil {

    /**
     * 裁剪输出位置
     */
    public static Uri uri;

    /**
     * Android 11 及以上在相册中新建裁剪目标并记到 uri
     *
     * @param deleteLast 是否先删除上一次的裁剪目标
     */
    public static void createImageFile(Context context, boolean deleteLast) {
        // Below Android 11 nothing changes, so uri keeps its previous value, which may be null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        if (deleteLast && uri != null) {
            // Deletion errors such as SecurityException are swallowed, so a new entry is still
            // created.
            try {
                context.getContentResolver().delete(uri, null, null);
            } catch (RuntimeException ignored) {
                // 已被删除或不再可访问
            }
        }
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps each crop's display name distinct.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "crop_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // insert may return null, which leaves uri null.
        uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 把 uri 的内容复制到缓存目录的 crop.png；失败时为 null
     */
    public static File getCropFile(Context context, Uri uri) {
        // This parameter shadows the static field.
        if (uri == null) {
            return null;
        }
        // Every call writes the same cache file, so each copy replaces the last one.
        File file = new File(context.getCacheDir(), "crop.png");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // The output stream is already open at this point, so crop.png is emptied even when
            // null is returned.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
