/*
 * A single Robolectric test that drives the app the way a user's launch would. TestSupport.backend
 * and TestSupport.signPackage run before any activity is built; then the launcher activity is
 * created and, in turn, each activity started by the current one, until none is started. Last, the
 * main looper is drained and save renders the final activity, plus any dialog still showing, into
 * a PNG.
 */
package zalvotia.net.cn.goodtype;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): Robolectric plays the Android host. Starts the backend replacement on a local port,
 * points the app at it, starts the manifest's launcher activity, follows what it starts, and saves a picture of the
 * screen it reaches as target/screenshot.png. Not part of the test suite: run with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        TestSupport.backend();
        TestSupport.signPackage();
        // The launcher intent comes from the manifest through Robolectric's package manager, so
        // the test follows whichever activity the manifest marks as launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by name from the intent, and setup drives it through create, start,
        // resume and visible.
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Intent next;
        // Stops when the current activity starts nothing or starts an intent with no explicit
        // component, which cannot be built; only the newest activity's started intents are
        // checked.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // Runs pending main-looper tasks, such as posted callbacks, so the screen and any dialog
        // are in their final state before capture.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity);
        File out = new File("target/screenshot.png");
        save(activity, out);
        System.out.println("Reached " + activity.getClass().getSimpleName() + "; screenshot: " + out.getAbsolutePath());
    }

    private static void save(Activity activity, File out) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout; Bitmap.createBitmap throws if
        // either size is 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // Only the latest dialog Robolectric recorded is drawn, over a half-transparent black veil
        // (alpha 0x80), centered on the screen whatever its own gravity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
