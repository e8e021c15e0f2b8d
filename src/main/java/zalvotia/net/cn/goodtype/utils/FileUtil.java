/*
 * Small file helpers: existence checks, directory listing, creating a file together with its
 * parents, and copying a file or a content Uri into a file. Both copy paths go through write,
 * which streams in 8 KB chunks.
 */
package zalvotia.net.cn.goodtype.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件工具
 */
public class FileUtil {

    public static boolean isFileExists(String path) {
        // True for directories as well as files.
        return path != null && new File(path).exists();
    }

    /**
     * 目录下的文件和子目录（不递归）；不是目录时为 null
     */
    public static List<File> listFilesInDir(String dir) {
        if (dir == null) {
            return null;
        }
        File[] files = new File(dir).listFiles();
        // listFiles gives null when the path is not a directory or cannot be read. The array is
        // copied into an ArrayList so callers may add or remove entries.
        return files == null ? null : new ArrayList<>(Arrays.asList(files));
    }

    public static boolean createOrExistsFile(String path) {
        return path != null && createOrExistsFile(new File(path));
    }

    /**
     * 文件存在时返回是否为文件，否则创建其父目录和文件
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing directory at the path gives false.
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // createNewFile returns false if the file appeared after the exists check.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @param overwrite 目标已存在时是否覆盖
     */
    public static boolean copyFile(File src, File dest, boolean overwrite) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        // Checked before createOrExistsFile, which reports true for an existing file. With
        // overwrite set, write then truncates that file.
        if (dest.exists() && !overwrite) {
            return false;
        }
        if (!createOrExistsFile(dest)) {
            return false;
        }
        try (InputStream in = new FileInputStream(src)) {
            return write(in, dest);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 把 content:// 的内容复制到缓存目录，返回该文件；失败时为 null
     */
    public static File uriToFileApiQ(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            // A file: URI maps straight to its path, with no copy and no existence check.
            return new File(uri.getPath());
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        if (name == null) {
            name = System.currentTimeMillis() + ".jpg";
        }
        // getName keeps only the last segment of the display name, so "a/b.jpg" lands as b.jpg
        // directly in the cache. A later Uri with the same name overwrites it.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // write returns true or throws, so null comes only from a missing stream or an
            // IOException.
            return in != null && write(in, file) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Closes only the output; the caller closes in.
     */
    private static boolean write(InputStream in, File dest) throws IOException {
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }
}
