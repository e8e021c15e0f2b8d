/*
 * Shows the feedback topics under a title bar. A click on a row maps the row's view id to a topic
 * number and pushes the submit page for that topic onto the back stack. The layout and title are
 * fixed, and no other setup runs.
 */
package zalvotia.net.cn.goodtype.ui.fragments.register;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.ui.fragments.base.BaseTitleFragment;

import android.view.View;

/**
 * Feedback topics. Each row opens QuestSubmitFragment with its type, 1 to 5 in the order shown.
 */
public class QuestListFragment extends BaseTitleFragment {

    @Override
    protected int setLayout() {
        return R.layout.fragment_question_list;
    }

    @Override
    protected void initSomething() {

    }

    @Override
    protected String setTitleText() {
        return "意见反馈";
    }

    /**
     * Any id without its own case falls to type 5, so a row added to the layout without a new case
     * also opens topic 5.
     */
    void onViewClicked(View view) {
        int type;
        switch (view.getId()) {
            case R.id.tv_question_email_code:
                type = 1;
                break;
            case R.id.tv_question_bluetooth:
                type = 2;
                break;
            case R.id.tv_question_usage:
                type = 3;
                break;
            case R.id.tv_user_suggestion:
                type = 4;
                break;
            default:
                type = 5;
        }
        replaceFragment(QuestSubmitFragment.newInstance(type), true);
    }
}
