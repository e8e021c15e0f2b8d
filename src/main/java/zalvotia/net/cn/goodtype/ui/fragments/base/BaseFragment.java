/*
 * Base for the app's fragments. It tracks whether the fragment is in the foreground and calls
 * lazyLoading when it becomes visible. It also wraps the activity's FragmentManager to swap
 * screens in the activity container and pop the back stack. The manager is taken in onCreate, so
 * every navigation helper needs onCreate to have run first.
 */
package zalvotia.net.cn.goodtype.ui.fragments.base;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

public abstract class BaseFragment extends Fragment {
    /**
     * True from onResume until onPause or onSaveInstanceState.
     */
    private boolean foreground;
    /**
     * The activity's manager, not the child one, so replacements swap whole screens in
     * R.id.fragment_contains.
     */
    private FragmentManager manager;
    /**
     * Four animation resources: right enter, right exit, left enter, left exit.
     */
    private final int[] DEFAULT_ANIMATIONS = new int[] {
            R.anim.fragment_right_enter,
            R.anim.fragment_right_exit,
            R.anim.fragment_left_enter,
            R.anim.fragment_left_exit
    };

    protected final boolean isForeground() {
        return foreground;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = getActivity().getSupportFragmentManager();
        Log.i("TAG", getClass().getSimpleName() + " onCreate: ");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only once a view exists; onResume covers the case where the hint was set before
        // that.
        if (isVisibleToUser && getView() != null) {
            lazyLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("TAG", getClass().getSimpleName() + " onResume: ");
        foreground = true;
        // Together with setUserVisibleHint this can call lazyLoading more than once, so overrides
        // must tolerate repeats.
        if (getUserVisibleHint()) {
            lazyLoading();
        }
    }

    protected void lazyLoading() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("TAG", getClass().getSimpleName() + " onSaveInstanceState: ");
        super.onSaveInstanceState(outState);
        // Cleared here as well as in onPause, since after state is saved the fragment no longer
        // counts as in the foreground.
        foreground = false;
    }

    @Override
    public void onPause() {
        Log.i("TAG", getClass().getSimpleName() + " onPause: ");
        super.onPause();
        foreground = false;
    }

    protected final void replaceFragment(Fragment fragment, boolean addToBackStack) {
        replaceFragment(fragment, addToBackStack, DEFAULT_ANIMATIONS);
    }

    protected final void replaceFragment(Fragment fragment, boolean addToBackStack, int[] animations) {
        // The cast fails if the host activity is not MainActivity; a null activity means no
        // replacement.
        final MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        // Below RESUMED the request is dropped silently, not queued; commitAllowingStateLoss then
        // permits a commit even if state was saved.
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.fragment_contains, fragment);
            if (addToBackStack) {
                // The class name is the back-stack entry name, so popBackStack can target it by
                // that name.
                transaction.addToBackStack(fragment.getClass().getName());
            }
            transaction.commitAllowingStateLoss();
        }
    }

    protected final void popBackStack(String fragmentTag, int flag) {
        try {
            // Failures are only logged, so callers never see an exception from this method.
            manager.popBackStack(fragmentTag, flag);
        } catch (Exception e) {
            android.util.Log.i("popBackStack1 ",e.getMessage());
        }
    }

    protected final void popBackStack() {
        try {
            manager.popBackStack();
        } catch (Exception e) {
            android.util.Log.i("popBackStack2 ",e.getMessage());
        }
    }

    protected final void popAllBackStack() {
        // A null name with the inclusive flag pops every entry on the back stack.
        popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected final void popAllBackStackImmediate() {
        popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected final void popBackStackImmediate(String fragmentTag, int flag) {
        // Unlike the other pop helpers this is not wrapped, so exceptions reach the caller.
        manager.popBackStackImmediate(fragmentTag, flag);
    }

    /**
     * Default lets the activity handle back; subclasses return true to consume it.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("TAG", getClass().getSimpleName() + " onStop: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("TAG", getClass().getSimpleName() + " onDestroyView: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("TAG", getClass().getSimpleName() + " onDestroy: ");
    }

}
