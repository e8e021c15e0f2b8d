/*
 * Keeps the bound devices in the SQLite table device, finding rows by macAddress and turning
 * cursor rows into DeviceInfo objects through initDevice. Single-device reads fall back to null,
 * an empty string or false when no row matches. queryGrith narrows the rows to girth devices as
 * WLDMDevice entries. update replaces the whole table with a new list inside one transaction.
 */
package zalvotia.net.cn.goodtype.db.dao;

import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.db.DatabaseCreator;
import zalvotia.net.cn.goodtype.devicemgr.WLDMDevice;
import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public class DeviceDao {
    public static void insert(DeviceInfo device){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        ContentValues values = new ContentValues();
        values.put("macAddress",device.getMacAddress());
        values.put("model",device.getModel());
        values.put("type",device.getType());
        values.put("deviceType",device.getDeviceType());
        values.put("userId",device.getUserId());
        values.put("byName",device.getByName());
        values.put("remarkName",device.getRemarkName());
        db.insert("device",null,values);
    }

    /**
     * Returns the first row with this MAC address, or null when there is none.
     */
    public static DeviceInfo query(String mac){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        Cursor cursor = db.query("device",null,"macAddress = ?",new String[]{mac},null,null,null);
        DeviceInfo device = null;
        if(cursor.moveToFirst()){
            device = new DeviceInfo();
            initDevice(cursor,device);
        }
        cursor.close();
        return device;
    }

    /**
     * Returns an empty string for a null or empty MAC address, or when no row matches.
     */
    public static String queryName(String mac){
        String name = "";
        if(TextUtils.isEmpty(mac))
            return name;
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        Cursor cursor = db.query("device",new String[]{"remarkName"},"macAddress = ?",new String[]{mac},null,null,null);
        if(cursor.moveToFirst()){
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    /**
     * A null or empty MAC address is reported as absent without touching the database.
     */
    public static boolean contains(String mac){
        if(TextUtils.isEmpty(mac))
            return false;
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        Cursor cursor = db.query("device",null,"macAddress = ?",new String[]{mac},null,null,null);
        boolean contain = cursor.moveToFirst();
        cursor.close();
        return contain;
    }

    /**
     * Returns null, not an empty list, when the table has no rows.
     */
    public static ArrayList<DeviceInfo> queryAll(){
        ArrayList<DeviceInfo> devices = null;
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        Cursor cursor = db.query("device",null,null,null,null,null,null);
        if(cursor.moveToFirst()){
            devices = new ArrayList<>();
            do{
                DeviceInfo device;
                device = new DeviceInfo();
                initDevice(cursor, device);
                devices.add(device);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return devices;
    }

    /**
     * Unlike queryAll, this returns an empty list when nothing matches. Only rows whose deviceType
     * equals DefParamValue.GIRTH are kept, and each WLDMDevice carries only the MAC address.
     */
    public static ArrayList<WLDMDevice> queryGrith(){
      SQLiteDatabase db = DatabaseCreator.getDatabase();
      ArrayList<WLDMDevice> devices=new ArrayList<>();
      Cursor cursor = db.query("device",null,null,null,null,null,null);
      if(cursor.moveToFirst()){
          do {
              DeviceInfo device;
              device=new DeviceInfo();
              initDevice(cursor,device);
              if (device.getDeviceType()==DefParamValue.GIRTH){
                  WLDMDevice deviceItem=new WLDMDevice();
                  deviceItem.setMac(device.getMacAddress());
                  devices.add(deviceItem);
              }
          }while (cursor.moveToNext());
      }
      cursor.close();
      return devices;
    }

    public static boolean hasBindDevice(){
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        boolean hasDevice = false;
        Cursor cursor = db.query("device",null,null,null,null,null,null);
        // Any row at all, whatever its device type, makes this true.
        if(cursor.getCount() > 0){
            hasDevice = true;
        }
        cursor.close();
        return hasDevice;
    }

    public static void delete(String mac){
        if(TextUtils.isEmpty(mac))
            return;
        DatabaseCreator.getDatabase().delete("device","macAddress = ?",new String[]{mac});
    }

    public static void update(ArrayList<DeviceInfo> devices){
        // A null or empty list leaves the table as it is, so this method cannot clear every
        // device.
        if(devices == null || devices.isEmpty())
            return;
        SQLiteDatabase db = DatabaseCreator.getDatabase();
        db.beginTransaction(); //开始事务
        // The delete and the inserts commit together. insert fetches the database through
        // DatabaseCreator again, and it stays inside this transaction as long as that call returns
        // the same instance.
        db.delete("device",null,null);
        for(DeviceInfo device:devices){
            insert(device);
        }
        db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        db.endTransaction();//处理完成
    }

    /**
     * Looks columns up by name, so the cursor must include all seven; every caller passes a null
     * projection.
     */
    private static void initDevice(Cursor cursor,DeviceInfo device){
        device.setMacAddress(cursor.getString(cursor.getColumnIndex("macAddress")));
        device.setModel(cursor.getInt(cursor.getColumnIndex("model")));
        device.setType(cursor.getInt(cursor.getColumnIndex("type")));
        device.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
        device.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
        device.setByName(cursor.getString(cursor.getColumnIndex("byName")));
        device.setRemarkName(cursor.getString(cursor.getColumnIndex("remarkName")));
    }
}
