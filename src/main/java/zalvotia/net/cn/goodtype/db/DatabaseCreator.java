/*
 * Keeps one shared writable SQLite connection, opened lazily through GoodDatabaseHelper on the
 * first getDatabase call and reused by later calls.
 */
package zalvotia.net.cn.goodtype.db;

import zalvotia.net.cn.goodtype.GoodApplication;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DatabaseCreator {
    /**
     * volatile lets the unlocked first null check see a connection that another thread assigned.
     */
    private static volatile SQLiteDatabase database;
    public static SQLiteDatabase getDatabase() {
        if (database == null) {
            synchronized (DatabaseCreator.class) {
                if (database == null) {//双重检查，防止多线程重复创建连接
                    database = new GoodDatabaseHelper(GoodApplication.getContext()).getWritableDatabase();
                    Log.i("TAG", "打开数据库连接");
                }
            }
        }
        return database;
    }

    public static void closeDatabase(){
        if (database != null && database.isOpen()) {
            database.close();//关闭数据库
            // Clearing the field makes the next getDatabase call open a new connection.
            database = null;
            Log.i("TAG", "关闭数据库连接");
        }
    }
}
