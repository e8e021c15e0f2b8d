/*
 * Typed readers over the shared preferences store: most read one key and return a fallback when it
 * is absent, while a few combine values, with height defaulting by sex, birthday joining three
 * ints into text and target weight rebuilding a float from two ints. PutPreferencesValue writes
 * the same keys, so each getter and its putter must agree on key and type, since reading a key
 * stored under another type throws ClassCastException.
 */
package zalvotia.net.cn.goodtype.preferences;

import java.util.Locale;

public class GetPreferencesValue {

    public static boolean getPrivacySign() {
        // Reads false until putPrivacySign stores true.
        return GetPreferences.getPreferences().getBoolean(PreferencesKey.privacySign, false);
    }

    public static boolean isFirst() {
        // Defaults to true, so it reports a first run until putFirst(false) is stored.
        return GetPreferences.getPreferences().getBoolean(PreferencesKey.FIRST, true);
    }


    public static String getToken() {
        return GetPreferences.getPreferences().getString(PreferencesKey.TOKEN, "");
    }

    public static int getSex() {
        return GetPreferences.getPreferences().getInt(PreferencesKey.SEX, DefParamValue.WOMAN);
    }

    public static int getHeight() {
        int defH;
        // The default height follows the stored sex: absent sex reads as WOMAN (0) and gives 165,
        // while 1 or any other nonzero value gives 175; a stored height always wins.
        if (getSex() == DefParamValue.WOMAN) {
            defH = DefParamValue.WOMAN_HEIGHT;
        } else {
            defH = DefParamValue.MAN_HEIGHT;
        }
        return GetPreferences.getPreferences().getInt(PreferencesKey.HEIGHT, defH);
    }

    public static int getBirthdayYear() {
        return GetPreferences.getPreferences().getInt(PreferencesKey.YEAR, DefParamValue.YEAR);
    }

    public static int getBirthdayMonth() {
        return GetPreferences.getPreferences().getInt(PreferencesKey.MONTH, DefParamValue.MONTH);
    }

    public static int getBirthdayDay() {
        return GetPreferences.getPreferences().getInt(PreferencesKey.DAY, DefParamValue.DAY);
    }

    public static String getBirthday() {
        int year = getBirthdayYear();
        int month = getBirthdayMonth();
        int day = getBirthdayDay();
        // Month and day are zero-padded but year is not, so 1990, 3, 7 gives 1990-03-07, and with
        // nothing stored the result is 1990-01-01.
        return year + "-" + String.format(Locale.CHINA, "%02d", month) + "-" + String.format(Locale.CHINA, "%02d", day);
    }

    public static int getTargetInteger() {
        return GetPreferences.getPreferences().getInt(PreferencesKey.TARGET_INTEGER, 0);
    }

    public static int getTargetDecimal() {
        return GetPreferences.getPreferences().getInt(PreferencesKey.TARGET_DECIMAL, 0);
    }

    public static float getTargetWeight() {
        int integer = getTargetInteger();
        int decimal = getTargetDecimal();
        // The number is rebuilt as text with the decimal as digits after the point: 60 and 5 give
        // 60.5, 60 and 25 give 60.25, and nothing stored gives 0.0. A negative decimal produces
        // text like 60.-3, which Float.valueOf rejects with NumberFormatException.
        return Float.valueOf(integer + "." + decimal);
    }

    public static String getPhone() {
        return GetPreferences.getPreferences().getString(PreferencesKey.PHONE, "");
    }


    public static int getWeightUnit() {
        // Weight unit defaults to 0, while girth unit below defaults to 1.
        return GetPreferences.getPreferences().getInt(PreferencesKey.W_UNIT, 0);
    }

    public static int getGirthUnit() {
        return GetPreferences.getPreferences().getInt(PreferencesKey.G_UNIT, 1);
    }

    public static int getMainUserId() {
        // -1 marks that nothing is stored; the same sentinel serves page, platform, screen size,
        // ad id and ad time.
        return GetPreferences.getPreferences().getInt(PreferencesKey.MAIN_ID, -1);
    }

    public static int getCurrentId() {
        return GetPreferences.getPreferences().getInt(PreferencesKey.CURRENT_ID, -1);
    }

    public static int getPage() {
        return GetPreferences.getPreferences().getInt(PreferencesKey.PAGE, -1);
    }

    public static boolean mainReportIsNeedRefresh() {
        return GetPreferences.getPreferences().getBoolean(PreferencesKey.MAIN_REPORT, false);
    }

    public static boolean friendListIsNeedRefresh() {
        return GetPreferences.getPreferences().getBoolean(PreferencesKey.FRIEND_LIST, false);
    }

    public static boolean myDeviceIsNeedRefresh() {
        return GetPreferences.getPreferences().getBoolean(PreferencesKey.MY_DEVICE, false);
    }

    public static int getThirdPlatform() {
        return GetPreferences.getPreferences().getInt(PreferencesKey.THIRD_PLATFORM, -1);
    }

    public static String getThirdUserId() {
        // Unlike the other string getters this defaults to null, and putThirdUseId(null) removes
        // the key, so callers must handle null.
        return GetPreferences.getPreferences().getString(PreferencesKey.THIRD_USER_ID, null);
    }

    public static String getPhotoTime() {
        return GetPreferences.getPreferences().getString(PreferencesKey.PHOTO_TIME, "");
    }

    public static boolean getSysTag() {
        return GetPreferences.getPreferences().getBoolean(PreferencesKey.SYSY_OTHER_USER, false);
    }

    public static String getDevMac() {
        return GetPreferences.getPreferences().getString(PreferencesKey.DEVICE_MAC, "");
    }

    public static String getBalanceInfo(String params) {
        // The key is supplied by the caller and shares the file with every fixed key, so a tag
        // equal to one of them reads that entry.
        return GetPreferences.getPreferences().getString(params, "");
    }

    public static String getAdIms() {
        return GetPreferences.getPreferences().getString(PreferencesKey.AD_IMG, "");
    }

    public static int getAdId() {
        return GetPreferences.getPreferences().getInt(PreferencesKey.AD_ID, -1);
    }

    public static String getAdUrl() {
        return GetPreferences.getPreferences().getString(PreferencesKey.AD_URL, "");
    }

    public static int getScreenW() {
        return GetPreferences.getPreferences().getInt(PreferencesKey.SCREEN_W, -1);
    }

    public static int getScreenH() {
        return GetPreferences.getPreferences().getInt(PreferencesKey.SCREEN_H, -1);
    }

    public static int getAdTime() {
        return GetPreferences.getPreferences().getInt(PreferencesKey.AD_Time, -1);
    }

    public static String getLogPath() {
        return GetPreferences.getPreferences().getString(PreferencesKey.LOG_PATH, "");
    }

    public static boolean hasBuglyUserInfo() {
        return GetPreferences.getPreferences().getBoolean(PreferencesKey.HAS_BUGLY_USER_INFO, false);
    }

    public static boolean getSysSign(String tag) {
        return GetPreferences.getPreferences().getBoolean(tag, false);
    }

    public static boolean hasSetTargetStatus(String hasSetBfaTye) {
        return GetPreferences.getPreferences().getBoolean(hasSetBfaTye, false);
    }

    public static String getTargetStatusJson() {
        String phone = getPhone();
        // The key is the prefix followed by the current phone, so each phone has its own entry;
        // with no phone stored only the prefix is used, and changing the phone hides the earlier
        // entry.
        return GetPreferences.getPreferences().getString(PreferencesKey.TargetStatusJson + phone, "");
    }

    public static String getUserListIndexMap() {
        return GetPreferences.getPreferences().getString(PreferencesKey.UserListIndexMap, "");
    }

    public static boolean hasShowLocationPermissionApply() {
        // These three literal keys are not in PreferencesKey and must stay identical to the
        // strings the matching putters write.
        return GetPreferences.getPreferences().getBoolean("hasShowLocationPermissionApply", false);
    }

    public static boolean hasShowBluePermissionApply() {
        return GetPreferences.getPreferences().getBoolean("hasShowBluePermissionApply", false);
    }

    public static boolean hasShowGpsPermissionApply() {
        return GetPreferences.getPreferences().getBoolean("hasShowGpsPermissionApply", false);
    }
}
