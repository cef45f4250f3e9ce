/*
 * Drives PhotoEditActivity from HomeActivity's edit button under Robolectric. It checks the
 * filter, frame and shape tools, how they share one bottom panel, and what the yes and no buttons
 * leave on the home screen. Each test opens the editor with edit() and opens a tool with click().
 * It then picks panel entries with tap(), which binds a fresh row from the shapelist adapter and
 * clicks that row's image. Results are read back either from the image the home screen shows after
 * yes or from the editor's own state.
 */
package torsatra.photoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.*;
import torsatra.photoeditor.PhotoFixture;
import torsatra.photoeditor.R;
import torsatra.photoeditor.Utils.Const;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoEditActivityTest extends PhotoFixture {
    /**
     * Set by edit(); a test that reopens the editor from home replaces editor with the new
     * activity.
     */
    HomeActivity home;
    PhotoEditActivity editor;

    /**
     * Every test calls this first; the editor is whatever activity the home screen's edit button
     * started, as returned by the fixture's next().
     */
    private void edit(File photo) {
        home = homeWith(photo);
        home.findViewById(R.id.btnEdit).performClick();
        editor = next(home, PhotoEditActivity.class);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        // Idling 400 ms runs any main-looper task the click posted with a delay up to that long,
        // before the test reads the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private RecyclerView.Adapter panel() {
        return ((RecyclerView) editor.findViewById(R.id.shapelist)).getAdapter();
    }

    /** Taps entry n of the open panel, as its row binds and is tapped on screen. */
    @SuppressWarnings("unchecked")
    private void tap(int n) {
        RecyclerView list = editor.findViewById(R.id.shapelist);
        // A new holder is created and bound to position n, so any entry can be tapped whether or
        // not the list has laid that row out.
        RecyclerView.ViewHolder row = panel().onCreateViewHolder(list, 0);
        panel().onBindViewHolder(row, n);
        row.itemView.findViewById(R.id.shapeimages).performClick();
        idle();
    }

    private boolean panelShown() {
        return editor.findViewById(R.id.bottomtoplayout).getVisibility() == View.VISIBLE;
    }

    /**
     * Makes one pointer per x,y pair, with ids 0, 1 and so on in order; touch(MOVE, 150, 75, 150,
     * 125) gives two pointers, at (150,75) and (150,125), and a lone trailing value is dropped by
     * the integer division.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0; the action is passed as given, so callers OR any pointer
        // index into it themselves.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void filterEntriesSetTheFiltersApplyEffectNames() {
        edit(red);
        Bitmap photo = shown(editor, R.id.mainImageView);
        click(R.id.rel_filterBtn);
        assertEquals(18, panel().getItemCount());
        // Index n is the class entry n must set; entry 0 is null because no filter class is
        // checked for it, and entries 1, 8 and 14 share GPUImageRGBFilter.
        Class<?>[] expected = {null, GPUImageRGBFilter.class, GPUImageGaussianBlurFilter.class,
                GPUImageVignetteFilter.class, GPUImageEmbossFilter.class, GPUImageExposureFilter.class,
                GPUImageGammaFilter.class, GPUImageGrayscaleFilter.class, GPUImageRGBFilter.class,
                GPUImageHazeFilter.class, GPUImageHueFilter.class, GPUImageColorInvertFilter.class,
                GPUImageLookupFilter.class, GPUImageMonochromeFilter.class, GPUImageRGBFilter.class,
                GPUImageSepiaFilter.class, GPUImageSharpenFilter.class, GPUImageSketchFilter.class};
        float[] blueGain = new float[18];
        for (int n = 1; n < 18; n++) {
            tap(n);
            Object filter = ReflectionHelpers.getField(editor.gpuImage, "mFilter");
            assertEquals(editor.filterName[n], expected[n], filter.getClass());
            // The three RGB entries differ only in gains: blue is 1.2 at entry 1 alone, green is
            // 1.2 at entry 8 alone, and entry 14 keeps both at 1.0.
            if (filter instanceof GPUImageRGBFilter) {
                blueGain[n] = ReflectionHelpers.<Float>getField(filter, "mBlue");
                assertEquals(n == 1 ? 1.2f : 1.0f, blueGain[n], 0f);
                assertEquals(n == 8 ? 1.2f : 1.0f, ReflectionHelpers.<Float>getField(filter, "mGreen"), 0f);
            }
            // Under ShadowGPUImage a render returns a copy of its input, so a new bitmap object,
            // not its pixels, shows that a filter ran.
            assertNotSame(photo, shown(editor, R.id.mainImageView));
        }
        tap(0);
        // Entry 0 puts back the very bitmap first shown rather than a rendered copy.
        assertSame(photo, shown(editor, R.id.mainImageView));

        tap(15);
        Bitmap filtered = shown(editor, R.id.mainImageView);
        click(R.id.rel_yes);
        // After yes the home screen holds the same object the editor showed after entry 15, not a
        // copy of it.
        assertSame(filtered, shown(home, R.id.photo));
    }

    @Test
    public void aFrameIsLaidOverThePhotoAndNoFrameLeavesItBare() {
        edit(red);
        click(R.id.rel_frame);
        assertEquals(3, panel().getItemCount());
        tap(1);
        click(R.id.rel_yes);
        Bitmap framed = shown(home, R.id.photo);
        assertEquals(400, framed.getWidth());
        assertEquals(300, framed.getHeight());
        // The edge pixel takes the frame's colour while the centre keeps the red photo.
        assertTrue(near(0xFF1565C0, framed.getPixel(5, 150)));
        assertTrue(near(Color.RED, framed.getPixel(200, 150)));

        // The editor now opens on the saved, framed photo, so the first frame's edge is part of
        // the image being edited.
        home.findViewById(R.id.btnEdit).performClick();
        editor = next(home, PhotoEditActivity.class);
        click(R.id.rel_frame);
        assertNull(shown(editor, R.id.frameimages));
        tap(2);
        tap(0);
        assertNull(shown(editor, R.id.frameimages));
        click(R.id.rel_yes);
        Bitmap bare = shown(home, R.id.photo);
        // The blue edge comes from the first save; the right edge lacks the second frame's colour,
        // so tap(0) removed the frame chosen by tap(2).
        assertTrue(near(0xFF1565C0, bare.getPixel(5, 150)));
        assertFalse(near(0xFFF9A825, bare.getPixel(390, 150)));
    }

    @Test
    public void aDraggedShapeCutsOutWhereItWasMovedAndTrimsTheRest() throws Exception {
        // A 400 by 300 photo with a red left half and a blue right half, so the pixel colour shows
        // which half the shape covers.
        Bitmap halves = solid(400, 300, Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        new Canvas(halves).drawRect(200, 0, 400, 300, paint);
        edit(photo("Beach", "halves.jpg", halves, 4000));
        click(R.id.rel_shape);
        ImageView mask = editor.findViewById(R.id.maskimgview);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertTrue(panelShown());
        // Read before the drag because the expected width of the cut is derived from it.
        int width = editor.findViewById(R.id.maskrel).getWidth();

        // A one-finger drag 100 px to the right moves the shape over the blue half.
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 50));
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 50));
        click(R.id.rel_yes);

        Bitmap cut = shown(home, R.id.photo);
        // The saved cut is trimmed to the maskrel width less 110, within 2 px.
        assertEquals(width - 110, cut.getWidth(), 2);
        assertTrue(near(Color.BLUE, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2)));
        assertTrue(near(Color.RED, cut.getPixel(10, cut.getHeight() / 2)));
        // A corner outside the shape ends up fully transparent.
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
    }

    @Test
    public void aPinchScalesAndTurnsTheShape() {
        edit(red);
        click(R.id.rel_shape);
        ImageView mask = editor.findViewById(R.id.maskimgview);
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger lands at (200,100); its pointer index 1 is shifted into the action
        // bits.
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The fingers go from a horizontal pair 100 px apart to a vertical pair 50 px apart: half
        // the span and a quarter turn. That leaves scale-x at 0.5 times cos 90°, which is 0, and
        // skew-y at 0.5 times sin 90° in either direction.
        mask.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 75, 150, 125));
        float[] values = new float[9];
        mask.getImageMatrix().getValues(values);
        assertEquals(0f, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(0.5f, Math.abs(values[Matrix.MSKEW_Y]), 0.01f);
    }

    @Test
    public void aToolTappedTwiceClosesItsPanelAndAnotherToolReopensItsOwn() {
        edit(red);
        click(R.id.rel_filterBtn);
        assertTrue(panelShown());
        // A second tap on the same tool hides the panel.
        click(R.id.rel_filterBtn);
        assertFalse(panelShown());

        // Going from frame straight to shape leaves the panel open but moves the selection, shows
        // the mask and hides the frame images.
        click(R.id.rel_frame);
        click(R.id.rel_shape);
        assertTrue(panelShown());
        assertTrue(editor.findViewById(R.id.shape).isSelected());
        assertFalse(editor.findViewById(R.id.frame).isSelected());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.maskimgview).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.frameimages).getVisibility());
    }

    @Test
    public void noDiscardsTheEditAndCloses() {
        edit(red);
        Bitmap before = shown(home, R.id.photo);
        click(R.id.rel_frame);
        tap(1);
        // No is pressed after a frame was picked, and the home screen must still hold the bitmap
        // it had before editing.
        click(R.id.rel_no);
        assertTrue(editor.isFinishing());
        assertSame(before, shown(home, R.id.photo));
        // The static myBitmap is cleared on no.
        assertTrue(PhotoEditActivity.myBitmap == null);
        assertTrue(Const.fromgalary);
    }
}
