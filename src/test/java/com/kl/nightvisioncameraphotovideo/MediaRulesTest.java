/*
 * Checks SaveMediaUtils' list and SpacingItemHelper's gutters without any screen. The first test
 * removes the media folder, rescans, then adds and deletes files and reads the list each time. The
 * second test lays out a three-column grid of six views at 300x300 and asks the helper for the
 * offsets of its first four cells.
 */
package com.kl.nightvisioncameraphotovideo;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static com.kl.nightvisioncameraphotovideo.AppHost.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    @Test
    public void mediaListScansAddsAndDeletes() throws Exception {
        device();
        SaveMediaUtils media = SaveMediaUtils.getInstance();
        // mediaFile creates the folder; deleting its only file and then the folder leaves nothing
        // for the scan to find.
        File folder = mediaFile("x").getParentFile();
        assertTrue(new File(folder, "x").delete() && folder.delete());
        media.initPhotosPaths();
        assertTrue(media.getArrFiles().isEmpty());
        assertTrue("a missing folder is created", folder.isDirectory());

        File a = mediaFile("A.jpg"), b = mediaFile("B.mp4");
        // Both files show up after this call even though neither was passed in, and b comes before
        // a, so the expected list is read from the folder in descending path order.
        media.addPhoto(null);
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), media.getArrFiles());
        // The path is upper-cased and b is still removed, so the delete is expected to match paths
        // without regard to case.
        media.deleteFile(b.getPath().toUpperCase());
        assertEquals(Arrays.asList(a.getPath()), media.getArrFiles());
        // Only one item is left, so index 1 is past the end, and getPath is expected to return
        // null rather than throw.
        assertNull(media.getPath(1));
    }

    @Test
    public void gridSpacingSplitsGuttersEvenly() {
        RecyclerView grid = new RecyclerView(app());
        grid.setLayoutManager(new GridLayoutManager(app(), 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 6;
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300);
        // Each row is {left, top, right}. With 3 columns and spacing 30, every gap between cells
        // adds up to 30: column 0 gets 0 and 20, column 1 gets 10 and 10, column 2 gets 20 and 0,
        // so 20 + 10 = 30 and 10 + 20 = 30. Cell 3 starts the second row and is the only one given
        // 30 on top.
        int[][] expected = {{0, 0, 20}, {10, 0, 10}, {20, 0, 0}, {0, 30, 20}};
        for (int cell = 0; cell < expected.length; cell++) {
            Rect gaps = new Rect();
            // A new helper is built for each cell with the same arguments; the offsets depend on
            // where that child sits in the laid-out grid.
            new SpacingItemHelper(3, 30, false).getItemOffsets(gaps, grid.getChildAt(cell), grid, null);
            assertArrayEquals(expected[cell], new int[]{gaps.left, gaps.top, gaps.right});
        }
    }
}
