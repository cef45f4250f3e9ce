/*
 * Checks that Const.TrimBitmap crops a bitmap to the bounding box of its non-transparent pixels,
 * on a red block inside a transparent 30x20 bitmap.
 */
package torsatra.photoeditor.Utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConstTest {

    @Test
    public void trimKeepsEveryVisiblePixelAndDropsTheClearMargin() {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // Columns 5 to 20 and rows 3 to 9, both inclusive, make a 16x7 block. Every other pixel
        // stays transparent.
        for (int x = 5; x <= 20; x++) {
            for (int y = 3; y <= 9; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        Bitmap trimmed = Const.TrimBitmap(bitmap);
        assertEquals(16, trimmed.getWidth());
        assertEquals(7, trimmed.getHeight());
        // The cropped corners (0,0) and (15,6) are the block's corners (5,3) and (20,9).
        assertEquals(Color.RED, trimmed.getPixel(0, 0));
        assertEquals(Color.RED, trimmed.getPixel(15, 6));
    }
}
