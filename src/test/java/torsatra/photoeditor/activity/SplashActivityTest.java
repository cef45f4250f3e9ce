/*
 * Checks that SplashActivity, once set up, starts HomeActivity and finishes itself.
 * StartApp.waitForNextActivity idles the main looper for up to ten seconds until an activity is
 * started.
 */
package torsatra.photoeditor.activity;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import torsatra.photoeditor.PhotoFixture;
import torsatra.photoeditor.device.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends PhotoFixture {

    @Test
    public void theStartOpensHomeOnce() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = StartApp.waitForNextActivity(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
