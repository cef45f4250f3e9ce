/*
 * Shows a fullscreen splash layout and starts loading a full-screen interstitial ad, then leaves
 * the app's home screen to open once the wait is over. A background thread waits 5 seconds when a
 * network is connected and 1 second when it is not, which gives the ad time to load. It then
 * switches to the UI thread. There it shows the ad if it has loaded, or goes straight to
 * HomeActivity. Closing a shown ad also finishes the splash and opens HomeActivity.
 */
package torsatra.photoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import torsatra.photoeditor.R;

public class SplashActivity extends Activity {
    private InterstitialAd iad;
    AdRequest adRequest;

    /**
     * Returns true only when an active network exists and is connected; a null active network
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses a 32-bit RGBA surface for the window.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finish();
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The fullscreen flag is passed as both value and mask so only that bit changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        // Starts the Mobile Ads SDK with the app id from resources before the interstitial is
        // created and loaded.
        MobileAds.initialize(this, getString(R.string.app_id));
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.ad_full));

        adRequest=new AdRequest.Builder().build();
        iad.loadAd(adRequest);

        // The wait runs off the main thread, so the splash stays responsive while the ad loads.
        new LoadThread().start();
    }

    class LoadThread extends Thread {
        @Override
        public void run() {
            try {
                if (SplashActivity.isNetworkAvailable(getApplicationContext())) {
                    sleep(5000);
                } else {
                    sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Runs in finally, so navigation still happens if the sleep is interrupted;
                // showing the ad and starting activities must run on the UI thread.
                runOnUiThread(new SubThread());
            }
        }

        class SubThread implements Runnable {
            SubThread() {
            }

            public void run() {
                if (iad.isLoaded()) {
                    iad.show();
                } else {
                    finish();
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                }
                // The listener is attached after the show call; closing the ad finishes the splash
                // and starts HomeActivity.
                iad.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        finish();
                        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    }
                });
            }
        }
    }
}
