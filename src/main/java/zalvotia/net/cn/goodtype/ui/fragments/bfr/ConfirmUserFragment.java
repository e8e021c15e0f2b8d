/*
 * Shows a measured weight followed by a tip that names the first user, and lets the person confirm
 * who was measured; the choice reaches the target fragment through onActivityResult with
 * MeasuringBfrFragment's codes. The list offers every user except the first in the activity's
 * list, and tapping a row sends that row's index plus one as "position". Save sends CURRENT, and
 * back or the home arrow sends CANCEL and then pops the stack. The add button opens
 * AddUserFragment with this fragment as its target.
 */
package zalvotia.net.cn.goodtype.ui.fragments.bfr;

import zalvotia.net.cn.goodtype.R;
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

public class ConfirmUserFragment extends BaseTitleFragment {


    TextView mWeight;
    RecyclerView mRecyclerView;
    View selectUserView;
    private ConfirmUserListAdapter adapter;
    /**
     * The activity's shared list; index 0 is the user named in the tip and is left out of the
     * selectable rows.
     */
    private LinkedList<User> users;
    private LoadDialog loadDialog;

    /**
     * The weight is stored under "weight" and read back in initSomething.
     */
    public static ConfirmUserFragment newInstance(float weight) {
        ConfirmUserFragment fragment = new ConfirmUserFragment();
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
        Log.i("ConfirmUserFragment", "initSomething");
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_delete_x);
        MainActivity activity = (MainActivity) getActivity();
        users = activity.getUserList();
        if (loadDialog == null) {
            // Created once and reused across view rebuilds.
            loadDialog = new LoadDialog(getContext());
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            float weight = arguments.getFloat("weight");
            int fontSize = getResources().getDimensionPixelOffset(R.dimen.big_number_size);
            int color = Color.parseColor("#99cc00");
            StringBuilder builder = new StringBuilder();
            builder
                    .append(String.format("%.2f", weight));
            // start marks the end of the number, so the spans run from 0 to start and cover only
            // the digits; e.g. "65.20" gets spans on 0 to 5.
            int start = builder.length();
            if (GetPreferencesValue.getWeightUnit() == 3) {
                builder.append(getString(R.string.jin));
            } else {
                builder.append(getString(R.string.kg));
            }
            // The tip is filled with the first user's nickname, so users must not be empty here.
            builder.append(getString(R.string.weight_has_diff_tip, users.get(0).getNickname()));
            mWeight.setText(SpannableUtil.getInstance()
                    .setColorSpan(0, start, color)
                    .setSizeSpan(0, start, fontSize)
                    .builder(builder.toString()));

        }
        // With only one user the selection area is hidden and no adapter is set.
        if (users.size() == 1) {
            selectUserView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The list is copied so that removing index 0 does not change the activity's list.
            ArrayList<User> tempList = new ArrayList<>(users);
            tempList.remove(0);
            // The adapter is built only on the first run; later runs reuse it with the first
            // snapshot rather than the new tempList.
            if (adapter == null) {
                adapter = new ConfirmUserListAdapter(tempList);
                adapter.setItemOnClickListener((position) -> {
                    // The dialog is shown before the target check, so it appears even when no
                    // result is sent.
                    loadDialog.show();
                    Fragment targetFragment = getTargetFragment();
                    if (targetFragment != null) {
                        Intent intent = new Intent();
                        // Rows are offset by one against users because index 0 was removed; the
                        // first row reports position 1.
                        intent.putExtra("position", position + 1);
                        targetFragment.onActivityResult(getTargetRequestCode(), MeasuringBfrFragment.POSITION, intent);
                    }
                });
            }

            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Wired by the binding for add_user and save_current; any other id does nothing.
     */
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_user:
                Log.i("ConfirmUserFragment", "add_user");
                AddUserFragment fragment = new AddUserFragment();
                // REQUEST_CODE lets AddUserFragment return its result to this fragment.
                fragment.setTargetFragment(this, MeasuringBfrFragment.REQUEST_CODE);
                replaceFragment(fragment, true);
                break;
            case R.id.save_current:
                Log.i("ConfirmUserFragment", "save_current");
                // Shown before notifying the target; within this fragment only onDestroyView
                // dismisses it.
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
            // The home arrow reuses onBackPressed, so it also sends CANCEL before popping.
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
        Log.i("ConfirmUserFragment", "onBackPressed");
        if (getTargetFragment() != null) {
            // CANCEL carries no Intent; the pop follows the notification.
            getTargetFragment().onActivityResult(getTargetRequestCode(), MeasuringBfrFragment.CANCEL, null);
        }
        popBackStack();
        // Returns true on every path, so the back press is consumed here.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("ConfirmUserFragment", "onDestroyView");
        // Closes a dialog that is still showing along with the view.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
