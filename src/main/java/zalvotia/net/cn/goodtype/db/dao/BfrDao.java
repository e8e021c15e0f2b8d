/*
 * Stores body-composition scale readings in the SQLite table "bfr" and reads them back per
 * sub-user. Every method is static and fetches the database from DatabaseCreator itself, so
 * callers need no instance and no open/close order. Rows go in through insert and come back as Bfr
 * objects through the shared initBfr mapper, or as FriendList.Data through queryLast.
 * Min/max/count aggregate queries summarise the rows. Weight is stored in tenths: initBfr,
 * queryLastWeight and the min/max weight queries divide it by ten, while queryLast passes the
 * stored number through unchanged.
 */
package zalvotia.net.cn.goodtype.db.dao;

import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.DatabaseCreator;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.net.entity.FriendList;
import zalvotia.net.cn.iweightlibrary.entity.DecimalInfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * Holds no fields, so all state lives in the database returned by DatabaseCreator.getDatabase().
 */
public class BfrDao {

  /**
   * 存储体脂称数据
   */
  public static void insert(Bfr bfr) {
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // These column names must match the ones read back in initBfr and queryLast. Weight is written
    // as given, but readers divide it by ten, so a Bfr that came from initBfr must be scaled back
    // up before it is inserted again, or its weight shrinks tenfold.
    ContentValues values = new ContentValues();
    values.put("pp", bfr.getPp());
    values.put("adc", bfr.getAdc());//	累计计数
    values.put("vwc", bfr.getVwc());
    values.put("bmr", bfr.getBmr());//基础代谢	 单位: kcal
    values.put("weight", bfr.getWeight());//体重	 单位: Kg
    values.put("uvi", bfr.getUvi());
    values.put("bm", bfr.getBm());
    values.put("uploadTime", bfr.getUploadTime());
    values.put("bfr", bfr.getBfr());//体脂肪率	 单位: %
    values.put("rom", bfr.getRom());
    values.put("createTime", bfr.getCreateTime());
    values.put("weightId", bfr.getWeightId());
    values.put("bodyage", bfr.getBodyage());//身体年龄
    values.put("subUserId", bfr.getSubUserId());//	用户id
    values.put("sfr", bfr.getSfr());//皮下脂肪率	 单位: %
    values.put("bmi", bfr.getBmi());//Bmi= 体重 / （身高）^2
    values.put("bfa_type", bfr.getBfa_type());//体型
    values.put("weightLbPoint", bfr.getWeightLbPoint());
    values.put("weightStPoint", bfr.getWeightStPoint());
    values.put("weightOriPoint", bfr.getWeightOriPoint());
    values.put("weightKgPoint", bfr.getWeightKgPoint());
    values.put("fromDevice", bfr.getFromDevice());
    values.put("appVersion", bfr.getAppVersion());
    Log.e("插入数据库", bfr.toString());
    database.insert("bfr", null, values);
  }

  /**
   * Inserts one row per element, in list order, with a separate insert call each time. No
   * transaction is opened here, so a failure part way through leaves the earlier rows stored.
   */
  public static void insert(ArrayList<Bfr> arrayList) {
    for (Bfr bfr : arrayList) {
      insert(bfr);
    }
  }

  /**
   * Pages through the user's rows newest first, returning at most len rows after skipping start;
   * for example, len=10 and start=20 returns the 21st to 30th newest. Returns null rather than an
   * empty list when nothing matches.
   */
  public static ArrayList<Bfr> queryUserWeight(int subUserId ,int len,int start) {
    ArrayList<Bfr> arrayList = null;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    String sql = "select * from bfr " + "where subUserId = " + subUserId + " order by createTime desc limit "+len+" offset "+start;
    Cursor cursor = database.rawQuery(sql, null);
    if (cursor.moveToFirst()) {
      arrayList = new  ArrayList<Bfr>();
      do {
        Bfr bfr = new Bfr();
        initBfr(cursor,bfr);
        arrayList.add(bfr);
      } while (cursor.moveToNext());
    }
    cursor.close();
    return arrayList;
  }
  public static ArrayList<Bfr> queryUserBfr(int subUserId,int len,int start) {
    ArrayList<Bfr> arrayList = null;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // Same paging as queryUserWeight, but only rows with bfr > 0 are counted. Readings without a
    // body-fat value are skipped, and they do not use up any of the offset.
    String sql = "select * from bfr " + "where subUserId = " + subUserId + " and bfr >0 order by createTime desc limit "+len+" offset "+start;
    Cursor cursor = database.rawQuery(sql, null);
    if (cursor.moveToFirst()) {
      arrayList = new  ArrayList<Bfr>();
      do {
        Bfr bfr = new Bfr();
       initBfr(cursor,bfr);
        arrayList.add(bfr);
      } while (cursor.moveToNext());
    }
    cursor.close();
    return arrayList;
  }

  /**
   * 获取最新一条数据
   *
   * @param subUserId 次用户id
   */
  public static FriendList.Data queryLast(int subUserId) {
    FriendList.Data data = null;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // query() is given no separate limit argument here, so "limit 1" is appended to the order-by
    // text; SQLite accepts it after ORDER BY, and the result is the single newest row.
    Cursor cursor = database.query("bfr", null, "subUserId = " + subUserId, null, null, null, "createTime desc limit 1");
    if (cursor.moveToFirst()) {
      // Maps the row into FriendList.Data rather than Bfr, and skips fromDevice, appVersion and
      // the four point columns. Status is set to 1 for every row returned. Weight is copied
      // without the divide-by-ten that initBfr applies.
      data = new FriendList.Data();
      data.setPp(cursor.getFloat(cursor.getColumnIndex("pp")));
      data.setAdc(cursor.getInt(cursor.getColumnIndex("adc")));//	累计计数
      data.setVwc(cursor.getFloat(cursor.getColumnIndex("vwc")));
      data.setBmr(cursor.getFloat(cursor.getColumnIndex("bmr")));//基础代谢	 单位: kcal
      data.setUvi(cursor.getFloat(cursor.getColumnIndex("uvi")));
      data.setBm(cursor.getFloat(cursor.getColumnIndex("bm")));
      data.setUploadTime(cursor.getLong(cursor.getColumnIndex("uploadTime")));
      data.setBfr(cursor.getFloat(cursor.getColumnIndex("bfr")));//体脂肪率	 单位: %
      data.setRom(cursor.getFloat(cursor.getColumnIndex("rom")));
      data.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
      data.setWeightId(cursor.getInt(cursor.getColumnIndex("weightId")));
      data.setBodyage(cursor.getInt(cursor.getColumnIndex("bodyage")));//身体年龄
      data.setSubUserId(cursor.getInt(cursor.getColumnIndex("subUserId")));//	用户id
      data.setSfr(cursor.getFloat(cursor.getColumnIndex("sfr")));//皮下脂肪率	 单位: %
      data.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));
      data.setBfa_type(cursor.getInt(cursor.getColumnIndex("bfa_type")));//体型
      data.setStatus(1);
      data.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
    }
    cursor.close();
    return data;
  }

  /**
   * 获取最大计数id
   *
   * @param subUserId 次用户id
   */
  public static int queryMaxWeightId(int subUserId) {
    int weightId = 0;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // An aggregate query yields one row even when no rows match, so moveToFirst does not detect an
    // empty set; the value read is then the NULL result as converted by the cursor. Rows stored
    // with weightId -1 take part in max(), so a user whose rows all have weightId -1 gets -1.
    Cursor cursor = database.rawQuery("select max(weightId) FROM bfr where subUserId = " + subUserId, null);
    if (cursor.moveToFirst()) {
      weightId = cursor.getInt(0);
    }
    cursor.close();
    return weightId;
  }

  /**
   * 最大体脂肪率
   */
  public static float queryMaxBfr(int subUserId) {
    float bfr = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // max() needs no bfr > 0 filter, because zero readings cannot exceed real ones.
    Cursor cursor = database.rawQuery("select max(bfr) FROM bfr where subUserId = " + subUserId, null);
    if (cursor.moveToFirst()) {
      bfr = cursor.getFloat(0);
    }
    cursor.close();
    return bfr;
  }

  /**
   * 最小体脂肪
   */
  public static float queryMinBfr(int subUserId) {
    float bfr = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // The bfr > 0 filter stops rows without a body-fat value from becoming the minimum; for stored
    // values 0, 18.5 and 22 this returns 18.5, while queryMaxBfr returns 22.
    Cursor cursor = database.rawQuery("select min(bfr) FROM bfr where subUserId = " + subUserId + " and bfr > 0", null);
    if (cursor.moveToFirst()) {
      bfr = cursor.getFloat(0);
    }
    cursor.close();
    return bfr;
  }

  /**
   * 最大体质指数
   */
  public static float queryMaxBmi(int subUserId) {
    float bmi = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    Cursor cursor = database.rawQuery("select max(bmi) FROM bfr where subUserId = " + subUserId, null);
    if (cursor.moveToFirst()) {
      bmi = cursor.getFloat(0);
    }
    cursor.close();
    return bmi;
  }

  /**
   * 最小体质指数bmi
   */
  public static float queryMinBmi(int subUserId) {
    float bmi = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // bmi > 0 keeps rows with no BMI out of the minimum, as in queryMinBfr.
    Cursor cursor = database.rawQuery("select min(bmi) FROM bfr where subUserId = " + subUserId + " and bmi > 0", null);
    if (cursor.moveToFirst()) {
      bmi = cursor.getFloat(0);
    }
    cursor.close();
    return bmi;
  }

  /**
   * 最大体重
   */
  public static float queryMaxWeight(int subUserId) {
    float weight = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    Cursor cursor = database.rawQuery("select max(weight) FROM bfr where subUserId = " + subUserId, null);
    if (cursor.moveToFirst()) {
      // SQLite names an unaliased result column by its expression text, so "max(weight)" is the
      // lookup key. Dividing by ten converts stored tenths: 655 becomes 65.5.
      weight = cursor.getFloat(cursor.getColumnIndex("max(weight)")) / 10.0f;
    }
    cursor.close();
    return weight;
  }

  /**
   * 最小体重
   */
  public static float queryMinWeight(int subUserId) {
    float weight = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // weight > 0 excludes empty readings before the minimum is taken; the result is then scaled
    // from tenths, so 598 becomes 59.8.
    Cursor cursor = database.rawQuery("select min(weight) FROM bfr where subUserId = " + subUserId + " and weight > 0", null);
    if (cursor.moveToFirst()) {
      weight = cursor.getFloat(cursor.getColumnIndex("min(weight)")) / 10.0f;
    }
    cursor.close();
    return weight;
  }

  /**
   * 最小蛋白质率
   */
  public static float queryMinRom(int subUserId) {
    float rom = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // Unlike the weight queries, rom is returned exactly as stored, with no scaling.
    Cursor cursor = database.rawQuery("select min(rom) FROM bfr where subUserId = " + subUserId + " and rom > 0", null);
    if (cursor.moveToFirst()) {
      rom = cursor.getFloat(cursor.getColumnIndex("min(rom)"));
    }
    cursor.close();
    return rom;
  }

  /**
   * 最大蛋白质率
   */
  public static float queryMaxRom(int subUserId) {
    float rom = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    Cursor cursor = database.rawQuery("select max(rom) FROM bfr where subUserId = " + subUserId, null);
    if (cursor.moveToFirst()) {
      rom = cursor.getFloat(cursor.getColumnIndex("max(rom)"));
    }
    cursor.close();
    return rom;
  }

  /**
   * 最大内脏脂肪
   */
  public static float queryMaxVwc(int subUserId) {
    float vwc = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // Same max pattern as the other metrics: no zero filter, and the value is returned unscaled.
    Cursor cursor = database.rawQuery("select max(vwc) FROM bfr where subUserId = " + subUserId, null);
    if (cursor.moveToFirst()) {
      vwc = cursor.getFloat(cursor.getColumnIndex("max(vwc)"));
    }
    cursor.close();
    return vwc;
  }

  /**
   * 最小内脏脂肪
   */
  public static float queryMinVwc(int subUserId) {
    float vwc = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    Cursor cursor = database.rawQuery("select min(vwc) FROM bfr where subUserId = " + subUserId + " and vwc > 0", null);
    if (cursor.moveToFirst()) {
      vwc = cursor.getFloat(cursor.getColumnIndex("min(vwc)"));
    }
    cursor.close();
    return vwc;
  }

  /**
   * 最大肌肉率
   */
  public static float queryMaxBm(int subUserId) {
    float bm = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    Cursor cursor = database.rawQuery("select max(bm) FROM bfr where subUserId = " + subUserId, null);
    if (cursor.moveToFirst()) {
      bm = cursor.getFloat(cursor.getColumnIndex("max(bm)"));
    }
    cursor.close();
    return bm;
  }


  /**
   * 最小肌肉率
   */
  public static float queryMinBm(int subUserId) {
    float bm = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // The bm > 0 filter plays the same role as in the other min queries; when no positive row
    // exists, the single aggregate row holds NULL.
    Cursor cursor = database.rawQuery("select min(bm) FROM bfr where subUserId = " + subUserId + " and bm > 0", null);
    if (cursor.moveToFirst()) {
      bm = cursor.getFloat(cursor.getColumnIndex("min(bm)"));
    }
    cursor.close();
    return bm;
  }


  /**
   * 最大BMR
   */
  public static float queryMaxBmr(int subUserId) {
    float bmr = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    Cursor cursor = database.rawQuery("select max(bmr) FROM bfr where subUserId = " + subUserId, null);
    if (cursor.moveToFirst()) {
      bmr = cursor.getFloat(cursor.getColumnIndex("max(bmr)"));
    }
    cursor.close();
    return bmr;
  }

  /**
   * 最小BMR
   */
  public static float queryMinBmr(int subUserId) {
    float bmr = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // bmr > 0 excludes rows with no BMR from the minimum.
    Cursor cursor = database.rawQuery("select min(bmr) FROM bfr where subUserId = " + subUserId+" and bmr>0", null);
    if (cursor.moveToFirst()) {
      bmr = cursor.getFloat(cursor.getColumnIndex("min(bmr)"));
    }
    cursor.close();
    return bmr;
  }

  /**
   * 最大内脏脂肪率
   */
  public static float queryMaxPp(int subUserId) {
    float pp = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    Cursor cursor = database.rawQuery("select max(pp) FROM bfr where subUserId = " + subUserId, null);
    if (cursor.moveToFirst()) {
      pp = cursor.getFloat(cursor.getColumnIndex("max(pp)"));
    }
    cursor.close();
    return pp;
  }

  /**
   * 最小内脏脂肪率
   */
  public static float queryMinPp(int subUserId) {
    float pp = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // Same min-with-positive-filter pattern, applied to column pp.
    Cursor cursor = database.rawQuery("select min(pp) FROM bfr where subUserId = " + subUserId + " and pp > 0", null);
    if (cursor.moveToFirst()) {
      pp = cursor.getFloat(cursor.getColumnIndex("min(pp)"));
    }
    cursor.close();
    return pp;
  }


  /**
   * 最大骨量
   */
  public static float queryMaxUvi(int subUserId) {
    float uvi = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    Cursor cursor = database.rawQuery("select max(uvi) FROM bfr where subUserId = " + subUserId, null);
    if (cursor.moveToFirst()) {
      uvi = cursor.getFloat(cursor.getColumnIndex("max(uvi)"));
    }
    cursor.close();
    return uvi;
  }


  /**
   * 最小骨量
   */
  public static float queryMinUvi(int subUserId) {
    float uvi = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // Zero uvi rows are excluded, so a user whose only rows have uvi 0 gets a NULL aggregate
    // result.
    Cursor cursor = database.rawQuery("select min(uvi) FROM bfr where subUserId = " + subUserId + " and uvi > 0", null);
    if (cursor.moveToFirst()) {
      uvi = cursor.getFloat(cursor.getColumnIndex("min(uvi)"));
    }
    cursor.close();
    return uvi;
  }

  /**
   * 最大皮下脂肪
   */
  public static float queryMaxSfr(int subUserId) {
    float sfr = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    Cursor cursor = database.rawQuery("select max(sfr) FROM bfr where subUserId = " + subUserId, null);
    if (cursor.moveToFirst()) {
      sfr = cursor.getFloat(cursor.getColumnIndex("max(sfr)"));
    }
    cursor.close();
    return sfr;
  }


  /**
   * 最小皮下脂肪
   */
  public static float queryMinSfr(int subUserId) {
    float sfr = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // Same min-with-positive-filter pattern, applied to column sfr.
    Cursor cursor = database.rawQuery("select min(sfr) FROM bfr where subUserId = " + subUserId + " and sfr>0", null);
    if (cursor.moveToFirst()) {
      sfr = cursor.getFloat(cursor.getColumnIndex("min(sfr)"));
    }
    cursor.close();
    return sfr;
  }

  /**
   * 最后一次测量时间
   */
  public static long queryLastTime(int subUserId) {
    long lastTime = 0l;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // The projection holds only createTime, so it is column 0. The result stays 0 when the user
    // has no rows.
    Cursor cursor = database.query("bfr", new String[]{"createTime"}, "subUserId = " + subUserId, null, null, null, "createTime desc limit 1");
    if (cursor.moveToFirst()) {
      lastTime = cursor.getLong(0);
    }
    cursor.close();
    return lastTime;
  }


  /**
   * 最后一次体重
   */
  public static float queryLastWeight(int subUserId) {
    float weight = 0.f;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // Columns are read by position, so the indices 0 to 4 below must follow the order of this
    // projection array.
    Cursor cursor = database.query("bfr", new String[]{"weight", "weightLbPoint", "weightStPoint", "weightOriPoint", "weightKgPoint"}, "subUserId = " + subUserId, null, null, null, "createTime desc limit 1");
    if (cursor.moveToFirst()) {
      weight = cursor.getFloat(0);
      int weightLbPoint = cursor.getInt(1);
      int weightStPoint = cursor.getInt(2);
      int weightOriPoint = cursor.getInt(3);
      int weightKgPoint = cursor.getInt(4);
      DecimalInfo decimalInfo = new DecimalInfo();
      decimalInfo.setKgDecimal(weightKgPoint);
      decimalInfo.setLbDecimal(weightLbPoint);
      decimalInfo.setSourceDecimal(weightOriPoint);
      decimalInfo.setStDecimal(weightStPoint);
      Log.e("TAG", "查询体重 " + weight);
      // Converts stored tenths to the returned weight, for example 723 becomes 72.3. It is applied
      // only when a row exists, so the fallback stays 0.
      weight = weight / 10.0f;
      Log.i("TAG", "queryLastWeight: " + weight);
    }
    cursor.close();
    return weight;
  }

  // 测量在此时间之前的用户计数加一
  public static int queryCount(int subUserId, long time) {
    int count = 0;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // count() always returns one row. The comparison is strict, so a row created exactly at time
    // is not counted, and adding one gives the 1-based position of a measurement at that time. For
    // example, 3 earlier rows give 4, and no earlier rows give 1.
    Cursor cursor = database.rawQuery("select count(id) FROM bfr where subUserId = " + subUserId + " and createTime < " + time, null);
    if (cursor.moveToFirst()) {
      count = cursor.getInt(0);
      count++;
      Log.i("TAG", "queryCount: " + count);
    }
    cursor.close();
    return count;
  }

  // 测量在此时间之前且有体脂率的用户计数加一
  public static int queryCountBfr(int subUserId, long time) {
    int count = 0;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // Same ordinal as queryCount, but only rows with a body-fat value are counted, so the position
    // is among readings with bfr > 0.
    Cursor cursor = database.rawQuery("select count(id) FROM bfr where subUserId = " + subUserId + " and createTime < " + time + " and bfr > 0", null);
    if (cursor.moveToFirst()) {
      count = cursor.getInt(0);
      count++;
      Log.i("TAG", "queryCount: " + count);
    }
    cursor.close();
    return count;
  }

  // 测量在此时间之后且无体脂率的用户计数
  public static int queryNotBfrCount(int subUserId, long time) {
    int count = 0;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // Counts rows strictly after time whose bfr is exactly 0, with no plus one, so it is a plain
    // count: 0 when none match.
    Cursor cursor = database.rawQuery("select count(id) FROM bfr where subUserId = " + subUserId + " and createTime > " + time + " and bfr = 0", null);
    if (cursor.moveToFirst()) {
      count = cursor.getInt(0);
      Log.i("TAG", "queryNotBfrCount: " + count);
    }
    cursor.close();
    return count;
  }

  /**
   * 查询某一段时间范围的用户信息
   */
  public static ArrayList<Bfr> queryDateInterval(int subUserId, long start, long end) {
    ArrayList<Bfr> arrayList = null;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // Both bounds are inclusive and are passed as bound arguments. Rows come oldest first, and
    // null is returned when the range is empty.
    Cursor cursor = database.query("bfr", null, "subUserId = ? and createTime >= ? and createTime <= ?", new String[]{String.valueOf(subUserId), String.valueOf(start), String.valueOf(end)}, null, null, "createTime asc");
    if (cursor.moveToFirst()) {
      arrayList = new  ArrayList<Bfr>();
      do {
        Bfr bfr = new Bfr();
        initBfr(cursor,bfr);
        arrayList.add(bfr);
      } while (cursor.moveToNext());
    }
    cursor.close();
    return arrayList;
  }

  /**
   * 按体重升序查询某一段时间范围的用户信息
   */
  public static ArrayList<Bfr> queryDateIntervalSortByWt(int subUserId, long start, long end) {
    ArrayList<Bfr> arrayList = null;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // Same inclusive range, but sorted by stored weight. Tenths keep the same order as the scaled
    // values, so the lightest reading comes first.
    Cursor cursor = database.query("bfr", null, "subUserId = ? and createTime >= ? and createTime <= ?", new String[]{String.valueOf(subUserId), String.valueOf(start), String.valueOf(end)}, null, null, "weight asc");
    if (cursor.moveToFirst()) {
      arrayList = new  ArrayList<Bfr>();
      do {
        Bfr bfr = new Bfr();
        initBfr(cursor,bfr);
        arrayList.add(bfr);
      } while (cursor.moveToNext());
    }
    cursor.close();
    return arrayList;
  }


  /**
   * 根据createTime 查询时间段内数据的头和尾
   */
  public static ArrayList<Bfr> queryHeadAndEndDate(int subUserId, long start, long end) {
    ArrayList<Bfr> arrayList = null;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // Sorting newest first makes the first row the newest and the last row the oldest, so the
    // result is [newest, oldest]. A range with one row gives a one-element list, and an empty
    // range gives null.
    Cursor cursor = database.query("bfr", null, "subUserId = ? and createTime >= ? and createTime <= ?", new String[]{String.valueOf(subUserId), String.valueOf(start), String.valueOf(end)}, null, null, "createTime desc");
    if (cursor.moveToFirst()) {
      arrayList = new  ArrayList<Bfr>();
      Bfr headBfr = new Bfr();
      initBfr(cursor,headBfr);
      arrayList.add(headBfr);
      if (cursor.getCount() > 1) {
        cursor.moveToLast();
        Bfr endBfr = new Bfr();
        initBfr(cursor ,endBfr);
        arrayList.add(endBfr);
      }
    }
    cursor.close();
    return arrayList;
  }

  public static ArrayList<Bfr> queryOffLineWeight(int subUserId) {
    ArrayList<Bfr> arrayList = null;
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // Selects the user's rows whose weightId is -1, with no ORDER BY, so they come back in
    // SQLite's own order. updateWeightId can later replace that -1, matching the row by
    // createTime.
    Cursor cursor = database.query("bfr", null, "weightId = -1 and subUserId= " + subUserId, null, null, null, null, null);
    if (cursor.moveToFirst()) {
      arrayList = new  ArrayList<Bfr>();
      do {
        Bfr bfr = new Bfr();
        initBfr(cursor,bfr);
        arrayList.add(bfr);
      } while (cursor.moveToNext());
    }
    cursor.close();
    return arrayList;
  }

  /**
   * Overloads are chosen by argument type: delete(5) removes rows with weightId 5, while
   * delete(5L) removes rows with createTime 5. A createTime must therefore be passed as a long.
   */
  public static void delete(int weightId) {
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    database.delete("bfr", "weightId = " + weightId, null);
  }

  public static void delete(long createTime) {
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // Removes every row with this exact createTime, for any sub-user.
    database.delete("bfr", "createTime = " + createTime, null);
  }

  public static void deleteUserBfr(int subUserId) {
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // SQLite column names are case-insensitive, so "subUSerId" matches the subUserId column; all
    // of that sub-user's rows are removed.
    database.delete("bfr", "subUSerId = " + subUserId, null);
  }

  public static void deleteAll() {
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    // A null where clause removes every row in the table.
    database.delete("bfr", null, null);
  }

  public static void updateWeightId(int weightId, long uploadTime, long createTime) {
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    ContentValues values = new ContentValues();
    values.put("weightId", weightId);
    values.put("uploadTime", uploadTime);
    // createTime works as the row key here, and every row sharing that createTime receives the new
    // weightId and uploadTime.
    database.update("bfr", values, "createTime = " + createTime, null);
  }

  public static void updateWtUvi(int weightId, float uvi) {
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    ContentValues values = new ContentValues();
    values.put("weightId", weightId);
    values.put("uvi", uvi);
    // Rows are matched by the same weightId that is written, so in effect only uvi changes, and it
    // changes on every row with that weightId.
    database.update("bfr", values, "weightId = ?", new String[]{String.valueOf(weightId)});
  }

  /**
   * Copies the cursor's current row into bfr. The cursor must already be positioned on a row and
   * must contain every column named here, which is why the callers select all columns.
   */
  private static void initBfr(Cursor cursor ,Bfr bfr){
    bfr.setPp(cursor.getFloat(cursor.getColumnIndex("pp")));
    bfr.setVwc(cursor.getFloat(cursor.getColumnIndex("vwc")));
    bfr.setBmr(cursor.getFloat(cursor.getColumnIndex("bmr")));//基础代谢	 单位: Kcal
    bfr.setUvi(cursor.getFloat(cursor.getColumnIndex("uvi")));
    bfr.setBm(cursor.getFloat(cursor.getColumnIndex("bm")));
    bfr.setBfr(cursor.getFloat(cursor.getColumnIndex("bfr")));//体脂肪率	 单位: %
    bfr.setRom(cursor.getFloat(cursor.getColumnIndex("rom")));
    bfr.setSfr(cursor.getFloat(cursor.getColumnIndex("sfr")));//皮下脂肪率	 单位: %
    bfr.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));//Bmi= 体重 / （身高）^2
    bfr.setAdc(cursor.getInt(cursor.getColumnIndex("adc")));//	累计计数
    bfr.setBodyage(cursor.getInt(cursor.getColumnIndex("bodyage")));//身体年龄
    bfr.setSubUserId(cursor.getInt(cursor.getColumnIndex("subUserId")));//	用户id
    bfr.setUploadTime(cursor.getLong(cursor.getColumnIndex("uploadTime")));
    bfr.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
    bfr.setWeightId(cursor.getInt(cursor.getColumnIndex("weightId")));
    bfr.setBfa_type(cursor.getInt(cursor.getColumnIndex("bfa_type")));//体型
    bfr.setFromDevice(cursor.getString(cursor.getColumnIndex("fromDevice")));
    bfr.setAppVersion(cursor.getString(cursor.getColumnIndex("appVersion")));//app版本号

    int weightLbPoint = cursor.getInt(cursor.getColumnIndex("weightLbPoint"));
    bfr.setWeightLbPoint(weightLbPoint);
    int weightStPoint = cursor.getInt(cursor.getColumnIndex("weightStPoint"));
    bfr.setWeightStPoint(weightStPoint);
    int weightOriPoint = cursor.getInt(cursor.getColumnIndex("weightOriPoint"));
    bfr.setWeightOriPoint(weightOriPoint);
    int weightKgPoint = cursor.getInt(cursor.getColumnIndex("weightKgPoint"));
    bfr.setWeightKgPoint(weightKgPoint);

    float weight = cursor.getFloat(cursor.getColumnIndex("weight"));

    DecimalInfo decimalInfo = new DecimalInfo();
    decimalInfo.setKgDecimal(weightKgPoint);
    decimalInfo.setLbDecimal(weightLbPoint);
    decimalInfo.setSourceDecimal(weightOriPoint);
    decimalInfo.setStDecimal(weightStPoint);
    // 数据库中体重以十分之一为单位存储
    bfr.setWeight(weight / 10.0f);
    // Overwrites the bmi that was set earlier with its DecimalUtil.outDecimal form. The earlier
    // set is needed because getBmi reads that value back as the input.
    bfr.setBmi(DecimalUtil.outDecimal(bfr.getBmi()));

  }

  // 测量结果页-查询最新数据
  public static Bfr queryLatestUserBfr(int subUserId) {
    // A blank Bfr is returned instead of null when nothing matches, so callers cannot detect the
    // no-data case with a null check; the fields keep Bfr's defaults.
    Bfr bfr = new Bfr();
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    String sql = "select * from bfr " + "where subUserId = " + subUserId
            + " and bfr >0 and bmi >0 order by createTime desc limit 1";
    Cursor cursor = database.rawQuery(sql, null);
    if (cursor.moveToFirst()) {
      initBfr(cursor,bfr);
    }
    cursor.close();
    Log.e("最新数据", bfr.toString());
    return bfr;
  }

  //用户最早的一条数据
  public static Bfr queryUser1StBfr(int subUserId) {
    Bfr bfr = new Bfr();
    SQLiteDatabase database = DatabaseCreator.getDatabase();
    String sql = "select * from bfr " + "where subUserId = " + subUserId
            + " and bfr >0 and bmi >0 and bfa_type = 6 order by createTime asc limit 1";
    Cursor cursor = database.rawQuery(sql, null);
    if (cursor.moveToFirst()) {
      initBfr(cursor,bfr);
    }
    cursor.close();
    Log.e("最早数据", bfr.toString());
    return bfr;
  }
}
