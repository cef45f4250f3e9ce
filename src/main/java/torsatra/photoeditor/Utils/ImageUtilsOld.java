/*
 * Loads an image file as a bitmap that fits within 1080 by 1920 while keeping its aspect ratio. It
 * first reads only the bounds, picks a power-independent sample size, decodes at that size, and
 * redraws onto a canvas of the exact target size. It then applies the EXIF rotation, round-trips
 * the result through JPEG at quality 85, and rounds both sides down to even numbers. Access goes
 * through a lazily created shared instance.
 */
package torsatra.photoeditor.Utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtilsOld {
    private static ImageUtilsOld mInstant;

    /**
     * Creates the instance lazily on first call without locking.
     */
    public static ImageUtilsOld getInstant() {
        if (mInstant == null) {
            mInstant = new ImageUtilsOld();
        }
        return mInstant;
    }

    /**
     * Worked example for a 4000×3000 image. Its ratio of 1.33 is greater than 1080/1920, so the
     * target becomes 1080×810. The sample size is 4, so decoding gives 1000×750. The canvas then
     * scales by 1.08 on both axes to fill 1080×810.
     */
    public Bitmap getCompressedBitmap(String imagePath) {
        float maxHeight = 1920.0f;
        float maxWidth = 1080.0f;
        Bitmap scaledBitmap;
        Options options = new Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels, and the
        // bitmap it returns is null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

        // Only images larger than the box are shrunk. Taller images are fitted to a height of
        // 1920, wider ones to a width of 1080, and an exact ratio match takes both limits.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            //height and width values are set maintaining the aspect ratio of the image
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        // Gives the decoder a 16 KB scratch buffer for reading the file.
        options.inTempStorage = new byte[16 * 1024];

        try {
            bmp = BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            scaledBitmap = null;
        }

        // After the real decode, outWidth and outHeight hold the sampled size, so these ratios
        // stretch the decoded bitmap to the exact target size.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is drawn centred on the target middle, and the scale matrix pivots on that
        // same point, so the scaled image fills the canvas. Filtering smooths the resampling.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2.0f, middleY - bmp.getHeight() / 2.0f, new Paint(Paint.FILTER_BITMAP_FLAG));

        ExifInterface exif;
        try {
            exif = new ExifInterface(imagePath);

            // These EXIF orientations mean the stored pixels must turn 90, 180 and 270 degrees to
            // display upright; any other value leaves the identity matrix.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Re-encoding as JPEG at quality 85 and decoding again gives a bitmap whose pixels carry
        // that compression.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        scaledBitmap.compress(CompressFormat.JPEG, 85, stream);
        byte[] byteArray = stream.toByteArray();
        scaledBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        scaledBitmap = scalingBitmap(scaledBitmap);
        return scaledBitmap;
    }

    /**
     * Drops one pixel from any odd side. For example, 1081×811 becomes 1080×810.
     */
    public Bitmap scalingBitmap(Bitmap bitmap) {
        int height = (bitmap.getHeight() % 2) != 0 ? bitmap.getHeight() - 1 : bitmap.getHeight();
        int width = (bitmap.getWidth() % 2) != 0 ? bitmap.getWidth() - 1 : bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /**
     * Starts from the smaller of the rounded height and width ratios, then raises the sample size
     * until the decoded pixel count is no more than twice the requested area. For a 4000×3000 file
     * and a 1080×810 target, both ratios round to 4, and 12,000,000 divided by 16 is 750,000,
     * below the 1,749,600 cap, so the result stays 4.
     */
    private int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
        int inSampleSize;
        int heightRatio;
        int widthRatio;
        float totalPixels;

        int height = options.outHeight;
        int width = options.outWidth;
        if (height <= reqHeight && width <= reqWidth) {
            inSampleSize = 1;
        } else {
            heightRatio = Math.round((float) height / reqHeight);
            widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // The requested area is multiplied in int before the conversion to float.
        float totalReqPixelsCap = reqWidth * reqHeight * 2.0f;
        totalPixels = width * height;
        for (; totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap; inSampleSize++) {
        }
        return inSampleSize;
    }
}
