/*
 * Looks up a user by account and hands the view either the found user or a reason for not finding
 * one. searchFriend checks connectivity and signs the stored token with the current time through
 * DefParamValue.getSign. It then enqueues the request, keeping the call in a field. A non-200 code
 * reports the server message, and a 200 reply with no data reports a not-found string resource. A
 * 200 reply with data passes it to searchSuccess. detachView clears the view field that both
 * callbacks check first.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.SearchFriend;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.SearchFriendContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 *  根据用户账号查找用户信息
 */

public class SearchFriendPresenter implements SearchFriendContract.Presenter {
    /**
     * Null after detachView; callbacks return without touching it.
     */
    private SearchFriendContract.View view;
    private Call<SearchFriend> call;

    public SearchFriendPresenter(SearchFriendContract.View view) {
        this.view = view;
    }

    @Override
    public void searchFriend(String account) {
        if (!CheckNet.netIsEnabled()) {
            // Offline, only a toast is shown and requestBefore is skipped.
            GoodToast.show(R.string.net_unable);
            return;
        }
        view.requestBefore();
        String token = GetPreferencesValue.getToken();
        // The clock is read once: the signature is computed over t2, and the same t2 is sent with
        // the request.
        long t2 = System.currentTimeMillis();
        String sign = DefParamValue.getSign(t2, token);
        call = RestCreator.getRestService().searchFriend(sign, token, t2, account);
        call.enqueue(new Callback<SearchFriend>() {
            @Override
            public void onResponse(Call<SearchFriend> call, Response<SearchFriend> response) {
                if (view == null) {
                    return;
                }
                // Transport problems, such as an unexecuted call or a non-2xx status, go to
                // requestFailure, separate from search failures that the server reports.
                if (!call.isExecuted() || !response.isSuccessful()) {
                    view.requestFailure();
                    Log.i("TAG", "searchFriend onFailure: " + response.message());
                    return;
                }
                SearchFriend searchFriend = response.body();
                // Any non-200 code is a search failure and carries the server's own message.
                if (searchFriend.getCode() != 200) {
                    Log.i("TAG", "searchFriend searchFailure: "+searchFriend.getMessage());
                    view.searchFailure(searchFriend.getMessage());
                } else if (searchFriend.getData() == null) {
                    // A 200 reply with null data means no user has that account, so a local string
                    // resource is shown instead of a server message.
                    view.searchFailure(GoodApplication.getContext().getString(R.string.search_not_user));
                    Log.i("TAg", "searchFriend success 没有该用户");
                } else {
                    view.searchSuccess(searchFriend.getData());
                    Log.i("TAg", "searchFriend success "+searchFriend.getData());
                }
            }

            @Override
            public void onFailure(Call<SearchFriend> call, Throwable throwable) {
                if (view != null) {
                    view.requestFailure();
                    Log.i("TAG", "searchFriend onFailure: " + throwable.getMessage());
                }
            }
        });
    }

    @Override
    public void detachView() {
        if (view != null) {
            view = null;
        }
        if (call != null && !call.isExecuted()) {
            call.cancel();
        }
    }
}
