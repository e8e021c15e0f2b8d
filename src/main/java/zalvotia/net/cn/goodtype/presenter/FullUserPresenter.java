/*
 * Loads the account's user list, preferring the server and falling back to the local database, and
 * hands it to a FullUserContract.View with the current user moved to the front. fullAllUser sends
 * control to updateUser when online or to queryTask when offline; updateUser also falls back to
 * queryTask on an HTTP error, a non-200 body code or a transport failure. A list from the server
 * passes through setId, which records the main and current user ids in preferences, then goes to
 * the view and is saved by saveUser on a background thread. modifyUserBfa separately changes one
 * user's bfa type on the server and mirrors the change locally.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.net.entity.FullAllUser;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.preferences.DefParamValue;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.FullUserContract;

import android.os.AsyncTask;

import com.tencent.mars.xlog.Log;

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FullUserPresenter implements FullUserContract.Presenter{
    private FullUserContract.View view;
    private Call<FullAllUser> call;
    /**
     * Kept apart from call and not cancelled by detachView; its callback checks view instead
     * before touching the user or the database.
     */
    private Call<ResponseEntity> bfaChangeCall;

    public FullUserPresenter( FullUserContract.View view) {
        this.view = view;

    }

    @Override
    public void fullAllUser() {
        Log.i("TAG", "同步用户");
        // requestBefore comes before the network check, so the view is told a load started on both
        // the online and the offline path.
        view.requestBefore();
        //联网请求
        if (!CheckNet.netIsEnabled()){
            Log.i("TAG", "fullAllUser: 没有网络去数据库里面查");
            queryTask();
        }else {
            updateUser();
        }
    }

    @Override
    public void modifyUserBfa(final User user, final int type) {
        Log.i("FullUserPresenter", "modifyUserBfa: "+ type);
        final String token = GetPreferencesValue.getToken();
        bfaChangeCall = RestCreator.getRestService().modifyBfa(user.getParentId(),user.getSubUserId(),type,token);
        bfaChangeCall.enqueue(new Callback<ResponseEntity>() {
            @Override
            public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                // Only a 2xx reply with body code 200 changes anything; every other outcome,
                // onFailure included, is only logged and the view is not told.
                if (call.isExecuted()&&response.isSuccessful()){
                    ResponseEntity body = response.body();
                    if (body!=null&&body.getCode()==200){
                        if (view!=null){
                            // The bfa type is set on the passed User and saved through UserDao
                            // only after the server accepts it, so this method changes local data
                            // only on success.
                            user.setBfa_type(type);
                            UserDao.update(user);
                            view.modifySuccess(user);
                        }
                        Log.i("FullUserPresenter", "modifyUserBfa: success");
                    }else{
                        Log.i("FullUserPresenter", "modifyUserBfa: fail");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseEntity> call, Throwable t) {
                Log.i("FullUserPresenter", "modifyUserBfa: fail");
            }
        });

    }

    /**
     * Needs a non-empty list, which the caller checks. The first entry's id is stored as the main
     * id before any reordering; then the stored current user is moved to the front, or, if it is
     * missing, the current id is set to the main id. Example: ids [5, 7, 9] with current 9 give
     * main 5 and list [9, 5, 7]; with current 4 the order stays and current becomes 5; a stored -1
     * is also replaced by 5.
     */
    private void setId(LinkedList<User> list){
        int id = list.get(0).getSubUserId();
        PutPreferencesValue.putMainUserId(id);
        int currentUserId = GetPreferencesValue.getCurrentId();
        if (currentUserId==-1){
            PutPreferencesValue.putCurrentUserId(id);
        }else{
            int size = list.size();
            for (int i = 0; i <size ; i++) {
                if (list.get(i).getSubUserId()==currentUserId){
                    // The break right after keeps the loop from going on over the list it just
                    // changed.
                    User remove = list.remove(i);
                    list.addFirst(remove);
                    break;
                }else if (i==size-1){
                    //没有找到,用主用户的id
                    PutPreferencesValue.putCurrentUserId(id);
                    break;
                }
            }

        }

    }

    private void updateUser() {
        Log.i("TAG", "updateUser ");
        final String token = GetPreferencesValue.getToken();
        long timeStamp = System.currentTimeMillis();
        String sign = DefParamValue.getSign(timeStamp,token);
        call = RestCreator.getRestService().fullAllUser(sign, token, timeStamp);
        call.enqueue(new Callback<FullAllUser>() {
            @Override
            public void onResponse(Call<FullAllUser> call, Response<FullAllUser> response) {
                if (view==null)return;
                if (response.isSuccessful()){
                    FullAllUser user = response.body();
                    if (user.getCode()==200){
                        Log.i("TAG", "updateUser--success ");
                        LinkedList<User> list = user.getUserList();
                        // An empty server list goes to notUser, and no ids are written and nothing
                        // is saved.
                        if (!list.isEmpty()){
                            // setId runs first, so the view and the saved copy both get the
                            // reordered list and the new preference ids; saveUser then writes this
                            // same LinkedList instance on a background thread.
                            setId(list);
                            view.fullSuccess(list);
                            saveUser(list);

                        }else{
                            Log.i("TAG", "updateUser--notUser ");
                            view.notUser();

                        }
                    }else {
                        queryTask();
                    }

                }else {
                    queryTask();
                }
                Log.i("TAG", "fullAllUser onResponse message: " + response.message());
            }

            @Override
            public void onFailure(Call<FullAllUser> call, Throwable t) {
                if (view==null)return;
                Log.i("TAG", "fullAllUser onFailure: " + t.getMessage());
                queryTask();
            }
        });


    }

    @Override
    public void detachView() {
        if (view!= null){
            view = null;
        }
        if (call!=null&&!call.isCanceled()){
            call.cancel();
        }
    }

    private void saveUser(final LinkedList<User>list){
        new AsyncTask<LinkedList<User>,Void,Void>(){
            @Override
            protected Void doInBackground(LinkedList<User>[] lists) {
                // doInBackground runs off the main thread, so the DAO write does not block the UI;
                // its result is discarded.
                UserDao.update(lists[0]);
                return null;
            }
        }.execute(list);
    }

    private void queryTask(){
        new AsyncTask<Void,Integer,LinkedList<User>>(){

            @Override
            protected LinkedList<User> doInBackground(Void... params) {
                LinkedList<User>list = UserDao.queryAll();
                // A null from the DAO ends in notUser; an empty but non-null list still goes to
                // fullSuccess as an empty list.
                if (list==null)return null;
                int size = list.size();
                // Unlike setId, there is no fallback here: if the current id is not found, the
                // database order is kept and no preference is written.
                for (int i = 0; i <size ; i++) {
                    if (list.get(i).getSubUserId()==GetPreferencesValue.getCurrentId()) {
                        User remove = list.remove(i);
                        list.addFirst(remove);
                        break;
                    }
                }
                return list;
            }

            @Override
            protected void onPostExecute(LinkedList<User> list) {
                // onPostExecute runs on the main thread after the query finishes, which may be
                // after detachView, so the view is checked again.
                if (view == null) return;
                if (list!=null){
                    view.fullSuccess(list);
                }else{
                    view.notUser();
                }
            }
        }.execute();
    }
}
