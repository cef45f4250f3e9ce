/*
 * Keeps one current photo as a bitmap field, shown in the photo view, and routes every button
 * through it. The gallery result and the editor's broadcast replace the photo outright. Stickers
 * and text are drawn onto a mutable copy, which then becomes the photo. Share writes the photo out
 * as a JPEG. showPhoto is the one place where the field and the view change, so they stay in step.
 * The receiver is registered in onCreate and unregistered in onDestroy, so edits arrive only while
 * the activity exists.
 */
package torsatra.photoeditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import torsatra.photoeditor.ImagePickView.ImagePicker;
import torsatra.photoeditor.R;
import torsatra.photoeditor.Utils.Const;
import torsatra.photoeditor.Utils.ImageUtilsOld;
import torsatra.photoeditor.Utils.TextDraw;

/**
 * Shows the photo being worked on and starts each part: the picker, the editor, the sticker
 * picker, the text and the share. The editor and the cut-out hand their result back through
 * Const.sendbitmap and a "fromedit" broadcast.
 */
public class HomeActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes that tell onActivityResult whether the finished screen was the image picker or
     * the sticker grid.
     */
    static final int PICK_IMAGES = 1, PICK_STICKER = 2;

    ImageView photoView;
    /**
     * Stays null until the first pick succeeds, and onClick turns away every button but Gallery
     * until then.
     */
    Bitmap photo;

    BroadcastReceiver editReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries no bitmap, so the sender must set Const.sendbitmap before
            // sending "fromedit", or the previous value is shown.
            showPhoto(Const.sendbitmap);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        photoView = (ImageView) findViewById(R.id.photo);
        findViewById(R.id.btnGallery).setOnClickListener(this);
        findViewById(R.id.btnEdit).setOnClickListener(this);
        findViewById(R.id.btnSticker).setOnClickListener(this);
        findViewById(R.id.btnText).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        // Paired with unregisterReceiver in onDestroy, because a receiver still registered after
        // destroy keeps the dead activity alive.
        registerReceiver(editReceiver, new IntentFilter("fromedit"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(editReceiver);
        super.onDestroy();
    }

    void showPhoto(Bitmap bitmap) {
        photo = bitmap;
        photoView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        // Every branch except Gallery dereferences photo, so this guard is what keeps them from
        // failing on a null bitmap.
        if (v.getId() != R.id.btnGallery && photo == null) {
            Toast.makeText(getApplicationContext(), "Please select images", Toast.LENGTH_LONG).show();
            return;
        }
        switch (v.getId()) {
            case R.id.btnGallery:
                // Cleared before the picker starts, so that onActivityResult, which reads entry 0,
                // cannot show a path left over from an earlier pick.
                ImagePicker.listimages.clear();
                startActivityForResult(new Intent(this, ImagePicker.class), PICK_IMAGES);
                break;

            case R.id.btnEdit:
                // Hands the editor this very bitmap object, not a copy, so anything the editor
                // draws on it also changes the photo shown here.
                Const.sendbitmap = photo;
                Const.fromgalary = true;
                startActivity(new Intent(this, PhotoEditActivity.class));
                break;

            case R.id.btnSticker:
                startActivityForResult(new Intent(this, StickerGridActivity.class), PICK_STICKER);
                break;

            case R.id.btnText:
                final EditText input = new EditText(this);
                input.setText(Const.textstring);
                new AlertDialog.Builder(this)
                        .setView(input)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Const.textstring = input.getText().toString();
                                TextDraw textDraw = new TextDraw();
                                textDraw.setText(Const.textstring);
                                // Canvas drawing needs a mutable bitmap, and copying also leaves
                                // the current photo untouched if anything fails before showPhoto
                                // swaps it.
                                Bitmap bitmap = photo.copy(Bitmap.Config.ARGB_8888, true);
                                // The text gets a band as wide as the photo and as tall as
                                // TextDraw's own height, anchored at the top edge.
                                textDraw.setBounds(0, 0, bitmap.getWidth(), textDraw.getIntrinsicHeight());
                                textDraw.draw(new Canvas(bitmap));
                                showPhoto(bitmap);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;

            case R.id.btnShare:
                try {
                    // Always the same file name in the cache directory, so each share overwrites
                    // the previous file.
                    File file = new File(getCacheDir(), "share.jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    // The authority must match the FileProvider declared for the app, which is the
                    // package name plus ".provider", for example "torsatra.photoeditor.provider".
                    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("image/jpeg");
                    send.putExtra(Intent.EXTRA_STREAM, uri);
                    // Without this flag, the app chosen to receive the share could not read the
                    // content URI.
                    send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(send, "Share"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or sticker grid leaves the current photo as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGES) {
            // Only the first path is shown. An empty list, for instance when every photo failed to
            // compress, leaves the photo unchanged.
            if (!ImagePicker.listimages.isEmpty()) {
                showPhoto(ImageUtilsOld.getInstant().getCompressedBitmap(ImagePicker.listimages.get(0)));
            }
        } else if (requestCode == PICK_STICKER) {
            Bitmap sticker = Const.getbitmapfromasset(this, data.getStringExtra("strPath"));
            Bitmap bitmap = photo.copy(Bitmap.Config.ARGB_8888, true);
            // Centres the sticker. For example, a 100x80 sticker on a 400x300 photo lands at (150,
            // 110). Dividing by 2f keeps a half-pixel offset when a difference is odd.
            new Canvas(bitmap).drawBitmap(sticker, (bitmap.getWidth() - sticker.getWidth()) / 2f,
                    (bitmap.getHeight() - sticker.getHeight()) / 2f, null);
            showPhoto(bitmap);
        }
    }
}
