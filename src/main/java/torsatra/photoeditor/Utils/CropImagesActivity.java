/*
 * Shows a full-screen crop screen where the user draws a freehand outline over Const.cropbitmap
 * using a CropView. The done and reset buttons are held in static fields so that CropView can
 * reveal them once the outline closes. On done, CropView.done writes the trimmed cutout to
 * Const.sendbitmap. The activity then either broadcasts "fromedit" (gallery origin) or passes the
 * cutout to PhotoEditActivity.myBitmap, and finishes both itself and the current
 * PhotoEditActivity.
 */
package torsatra.photoeditor.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import torsatra.photoeditor.R;
import torsatra.photoeditor.activity.PhotoEditActivity;

public class CropImagesActivity extends Activity {

    /**
     * These static views are set in onCreate and are reached directly by CropView.onTouch, so no
     * touch may reach the CropView before onCreate has assigned them.
     */
    public static ImageView cancle, done, recet;
    public static Bitmap bitmap;
    public static CropImagesActivity cutimages;
    RelativeLayout croplayout;
    private Preference mPreference;

    /**
     * Clears the button images on destroy; the static view fields still point at this activity's
     * views afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancle.setImageResource(0);
        done.setImageResource(0);
        recet.setImageResource(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate and setContentView so that the window
        // starts without the status bar.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_images);
        cutimages = this;

        croplayout = (RelativeLayout) findViewById(R.id.croplayout);
        mPreference = new Preference(this);
        // The tooltip shows unless CropToolDialog has stored false under "CropToolTip"; the
        // default of true covers the first run.
        if (mPreference.getBoolean("CropToolTip", true)) {
            new CropToolDialog(this).setDialog();
        }
        bitmap=Const.cropbitmap;
        final CropView cropView = new CropView(this, bitmap);
        // Sizes the container to exactly the bitmap's pixel size, matching CropView.onMeasure, so
        // that touch coordinates map one-to-one to bitmap pixels.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        relativeParams.addRule(RelativeLayout.BELOW, R.id.header);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        croplayout.setLayoutParams(relativeParams);
        croplayout.addView(cropView);
        croplayout.invalidate();

        cancle = (ImageView) findViewById(R.id.cropcancle);
        done = (ImageView) findViewById(R.id.cropdone);
        recet = (ImageView) findViewById(R.id.croprecet);
        // Done and reset stay hidden until CropView closes an outline and makes them visible.
        done.setVisibility(View.INVISIBLE);
        recet.setVisibility(View.INVISIBLE);

        cancle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });


        done.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Must run first, because the branches below read Const.sendbitmap, which done()
                // fills.
                cropView.done();
                // The gallery flag is reset here so that a later crop that was not started from
                // the gallery takes the else branch.
                if (Const.fromgalary) {
                    Const.fromgalary = false;
                    Intent intent = new Intent();
                    intent.setAction("fromedit");
                    sendBroadcast(intent);
                    PhotoEditActivity.myBitmap=null;
                } else {
                    PhotoEditActivity.myBitmap = Const.sendbitmap;
                }
                finish();
                // Also closes the current PhotoEditActivity; for the non-gallery branch, the
                // bitmap left in myBitmap is what the next edit screen will pick up.
                PhotoEditActivity.Instance().finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });


        recet.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Clears the outline and re-enables drawing, then hides done and reset again until
                // a new outline is closed.
                cropView.recet();
                recet.invalidate();
                done.setVisibility(View.INVISIBLE);
                recet.setVisibility(View.INVISIBLE);
            }
        });
    }
}
