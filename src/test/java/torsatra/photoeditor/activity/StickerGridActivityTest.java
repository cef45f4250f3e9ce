/*
 * Opens StickerGridActivity and checks its seven tabs, the grid each tab fills, and the result
 * returned when a sticker or back is tapped. TABS lists the tab buttons in the same order as the
 * layouts and folders arrays in the first test. Index i therefore ties a clickable layout to its
 * button and its asset folder.
 */
package torsatra.photoeditor.activity;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import torsatra.photoeditor.PhotoFixture;
import torsatra.photoeditor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StickerGridActivityTest extends PhotoFixture {
    static final int[] TABS = {R.id.coolBtn, R.id.coupleBtn, R.id.dotBtn, R.id.extraBtn, R.id.feathersBtn, R.id.heartBtn, R.id.strokBtn};

    private static StickerGridActivity stickers() {
        return Robolectric.buildActivity(StickerGridActivity.class).setup().get();
    }

    /**
     * Passes only when tab is selected and every other button in TABS is not.
     */
    private static void assertOnlySelected(Activity stickers, int tab) {
        for (int id : TABS) {
            assertEquals(id == tab, stickers.findViewById(id).isSelected());
        }
    }

    @Test
    public void eachTabLoadsItsFolderAndIsTheOnlyOneSelected() {
        StickerGridActivity stickers = stickers();
        GridView grid = stickers.findViewById(R.id.gridView);
        // At start the cool tab is selected and its first sticker heads the grid.
        assertOnlySelected(stickers, R.id.coolBtn);
        assertEquals("cool_0.png", grid.getAdapter().getItem(0));

        int[] layouts = {R.id.loutCool, R.id.loutCouple, R.id.loutBtn, R.id.loutExtra, R.id.loutFeather, R.id.loutHeart, R.id.loutStroke};
        String[] folders = {"cool", "couple", "dot", "extra", "feathers", "heart", "strock"};
        // The loop runs backwards so the first click leaves the tab that starts out selected, and
        // each click changes the selection.
        for (int i = layouts.length - 1; i >= 0; i--) {
            stickers.findViewById(layouts[i]).performClick();
            // The animation is checked at the click, before idle() runs the main looper.
            assertNotNull(grid.getAnimation());
            idle();
            assertOnlySelected(stickers, TABS[i]);
            // Each folder is expected to hold three stickers named folder_0 to folder_2, with
            // folder names spelled as the activity uses them.
            assertEquals(3, grid.getAdapter().getCount());
            assertEquals(folders[i] + "_2.png", grid.getAdapter().getItem(2));
            ImageView cell = grid.getChildAt(2).findViewById(R.id.symbol);
            assertNotNull(cell.getDrawable());
        }
    }

    @Test
    public void tappingAStickerReturnsItsAssetPath() {
        StickerGridActivity stickers = stickers();
        stickers.findViewById(R.id.loutFeather).performClick();
        GridView grid = stickers.findViewById(R.id.gridView);
        // Picking position 2 on the feathers tab must finish with RESULT_OK and the sticker's
        // asset path under the key strPath.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertTrue(stickers.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(stickers).getResultCode());
        assertEquals("symbol/feathers/feathers_2.png", shadowOf(stickers).getResultIntent().getStringExtra("strPath"));
    }

    @Test
    public void backLeavesWithNoSticker() {
        StickerGridActivity stickers = stickers();
        stickers.findViewById(R.id.backBtnLayout).performClick();
        assertTrue(stickers.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stickers).getResultCode());
    }
}
