/*
 * Tests the home screen as a user sees it. Every control except Gallery refuses to work without a
 * photo. Edit hands over and takes back the same bitmap. A sticker is drawn at the centre, text is
 * drawn across the top, and bold italic text comes out heavier. Share sends a readable JPEG
 * through the app's FileProvider.
 */
package torsatra.photoeditor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import torsatra.photoeditor.PhotoFixture;
import torsatra.photoeditor.R;
import torsatra.photoeditor.Utils.Const;
import torsatra.photoeditor.Utils.TextDraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends PhotoFixture {

    @Test
    public void controlsWithoutAPhotoOnlySayPleaseSelectImages() {
        HomeActivity home = home();
        for (int id : new int[]{R.id.btnEdit, R.id.btnSticker, R.id.btnText, R.id.btnShare}) {
            ShadowToast.reset();
            home.findViewById(id).performClick();
            assertEquals("Please select images", ShadowToast.getTextOfLatestToast());
        }
        // None of the four controls started a screen or opened a dialog.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void editHandsThePhotoToTheEditorAndShowsWhatItSendsBack() {
        HomeActivity home = homeWith(red);
        Bitmap photo = shown(home, R.id.photo);
        home.findViewById(R.id.btnEdit).performClick();
        PhotoEditActivity editor = next(home, PhotoEditActivity.class);
        assertTrue(Const.fromgalary);
        // Identity rather than equality: the editor shows the very bitmap home holds.
        assertTrue(shown(editor, R.id.mainImageView) == photo);

        // The idle call lets home receive the editor's broadcast.
        editor.findViewById(R.id.rel_yes).performClick();
        idle();
        assertTrue(editor.isFinishing());
        // The editor clears the flag that home set before starting it.
        assertFalse(Const.fromgalary);
        assertTrue(shown(home, R.id.photo) == Const.sendbitmap);
    }

    @Test
    public void stickerIsDrawnAtTheCentreOfThePhoto() {
        HomeActivity home = homeWith(red);
        home.findViewById(R.id.btnSticker).performClick();
        StickerGridActivity stickers = next(home, StickerGridActivity.class);
        stickers.findViewById(R.id.loutHeart).performClick();
        android.widget.GridView grid = stickers.findViewById(R.id.gridView);
        grid.performItemClick(null, 1, 1);
        handBack(home, stickers);

        Bitmap shown = shown(home, R.id.photo);
        // The sticker is drawn on a same-size copy, so the width stays 400.
        assertEquals(400, shown.getWidth());
        // (200,150) is the centre of the 400x300 photo, where the sticker is drawn.
        assertTrue(near(0xFFF44336, shown.getPixel(200, 150)));
        // A corner far from the centre keeps the photo's red.
        assertTrue(near(Color.RED, shown.getPixel(10, 10)));
    }

    @Test
    public void textIsDrawnAcrossTheTop() {
        // Black text gives a low green channel, which darkInTopRows can count on a green photo.
        Const.textcolor = Color.BLACK;
        HomeActivity home = homeWith(green);
        home.findViewById(R.id.btnText).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals(Const.textstring, input.getText().toString());
        input.setText("WWWW");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("WWWW", Const.textstring);
        Bitmap shown = shown(home, R.id.photo);
        // More than 100 dark pixels in the top rows means the text was drawn there.
        assertTrue(darkInTopRows(shown) > 100);
        // Low in the photo the green is untouched.
        assertTrue(near(Color.GREEN, shown.getPixel(150, 350)));
    }

    @Test
    public void boldItalicTextIsDrawnHeavierThanPlainText() {
        // Bold italic must darken more than 10% more pixels than plain text.
        assertTrue(inked(true) > inked(false) * 11 / 10);
    }

    private static int inked(boolean boldItalic) {
        // The flag is set only around the constructor and reset at once, so it does not leak into
        // later tests.
        Const.bolditalic = boldItalic;
        TextDraw text = new TextDraw();
        Const.bolditalic = false;
        text.setText("WWWW");
        Bitmap bitmap = solid(400, 100, Color.WHITE);
        text.setBounds(0, 0, 400, 100);
        text.draw(new Canvas(bitmap));
        return darkInTopRows(bitmap);
    }

    /** Counts the pixels of the top 100 rows that black text darkens (on a green or white photo). */
    private static int darkInTopRows(Bitmap bitmap) {
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < 100; y++) {
                // White and green both have a green channel of 255 and black has 0, so below 100
                // counts as inked.
                if (Color.green(bitmap.getPixel(x, y)) < 100) {
                    dark++;
                }
            }
        }
        return dark;
    }

    @Test
    public void shareSendsTheJpegThroughTheAppsFileProvider() throws Exception {
        HomeActivity home = homeWith(blue);
        home.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus ".provider".
        assertEquals("torsatra.photoeditor.provider", uri.getAuthority());

        // Reads the file back through the content resolver, as a receiving app would.
        InputStream in = home.getContentResolver().openInputStream(uri);
        Bitmap sent = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(200, sent.getWidth());
        assertTrue(near(Color.BLUE, sent.getPixel(100, 100)));
    }
}
