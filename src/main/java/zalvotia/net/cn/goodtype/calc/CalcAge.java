/*
 * Works out whole years of age from a birthday string and uses that age to clamp a scale reading's
 * physical age; it also turns a user's bfa_type code into the scale library's algorithm enum.
 * checkCnAge depends on getAge, so a birthday that cannot be parsed gives age 0 and caps any
 * positive physical age at 10.
 */
package zalvotia.net.cn.goodtype.calc;

import java.util.Calendar;

import cn.icomon.icdevicemanager.model.data.ICWeightData;
import cn.icomon.icdevicemanager.model.other.ICConstant;
import zalvotia.net.cn.goodtype.db.entity.User;

/**
 * 年龄
 */
public class CalcAge {

    /**
     * 周岁
     *
     * @param birthday yyyy-MM-dd
     * @return 整岁，无法解析时为0
     */
    public static int getAge(String birthday) {
        if (birthday == null) {
            return 0;
        }
        String[] parts = birthday.trim().split("-");
        if (parts.length < 3) {
            return 0;
        }
        int year, month, day;
        try {
            year = Integer.parseInt(parts[0].trim());
            month = Integer.parseInt(parts[1].trim());
            // Only the first two characters of the day field are parsed, so a day field like "07
            // 08:00" still yields 7.
            day = Integer.parseInt(parts[2].trim().substring(0, Math.min(2, parts[2].trim().length())));
        } catch (NumberFormatException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // One year is taken off when this year's birthday has not yet come: the current month is
        // earlier, or it is the same month with an earlier day.
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        // A birth year in the future would give a negative age, so the result is floored at 0.
        return Math.max(age, 0);
    }

    /**
     * 用户bfa_type对应的算法：12→WLA13，13→WLA14，其余→WLA12
     */
    public static ICConstant.ICBFAType getBfa(int userBfaType) {
        if (userBfaType == 12) {
            return ICConstant.ICBFAType.ICBFATypeWLA13;
        } else if (userBfaType == 13) {
            return ICConstant.ICBFAType.ICBFATypeWLA14;
        }
        return ICConstant.ICBFAType.ICBFATypeWLA12;
    }

    /**
     * 身体年龄限制在实际年龄±10岁之内
     */
    public static void checkCnAge(User user, ICWeightData data) {
        // A physicalAge of zero or less is left as it is, so a missing value is not pulled up to
        // age − 10.
        if (user == null || data == null || data.physicalAge <= 0) {
            return;
        }
        int age = getAge(user.getBirthday());
        // Clamps the value in place to [age − 10, age + 10]. At age 30, a physicalAge of 45
        // becomes 40 and 15 becomes 20.
        data.physicalAge = Math.max(age - 10, Math.min(age + 10, data.physicalAge));
    }
}
