/*
 * Lets the user pick one of two share styles for a body-fat record and opens the matching screen.
 * setData must supply the user, the record and the girth flag before the fragment is shown,
 * because both the title and the click handling read them. Style one always opens
 * ShareStyleOneFragment. Style two needs enough stored records; it then compares the two ends of
 * the past week's records, or falls back to a date picker. A fragment rebuilt from saved state
 * removes itself from the back stack.
 */
package zalvotia.net.cn.goodtype.ui.fragments.report;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;
import zalvotia.net.cn.goodtype.utils.GetDateUtil;
import zalvotia.net.cn.goodtype.utils.spannable.SpannableUtil;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class ShareFragment extends BaseTitleFragment {

    TextView tipTv;
    private User user;
    private Bfr bfr;
    private boolean isShareGirth;

    public void setData(User user, Bfr bfr, boolean isShareGirth) {
        this.user = user;
        this.bfr = bfr;
        this.isShareGirth = isShareGirth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields set by setData are not in the saved state, so a recreated instance would have
        // null data; popping it avoids showing an empty share screen.
        if (savedInstanceState != null) {
            popBackStack();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_share;
    }

    @Override
    protected void initSomething() {
        // Enlarges the first twelve characters of the tip text to the big text size.
        tipTv.setText(SpannableUtil.getInstance().setSizeSpan(0,12,getResources().getDimensionPixelSize(R.dimen.big_text_size)).builder(getString(R.string.share_style_tip)));
    }

    @Override
    protected String setTitleText() {
        // Without setData the title is null.
        if (user != null) {
            return getString(R.string.share_title, user.getNickname());
        }
        return null;
    }

    void onClick(View view) {
        // If either the user or the record is missing, a click does nothing.
        if (user != null && bfr != null) {
            //查询bust
            long currentTime = System.currentTimeMillis();
            int count = BfrDao.queryCount(user.getSubUserId(), currentTime);
            // The decremented value is what style two checks: three stored records give 2, which
            // passes; two records give 1, which shows the "no more data" toast.
            count--;
            Log.i("TAG", "onClick: count "+count);
            Bust bust = null;
            // The bust record is only looked up when girth sharing is on; otherwise null is passed
            // on, and style one leaves out its girth panel.
            if (isShareGirth) {
                bust = BustDao.queryLast(user.getSubUserId());
            }
            switch (view.getId()) {
                case R.id.share_style_one:
                    ShareStyleOneFragment oneFragment = new ShareStyleOneFragment();
                    oneFragment.setData(user, bfr, bust);
                    replaceFragment(oneFragment, true);
                    break;
                case R.id.share_style_two:
                    if (count < 2) {
                        GoodToast.show(R.string.no_more_share_date);
                    } else {

                        //该用户一周内的数据
                        ArrayList<Bfr> bfrList = BfrDao.queryHeadAndEndDate(user.getSubUserId(), GetDateUtil.getAWeekAgo(), currentTime);
                        if (bfrList != null){
                            Log.i("TAG", "queryHeadAndEndDate:bfrList size "+bfrList.size());
                        }
                        // At least two records in the week are needed to compare the list's first
                        // and last entries; with fewer, the user chooses the dates instead.
                        if (bfrList != null && bfrList.size() >= 2) {
                            Bfr bfrLast = bfrList.get(bfrList.size()-1);
                            Bfr bfrHead = bfrList.get(0);
                            ShareStyleThreeFragment threeFragment = new ShareStyleThreeFragment();
                            threeFragment.setData(user, bfrLast, bfrHead,true);
                            replaceFragment(threeFragment, true);
                        } else {
                            SelectCompareDateFragment dateFragment = new SelectCompareDateFragment();
                            replaceFragment(dateFragment, true);
                        }

                    }
                    break;
            }
        }
    }
}
