/*
 * Stores and reads body-girth measurements in the SQLite table girth through static methods, each
 * fetching the database from DatabaseCreator. Writes map a Bust onto thirteen columns. Full-row
 * reads rebuild Bust objects through initBust, and the value reads return seven floats in a fixed
 * column order. queryOffLineGirth returns the rows whose girthId is -1, and updateGirthId
 * overwrites girthId and uploadTime on the rows that match a device createTime.
 */
package zalvotia.net.cn.goodtype.db.dao;

import zalvotia.net.cn.goodtype.db.DatabaseCreator;
import zalvotia.net.cn.goodtype.db.entity.Bust;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class BustDao {
    public static void insert(Bust b){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        ContentValues values = new ContentValues();
        values.put("subUserId",b.getSubUserId());
        values.put("girthId",b.getGirthId());
        values.put("uploadTime",b.getUploadTime());
        values.put("createTime", b.getCreateTime());
        values.put("shoudler", b.getShoudler());
        values.put("upperarmgirth", b.getUpperarmgirth());
        values.put("bust", b.getBust());
        values.put("waistline", b.getWaistline());
        values.put("hipline", b.getHipline());
        values.put("thighgirth", b.getThighgirth());
        values.put("calfgirth", b.getCalfgirth());
        values.put("fromDevice", b.getFromDevice());
        values.put("appVersion", b.getAppVersion());
        db.insert("girth",null,values);
    }

    /**
     * Inserts one row per element in list order, each as its own statement with no surrounding
     * transaction; an empty list writes nothing.
     */
    public static void insert(ArrayList<Bust> busts){
        for(Bust b:busts){
            insert(b);
        }
    }

    /**
     * Pages through a sub-user's rows newest first: with limit 10 and offset 20 it skips the 20
     * newest rows and returns the next 10. When the page is empty it returns null rather than an
     * empty list.
     */
    public static ArrayList<Bust> query(int subUserId, int limit, int offset){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        ArrayList<Bust> busts = null;
        String sql = "select * from girth where subUserId = " + subUserId + " order by createTime desc limit " + limit + " offset " + offset;
        Cursor cursor = db.rawQuery(sql,null);
        if(cursor.moveToFirst()){
            busts = new ArrayList<>();
            do{
                Bust b = new Bust();
                initBust(cursor,b);
                busts.add(b);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return busts;
    }

    public static Bust queryLast(int subUserId){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        Bust b = null;
        // The limit is appended to the orderBy argument, which gives "order by createTime desc
        // limit 1", so only the newest row is read; returns null when the sub-user has no rows.
        Cursor cursor = db.query("girth",null,"subUserId = " + subUserId,null,null,null,"createTime desc limit 1");
        if(cursor.moveToFirst()){
            b = new Bust();
            initBust(cursor,b);
        }
        cursor.close();
        return b;
    }

    public static float[] queryLastValues(int subUserId){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        float[] values = new float[7];
        // The projection fixes the array order: 0 shoudler, 1 upperarmgirth, 2 bust, 3 waistline,
        // 4 hipline, 5 thighgirth, 6 calfgirth. When there is no row all seven values stay 0.
        Cursor cursor = db.query("girth", new String[]{"shoudler", "upperarmgirth", "bust", "waistline", "hipline", "thighgirth", "calfgirth"}, "subUserId = " + subUserId,null,null,null,"createTime desc limit 1");
        if(cursor.moveToFirst()){
            values[0] = cursor.getFloat(0);
            values[1] = cursor.getFloat(1);
            values[2] = cursor.getFloat(2);
            values[3] = cursor.getFloat(3);
            values[4] = cursor.getFloat(4);
            values[5] = cursor.getFloat(5);
            values[6] = cursor.getFloat(6);
        }
        cursor.close();
        return values;
    }

    /**
     * Matches an exact createTime and returns the same seven-value layout as queryLastValues, or
     * zeros when nothing matches; if several rows share the time, the cursor's first row is used.
     */
    public static float[] query(int subUserId, long time){
        float[] values = new float[7];
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        String sql = "select shoudler, upperarmgirth, bust, waistline, hipline, thighgirth, calfgirth from girth where createTime = " + time + " and subUserId = " + subUserId;
        Cursor cursor = db.rawQuery(sql,null);
        if(cursor.moveToFirst()){
            values[0] = cursor.getFloat(0);
            values[1] = cursor.getFloat(1);
            values[2] = cursor.getFloat(2);
            values[3] = cursor.getFloat(3);
            values[4] = cursor.getFloat(4);
            values[5] = cursor.getFloat(5);
            values[6] = cursor.getFloat(6);
        }
        cursor.close();
        return values;
    }

    public static int queryGirthMaxId(int subUserId){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        int maxId = 0;
        // max() is an aggregate, so one row comes back even for a sub-user with no measurements.
        // Rows with girthId -1 are counted too: if every row holds -1, the result is -1.
        Cursor cursor = db.rawQuery("select max(girthId) FROM girth where subUserId = " + subUserId,null);
        if(cursor.moveToFirst()){
            maxId = cursor.getInt(0);
            Log.i("TAG","queryMaxGirthId: " + maxId);
        }
        cursor.close();
        return maxId;
    }

    public static ArrayList<Bust> queryOffLineGirth(int userId){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        ArrayList<Bust> busts = null;
        Cursor cursor = db.query("girth",null,"girthId = -1 and subUserId= " + userId,null,null,null,null,null);
        if(cursor.moveToFirst()){
            busts = new ArrayList<>();
            do{
                Bust b = new Bust();
                initBust(cursor,b);
                busts.add(b);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return busts;
    }

    /**
     * Both bounds are inclusive. The cursor is sorted newest first, so moveToLast lands on the
     * earliest row in the window: for rows at 100, 200 and 300 with the window 100 to 300, this
     * returns the row at 100.
     */
    public static Bust queryDayHeadDate(int subUserId, long beginTime, long endTime){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        Cursor cursor = db.query("girth",null,"subUserId = ? and createTime >= ? and createTime <= ?",new String[]{String.valueOf(subUserId), String.valueOf(beginTime), String.valueOf(endTime)},null,null,"createTime desc");
        Bust bust = null;
        if(cursor.moveToLast()){
            bust = new Bust();
            initBust(cursor,bust);
        }
        cursor.close();
        return bust;
    }

    /**
     * Uses the same window and order as queryDayHeadDate, but moveToFirst takes the newest row, so
     * the example window returns the row at 300; null when the window is empty.
     */
    public static Bust queryDayEndDate(int subUserId, long beginTime, long endTime){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        Cursor cursor = db.query("girth",null,"subUserId = ? and createTime >= ? and createTime <= ?",new String[]{String.valueOf(subUserId), String.valueOf(beginTime), String.valueOf(endTime)},null,null,"createTime desc");
        Bust bust = null;
        if(cursor.moveToFirst()){
            bust = new Bust();
            initBust(cursor,bust);
        }
        cursor.close();
        return bust;
    }

    public static boolean hasData(int subUserId){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        Cursor cursor = db.query("girth", new String[]{"id"}, "subUserId= " + subUserId,null,null,null,null,null);
        boolean moveToFirst = cursor.moveToFirst();
        cursor.close();
        return moveToFirst;
    }

    /**
     * Matches on createTime alone, so every row with that time is updated whatever its subUserId.
     */
    public static void updateGirthId(int girthId,long girthServerTime, long deviceTime){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        ContentValues values = new ContentValues();
        values.put("girthId",girthId);
        values.put("uploadTime",girthServerTime);
        db.update("girth",values,"createTime = " + deviceTime,null);
    }

    /**
     * Deletes by girthId across all sub-users; with -1 it removes every row that queryOffLineGirth
     * would return for any user.
     */
    public static void delete(int girthId){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        db.delete("girth", "girthId = " + girthId,null);
    }

    /**
     * The overload is picked by argument type: a long deletes by createTime, while an int argument
     * goes to delete(int) and matches girthId instead.
     */
    public static void delete(long createTime){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        db.delete("girth", "createTime = " + createTime,null);
    }

    public static void deleteAll(){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        db.delete("girth",null,null);
    }

    /**
     * Looks columns up by name, so the cursor must carry all thirteen; every caller here queries
     * with a null projection, which returns them all.
     */
    private static void initBust(Cursor cursor,Bust b){
        b.setSubUserId(cursor.getInt(cursor.getColumnIndex("subUserId")));
        b.setGirthId(cursor.getInt(cursor.getColumnIndex("girthId")));
        b.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
        b.setUploadTime(cursor.getLong(cursor.getColumnIndex("uploadTime")));
        b.setShoudler(cursor.getFloat(cursor.getColumnIndex("shoudler")));
        b.setUpperarmgirth(cursor.getFloat(cursor.getColumnIndex("upperarmgirth")));
        b.setBust(cursor.getFloat(cursor.getColumnIndex("bust")));
        b.setWaistline(cursor.getFloat(cursor.getColumnIndex("waistline")));
        b.setHipline(cursor.getFloat(cursor.getColumnIndex("hipline")));
        b.setThighgirth(cursor.getFloat(cursor.getColumnIndex("thighgirth")));
        b.setCalfgirth(cursor.getFloat(cursor.getColumnIndex("calfgirth")));
        b.setFromDevice(cursor.getString(cursor.getColumnIndex("fromDevice")));
        b.setAppVersion(cursor.getString(cursor.getColumnIndex("appVersion")));
    }
}
