package zalvotia.net.cn.goodtype.discover;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import retrofit2.Call;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.RestService;
import zalvotia.net.cn.goodtype.net.entity.FriendList;
import zalvotia.net.cn.goodtype.net.entity.FriendRequest;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;

/** Discover-area test help: the other account's side through the endpoints, waiting with the clock running, views. */
final class Discover {

    private Discover() {
    }

    /** An account on the backend, signed up through its endpoints, acting through its own token. */
    static final class Account {
        final String phone;
        final String token;
        final User main;

        private Account(String phone, String nickname) {
            this.phone = phone;
            main = TestSupport.signUp(phone, "abc123", nickname);
            token = GetPreferencesValue.getToken();
        }

        int id() {
            return main.getParentId();
        }

        void request(int to, String subs, String remark) {
            long t = System.currentTimeMillis();
            call(api().sendFriendRequest(DefParamValue.getSign(t, token), token, t, to, subs, remark));
        }

        void accept(int from, String subs) {
            long t = System.currentTimeMillis();
            call(api().conFriendRequest(DefParamValue.getSign(t, token), token, t, from, 1, subs, ""));
        }

        void weigh(int subUserId, float weight, long createTime) {
            long t = System.currentTimeMillis();
            Map<String, Object> map = new HashMap<>();
            map.put("subUserId", subUserId);
            map.put("weight", weight);
            map.put("bmi", 21.3f);
            map.put("bfr", 18.5f);
            map.put("sfr", 16.2f);
            map.put("createTime", createTime);
            map.put("token", token);
            map.put("t", t);
            map.put("sign", DefParamValue.getSign(t, token));
            call(api().addWeight(map));
        }

        /** A family member added to this account (api/user/addSubUser). */
        User member(String nickname) {
            return TestSupport.addSubUser(token, nickname, DefParamValue.MAN, "2015-06-01", 120, 25f);
        }

        /** Whether this account's main user stays open to that friend (api/friends/updFriendInfo). */
        void open(Account friend, int status) {
            long t = System.currentTimeMillis();
            call(api().friendSet(DefParamValue.getSign(t, token), token, t, friend.main.getSubUserId(), friend.id(), status,
                    main.getSubUserId(), ""));
        }

        void bind(String mac) {
            long t = System.currentTimeMillis();
            call(api().bindDevice(DefParamValue.getSign(t, token), token, t, id(), mac, "体脂秤", "体脂秤", 1, 0, 0));
        }

        /** This account's view of its friends (api/friends/friendList). */
        ArrayList<FriendList.Data> friends() {
            long t = System.currentTimeMillis();
            return call(api().getFriendList(DefParamValue.getSign(t, token), token, t)).getData();
        }

        /** The friend requests this account has received (api/friends/requestList). */
        ArrayList<FriendRequest.Data> requests() {
            long t = System.currentTimeMillis();
            return call(api().friendRequestList(DefParamValue.getSign(t, token), token, t)).getData();
        }
    }

    /** Another account; its local rows are dropped, so the app's own account (signed up next) is alone. */
    static Account other(String phone, String nickname) {
        Account a = new Account(phone, nickname);
        UserDao.deleteAll();
        return a;
    }

    /** The app's own account, signed up after the others: its token and user are the stored ones. */
    static Account self(String phone, String nickname) {
        return new Account(phone, nickname);
    }

    static RestService api() {
        return RestCreator.getRestService();
    }

    static <T> T call(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, with its clock moving, until the condition holds. */
    static void until(String what, BooleanSupplier condition) {
        TestSupport.idleUntil(what, Duration.ofMillis(50), condition);
    }

    /** The first added fragment of that class anywhere under the manager. */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The laid-out row at that position, or null. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Whether a shown TextView under root has exactly this text (e.g. a Snackbar's). */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
