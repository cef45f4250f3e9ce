/*
 * The app's start on this host (stubs/, host side; the README's start command runs it): sets the
 * device up with the photos under -Dphotos (by default stubs/photos), starts the launcher
 * activity, SplashActivity, lets it open HomeActivity, and saves what the home screen shows as
 * target/home.png.
 */
package torsatra.photoeditor.device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import torsatra.photoeditor.activity.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Runs the main looper until the activity starts another one, for up to ten seconds. */
    public static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no activity was started");
    }

    @Test
    public void start() throws Exception {
        Device.setUp(new File(System.getProperty("photos", "stubs/photos")));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = waitForNextActivity(splash);
        Activity activity = Robolectric.buildActivity(Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/home.png");
        FileOutputStream out = new FileOutputStream(png);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println(activity.getClass().getSimpleName() + " is showing; its screen is in " + png.getAbsolutePath());
    }
}
