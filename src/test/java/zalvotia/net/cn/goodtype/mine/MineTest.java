/*
 * Exercises the mine tab end to end in Robolectric: the header for the main user and for a family
 * member, editing one's own profile and avatar, binding QQ, and listing, adding, editing and
 * deleting family members, plus the unit settings and the about page. Each test starts from
 * MineBase's freshly signed-up account. The app is opened through openMine and tap, which wait for
 * each screen before returning it. Family members are created on the server with addMember, and
 * weighings are written straight into the local table, so the content of each list row is known
 * before the screen is opened. The class's own @After runs before MineBase's teardown and clears
 * the QQ account that the QQ-binding test sets.
 */
package zalvotia.net.cn.goodtype.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.cn.goodtype.TestSupport.text;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import cn.icomon.icdevicemanager.ICDeviceManager;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.other.ICConstant;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.DeviceDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.devicemgr.WLDMDevice;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.AboutUsFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.AddUserFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.ClipImageFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.HomeModeFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.UnitSetFragment;
import zalvotia.net.cn.goodtype.ui.fragments.mine.UserInfoFragment;
import zalvotia.net.cn.goodtype.ui.pojo.DeviceInfo;
import zalvotia.net.cn.goodtype.widget.popwindow.EditIconWindow;

/** Mine tab: M1 header, M2 own profile, M3 family list, M4 add, M5 edit, M6 delete, M10 units, M11 about. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends MineBase {

    @After
    public void signOutOfQq() {
        ShareSDK.setAccount(QQ.NAME, null);
    }

    @Test
    public void m1HeaderShowsTheMainUserWithPhoneAndASubUserByNameOnly() {
        Fragment mine = openMine();
        // For the main user the header shows the nickname, a newline, then "ID:" and the phone
        // stored at sign-up.
        assertEquals("小明\nID:" + GetPreferencesValue.getPhone(), text(mine, R.id.user_name));
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.home_mode).getVisibility());
        // The activity is destroyed so that the next openMine builds a fresh one, which reads the
        // current user changed below.
        main.pause().stop().destroy();

        User kid = addMember("小宝");
        // Making a family member the current user switches the header to that member's name alone
        // and hides both the family and device entries.
        PutPreferencesValue.putCurrentUserId(kid.getSubUserId());
        mine = openMine();
        assertEquals("小宝", text(mine, R.id.user_name));
        assertEquals(View.GONE, mine.getView().findViewById(R.id.home_mode).getVisibility());
        assertEquals(View.GONE, mine.getView().findViewById(R.id.my_devices).getVisibility());
    }

    @Test
    public void m2EditOwnProfileAndBindQq() {
        // tap asserts the entry is attached, clicks it and waits until the named fragment is the
        // one shown.
        UserInfoFragment info = tap(openMine(), R.id.user_information, UserInfoFragment.class);
        assertEquals("小明", text(info, R.id.user_name));
        ((EditText) info.getView().findViewById(R.id.user_name)).setText("Daming");
        // right_text is the save action; saving returns to the main screen and writes the new
        // nickname to the user table.
        info.getView().findViewById(R.id.right_text).performClick();
        TestSupport.idleUntil("back on the main screen", () -> TestSupport.shown(main.get()) instanceof MainFragment);
        assertEquals("Daming", UserDao.query(me.getSubUserId()).getNickname());
        // back on the main screen with no scale bound, the auto scan (A19) may toast after this one
        assertTrue(ShadowToast.showedToast(str(R.string.save_sueecss)));

        // The profile is reopened from the mine tab to show that the saved name is read back and
        // not left over from the form.
        info = tap(mineTab(), R.id.user_information, UserInfoFragment.class);
        assertEquals("Daming", text(info, R.id.user_name));
        UserInfoFragment shown = info;
        // The bind status is read asynchronously, so the test waits for the unbound text before
        // tapping.
        TestSupport.idleUntil("bindings read", () -> "未绑定".equals(text(shown, R.id.qq_bind_status)));
        // Gives the QQ platform an account named after this user, so the tap that follows can bind
        // it and the status turns to bound.
        ShareSDK.setAccount(QQ.NAME, "qq-" + me.getSubUserId());
        info.getView().findViewById(R.id.qq_bind_status).performClick();
        TestSupport.idleUntil("QQ bound", () -> "已绑定".equals(text(shown, R.id.qq_bind_status)));
    }

    @Test
    public void m2AvatarFromTheAlbumIsCroppedUploadedAndSaved() throws IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        // A blank 600 by 800 RGB PNG in the app's cache directory serves as the album picture.
        ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        // Registers a gallery activity for ACTION_PICK on the images content URI, so the app's
        // pick intent resolves to an activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);

        UserInfoFragment info = tap(openMine(), R.id.user_information, UserInfoFragment.class);
        info.getView().findViewById(R.id.user_icon).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_photo).performClick();
        // The album is started for a result, and that started intent is captured so the result can
        // be sent back to it.
        Intent started = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        // The activity is paused and stopped before the result arrives, then restarted, the same
        // lifecycle as returning from a real gallery.
        main.pause().stop();
        shadowOf(main.get()).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        main.restart().start().resume();
        TestSupport.idleUntil("crop screen", () -> TestSupport.shown(main.get()) instanceof ClipImageFragment);
        View clip = TestSupport.shown(main.get()).getView().findViewById(R.id.clipImageView);
        // the screen draws the picture under its crop circle
        clip.draw(new Canvas(Bitmap.createBitmap(clip.getWidth(), clip.getHeight(), Bitmap.Config.ARGB_8888)));
        // Confirming the crop uploads the image and stores its address as the user's photo.
        TestSupport.shown(main.get()).getView().findViewById(R.id.right_text).performClick();
        TestSupport.idleUntil("avatar saved", () -> UserDao.query(me.getSubUserId()).getPhoto() != null);
        // The stored photo is a URL under the files/ path of the server base URL, so the upload's
        // address was saved, not the local file.
        assertTrue(UserDao.query(me.getSubUserId()).getPhoto().startsWith(RestCreator.getBaseUrl() + "files/"));
    }

    @Test
    public void m3FamilyListShowsTheMainUserFirstWithoutDelete() {
        User kid = addMember("小宝");
        // Only the member is weighed, so the main user's row must carry the never-weighed text and
        // the member's row must not.
        weigh(kid);
        HomeModeFragment home = tap(openMine(), R.id.home_mode, HomeModeFragment.class);
        // row() measures the list and lays it out at 1080 by 1920 so that view holders exist for
        // the first positions.
        View first = row(home, 0), second = row(home, 1);
        assertTrue(((TextView) first.findViewById(R.id.user_name)).getText().toString().startsWith("小明" + str(R.string.main_user)));
        assertTrue(((TextView) first.findViewById(R.id.user_name)).getText().toString().contains(str(R.string.never_weighed)));
        // Row 0 is the main user, marked with the main-user label and shown without a delete
        // button.
        assertEquals(View.GONE, first.findViewById(R.id.delete).getVisibility());
        assertTrue(((TextView) second.findViewById(R.id.user_name)).getText().toString().startsWith("小宝"));
        assertFalse(((TextView) second.findViewById(R.id.user_name)).getText().toString().contains(str(R.string.never_weighed)));
        assertEquals(View.VISIBLE, second.findViewById(R.id.delete).getVisibility());
    }

    /** A weighing of that user kept on the phone. */
    private static void weigh(User user) {
        Bfr weighed = new Bfr();
        weighed.setSubUserId(user.getSubUserId());
        // Weight id -1 with the current time and a weight of 300; the tests only need a local
        // weighing to exist for this user.
        weighed.setWeightId(-1);
        weighed.setCreateTime(System.currentTimeMillis());
        weighed.setWeight(300f);
        BfrDao.insert(weighed);
    }

    private AddUserFragment openAddUser() {
        tap(openMine(), R.id.home_mode, HomeModeFragment.class);
        // The add screen is reached from the family list's menu item, not from a button on the
        // page.
        shadowOf(main.get()).clickMenuItem(R.id.menu);
        TestSupport.idleUntil("add user", () -> TestSupport.shown(main.get()) instanceof AddUserFragment);
        return (AddUserFragment) TestSupport.shown(main.get());
    }

    private void submit(AddUserFragment add, String nickname) {
        ((EditText) add.getView().findViewById(R.id.user_name)).setText(nickname);
        ((RadioGroup) add.getView().findViewById(R.id.sex_group)).check(R.id.woman);
        add.getView().findViewById(R.id.confirm).performClick();
        // A successful submit leaves the add screen and returns to the family list, which is what
        // the wait detects.
        TestSupport.idleUntil("back to the family list", () -> TestSupport.shown(main.get()) instanceof HomeModeFragment);
    }

    private static User stored(String nickname) {
        // Returns the first stored user with that nickname, or null when none matches.
        for (User u : UserDao.queryAll()) {
            if (nickname.equals(u.getNickname())) {
                return u;
            }
        }
        return null;
    }

    @Test
    public void m4AddFamilyMember() {
        submit(openAddUser(), "Xiaohong");
        User added = stored("Xiaohong");
        assertNotNull(added);
        assertEquals(0, added.getSex());
        // The birthday was never touched, so the form's default is what gets stored.
        assertEquals("1990-01-01", added.getBirthday());
        assertEquals(str(R.string.add_user_success), ShadowToast.getTextOfLatestToast());
        // The main activity's user list now holds the main user and the new member, two in all.
        assertEquals(2, main.get().getUserList().size());
    }

    /** Tapping AddUserFragment's avatar offers the camera and the album. */
    @Test
    public void addUserAvatarTapOffersCameraAndAlbum() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AddUserFragment add = openAddUser();
        add.getView().findViewById(R.id.user_icon).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup shown is an EditIconWindow, the window that offers the camera and the album.
        assertTrue(window instanceof EditIconWindow);
        assertTrue(window.isShowing());
    }

    /** A submit after coming back to the screen still adds the member. */
    @Test
    public void addUserSubmitsAfterComingBackToTheScreen() {
        AddUserFragment add = openAddUser();
        // An empty fragment replaces the add screen on the back stack, so the add screen's view is
        // destroyed; pressing back rebuilds it, and submit then runs on the rebuilt view.
        main.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_contains, new Fragment()).addToBackStack(null).commit();
        TestSupport.idleUntil("covered", () -> add.getView() == null);
        main.get().onBackPressed();
        TestSupport.idleUntil("back", () -> add.getView() != null);
        submit(add, "Xiaolan");
        assertNotNull(stored("Xiaolan"));
    }

    @Test
    public void m5EditFamilyMember() {
        User kid = addMember("小宝");
        // in feet and inches, an untouched height of 171 cm (5 ft 7 in) is saved as it is, not as 170
        kid.setHeight(171);
        UserDao.update(kid);
        // Girth unit 2 is the unit that checking inch stores, as the units test asserts, so
        // heights here are shown in feet and inches.
        PutPreferencesValue.putGirthUnit(2);
        HomeModeFragment home = tap(openMine(), R.id.home_mode, HomeModeFragment.class);
        row(home, 1).findViewById(R.id.edit).performClick();
        TestSupport.idleUntil("user info", () -> TestSupport.shown(main.get()) instanceof UserInfoFragment);
        UserInfoFragment info = (UserInfoFragment) TestSupport.shown(main.get());
        assertEquals("小宝", text(info, R.id.user_name));
        // The third view is hidden when a family member's profile is edited.
        assertEquals(View.GONE, info.getView().findViewById(R.id.third).getVisibility());
        // the height dialog opens on 5 ft 7 in, and confirming it keeps that height
        TestSupport.click(info, R.id.set_height);
        // The height dialog is a child fragment with an empty tag; it is confirmed without
        // changing the picker.
        TestSupport.click(info.getChildFragmentManager().findFragmentByTag(""), R.id.confirm);
        ((EditText) info.getView().findViewById(R.id.user_name)).setText("Baobao");
        info.getView().findViewById(R.id.right_text).performClick();
        TestSupport.idleUntil("family list", () -> TestSupport.shown(main.get()) instanceof HomeModeFragment);
        assertEquals("Baobao", UserDao.query(kid.getSubUserId()).getNickname());
        // The height is still 171 and was not rounded through the feet-and-inches picker.
        assertEquals(171, UserDao.query(kid.getSubUserId()).getHeight());
        // Only the edited member changed; the main user's nickname is untouched.
        assertEquals("小明", UserDao.query(me.getSubUserId()).getNickname());
        assertTrue(((TextView) row(TestSupport.shown(main.get()), 1).findViewById(R.id.user_name)).getText().toString()
                .startsWith("Baobao"));
    }

    @Test
    public void m6DeleteFamilyMemberWithItsWeights() {
        User kid = addMember("小宝");
        weigh(kid);
        // a family longer than the screen's six rows, weighed and not in turn
        User last = null;
        // Members 2 to 6 make seven users together with the main user and the first member; only 3
        // and 5 are weighed, so the last member, number 6, is not.
        for (int i = 2; i <= 6; i++) {
            last = addMember("家人" + i);
            if (i % 2 == 1) {
                weigh(last);
            }
        }
        HomeModeFragment home = tap(openMine(), R.id.home_mode, HomeModeFragment.class);
        RecyclerView list = home.getView().findViewById(R.id.recyclerView);
        // Position 6 is the seventh user, below the six rows on screen, so no view holder exists
        // for it yet.
        assertNull(list.findViewHolderForAdapterPosition(6));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        confirm(str(R.string.whether_delete_user));
        TestSupport.idleUntil("member deleted", () -> UserDao.query(kid.getSubUserId()) == null
                && BfrDao.queryLastTime(kid.getSubUserId()) == 0);
        assertEquals(6, main.get().getUserList().size());
        // Seven users minus the deleted one leaves six, both in the activity's list and in the
        // adapter.
        assertEquals(6, list.getAdapter().getItemCount());
        // the last member's row first shows when the delete moves it up, and tells its own weighing
        TestSupport.idleUntil("moved up", () -> list.findViewHolderForAdapterPosition(5) != null);
        String moved = ((TextView) list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.user_name)).getText().toString();
        // Member 6 was never weighed, so its row must end with the never-weighed text.
        assertEquals(last.getNickname() + str(R.string.never_weighed), moved);
    }

    /**
     * The main user has no delete button; a delete forced on its row is refused by the server and
     * nothing is removed.
     */
    @Test
    public void mainUserCannotBeDeleted() {
        addMember("小宝");
        HomeModeFragment home = tap(openMine(), R.id.home_mode, HomeModeFragment.class);
        View mainRow = row(home, 0);
        assertEquals(View.GONE, mainRow.findViewById(R.id.delete).getVisibility());
        // performClick fires even though the button is hidden, which forces a delete request for
        // the main user.
        mainRow.findViewById(R.id.delete).performClick();
        confirm(str(R.string.whether_delete_user));
        // String.valueOf turns a missing toast's null into the text "null", so the wait keeps
        // polling until the server's refusal message is shown.
        TestSupport.idleUntil("refusal", () -> "主用户不能删除".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNotNull(UserDao.query(me.getSubUserId()));
        // Nothing was removed: the main user is still stored, and the list still holds both users.
        assertEquals(2, main.get().getUserList().size());
    }

    @Test
    public void m10UnitsAreStoredAndSentToTheStoredScale() {
        DeviceInfo scale = new DeviceInfo();
        scale.setMacAddress("AA:10:00:00:00:01");
        DeviceDao.insert(scale);
        Fragment mine = openMine();
        WLDMDevice given = new WLDMDevice();
        given.setMac(scale.getMacAddress());
        // Handing the activity a device with the stored mac lets the unit change be sent to the
        // SDK for that scale.
        main.get().addNewDevice(new ArrayList<>(Collections.singletonList(given)));
        UnitSetFragment units = tap(mine, R.id.unit_set, UnitSetFragment.class);
        ((RadioGroup) units.getView().findViewById(R.id.weight_unit)).check(R.id.jin);
        ((RadioGroup) units.getView().findViewById(R.id.dimens_unit)).check(R.id.inch);
        // The menu item saves the choices; the asserts show that jin is stored as weight unit 3
        // and inch as girth unit 2.
        shadowOf(main.get()).clickMenuItem(R.id.menu);
        assertEquals(3, GetPreferencesValue.getWeightUnit());
        assertEquals(2, GetPreferencesValue.getGirthUnit());
        assertEquals(str(R.string.set_sueecss), ShadowToast.getTextOfLatestToast());
        ICDevice device = new ICDevice();
        device.setMacAddr(scale.getMacAddress());
        // The SDK's setting manager now holds the jin unit for the scale's mac, showing that the
        // setting was sent and not only stored.
        assertEquals(ICConstant.ICWeightUnit.ICWeightUnitJin,
                ICDeviceManager.shared().getSettingManager().getSetting(device, ICConstant.ICWeightUnit.class));
        // The device is removed from the shared SDK singleton so that it does not carry into later
        // tests.
        ICDeviceManager.shared().removeDevices(Collections.singletonList(device), (d, c) -> {
        });
    }

    @Test
    public void m11AboutShowsVersionAndOpensWebsite() {
        AboutUsFragment about = tap(openMine(), R.id.about_us, AboutUsFragment.class);
        // The version text begins with the app's name.
        assertTrue(text(about, R.id.version).startsWith(str(R.string.app_name)));
        about.getView().findViewById(R.id.website).performClick();
        // Tapping the website entry starts an ACTION_VIEW activity, which is captured here.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
    }
}
