package torsatra.photoeditor.ImagePickView;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import torsatra.photoeditor.R;
import torsatra.photoeditor.Utils.CDialog;
import torsatra.photoeditor.Utils.Const;
import torsatra.photoeditor.Utils.ImageData;
import torsatra.photoeditor.activity.HomeActivity;

public class ImagePicker extends FragmentActivity implements View.OnClickListener{

    RelativeLayout backButton;
    TextView nextButton;
    FragmentTransaction transaction;
    /**
     * Held in a static field, so it can be reached without an instance of this activity; it is
     * reassigned on each onCreate.
     */
    static TextView tvSelectedPhotoMessage;
    /**
     * Collects absolute paths of compressed files from every run of CompressImagetask; this class
     * only ever appends to it.
     */
    public static ArrayList<String> listimages=new ArrayList<String>();

    /**
     * The loop does not wait: it creates ceil(time / 2000) toasts back to back, and one Handler
     * cancels a toast after time ms. Example: time 5000 gives i = 0, 2000, 4000, so three toasts
     * are shown and one cancel is posted for 5000 ms later.
     */
    public void showAToast(int time, String msg){
        final Toast[] toast = new Toast[1];
        Handler handler = null;

        int max = time;
        int i = 0;
        while(i < max){
            toast[0] = Toast.makeText(ImagePicker.this, msg, Toast.LENGTH_SHORT);
            toast[0].show();
            if(handler == null){
                handler = new Handler();
                // Posted only on the first pass; the Runnable reads toast[0] when it runs, so it
                // cancels whichever toast was stored last.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast[0].cancel();
                    }
                }, max);
            }

            i += 2000;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gallery_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorAccent));
        }

        // The album list is added without addToBackStack, so the back stack holds only the album
        // grids that ImagePickerListFragment pushes.
        transaction= getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame, new ImagePickerListFragment());
        transaction.commit();

        backButton=findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        nextButton=findViewById(R.id.nextbutton);
        tvSelectedPhotoMessage=findViewById(R.id.tvSelectedPhotoMessage);
        nextButton.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        FragmentManager fm=getSupportFragmentManager();
        // A non-empty back stack means an album grid is shown; popping it returns to the album
        // list and keeps the current selection.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            Const.HORIZONTAL_LIST.clear();
            Const.COUNT=0;
            super.onBackPressed();}
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                FragmentManager fm=getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 0)
                {
                    fm.popBackStack();
                }else
                {
                    Const.HORIZONTAL_LIST.clear();
                    Const.COUNT=0;
                    finish();
                }
                break;

            case R.id.nextbutton :
                // An empty selection shows a message and starts no compression.
                if (Const.HORIZONTAL_LIST.size() > 0){
                    new CompressImagetask().execute();
                }else {
                    Toast.makeText(getApplicationContext(),"Please select images",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Runs the selected images through Compressor off the UI thread while a loading dialog is
     * shown, then ends the activity.
     */
    private class CompressImagetask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            CDialog.showLoading(ImagePicker.this);
        }
        @Override
        protected Void doInBackground(Void... params) {
            ImageData imageData= new ImageData();
            ArrayList<ImageData> imageDataList = new ArrayList<>();
            for (int i = 0; i < Const.HORIZONTAL_LIST.size(); i++) {
                // strip the "file://" prefix to get the plain path
                File file = new File(Const.HORIZONTAL_LIST.get(i).substring(7));
                File compressedImageFile = null;
                try {
                    // A failing file throws IOException, which is printed; that image is skipped
                    // and the loop goes on, so listimages can gain fewer paths than were selected.
                    compressedImageFile = new Compressor(ImagePicker.this).compressToFile(file);
                    listimages.add(compressedImageFile.getAbsolutePath());
                    imageData.setImagePath(compressedImageFile.getAbsolutePath());
                    imageDataList.add(imageData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after every file has been tried. The selection is reset so the
            // picker starts empty next time, and the result Intent carries no extras, so the
            // compressed paths are only in listimages.
            CDialog.hideLoading();
            Const.COUNT=0;
            Const.HORIZONTAL_LIST.clear();

            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
