package zalvotia.net.cn.goodtype.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;


import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.report.MainReportFragment;

/** What the report tests share: records stored as the app stores them, and the report screen's parts. */
final class Screens {

    static final long DAY = 86400_000L;

    private Screens() {
    }

    private static Map<String, Object> signed() {
        String token = GetPreferencesValue.getToken();
        long t = System.currentTimeMillis();
        Map<String, Object> p = new HashMap<>();
        p.put("token", token);
        p.put("t", t);
        p.put("sign", DefParamValue.getSign(t, token));
        return p;
    }

    /** A clean app pointed at the backend replacement. */
    static void reset() {
        TestSupport.backend();
        TestSupport.resetApp();
    }

    /** A record as the scale stores it: weight in tenths of a kg; with body fat, the other metrics too. */
    static Bfr record(int subUserId, long createTime, float kg, float bmi, float bfr) {
        Bfr b = new Bfr();
        b.setSubUserId(subUserId);
        b.setWeightId(-1);
        b.setCreateTime(createTime);
        b.setWeight(kg * 10);
        b.setBmi(bmi);
        b.setBfr(bfr);
        if (bfr > 0) {
            b.setRom(45f);
            b.setVwc(55f);
            b.setBm(3f);
            b.setBmr(1600f);
            b.setPp(18f);
            b.setUvi(8f);
            b.setSfr(15f);
            b.setBodyage(30);
        }
        return b;
    }

    /** Stored locally only, as an offline measurement is. */
    static void local(int subUserId, long createTime, float kg, float bmi, float bfr) {
        BfrDao.insert(record(subUserId, createTime, kg, bmi, bfr));
    }

    /** Uploaded as AddWeightPresenter uploads it; the server's copy is returned (weight in tenths). */
    static Bfr server(int subUserId, long createTime, float kg, float bmi, float bfr) throws IOException {
        Bfr b = record(subUserId, createTime, kg, bmi, bfr);
        Map<String, Object> p = signed();
        p.put("subUserId", subUserId);
        p.put("createTime", createTime);
        p.put("weight", b.getWeight());
        p.put("bmi", bmi);
        p.put("bfr", bfr);
        p.put("rom", b.getRom());
        p.put("bodyage", b.getBodyage());
        return RestCreator.getRestService().addWeight(p).execute().body().getData();
    }

    /** A family member added to the signed-in account and stored as AddUserFragment stores it. */
    static User familyUser(String nickname, String birthday, int sex) throws IOException {
        User user = TestSupport.addSubUser(GetPreferencesValue.getToken(), nickname, sex, birthday, 160, 50f);
        UserDao.insert(user);
        return user;
    }

    static MainReportFragment report(MainActivity activity) {
        for (Fragment f : ((MainFragment) TestSupport.shown(activity)).getChildFragmentManager().getFragments()) {
            if (f instanceof MainReportFragment) {
                return (MainReportFragment) f;
            }
        }
        throw new AssertionError("the report tab is not there");
    }

    /** The report row at this adapter position, once laid out. */
    static View row(MainActivity activity, int position) {
        RecyclerView rv = report(activity).getView().findViewById(R.id.recyclerView);
        TestSupport.idleUntil("report row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the report's menu: one of its items. */
    static View menuItem(MainActivity activity, int item) {
        report(activity).getView().findViewById(R.id.menu).performClick();
        TestSupport.shown(activity);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
    }

    static void menu(MainActivity activity, int item) {
        menuItem(activity, item).performClick();
    }

    /** The target-status JSON that the server keeps for the account (the app's own request). */
    static String serverTargetStatus() {
        try {
            return RestCreator.getRestService().getTargetStatus(GetPreferencesValue.getToken()).execute().body()
                    .getTarget_status();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the server still holds weights of this user (the sync's own request). */
    static boolean serverHasWeights(int subUserId) throws IOException {
        Map<String, Object> p = signed();
        p.put("subUserId", subUserId);
        p.put("maxWeightId", 0);
        return !RestCreator.getRestService().syncWeight(p).execute().body().getData().isEmpty();
    }

    static String date(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    static void assertShown(MainActivity activity, Class<?> screen) {
        assertEquals(screen, TestSupport.shown(activity).getClass());
    }
}
