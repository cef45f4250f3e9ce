/*
 * Shows a one-time help dialog for the crop tool, with a dismiss button and a "do not show"
 * checkbox. Checking the box writes false under the "CropToolTip" preference key, which
 * CropImagesActivity reads to decide whether to build this dialog again. Unchecking the box does
 * not restore the key, so once checked, the tip stays off.
 */
package torsatra.photoeditor.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import torsatra.photoeditor.R;

public class CropToolDialog {

    private TextView btnDismiss;
    private CheckBox checkDoNotShow;

    private Activity activity;
    private Preference mPreference;

    CropToolDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must be called from the UI thread on a live activity, because it builds and shows the dialog
     * right away; the preference write happens only from the checkbox listener.
     */
    protected void setDialog() {
        final Dialog settingDialog = new Dialog(activity);
        settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingDialog.setContentView(R.layout.crop_tool_tip);
        btnDismiss = (TextView) settingDialog.findViewById(R.id.btnDismiss);

        checkDoNotShow = (CheckBox) settingDialog.findViewById(R.id.checkDoNotShow);

        mPreference = new Preference(activity);

        checkDoNotShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mPreference.setBoolean("CropToolTip", false);
                }
            }
        });

        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingDialog.dismiss();
            }
        });
        settingDialog.show();
    }
}
