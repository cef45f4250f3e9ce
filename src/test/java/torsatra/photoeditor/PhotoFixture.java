/*
 * Base class for every Robolectric test here. Before each test it resets the static selection
 * state in Const and writes three solid-colour JPEGs into a temporary folder, giving each a
 * modification time. It then passes that folder to Device.setUp. The helpers run the main looper,
 * build the next screen from the intent the previous one started, and hand results back, so tests
 * can walk the app as a user would.
 */
package torsatra.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import torsatra.photoeditor.ImagePickView.ImagePicker;
import torsatra.photoeditor.Utils.Const;
import torsatra.photoeditor.activity.HomeActivity;
import torsatra.photoeditor.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A phone with the user's photos on it: albums Beach (a red 400x300 and a green 300x400 photo)
 * and Garden (a blue 200x200 one), and helpers to walk the app's screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhotoFixture {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Recreated for each test under the temporary folder, which the rule deletes afterwards.
     */
    protected File photos, red, green, blue;

    @Before
    public void setUpPhone() throws IOException {
        // Static fields live on between tests in the same JVM, so without this reset one test's
        // selection would leak into the next.
        Const.HORIZONTAL_LIST.clear();
        Const.COUNT = 0;
        Const.fromgalary = false;
        photos = folder.newFolder("photos");
        red = photo("Beach", "red.jpg", solid(400, 300, Color.RED), 3000);
        green = photo("Beach", "green.jpg", solid(300, 400, Color.GREEN), 2000);
        blue = photo("Garden", "blue.jpg", solid(200, 200, Color.BLUE), 1000);
        Device.setUp(photos);
    }

    protected static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    protected File photo(String album, String name, Bitmap bitmap, long modifiedSeconds) throws IOException {
        File file = new File(photos, album + "/" + name);
        // Creates the album folder on first use, so a new album name needs no setup.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // setLastModified takes milliseconds, so 3000 seconds becomes 3,000,000 ms. The differing
        // times give the photos a fixed order.
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    /** Runs the main looper, letting background work (Glide, AsyncTask) finish, until done is true. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 100 rounds with a 50 ms sleep, about five seconds of waiting, before the test
        // fails with "timed out".
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the screen that from started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeks at the intent first, to check its target without using it up.
        // getNextStartedActivity then consumes it, so a later call sees the next intent.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    protected static void handBack(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own starting intent, result code and result data are passed back, as the
        // system would do on finish.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Home's Gallery, with the picker handing back one photo file. */
    protected static HomeActivity homeWith(File photo) {
        HomeActivity home = home();
        home.findViewById(R.id.btnGallery).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        // Adds the path directly and skips the picker's screens. The Gallery click has just
        // cleared the list.
        ImagePicker.listimages.add(photo.getPath());
        // The intent is empty because HomeActivity reads the picked paths from
        // ImagePicker.listimages, not from the result data.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent());
        return home;
    }

    protected static Bitmap shown(Activity activity, int imageViewId) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    protected static boolean near(int expected, int actual) {
        // Each channel, alpha included, may differ by up to 39, which absorbs the colour drift of
        // JPEG compression and scaling.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40
                && Math.abs(Color.alpha(expected) - Color.alpha(actual)) < 40;
    }
}
