/*
 * Provides global static state shared between the editor screens, plus helpers for decoding asset
 * bitmaps, converting dp to pixels, trimming transparent borders and shifting dates. In the crop
 * flow, cropbitmap is the image handed to the crop screen and sendbitmap receives the trimmed
 * crop result. fromgalary decides how that result is handed back. All fields are static, so a
 * value written by one screen stays visible until another screen overwrites it. Callers must
 * therefore set the inputs before starting the screen that reads them.
 */
package torsatra.photoeditor.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import torsatra.photoeditor.R;

public class Const {

    /**
     * Shared Glide options that show a placeholder drawable while loading and keep the image's
     * original size.
     */
    public static RequestOptions albumoption = new RequestOptions().placeholder(R.drawable.empty_place).override(Target.SIZE_ORIGINAL);

    public static final ArrayList<String> HORIZONTAL_LIST = new ArrayList();
    public static int COUNT = 0;

    public static boolean sticker = false;
    public static int imgcount=0;
    public static boolean booleantext = false;
    public static String textstring="Hello";
    public static int textcolor= Color.BLACK;
    public static Typeface textfont;
    public static float fontopacity;
    public static boolean fromtext=false;
    public static boolean shadow=false;
    public static boolean bold=false;
    public static boolean italic=false;
    public static boolean underline=false;
    public static boolean bolditalic=false;
    public static int backgroundpositionselected=0;
    public static int bgcolorpositionselected=0;

    public static boolean fromgalary=false;


    public static int rateCnt=3;

    /**
     * sendbitmap is written by CropView.done with the trimmed crop, and CropImagesActivity passes
     * it to PhotoEditActivity.myBitmap; sendbitmaporiginal has no reader.
     */
    public static Bitmap sendbitmap;
    public static Bitmap sendbitmaporiginal;
    /**
     * Must be set before CropImagesActivity starts, because its onCreate reads the width and
     * height of this bitmap at once.
     */
    public static Bitmap cropbitmap;


    /**
     * Decodes an image from the app's assets folder by its relative path; an IOException is logged
     * and null is returned, so callers must check for null.
     */
    public static Bitmap getbitmapfromasset(Context context, String assetname) {
        try {
            final InputStream inputStream = context.getAssets().open(assetname);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Uses the system display density, not a per-context one, and truncates the result; at density
     * 2.75, 10 dp gives 27.5, which becomes 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Finds the bounding box of visible content with four scans, each stopping at the first
     * non-transparent pixel from one edge: left to right by column, right to left, top to bottom
     * by row, and bottom to top.
     */
    public static Bitmap TrimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        int smallX = 0;
        int largeX = 0;
        int smallY = 0;
        int largeY = 0;

        //TRIM WIDTH - LEFT
        startWidth:
        for (int x = 0; x < imgWidth; x++) {
            for (int y = 0; y < imgHeight; y++) {
                //FIND FIRST PIXEL THAT ISN'T TRANSPARENT
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    smallX = x;
                    break startWidth;
                }
            }
        }

        //TRIM WIDTH - RIGHT
        endWidth:
        for (int x = imgWidth - 1; x >= 0; x--) {
            for (int y = 0; y < imgHeight; y++) {
                //FIND FIRST PIXEL THAT ISN'T TRANSPARENT
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    largeX = x;
                    break endWidth;
                }
            }
        }

        //TRIM HEIGHT - TOP
        startHeight:
        for (int y = 0; y < imgHeight; y++) {
            for (int x = 0; x < imgWidth; x++) {
                //FIND FIRST PIXEL THAT ISN'T TRANSPARENT
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    smallY = y;
                    break startHeight;
                }
            }
        }

        //TRIM HEIGHT - BOTTOM
        endHeight:
        for (int y = imgHeight - 1; y >= 0; y--) {
            for (int x = 0; x < imgWidth; x++) {
                //FIND FIRST PIXEL THAT ISN'T TRANSPARENT
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    largeY = y;
                    break endHeight;
                }
            }
        }

        // If no pixel is visible, all four bounds stay 0. For content found in columns 5 to 20 and
        // rows 3 to 9, this requests a 16 by 7 region starting at (5,3).
        bmp = Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);

        return bmp;
    }

    /**
     * Uses calendar arithmetic, so adding days rolls the month and year forward across their
     * boundaries, and a negative count moves the date backwards.
     */
    public static Date addDays(Date date, int days) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }
}
