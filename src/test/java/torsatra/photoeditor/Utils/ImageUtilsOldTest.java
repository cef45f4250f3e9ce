/*
 * Checks ImageUtilsOld.getCompressedBitmap on photos written for each test. It checks scaling down
 * to fit a box while keeping the shape, rounding odd sides down to even, and turning the image
 * upright from its EXIF orientation.
 */
package torsatra.photoeditor.Utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Test;

import java.io.File;

import torsatra.photoeditor.PhotoFixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ImageUtilsOldTest extends PhotoFixture {

    private static Bitmap load(File file) {
        return ImageUtilsOld.getInstant().getCompressedBitmap(file.getPath());
    }

    @Test
    public void aLargePhotoFitsTheBoxKeepingItsShape() throws Exception {
        Bitmap wide = load(photo("Big", "wide.jpg", solid(2400, 1200, Color.RED), 1));
        // 2400x1200 scaled by 0.45 gives 1080x540. 1000x4000 scaled by 0.48 gives 480x1920. The
        // box is 1080 by 1920.
        assertEquals(1080, wide.getWidth());
        assertEquals(540, wide.getHeight());
        Bitmap tall = load(photo("Big", "tall.jpg", solid(1000, 4000, Color.RED), 1));
        assertEquals(480, tall.getWidth());
        assertEquals(1920, tall.getHeight());
    }

    @Test
    public void oddSidesBecomeEvenAndExifRotationIsApplied() throws Exception {
        // An odd 301x201 photo comes back 300 wide.
        assertEquals(300, load(photo("Small", "odd.jpg", solid(301, 201, Color.GREEN), 1)).getWidth());

        Bitmap leftHalfBlue = solid(300, 200, Color.WHITE);
        leftHalfBlue.eraseColor(Color.WHITE);
        for (int x = 0; x < 150; x++) {
            for (int y = 0; y < 200; y++) {
                leftHalfBlue.setPixel(x, y, Color.BLUE);
            }
        }
        File file = photo("Small", "turned.jpg", leftHalfBlue, 1);
        ExifInterface exif = new ExifInterface(file.getPath());
        // Orientation 6 asks for a 90° clockwise turn.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();

        Bitmap upright = load(file);
        // 300x200 turned becomes 200x300. The blue left half ends up on top, so (100,20) is blue
        // and (100,280) is white.
        assertEquals(200, upright.getWidth());
        assertEquals(300, upright.getHeight());
        assertTrue(near(Color.BLUE, upright.getPixel(100, 20)));
        assertTrue(near(Color.WHITE, upright.getPixel(100, 280)));
    }
}
