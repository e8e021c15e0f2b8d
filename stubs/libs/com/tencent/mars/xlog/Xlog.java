// Stand-in for Tencent Mars xlog's appender: appends plain text lines to a file in the log folder that
// appenderOpen was given (no native library, no compression or encryption).
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    public static final int LEVEL_ALL = 0;
    public static final int AppednerModeAsync = 0;

    private static Writer writer;

    /**
     * level, mode, cacheDir and pubKey are ignored in this stub, so every line is written straight
     * to logDir; real xlog drops lines below the level and stages output in cacheDir.
     */
    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        closeWriter();
        File dir = new File(logDir);
        dir.mkdirs();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try {
            writer = new FileWriter(new File(dir, namePrefix + "_" + day + ".xlog"), true);
        } catch (IOException e) {
            android.util.Log.e("Xlog", "appenderOpen: " + e);
        }
    }

    /** Console output always goes to android.util.Log here. */
    public static void setConsoleLogOpen(boolean open) {
    }

    @Override
    public void write(String level, String tag, String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (Xlog.class) {
            if (writer == null) {
                return;
            }
            try {
                writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
            } catch (IOException e) {
                android.util.Log.e("Xlog", "write: " + e);
            }
        }
    }

    @Override
    public void flush(boolean isSync) {
        synchronized (Xlog.class) {
            if (writer == null) {
                return;
            }
            try {
                writer.flush();
            } catch (IOException e) {
                android.util.Log.e("Xlog", "flush: " + e);
            }
        }
    }

    @Override
    public void close() {
        closeWriter();
    }

    private static synchronized void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
