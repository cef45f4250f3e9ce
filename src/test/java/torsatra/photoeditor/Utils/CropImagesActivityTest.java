/*
 * Walks home, then the editor, then the cut-out screen, all with the red photo, and traces a
 * square by touch events on the crop view. The tests check when the outline closes (the Done and
 * Reset buttons show) and how the points in the static CropView.points grow. They also check that
 * Done sends the cut-out home and closes both screens, that Reset and Cancel behave, and that the
 * tip dialog stops appearing once it is ticked off.
 */
package torsatra.photoeditor.Utils;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import torsatra.photoeditor.PhotoFixture;
import torsatra.photoeditor.R;
import torsatra.photoeditor.activity.HomeActivity;
import torsatra.photoeditor.activity.PhotoEditActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CropImagesActivityTest extends PhotoFixture {
    /** A rectangle from (50,50) to (150,150), traced clockwise: twelve points. */
    static final int[][] RECTANGLE = {{50, 50}, {80, 50}, {110, 50}, {150, 50}, {150, 80}, {150, 110},
            {150, 150}, {110, 150}, {80, 150}, {50, 150}, {50, 110}, {50, 80}};

    HomeActivity home;
    PhotoEditActivity editor;
    CropImagesActivity crop;
    /**
     * The first child of the crop layout is the view that takes the finger's touches.
     */
    View cropView;

    @Before
    public void openCutOut() {
        // Every test starts with the red 400x300 photo already in the cut-out screen.
        home = homeWith(red);
        home.findViewById(R.id.btnEdit).performClick();
        editor = next(home, PhotoEditActivity.class);
        cropFromEditor();
    }

    private void cropFromEditor() {
        editor.findViewById(R.id.rel_cutpaste).performClick();
        crop = next(editor, CropImagesActivity.class);
        cropView = ((ViewGroup) crop.findViewById(R.id.croplayout)).getChildAt(0);
    }

    private void touch(int action, int[] point) {
        // Down time, event time and meta state are 0. The coordinates are in the view's own
        // pixels.
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point[0], point[1], 0));
    }

    /** Finger down on the rectangle's first corner, then along the next count - 1 points. */
    private void trace(int count) {
        touch(MotionEvent.ACTION_DOWN, RECTANGLE[0]);
        for (int i = 1; i < count; i++) {
            touch(MotionEvent.ACTION_MOVE, RECTANGLE[i]);
        }
    }

    private boolean closed() {
        return crop.findViewById(R.id.cropdone).getVisibility() == View.VISIBLE
                && crop.findViewById(R.id.croprecet).getVisibility() == View.VISIBLE;
    }

    @Test
    public void comingBackNearTheStartClosesTheOutline() {
        trace(12);
        // All twelve points but no return towards the start, so the outline is still open.
        assertFalse(closed());
        // (51,52) is close enough to the first point (50,50) to close the outline.
        touch(MotionEvent.ACTION_MOVE, new int[]{51, 52});
        assertTrue(closed());
        // The twelve traced points plus the closing point make 13.
        assertEquals(13, CropView.points.size());
    }

    @Test
    public void liftingAfterMoreThanTwelvePointsClosesTheOutline() {
        trace(12);
        // Lifting after twelve points closes the outline, leaving the first and last points equal.
        touch(MotionEvent.ACTION_UP, new int[]{50, 70});
        assertTrue(closed());
        assertEquals(CropView.points.get(0), CropView.points.get(CropView.points.size() - 1));
    }

    @Test
    public void liftingTooEarlyLeavesTheOutlineOpen() {
        trace(5);
        // After only five points, the lift does not close the outline.
        touch(MotionEvent.ACTION_UP, RECTANGLE[5]);
        assertFalse(closed());
        touch(MotionEvent.ACTION_DOWN, new int[]{52, 51});
        // The five traced points, the lift and the new touch make seven. The down near the start
        // adds a point instead of closing the outline.
        assertEquals(7, CropView.points.size());
    }

    @Test
    public void doneHandsHomeTheCutOutAndClosesBothScreens() {
        trace(12);
        touch(MotionEvent.ACTION_MOVE, new int[]{51, 52});
        crop.findViewById(R.id.cropdone).performClick();
        // Runs the looper, so home receives the "fromedit" broadcast before its photo is read.
        idle();
        assertTrue(crop.isFinishing());
        assertTrue(editor.isFinishing());

        Bitmap cut = shown(home, R.id.photo);
        // the traced 100x100 square with its soft edge
        assertEquals(cut.getWidth(), cut.getHeight());
        // The traced square is 100x100, and its soft edge adds width but stays under 180.
        assertTrue(cut.getWidth() >= 100 && cut.getWidth() < 180);
        assertTrue(near(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2)));
        // (20,20) lies in the soft margin outside the square, so it is more than half transparent.
        assertTrue(Color.alpha(cut.getPixel(20, 20)) < 128);
    }

    @Test
    public void resetStartsOverAndCancelLeavesTheEditorOpen() {
        trace(12);
        touch(MotionEvent.ACTION_UP, new int[]{50, 70});
        // Reset empties the points and hides Done, and a new trace starts counting from zero.
        crop.findViewById(R.id.croprecet).performClick();
        assertFalse(closed());
        assertEquals(View.INVISIBLE, crop.findViewById(R.id.cropdone).getVisibility());
        assertTrue(CropView.points.isEmpty());
        trace(3);
        assertEquals(3, CropView.points.size());

        // Cancel finishes only the cut-out screen, leaving the editor open.
        crop.findViewById(R.id.cropcancle).performClick();
        assertTrue(crop.isFinishing());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void theTipShowsUntilDoNotShowIsTicked() {
        // The tip opens on its own when the cut-out screen appears.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.btnDismiss).performClick();
        assertFalse(tip.isShowing());

        // Clears the recorded dialogs, so getLatestDialog sees only what the next opening shows.
        ShadowDialog.reset();
        cropFromEditor();
        tip = ShadowDialog.getLatestDialog();
        ((CheckBox) tip.findViewById(R.id.checkDoNotShow)).setChecked(true);
        tip.findViewById(R.id.btnDismiss).performClick();

        ShadowDialog.reset();
        cropFromEditor();
        // Once ticked, the choice holds for later openings, and no tip is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
