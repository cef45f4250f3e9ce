/*
 * Drives the image picker with the fixture's photos: the album list with covers and counts, an
 * album's grid, the strip of selected thumbnails, back navigation, and the Next button that
 * compresses the selection and hands its paths to the home screen. The selection lives in static
 * state (Const.HORIZONTAL_LIST, Const.COUNT and ImagePicker.listimages), and the tests assert on
 * that state directly. Work that runs off the main thread is awaited with waitFor.
 */
package torsatra.photoeditor.ImagePickView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import torsatra.photoeditor.PhotoFixture;
import torsatra.photoeditor.R;
import torsatra.photoeditor.Utils.Const;
import torsatra.photoeditor.activity.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImagePickerTest extends PhotoFixture {

    private static ImagePicker picker() {
        // setup() takes the picker through create, start and resume, as launching it would.
        return Robolectric.buildActivity(ImagePicker.class).setup().get();
    }

    private static ListView albums(ImagePicker picker) {
        // The main looper is run first, so the album list is filled before it is read.
        idle();
        return picker.findViewById(R.id.bucketList);
    }

    private static void openAlbum(ImagePicker picker, String name) {
        ListView list = albums(picker);
        for (int i = 0; i < list.getCount(); i++) {
            // The album is found by its name rather than by row position, so the tests do not
            // depend on the order of the albums.
            if (((ImagePickerListFragment.Data) list.getItemAtPosition(i)).bucketDisplayName.equals(name)) {
                // The row's view, position and id are all i. The idle call that follows lets the
                // switch to the album's grid finish.
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no album " + name);
    }

    private static GridView grid(ImagePicker picker) {
        return picker.findViewById(R.id.gridbucket);
    }

    private static RecyclerView strip(ImagePicker picker) {
        return picker.findViewById(R.id.horizontal_recycler_view);
    }

    @Test
    public void albumListShowsEachAlbumWithItsCoverAndCount() throws Exception {
        final ListView list = albums(picker());
        // Exactly the two albums the fixture wrote, Beach and Garden.
        assertEquals(2, list.getChildCount());
        Map<String, String> counts = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            counts.put(((TextView) row.findViewById(R.id.bucketName)).getText().toString(),
                    ((TextView) row.findViewById(R.id.imageCount)).getText().toString());
        }
        assertEquals("(2)", counts.get("Beach"));
        assertEquals("(1)", counts.get("Garden"));
        // Cover thumbnails load in the background, so the check polls until the first row's image
        // view has a drawable.
        waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.bucketImage)).getDrawable() != null);
    }

    @Test
    public void tappingPhotosAddsThemToTheStripAndTappingAThumbnailDropsIt() throws Exception {
        ImagePicker picker = picker();
        openAlbum(picker, "Beach");
        GridView grid = grid(picker);
        assertEquals(2, grid.getAdapter().getCount());
        // Grid items are bare file paths. Red comes first: it was last modified at 3000 s, against
        // green's 2000 s.
        assertEquals(red.getPath(), grid.getAdapter().getItem(0));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle();
        assertEquals(1, Const.COUNT);
        assertEquals("file://" + green.getPath(), Const.HORIZONTAL_LIST.get(0));
        final RecyclerView strip = strip(picker);
        assertEquals(1, strip.getChildCount());
        final ImageView thumb = strip.getChildAt(0).findViewById(R.id.recycleImageView);
        waitFor(() -> thumb.getDrawable() != null);

        // Tapping a thumbnail removes it, so the count, the list and the strip are all empty
        // again.
        thumb.performClick();
        idle();
        assertEquals(0, Const.COUNT);
        assertTrue(Const.HORIZONTAL_LIST.isEmpty());
        assertEquals(0, strip.getChildCount());
    }

    @Test
    public void backFromAGridReturnsToTheListAndBackFromTheListClearsTheSelectionAndLeaves() {
        ImagePicker picker = picker();
        openAlbum(picker, "Garden");
        // A null view is enough for the grid click. This selects Garden's only photo, the blue
        // one.
        grid(picker).performItemClick(null, 0, 0);
        picker.findViewById(R.id.backButton).performClick();
        idle();
        assertFalse(picker.isFinishing());
        // Back from a grid pops the album's entry off the fragment back stack, leaving the album
        // list and keeping the picker open.
        assertEquals(0, picker.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(2, albums(picker).getCount());
        // The selection made in Garden survives going back to the list.
        assertEquals(1, Const.HORIZONTAL_LIST.size());

        openAlbum(picker, "Beach");
        picker.onBackPressed();
        idle();
        assertFalse(picker.isFinishing());
        // Back at the album list finishes the picker and clears the whole selection.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertTrue(Const.HORIZONTAL_LIST.isEmpty());
        assertEquals(0, Const.COUNT);
    }

    @Test
    public void nextWithoutASelectionSaysPleaseSelectImages() {
        ImagePicker picker = picker();
        picker.findViewById(R.id.nextbutton).performClick();
        assertEquals("Please select images", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void nextCompressesTheSelectionAndHomeShowsTheFirstPhoto() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.btnGallery).performClick();
        // The picker is built from the intent that home started, so its result can be handed back
        // to home.
        final ImagePicker picker = next(home, ImagePicker.class);
        openAlbum(picker, "Garden");
        grid(picker).performItemClick(null, 0, 0);
        picker.onBackPressed();
        openAlbum(picker, "Beach");
        grid(picker).performItemClick(null, 0, 0);

        picker.findViewById(R.id.nextbutton).performClick();
        // A progress dialog covers the screen while the selection is compressed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Compression runs off the main thread, so the test polls until the picker finishes.
        waitFor(picker::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(Const.HORIZONTAL_LIST.isEmpty());
        // Both selected photos are listed, in the order picked: Garden's blue first, then Beach's
        // red. Each path points to a file that is not empty.
        assertEquals(2, ImagePicker.listimages.size());
        for (String path : ImagePicker.listimages) {
            assertTrue(new File(path).length() > 0);
        }
        Bitmap compressed = BitmapFactory.decodeFile(ImagePicker.listimages.get(0));

        handBack(home, picker);
        Bitmap shown = shown(home, R.id.photo);
        // Home's loader makes odd sides even, so the shown width is the compressed width with its
        // lowest bit cleared. For example, 201 becomes 200, and 200 stays 200.
        assertEquals(compressed.getWidth() & ~1, shown.getWidth());
        // A blue centre shows that home shows the first photo picked, not the first album's photo.
        assertTrue(near(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        assertNotNull(shown);
    }

    @Test
    public void aPhotoThatCannotBeWrittenCompressedIsSkippedAndTheRestComeHome() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.btnGallery).performClick();
        final ImagePicker picker = next(home, ImagePicker.class);
        openAlbum(picker, "Beach");
        grid(picker).performItemClick(null, 0, 0);
        grid(picker).performItemClick(null, 1, 1);
        // A directory made at the path where red's compressed copy would go makes that write fail.
        assertTrue(new File(picker.getCacheDir(), "images/" + red.getName()).mkdirs());

        picker.findViewById(R.id.nextbutton).performClick();
        waitFor(picker::isFinishing);
        // Only green's compressed path is left, so home shows green.
        assertEquals(1, ImagePicker.listimages.size());
        handBack(home, picker);
        Bitmap shown = shown(home, R.id.photo);
        assertTrue(near(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
    }
}
