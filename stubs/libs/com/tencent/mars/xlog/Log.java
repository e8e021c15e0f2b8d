// Stand-in for Tencent Mars xlog's Log (the old static API): writes to android.util.Log and, once a
// LogImp has been set and its appender opened, also to that appender's log file.
package com.tencent.mars.xlog;

public class Log {

    public interface LogImp {
        void write(String level, String tag, String msg);

        void flush(boolean isSync);

        void close();
    }

    private static LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
        write("I", tag, msg);
    }

    public static void i(String tag, String format, Object... args) {
        i(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
        write("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
        write("E", tag, msg);
    }

    public static void appenderFlush(boolean isSync) {
        if (logImp != null) {
            logImp.flush(isSync);
        }
    }

    public static void appenderClose() {
        if (logImp != null) {
            logImp.close();
        }
    }

    private static void write(String level, String tag, String msg) {
        if (logImp != null) {
            logImp.write(level, tag, msg);
        }
    }
}
