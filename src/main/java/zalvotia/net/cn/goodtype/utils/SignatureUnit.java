/*
 * Checks that the app is signed with an expected certificate. It hashes the first signing
 * certificate with SHA-1 and compares the hex form of the hash to a stored constant.
 */
package zalvotia.net.cn.goodtype.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 签名验证
 */
public class SignatureUnit {

    //本地包
    private static final String SHA1_1_LOCAL = "9673DFA2D630335C787CFE2AD55BF73419B7B6EE";

    public static boolean isAppCorrectSignature(Context context) {
        String sha1 = getAppSha1(context);
        // Null, which comes from a failed package lookup or a missing algorithm, and empty both
        // count as no match.
        if (TextUtils.isEmpty(sha1)) {
            return false;
        }
        return sha1.equals(SHA1_1_LOCAL);
    }

    /**
     * 获取当前app的sha1值
     */
    private static String getAppSha1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is checked, and GET_SIGNATURES must be requested or the
            // signatures array is not filled.
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // Pads single digits so each byte gives two characters: 0x0A becomes "A" and then
                // "0A". The uppercase matters because equals is case-sensitive.
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
            }
            return hexString.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
