/*
 * Hosts one fragment in a FrameLayout that is built in code with the id fragment_contains and used
 * as the whole content view. Subclasses supply that fragment through setFragment. It is added only
 * when the container holds no fragment, so a fragment that the FragmentManager restores after
 * recreation is kept rather than replaced.
 */
package zalvotia.net.cn.goodtype.ui.activitys;

import zalvotia.net.cn.goodtype.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

/**
 * the base activity
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.fragment_contains);
        setContentView(frameLayout);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_contains);
        if (fragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment0 = setFragment();
            if (fragment0 != null) {
                ft.replace(R.id.fragment_contains, fragment0)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * May return null, in which case the container stays empty.
     */
    protected abstract Fragment setFragment();
}
