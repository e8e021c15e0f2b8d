package zalvotia.net.cn.goodtype.account;

import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.cn.goodtype.TestSupport.click;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import cn.icomon.icdevicemanager.ICDeviceManager;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.ui.fragments.mine.MineFragment;

/** What the account tests do on screens: clicks, typing, the latest dialog and toast; a fresh device manager. */
final class Ui {

    private Ui() {
    }

    static void type(Fragment fragment, int id, String text) {
        ((TextView) fragment.getView().findViewById(id)).setText(text);
    }

    /** Runs the main looper for a second of real time, long enough for a local server's reply. */
    static void idleASecond() {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The Mine tab of the main screen, opened as its tab button opens it. */
    static Fragment mineTab(Fragment home) {
        click(home, R.id.mine_page);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f;
            }
        }
        throw new AssertionError("no Mine tab");
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The device manager as a new process has it: not initialised, no delegates, no scan running. */
    static void resetDeviceManager() {
        TestSupport.resetDeviceManager();
        ICDeviceManager.shared().setDelegate(null);
        ICDeviceManager.shared().stopScan();
    }
}
