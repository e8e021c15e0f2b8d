/*
 * Reads the phone's contact numbers and turns them into a list of possible friends for the view.
 * readContact will not start without network; otherwise it queries the contacts provider on an
 * AsyncTask background thread, sorted by display name. Each number is normalised and kept only if
 * it has 11 digits beginning with 1 and differs from the user's own stored phone. The list goes to
 * readContactSuccess, while a null result goes to maybeNoPermission, and detachView clears the
 * view so a late result is dropped.
 */
package zalvotia.net.cn.goodtype.presenter;

import zalvotia.net.cn.goodtype.GoodApplication;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.net.CheckNet;
import zalvotia.net.cn.goodtype.net.entity.FindFriends;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.presenter.contract.ReadContactContract;
import zalvotia.net.cn.goodtype.widget.GoodToast;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;

public class ReadContactPresenter implements ReadContactContract.Presenter {

    private ReadContactContract.View view;

    public ReadContactPresenter(ReadContactContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        if (view != null) {
            this.view = null;
        }
    }

    @Override
    public void readContact() {

        if (!CheckNet.netIsEnabled()) {
            GoodToast.show(R.string.net_unable);
            return;
        }

        new AsyncTask<Context, Void, ArrayList<FindFriends.Data>>() {
            @Override
            protected ArrayList<FindFriends.Data> doInBackground(Context... contexts) {

                Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                Cursor cursor = GoodApplication.getContext().getContentResolver()
                        .query(uri, null, null, null, "display_name asc");
                Log.e("TAG", "-------------read contract : cursor is null " + (cursor == null));

                // A null cursor and a cursor with no rows both give null, which onPostExecute
                // reports as a possible missing permission; an existing cursor is closed first.
                if (cursor == null || cursor.getCount() == 0) {
                    Log.e("TAG", "-------------read contract : cursor is 空的 ");
                    if (cursor != null) {
                        cursor.close();
                    }
                    return null;
                } else {
                    ArrayList<FindFriends.Data> friends = null;

                    // friends stays null if moveToFirst fails, and that also ends in
                    // maybeNoPermission.
                    if (cursor.moveToFirst()) {
                        friends = new ArrayList<>();
                        do {
//                            获取联系人姓名
                            String name = cursor.getString(cursor.
                                    getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            Log.i("TAG", "readContacts name: " + name);

//                            获取联系人号码
                            String number = cursor.
                                    getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            Log.i("TAG", "readContacts number: " + number);
                            // In a do-while, continue jumps to the moveToNext condition, so a row
                            // without a number is skipped and the loop goes on.
                            if (number == null) {
                                continue;
                            }
                            FindFriends.Data data = new FindFriends.Data();
                            // Cleanup removes dashes, then every "+86", then spaces; for example
                            // "+86 139-1234-5678" becomes "13912345678", which then passes the
                            // pattern below.
                            if (number.contains("-")) {
                                number = number.replace("-", "");
                            }
                            if (number.contains("+86")) {
                                number = number.replace("+86", "");
                            }
                            if (number.contains(" ")) {
                                number = number.replace(" ", "");
                            }
                            Log.i("TAG", "GetPreferencesValue  ");
                            // The pattern needs exactly 11 digits with a leading 1, so a number
                            // that still holds any other character or prefix is dropped; every
                            // entry kept gets status and sex -1.
                            if (!number.equals(GetPreferencesValue.getPhone()) && number.matches("^(1)\\d{10}$")) {
                                data.setNickname(name);
                                data.setPhone(number);
                                data.setStatus(-1);
                                data.setSex(-1);
                                friends.add(data);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    return friends;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<FindFriends.Data> datas) {
                if (view != null) {
                    if (datas == null) {
                        view.maybeNoPermission();
                    } else {
                        view.readContactSuccess(datas);
                    }
                }
            }
        }.execute();
        // execute and onPostExecute both run on the main thread, so requestBefore here still comes
        // before the result is delivered; the view must be attached, since it is used without a
        // check.
        view.requestBefore();
    }
}
