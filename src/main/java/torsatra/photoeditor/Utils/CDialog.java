package torsatra.photoeditor.Utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One modal loading dialog at a time, shown over an activity while work runs in the background.
 */
public class CDialog {
    private static ProgressDialog dialog;

    public static void showLoading(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideLoading() {
        dialog.dismiss();
    }
}
