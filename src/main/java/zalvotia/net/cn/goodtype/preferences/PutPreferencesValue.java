/*
 * Typed writers mirroring GetPreferencesValue: each method opens a fresh editor on the shared
 * store, puts one value under its key and calls apply. apply updates the in-memory map at once and
 * writes to disk in the background, so a getter called right afterwards sees the new value but a
 * crash before the write can lose it. Each method applies on its own, so related values written by
 * consecutive calls are never stored as one unit.
 */
package zalvotia.net.cn.goodtype.preferences;

import android.content.SharedPreferences;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PutPreferencesValue {
    public static void putFirst(boolean first) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putBoolean(PreferencesKey.FIRST, first);
        // apply returns without waiting for the disk write and reports no failure to the caller.
        editor.apply();
    }


    public static void putToken(String token) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // A null token removes the key, after which getToken falls back to an empty string.
        editor.putString(PreferencesKey.TOKEN, token);
        editor.apply();
    }


    public static void putSex(int sex) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // Any int is accepted; getHeight treats 0 as WOMAN and every other value as MAN when it
        // picks a default height.
        editor.putInt(PreferencesKey.SEX, sex);
        editor.apply();
    }

    public static void putHeight(int height) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // Overrides the sex-based default height for as long as it stays stored.
        editor.putInt(PreferencesKey.HEIGHT, height);
        editor.apply();
    }

    public static void putBirthdayYear(int year) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // Year, month and day are three separate writes, so a reader between them can see a mixed
        // date.
        editor.putInt(PreferencesKey.YEAR, year);
        editor.apply();
    }

    public static void putBirthdayMonth(int month) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putInt(PreferencesKey.MONTH, month);
        editor.apply();
    }

    public static void putBirthdayDay(int day) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putInt(PreferencesKey.DAY, day);
        editor.apply();
    }

    public static void putTargetInteger(int integer) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // Pair this with putTargetDecimal: the getter reads the decimal as the digits after the
        // point, so 60.25 needs integer 60 and decimal 25, and storing 2 would read back as 60.2.
        editor.putInt(PreferencesKey.TARGET_INTEGER, integer);
        editor.apply();
    }

    public static void putTargetDecimal(int decimal) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // A negative value makes getTargetWeight throw, because it builds text like 60.-3.
        editor.putInt(PreferencesKey.TARGET_DECIMAL, decimal);
        editor.apply();
    }

    public static void putPhone(String phone) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // Changing the phone also moves the entry that putTargetStatusJson and getTargetStatusJson
        // use, and changes the name getOssUploadPath builds.
        editor.putString(PreferencesKey.PHONE, phone);
        editor.apply();
    }

    public static void putWeightUnit(@WUnit int unit) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putInt(PreferencesKey.W_UNIT, unit);
        editor.apply();
    }

    public static void putGirthUnit(int unit) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // Unlike putWeightUnit there is no annotation here; the getter defaults to 1 when nothing
        // is stored.
        editor.putInt(PreferencesKey.G_UNIT, unit);
        editor.apply();
    }

    public static void putMainUserId(int id) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // Kept under its own key, apart from the current id, so switching the current user leaves
        // the main id as it is.
        editor.putInt(PreferencesKey.MAIN_ID, id);
        editor.apply();
    }

    public static void putCurrentUserId(int id) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // Read back by getCurrentId, which returns -1 until a value is stored.
        editor.putInt(PreferencesKey.CURRENT_ID, id);
        editor.apply();
    }

    public static void putAdImg(String img) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putString(PreferencesKey.AD_IMG, img);
        editor.apply();
    }

    public static void putAdUrl(String url) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putString(PreferencesKey.AD_URL, url);
        editor.apply();
    }

    public static void putAdId(int id) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putInt(PreferencesKey.AD_ID, id);
        editor.apply();
    }

    public static void putScreenW(int w) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // Width and height are separate keys written by separate calls, and each reads -1 until
        // stored.
        editor.putInt(PreferencesKey.SCREEN_W, w);
        editor.apply();
    }

    public static void putScreenH(int h) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putInt(PreferencesKey.SCREEN_H, h);
        editor.apply();
    }

    public static void putAdTime(int time) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putInt(PreferencesKey.AD_Time, time);
        editor.apply();
    }

    public static void putPage(int page) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putInt(PreferencesKey.PAGE, page);
        editor.apply();
    }

    /**
     * The flag stays set until it is reset with false; the matching getter defaults to false.
     */
    public static void setMainReportIsNeedRefresh(boolean refresh) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putBoolean(PreferencesKey.MAIN_REPORT, refresh);
        editor.apply();
    }

    public static void setFriendListIsNeedRefresh(boolean refresh) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putBoolean(PreferencesKey.FRIEND_LIST, refresh);
        editor.apply();
    }

    public static void setMyDeviceIsNeedRefresh(boolean refresh) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putBoolean(PreferencesKey.MY_DEVICE, refresh);
        editor.apply();
    }

    public static void putThirdUseId(String id) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // A null id removes the key, so getThirdUserId returns its null default again.
        editor.putString(PreferencesKey.THIRD_USER_ID, id);
        editor.apply();
    }

    public static void putThirdPlatform(int platform) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putInt(PreferencesKey.THIRD_PLATFORM, platform);
        editor.apply();
    }

    public static void putPhotoTime(String time) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putString(PreferencesKey.PHOTO_TIME, time);
        editor.apply();
    }

    public static void putSysTag(boolean tag) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putBoolean(PreferencesKey.SYSY_OTHER_USER, tag);
        editor.apply();
    }

    public static void putDevMac(String mac) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putString(PreferencesKey.DEVICE_MAC, mac);
        editor.apply();
    }

    public static void putBalanceJson(String tag, String json) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // The key is whatever tag the caller passes; a tag equal to a PreferencesKey value or to
        // another caller's tag overwrites that entry.
        editor.putString(tag, json);
        editor.apply();
    }

    public static void putLogPath(String logPath) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putString(PreferencesKey.LOG_PATH, logPath);
        editor.apply();
    }

    public static void putBuglyInfo(boolean hasBuglyUserInfo) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putBoolean(PreferencesKey.HAS_BUGLY_USER_INFO, hasBuglyUserInfo);
        editor.apply();
    }

    public static void putSysSign(String tag, boolean value) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // Like putBalanceJson this writes under a free key, which both getSysSign and
        // hasSetTargetStatus can read back.
        editor.putBoolean(tag, value);
        editor.apply();
    }

    public static void putPrivacySign(boolean sign) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putBoolean(PreferencesKey.privacySign, sign);
        editor.apply();
    }

    public static void putTargetStatusJson(String target) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // The phone is read at write time, so it must be stored first; with no phone stored the
        // entry lands under the bare prefix.
        editor.putString(PreferencesKey.TargetStatusJson + GetPreferencesValue.getPhone(), target);
        editor.apply();
    }

    public static void putUserIndexMap(String json) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putString(PreferencesKey.UserListIndexMap, json);
        editor.apply();
    }

    public static void putLocationPermissionApply(boolean apply) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        // This literal key must stay identical to the one hasShowLocationPermissionApply reads.
        editor.putBoolean("hasShowLocationPermissionApply", apply);
        editor.apply();
    }

    public static void putBluePermissionApply(boolean apply) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putBoolean("hasShowBluePermissionApply", apply);
        editor.apply();
    }

    public static void putGpsPermissionApply(boolean apply) {
        SharedPreferences.Editor editor = GetPreferences.getPreferences().edit();
        editor.putBoolean("hasShowGpsPermissionApply", apply);
        editor.apply();
    }

    /**
     * Source-only marker with no members or value list, used on putWeightUnit's parameter; it
     * restricts nothing, so any int still passes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface WUnit {
    }
}
