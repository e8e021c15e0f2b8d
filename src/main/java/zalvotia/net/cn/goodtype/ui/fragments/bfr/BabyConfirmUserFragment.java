/*
 * Shows a measured baby weight and lets the person say which family member it belongs to,
 * reporting the choice to the target fragment through onActivityResult with result codes defined
 * on MeasuringBfrFragment. initSomething reads the weight from the arguments and builds a sentence
 * in which only the number is highlighted. It then fills a list with every user except the first
 * in the activity's list, and tapping a row sends that row's index plus one as "position". The
 * save button sends CURRENT, and back or the toolbar home arrow sends CANCEL before popping the
 * stack. The add button opens AddUserFragment with this fragment as its target.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.calc.DecimalUtil;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.adapter.ConfirmUserListAdapter;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.AddUserFragment;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.dialog.LoadDialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.LinkedList;

public class BabyConfirmUserFragment extends BaseTitleFragment {


    TextView weightNumber;
    TextView addUser;
    TextView tip;
    View selectUserView;
    RecyclerView mRecyclerView;
    private ConfirmUserListAdapter adapter;
    /**
     * Same list object that MainActivity.getUserList returns; index 0 is treated as the current
     * user and is left out of the selectable rows.
     */
    private LinkedList<User> users;
    private LoadDialog loadDialog;

    /**
     * The weight goes into the arguments under "weight", so initSomething can read it back even
     * after the fragment is recreated.
     */
    public static BabyConfirmUserFragment newInstance(float weight) {
        BabyConfirmUserFragment fragment = new BabyConfirmUserFragment();
        Bundle bundle = new Bundle();
        bundle.putFloat("weight", weight);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String setTitleText() {
        return null;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_confirm_user;
    }

    @Override
    protected void initSomething() {
        Log.i("BabyConfirmUserFragment", "initSomething");
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_delete_x);
        addUser.setText(R.string.add_new_user);
        MainActivity activity = (MainActivity) getActivity();
        // Requires the hosting activity to be a MainActivity; the cast throws otherwise.
        users = activity.getUserList();
        tip.setText(R.string.baby_confirm_tip);
        // Built once per fragment instance and reused when the view is rebuilt.
        if (loadDialog == null) {
            loadDialog = new LoadDialog(getContext());
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            float weight = arguments.getFloat("weight");

            //若单位为“斤”
            if (GetPreferencesValue.getWeightUnit() == 3) {
                // Doubling turns kilograms into jin (1 kg = 2 jin), so an argument of 32.5 is
                // shown as 65.00.
                weight = (float) (weight * 2);
            }
            int fontSize = getResources().getDimensionPixelOffset(R.dimen.big_number_size);
            int color = Color.parseColor("#99cc00");
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.baby_weight_is));
            // start and end bracket only the formatted number, so the color and size spans cover
            // just the digits; e.g. with a 6-character prefix and "65.00", the spans run from 6 to
            // 11.
            int start = builder.length();
            builder.append(DecimalUtil.format2point(weight));
            int end = builder.length();
            // The unit preference is read again here and must give the same answer as above, so
            // that the suffix matches the scale of the number.
            if (GetPreferencesValue.getWeightUnit() == 3) {
                builder.append(getString(R.string.jin));
            } else {
                builder.append(getString(R.string.kg));
            }
            builder.append(getString(R.string.is_baby_weight));
            weightNumber.setText(SpannableUtil.getInstance()
                    .setColorSpan(start, end, color)
                    .setSizeSpan(start, end, fontSize)
                    .builder(builder.toString()));

        }
        // With only one user there is no one else to pick, so the selection area is hidden and no
        // adapter is attached.
        if (users.size() == 1) {
            selectUserView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The list is copied so that removing the first entry leaves the activity's shared
            // list intact.
            ArrayList<User> tempList = new ArrayList<>(users);
            tempList.remove(0);
            // The adapter is built only on the first run; later runs reattach it with the list
            // snapshot taken that first time, not the new tempList.
            if (adapter == null) {
                adapter = new ConfirmUserListAdapter(tempList);
                adapter.setItemOnClickListener((position) -> {
                    Fragment targetFragment = getTargetFragment();
                    if (targetFragment != null) {
                        loadDialog.show();
                        Intent intent = new Intent();
                        // Row p maps to users index p + 1 because index 0 was removed from the
                        // copy; e.g. tapping the first row reports position 1.
                        intent.putExtra("position", position + 1);
                        targetFragment.onActivityResult(getTargetRequestCode(), MeasuringBfrFragment.POSITION, intent);
                    }
                });
            }

            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Reached from the binding class for the add_user and save_current views only; any other id
     * falls through to default and does nothing.
     */
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_user:
                Log.i("BabyConfirmUserFragment", "add_user");
                AddUserFragment fragment = new AddUserFragment();
                // REQUEST_CODE on the target link lets AddUserFragment deliver its result back to
                // this fragment.
                fragment.setTargetFragment(this, MeasuringBfrFragment.REQUEST_CODE);
                replaceFragment(fragment, true);
                break;
            case R.id.save_current:
                Log.i("BabyConfirmUserFragment", "save_current");
                // Shown before the target is notified; within this fragment it is dismissed only
                // in onDestroyView.
                loadDialog.show();
                Fragment targetFragment = getTargetFragment();
                if (targetFragment != null) {
                    targetFragment.onActivityResult(getTargetRequestCode(), MeasuringBfrFragment.CURRENT, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow goes through onBackPressed so it also sends CANCEL; returning true
            // marks the item as handled.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        Log.i("BabyConfirmUserFragment", "onBackPressed");
        // The target receives CANCEL with no Intent before this fragment pops itself.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), MeasuringBfrFragment.CANCEL, null);
        }
        popBackStack();
        // Returns true on every path, so the back press is always consumed here.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("BabyConfirmUserFragment", "onDestroyView");
        // Dismissing here keeps a dialog that is still showing from outliving the view it was
        // opened from.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
