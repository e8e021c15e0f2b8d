package zalvotia.net.cn.goodtype.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.MineFragment;
import zalvotia.net.cn.goodtype.widget.GoodToast;

/** What the mine-tab tests share: a signed-up account, the app opened on the mine tab, taps and dialogs. */
abstract class MineBase {

    private static int phones;
    ActivityController<MainActivity> main;
    User me;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.resetApp();
        // each toast its own, so a later toast doesn't rewrite the text of one already shown
        GoodToast.reset();
        me = TestSupport.signUp("1361100" + String.format("%04d", ++phones), "abc123", "小明");
    }

    @After
    public void tearDown() {
        // runs what the clicks left queued, such as ButterKnife's re-enabling of clicks
        shadowOf(Looper.getMainLooper()).idle();
        if (main != null) {
            main.pause().stop().destroy();
        }
        TestSupport.resetApp();
    }

    /** A family member created on the server and stored as the app stores the users it fetches. */
    static User addMember(String nickname) {
        User user = TestSupport.addSubUser(GetPreferencesValue.getToken(), nickname, 0, "2012-03-04", 140, 35f);
        UserDao.insert(user);
        return user;
    }

    /** Opens the app, taps the mine tab and returns its page. */
    Fragment openMine() {
        main = TestSupport.openMain();
        return mineTab();
    }

    Fragment mineTab() {
        MainFragment mainFragment = (MainFragment) TestSupport.shown(main.get());
        mainFragment.getView().findViewById(R.id.mine_page).performClick();
        TestSupport.idleUntil("mine page", () -> page(mainFragment, MineFragment.class) != null);
        return page(mainFragment, MineFragment.class);
    }

    static Fragment page(Fragment parent, Class<?> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.getView().isAttachedToWindow()) {
                return f;
            }
        }
        return null;
    }

    <T extends Fragment> T tap(Fragment on, int id, Class<T> opens) {
        assertTrue(on.getView().findViewById(id).isAttachedToWindow());
        on.getView().findViewById(id).performClick();
        TestSupport.idleUntil(opens.getSimpleName(), () -> opens.isInstance(TestSupport.shown(main.get())));
        return opens.cast(TestSupport.shown(main.get()));
    }

    static View row(Fragment list, int position) {
        RecyclerView rv = list.getView().findViewById(R.id.recyclerView);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the confirm button of the shown dialog whose tip is that text. */
    static void confirm(String tip) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.tip);
            if (d.isShowing() && t != null && tip.equals(t.getText().toString())) {
                d.findViewById(R.id.confirm).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog " + tip);
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

}
