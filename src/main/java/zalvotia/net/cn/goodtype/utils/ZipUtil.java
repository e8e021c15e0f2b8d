/*
 * Builds a zip archive from one file or a whole directory tree. zipFile first asks hasFiles
 * whether any regular file other than the archive itself exists, then opens the output and walks
 * the tree with addDir, which passes each file to addFile to copy into its own entry. The archive
 * file is skipped at every step, so it can sit inside the source directory without zipping itself.
 */
package zalvotia.net.cn.goodtype.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件或目录
 */
public class ZipUtil {

    /**
     * 把 src（文件，或目录下的全部文件，路径相对 src）压缩到 zipPath。
     * 没有可压缩的文件时删除 zipPath 并返回 false；写入出错时删除 zipPath 并抛出。
     */
    public static boolean zipFile(String src, String zipPath) throws IOException {
        File zip = new File(zipPath);
        File source = src == null ? null : new File(src);
        // The check runs before the output is opened, so an empty source leaves no empty archive
        // behind; an old file at zipPath is deleted as well.
        if (source == null || !source.exists() || !hasFiles(source, zip)) {
            zip.delete();
            return false;
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            if (source.isDirectory()) {
                // The empty prefix makes entry names relative to src, e.g. src/a/b.txt is stored
                // as a/b.txt.
                addDir(out, source, "", zip);
            } else {
                addFile(out, source, source.getName());
            }
        } catch (IOException e) {
            zip.delete();
            throw e;
        }
        return true;
    }

    private static boolean hasFiles(File file, File zip) {
        if (file.isFile()) {
            // A source that holds only the archive itself counts as empty.
            return !file.equals(zip);
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (hasFiles(f, zip)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void addDir(ZipOutputStream out, File dir, String prefix, File zip) throws IOException {
        File[] files = dir.listFiles();
        // listFiles gives null when the directory cannot be read; such a directory is skipped
        // without an error.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Subdirectories only extend the prefix, so an empty directory produces no entry.
                addDir(out, f, prefix + f.getName() + "/", zip);
            } else if (!f.equals(zip)) {
                addFile(out, f, prefix + f.getName());
            }
        }
    }

    private static void addFile(ZipOutputStream out, File file, String name) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
