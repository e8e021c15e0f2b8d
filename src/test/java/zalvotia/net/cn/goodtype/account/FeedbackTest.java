/*
 * Drives the feedback form reached from the main screen against the local backend, then reads back
 * what the server received: the form fields, the uploaded picture and the zipped log. Each test
 * signs up, opens MainActivity and walks to the Bluetooth topic's form; sendFeedback returns the
 * server's copy of the feedback once it exists and the form has been left. Pictures come from
 * camera or album activities registered on the shadow package manager, whose results the test
 * delivers itself. The log appender is closed before and after each test, so no test inherits an
 * open one.
 */
package zalvotia.net.cn.goodtype.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.cn.goodtype.TestSupport.click;
import static zalvotia.net.cn.goodtype.account.Ui.type;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.tencent.mars.xlog.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.TestSupport;
import zalvotia.net.cn.goodtype.db.entity.User;
import zalvotia.net.cn.goodtype.net.RestCreator;
import zalvotia.net.cn.goodtype.preferences.PutPreferencesValue;
import zalvotia.net.cn.goodtype.ui.activitys.MainActivity;
import zalvotia.net.cn.goodtype.ui.fragments.MainFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.LoginFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.LoginRegisterFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.QuestListFragment;
import zalvotia.net.cn.goodtype.ui.fragments.register.QuestSubmitFragment;

/** A17 feedback from Mine: the pictures and the zipped log are uploaded, the form names them. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * The photo's bytes; the uploaded copy is downloaded and compared to them byte for byte.
     */
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.resetApp();
        Ui.resetDeviceManager();
        Log.appenderClose();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        Log.appenderClose();
        TestSupport.resetApp();
    }

    /**
     * TestSupport.shown runs the main looper before reading the container, so fragment
     * transactions already posted are applied.
     */
    private Fragment shown() {
        return TestSupport.shown(main.get());
    }

    private Fragment awaitShown(Class<?> type) {
        // Polls for up to 15 seconds and fails with the class's simple name if that fragment never
        // appears.
        TestSupport.idleUntil(type.getSimpleName(), () -> type.isInstance(shown()));
        return shown();
    }

    /** Mine → feedback → the Bluetooth topic; the form is written and sent; the server's copy of it. */
    private Map<String, String> sendFeedback(String phone, boolean withPhoto) throws IOException {
        // Ui.mineTab is given the main screen's fragment and returns the fragment that holds the
        // feedback button.
        click(Ui.mineTab(awaitShown(MainFragment.class)), R.id.btn_feedback);
        click(awaitShown(QuestListFragment.class), R.id.tv_question_bluetooth);
        Fragment form = awaitShown(QuestSubmitFragment.class);
        if (withPhoto) {
            takePhoto(form);
        }
        type(form, R.id.et_question_content, "秤连不上");
        click(form, R.id.btn_question_submit);
        // Waits for both the server's copy and the form being left, so the test doesn't check a
        // feedback the app is still handling.
        TestSupport.idleUntil("feedback", () -> find(phone) != null && !(shown() instanceof QuestSubmitFragment));
        return find(phone);
    }

    /**
     * Linear scan of every feedback the backend holds; the first whose contact equals the phone
     * wins, and null means none yet, which idleUntil keeps polling for.
     */
    private static Map<String, String> find(String contact) {
        for (Map<String, String> f : TestSupport.backend().feedbacks()) {
            if (contact.equals(f.get("contact"))) {
                return f;
            }
        }
        return null;
    }

    /** The image slot → take a picture → a camera app writes the photo and returns. */
    private void takePhoto(Fragment form) throws IOException {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Without a registered camera activity the capture intent would resolve to nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        RecyclerView images = form.getView().findViewById(R.id.rcy_question_img_pick);
        // The picker list has no child views until it is measured and laid out, so getChildAt(0)
        // would be null without these two calls.
        images.measure(0, 0);
        images.layout(0, 0, 1080, 400);
        // The first slot opens a popup; its take_picture button starts the capture.
        click(images.getChildAt(0).findViewById(R.id.question_img));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.take_picture));
        // The capture intent the app started for a result, recorded by the shadow rather than
        // launched.
        ShadowActivity.IntentForResult capture = shadowOf(main.get()).getNextStartedActivityForResult();
        // Stands in for the camera: the photo is written to the cache file that the assertions
        // later find uploaded.
        Files.write(new File(main.get().getCacheDir(), "out_image.jpg").toPath(), PHOTO);
        // RESULT_OK with no data intent, as from a camera that wrote to a file it was given.
        shadowOf(main.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Ui.idleASecond();
    }

    private static byte[] fetch(String url) throws IOException {
        // Relative paths are resolved against the app's base URL, which points at the local
        // backend; for example a reply of "files/a.jpg" is fetched from the backend's port, while
        // a path starting with "http" is used unchanged.
        String full = url.startsWith("http") ? url : RestCreator.getBaseUrl() + url;
        return new OkHttpClient().newCall(new Request.Builder().url(full).build()).execute().body().bytes();
    }

    /**
     * Every entry's bytes are joined into one UTF-8 string, so contains() searches all log files
     * at once; read() returns -1 at the end of each entry, which stops the inner loop.
     */
    private static String unzip(byte[] zip) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            while (in.getNextEntry() != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
            }
        }
        return new String(text.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void feedbackSendsItsPictureAndTheLog() throws IOException {
        User user = TestSupport.signUp("13904000001", "abc123", "Ivy");
        main = TestSupport.openMain();
        Map<String, String> sent = sendFeedback("13904000001", true);
        // The Bluetooth topic, clicked in sendFeedback, is sent as type "2".
        assertEquals("2", sent.get("type"));
        assertEquals("秤连不上", sent.get("content"));
        // The uid is the account's parent id, not the sub-user's id.
        assertEquals(String.valueOf(user.getParentId()), sent.get("uid"));
        // picture_url holds a JSON array of paths; one photo was taken, so exactly one is
        // expected.
        String[] pictures = new Gson().fromJson(sent.get("picture_url"), String[].class);
        assertEquals(1, pictures.length);
        assertArrayEquals(PHOTO, fetch(pictures[0]));
        // The zipped log mentions QuestSubmitFragment, so it covers the form screen that sent it.
        assertTrue(unzip(fetch(sent.get("log_url"))).contains("QuestSubmitFragment"));
        // After sending, the app goes back to the topic list.
        awaitShown(QuestListFragment.class);
    }

    /** After a photo, an album pick whose picture has no file path adds no picture: not the photo again. */
    @Test
    public void anAlbumPickWithoutAFilePathAddsNoPicture() throws IOException {
        TestSupport.signUp("13904000003", "abc123", "Kay");
        main = TestSupport.openMain();
        click(Ui.mineTab(awaitShown(MainFragment.class)), R.id.btn_feedback);
        click(awaitShown(QuestListFragment.class), R.id.tv_question_bluetooth);
        Fragment form = awaitShown(QuestSubmitFragment.class);
        takePhoto(form);
        RecyclerView images = form.getView().findViewById(R.id.rcy_question_img_pick);
        // Two items after one photo: the photo and the slot that the album pick below uses.
        assertEquals(2, images.getAdapter().getItemCount());
        ResolveInfo album = new ResolveInfo();
        album.activityInfo = new ActivityInfo();
        album.activityInfo.packageName = "com.example.album";
        album.activityInfo.name = "com.example.album.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), album);
        // Answers queries for the authority in the URI the pick returns.
        Robolectric.setupContentProvider(NoPathPictures.class, "com.example.album");
        click(images.getChildAt(1).findViewById(R.id.question_img));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_photo));
        ShadowActivity.IntentForResult pick = shadowOf(main.get()).getNextStartedActivityForResult();
        // The returned picture URI is served by NoPathPictures, whose row has a null DATA column.
        shadowOf(main.get()).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.album/picture/1")));
        Ui.idleASecond();
        // Still two items: the null path added nothing, and the earlier photo was not added a
        // second time.
        assertEquals(2, images.getAdapter().getItemCount());
    }

    /** A picture provider that, like many, gives no file path in the DATA column. */
    public static class NoPathPictures extends TestSupport.QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row whose every requested column is null; for a projection of {"_data"} the
            // cursor holds a single row [null].
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[projection.length]);
            return cursor;
        }
    }

    /** The log is written from the moment of consent on the first run, so that feedback can send it. */
    @Test
    public void logIsKeptFromTheFirstConsent() throws IOException {
        TestSupport.signUp("13904000002", "abc123", "Joy");
        // The account stays on the backend while local state is wiped, including consent.
        TestSupport.resetApp();
        // Not the first run, so no banner; with no consent stored, MainActivity asks for it in a
        // dialog.
        PutPreferencesValue.putFirst(false);
        main = TestSupport.openMain();
        // Accepting consent is the moment the log must start being written.
        click(((MaterialDialog) Ui.dialog()).getActionButton(DialogAction.POSITIVE));
        click(awaitShown(LoginRegisterFragment.class), R.id.login_btn);
        Fragment login = awaitShown(LoginFragment.class);
        type(login, R.id.edit_phone_num, "13904000002");
        type(login, R.id.edit_pwd, "abc123");
        click(login, R.id.commit);
        // No photo: only the log from this first-run session is checked.
        Map<String, String> sent = sendFeedback("13904000002", false);
        assertNotNull(sent.get("log_url"));
        assertTrue(unzip(fetch(sent.get("log_url"))).contains("QuestSubmitFragment"));
    }
}
