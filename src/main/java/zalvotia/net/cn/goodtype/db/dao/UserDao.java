/*
 * Persists sub-user profiles in the SQLite table user, keyed by subUserId, through static methods
 * that each fetch the database from DatabaseCreator. Full-row reads build User objects through
 * initUser. The single-field getters return a fixed fallback (null, -1 or 0) when no row matches.
 * update(LinkedList) swaps the whole table for a new list in one transaction, while update(User)
 * rewrites only the editable profile fields of one row.
 */
package zalvotia.net.cn.goodtype.db.dao;

import zalvotia.net.cn.goodtype.db.DatabaseCreator;
import zalvotia.net.cn.goodtype.db.entity.User;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.LinkedList;

public class UserDao {
    /**
     * Writes twelve columns taken directly from the User, including the caller-supplied subUserId.
     */
    public static void insert(User user){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        ContentValues values = new ContentValues();
        values.put("subUserId", user.getSubUserId());
        values.put("parentId", user.getParentId());
        values.put("nickname", user.getNickname());
        values.put("sex", user.getSex());
        values.put("birthday", user.getBirthday());
        values.put("photo", user.getPhoto());
        values.put("height", user.getHeight());
        values.put("targetWeight", user.getTargetWeight());
        values.put("createTime", user.getCreateTime());
        values.put("updateTime", user.getUpdateTime());
        values.put("status", user.getStatus());
        values.put("bfa_type", user.getBfa_type());
        db.insert("user", null, values);
    }


    /**
     * Returns the first row for this subUserId, or null when there is none.
     */
    public static User query(int subUserId)
    {
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        User user = null;
        Cursor cursor = db.query("user",null,"subUserId = " + subUserId,null,null,null,null);
        if(cursor.moveToFirst())
        {
            user = new User();
            initUser(cursor,user);
        }
        cursor.close();
        return user;
    }

    public static boolean hasUser(){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        boolean hasUser = false;
        Cursor cursor = db.query("user",null,null,null,null,null,null);
        if(cursor.getCount() > 0){
            hasUser = true;
        }
        cursor.close();
        return hasUser;
    }

    /**
     * With no orderBy, rows come back in whatever order SQLite yields them. Returns null when the
     * table is empty; otherwise the list size is logged.
     */
    public static LinkedList<User> queryAll(){
        LinkedList<User> users = null;
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        Cursor cursor = db.query("user",null,null,null,null,null,null);
        if(cursor.moveToFirst()){
            users = new LinkedList<>();
            do{
                User user;
                user = new User();
                initUser(cursor, user);
                users.add(user);
            }while (cursor.moveToNext());
        }
        cursor.close();
        if(null != users){
            Log.e("数据库列表", "size " + users.size());
        }
        return users;
    }


    /**
     * Same as queryAll, but sorted by createTime descending, so the most recently created profile
     * comes first; null when the table is empty.
     */
    public static LinkedList<User> queryAllCreateTimeDsc(){
        LinkedList<User> users = null;
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        Cursor cursor = db.query("user",null,null,null,null,null,"createTime desc");
        if(cursor.moveToFirst()){
            users = new LinkedList<>();
            do{
                User user;
                user = new User();
                initUser(cursor, user);
                users.add(user);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return users;
    }

    public static void delete(int subUserId){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        db.delete("user","subUserId = " + subUserId,null);
    }

    public static void deleteAll(){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        db.delete("user",null,null);
    }

    /**
     * Replaces all rows with the given list. The finally block ends the transaction on every path.
     * If an insert throws, or the list is null, setTransactionSuccessful is skipped,
     * endTransaction rolls back, and the earlier delete is undone. An empty list clears the table
     * and commits.
     */
    public static void update(LinkedList<User> users){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        db.beginTransaction(); //开始事务
        try {
            db.delete("user",null,null);
            for(User user:users){
                insert(user);
            }
            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction();//处理完成
        }
    }

    /**
     * Only nickname, birthday, height, targetWeight, photo and bfa_type change; sex, parentId,
     * createTime, updateTime and status keep their stored values. A subUserId with no row updates
     * nothing.
     */
    public static void update(User user){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        ContentValues values = new ContentValues();
        values.put("nickname", user.getNickname());
        values.put("birthday",user.getBirthday());
        values.put("height", user.getHeight());
        values.put("targetWeight", user.getTargetWeight());
        values.put("photo",user.getPhoto());
        values.put("bfa_type", user.getBfa_type());
        db.update("user",values,"subUserId = " + user.getSubUserId(),null);
    }


    /**
     * Returns null when the sub-user has no row.
     */
    public static String getBirthday(int subUserId){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        String birthday = null;
        Cursor cursor = db.query("user",new String[]{"birthday"},"subUserId = " + subUserId,null,null,null,null);
        if(cursor.moveToFirst()){
            birthday = cursor.getString(0);
        }
        cursor.close();
        return birthday;
    }

    /**
     * Both subUserId and parentId must match; -1 means no such row exists.
     */
    public static int getBfaType(int subUserId,int parentId){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        int type = -1;
        Cursor cursor = db.query("user", new String[]{"bfa_type"}, "subUserId = " + subUserId + " and parentId = " + parentId,null,null,null,null);
        if(cursor.moveToFirst()){
            type = cursor.getInt(0);
        }
        cursor.close();
        return type;
    }

    /**
     * Returns 0 when the sub-user has no row, so callers cannot tell that case from a stored
     * target of 0.
     */
    public static float getTargetWeight(int subUserId){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        float targetWeight = 0;
        Cursor cursor = db.query("user",new String[]{"targetWeight"},"subUserId = " + subUserId,null,null,null,null);
        if(cursor.moveToFirst()){
            targetWeight = cursor.getFloat(0);
        }
        cursor.close();
        return targetWeight;
    }

    /**
     * Returns 0 when the sub-user has no row.
     */
    public static int getHeight(int subUserId){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        int height = 0;
        Cursor cursor = db.query("user",new String[]{"height"},"subUserId = " + subUserId,null,null,null,null);
        if(cursor.moveToFirst()){
            height = cursor.getInt(0);
        }
        cursor.close();
        return height;
    }

    /**
     * Looks columns up by name, so the cursor must come from a full-row query; every caller passes
     * a null projection.
     */
    private static void initUser(Cursor cursor,User user)
    {
        user.setSubUserId(cursor.getInt(cursor.getColumnIndex("subUserId")));
        user.setParentId(cursor.getInt(cursor.getColumnIndex("parentId")));
        user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
        user.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
        user.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
        user.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
        user.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        user.setTargetWeight(cursor.getFloat(cursor.getColumnIndex("targetWeight")));
        user.setCreateTime(cursor.getInt(cursor.getColumnIndex("createTime")));
        user.setUpdateTime(cursor.getInt(cursor.getColumnIndex("updateTime")));
        user.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        user.setBfa_type(cursor.getInt(cursor.getColumnIndex("bfa_type")));
    }
}
