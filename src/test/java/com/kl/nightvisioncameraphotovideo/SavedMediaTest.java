/*
 * Exercises the saved-media screens end to end. setUp makes four empty files in the media folder
 * and registers a two-second duration for each video with ShadowMediaMetadataRetriever;
 * openSavedMedia reaches the screen through the start screen's visioncreation button. The tests
 * check the two grids' counts, length labels and empty messages, the viewer's paging, sharing and
 * deleting, and the player's fullscreen and rotation handling. SaveMediaUtils is a single
 * instance, so its list is only as current as its last scan.
 */
package com.kl.nightvisioncameraphotovideo;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.kl.nightvisioncameraphotovideo.AppHost.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SavedMediaTest {
    /**
     * By path, IMG_1 < IMG_2 < VID_1 < VID_2, and the position checks below depend on that order.
     */
    File photo1, photo2, video1, video2;

    @Before
    public void setUp() throws Exception {
        device();
        grantAll();
        photo1 = mediaFile("IMG_1.jpg");
        photo2 = mediaFile("IMG_2.jpg");
        video1 = mediaFile("VID_1.mp4");
        video2 = mediaFile("VID_2.mp4");
        // The files are empty, so any duration a grid shows can only come from this registered
        // metadata.
        length(video1, "2000");
        length(video2, "2000");
    }

    static void length(File video, String millis) {
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app(), Uri.parse("file:///" + video)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, millis);
    }

    SavedMediaActivity openSavedMedia() {
        Robolectric.buildActivity(CreateNightVisionActivity.class).setup().get()
                .findViewById(R.id.visioncreation).performClick();
        return openNext(SavedMediaActivity.class);
    }

    static RecyclerView grid(SavedMediaActivity saved) {
        // Runs pending fragment transactions and posted work, so the grid of the fragment just put
        // in is in the view tree.
        ShadowLooper.idleMainLooper();
        return saved.findViewById(R.id.mediarecycler);
    }

    static String videoLength(RecyclerView grid, int cell) {
        // An exact 1080x1920 layout makes the RecyclerView create and bind its child views, which
        // exist only after layout.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // getChildAt counts the laid-out children from the top, which matches adapter positions
        // while the grid is not scrolled.
        return ((TextView) grid.getChildAt(cell).findViewById(R.id.mediavideolength)).getText().toString();
    }

    @Test
    public void savedMediaShowsPhotoAndVideoGridsAndOpensAnItem() {
        SavedMediaActivity saved = openSavedMedia();
        RecyclerView photos = grid(saved);
        assertEquals(View.VISIBLE, photos.getVisibility());
        // Two of the four files end in jpg.
        assertEquals(2, photos.getAdapter().getItemCount());

        saved.findViewById(R.id.tabvideos).performClick();
        RecyclerView videos = grid(saved);
        assertEquals(2, videos.getAdapter().getItemCount());
        // 2000 ms shows as minutes and seconds, 00:02.
        assertEquals("00:02", videoLength(videos, 0));

        // Cell 1 of the video grid is VID_1, the second video in descending order.
        videos.getChildAt(1).findViewById(R.id.mediasubimage).performClick();
        Intent viewer = nextStarted();
        assertEquals(ShareMediaActivity.class.getName(), viewer.getComponent().getClassName());
        // The tab is passed as the string "true" or "false", not as a boolean extra.
        assertEquals("false", viewer.getStringExtra("curimgfragment"));
        // The list runs in descending path order: VID_2, VID_1, IMG_2, IMG_1.
        assertEquals(1, viewer.getIntExtra("pos", -1));
        // Opening the viewer also finishes the grid screen.
        assertTrue(saved.isFinishing());

        // A new screen is opened because the old one is finishing; it starts on the photo tab.
        saved = openSavedMedia();
        grid(saved).getChildAt(0).findViewById(R.id.mediasubimage).performClick();
        viewer = nextStarted();
        assertEquals("true", viewer.getStringExtra("curimgfragment"));
        // Photo cell 0 is IMG_2, which is index 2 of the whole list, so pos indexes the combined
        // list and not the tab's own.
        assertEquals(2, viewer.getIntExtra("pos", -1));
    }

    /** Every file that does not end in "jpg" is a video, and a length shows hours only past one. */
    @Test
    public void gridsSortFilesAndFormatLengths() throws Exception {
        // 3725400 ms is 3725 whole seconds, or 1 hour, 2 minutes and 5 seconds, shown as 01:02:05
        // because it passes one hour.
        File long1 = mediaFile("VID_3.mp4");
        length(long1, "3725400");
        // No duration is registered for VID_4, so it is expected to show 00:00.
        mediaFile("VID_4.mp4");
        // A png does not end in jpg, so it is counted with the videos: 5 videos against 2 photos.
        mediaFile("IMG_3.png");
        SavedMediaActivity saved = openSavedMedia();
        assertEquals(2, grid(saved).getAdapter().getItemCount());

        saved.findViewById(R.id.tabvideos).performClick();
        RecyclerView videos = grid(saved);
        assertEquals(5, videos.getAdapter().getItemCount());
        // Descending order puts VID_4 first, then VID_3, then VID_2.
        assertEquals("00:00", videoLength(videos, 0));
        assertEquals("01:02:05", videoLength(videos, 1));
        assertEquals("00:02", videoLength(videos, 2));
    }

    /** A grid whose view is rebuilt while the fragment is kept shows each file once. */
    @Test
    public void gridsKeepTheirItemsWhenTheirViewIsRebuilt() {
        SavedMediaActivity saved = openSavedMedia();
        for (int tab : new int[] {R.id.tabphotos, R.id.tabvideos}) {
            saved.findViewById(tab).performClick();
            grid(saved);
            android.support.v4.app.FragmentManager fragments = saved.getSupportFragmentManager();
            android.support.v4.app.Fragment shown = fragments.findFragmentById(R.id.mediacontainer);
            // commitNow applies each step at once, so the fragment's view is destroyed and built
            // again before the count is read.
            fragments.beginTransaction().detach(shown).commitNow();
            fragments.beginTransaction().attach(shown).commitNow();
            // A count of 2, not 4, shows that the rebuilt grid was filled afresh rather than added
            // to.
            assertEquals(2, grid(saved).getAdapter().getItemCount());
        }
    }

    @Test
    public void emptyFolderShowsEachGridsMessage() {
        // The non-short-circuit & makes all four deletes run even if one of them fails.
        assertTrue(photo1.delete() & photo2.delete() & video1.delete() & video2.delete());
        SavedMediaActivity saved = openSavedMedia();
        // With nothing to show, the grid is hidden and the message is shown in its place.
        assertEquals(View.GONE, grid(saved).getVisibility());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.msgtitle).getVisibility());
        saved.findViewById(R.id.tabvideos).performClick();
        assertEquals(View.GONE, grid(saved).getVisibility());
        TextView message = saved.findViewById(R.id.msgtitle);
        // Each fragment sets its own text in the shared msgtitle view.
        assertEquals("No videos found", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    ShareMediaActivity viewer(String photos) {
        // The viewer reads the list from SaveMediaUtils, so the list is rescanned here, since the
        // grid screen is never opened.
        SaveMediaUtils.getInstance().initPhotosPaths();
        Intent intent = new Intent(app(), ShareMediaActivity.class).putExtra("curimgfragment", photos).putExtra("pos", 0);
        return Robolectric.buildActivity(ShareMediaActivity.class, intent).setup().get();
    }

    static String title(ShareMediaActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.totalmedia)).getText().toString();
    }

    @Test
    public void viewerPagesSharesAndGoesBack() {
        ShareMediaActivity viewer = viewer("true");
        ViewPager pages = viewer.findViewById(R.id.showsavedmedia);
        // The title counts only the kind chosen: there are two photos.
        assertEquals("1 of 2", title(viewer));
        assertTrue(pages.getChildAt(0) instanceof uk.co.senab.photoview.PhotoView);
        pages.setCurrentItem(1);
        assertEquals("2 of 2", title(viewer));

        viewer.findViewById(R.id.imgsharemedia).performClick();
        Intent chooser = nextStarted();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Page 1 shares IMG_1, the second photo in descending order, as a content URI from the
        // app's provider rather than a file path.
        assertEquals("content://com.kl.nightvisioncameraphotovideo.provider/media/IMG_1.jpg", shared.toString());

        viewer.findViewById(R.id.viewback).performClick();
        // Back opens the grid screen again and finishes the viewer.
        assertEquals(SavedMediaActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(viewer.isFinishing());

        viewer = viewer("false");
        viewer.findViewById(R.id.imgsharemedia).performClick();
        share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());

        ViewGroup page = (ViewGroup) ((ViewPager) viewer.findViewById(R.id.showsavedmedia)).getChildAt(0);
        page.getChildAt(1).performClick();
        Intent play = nextStarted();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // Page 0 of the videos is VID_2.
        assertEquals("file:///" + video2, play.getStringExtra("path"));
    }

    @Test
    public void viewerDeletesAfterConfirming() {
        ShareMediaActivity viewer = viewer("false");
        viewer.findViewById(R.id.imgdeletemedia).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation dialog uses the app's own layout, with exitno and exityes buttons.
        assertEquals("Delete", ((TextView) confirm.findViewById(R.id.vdigtitle)).getText().toString());
        confirm.findViewById(R.id.exitno).performClick();
        // Choosing no leaves the file in place.
        assertTrue(video2.exists());

        viewer.findViewById(R.id.imgdeletemedia).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exityes).performClick();
        assertFalse(video2.exists());
        // VID_2 is gone from disk and from the list, and the remaining files keep their descending
        // order.
        assertEquals(new ArrayList<>(Arrays.asList(video1.getPath(), photo2.getPath(), photo1.getPath())),
                SaveMediaUtils.getInstance().getArrFiles());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("1 of 1", title(viewer));
        // With one video left, the viewer stays open and shows it.
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.imgdeletemedia).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exityes).performClick();
        assertFalse(video1.exists());
        // Deleting the last video sends the user back to the grid screen and finishes the viewer.
        assertEquals(SavedMediaActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void playerGoesFullscreenAndBackLeavesItFirst() {
        Intent intent = new Intent(app(), PlayVideoActivity.class).putExtra("path", "file:///" + video1);
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        com.universalvideoview.UniversalMediaController controller = player.findViewById(R.id.mdacntlr);
        // The controller's child 0 carries the title text; child 2, clicked below, turns
        // fullscreen on.
        assertEquals("Video player", ((TextView) controller.getChildAt(0)).getText().toString());
        assertEquals("file:///" + video1, org.robolectric.Shadows.shadowOf(
                (android.widget.VideoView) player.findViewById(R.id.custmvidview)).getVideoPath());

        controller.getChildAt(2).performClick();
        // Fullscreen hides the action bar.
        assertFalse(player.getSupportActionBar().isShowing());
        // The first back leaves fullscreen and keeps the player open; only the second back
        // finishes it.
        player.onBackPressed();
        // Idling runs whatever the first back queued before the bar is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(player.getSupportActionBar().isShowing());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerResumesWhereItWasAfterRotating() {
        Intent intent = new Intent(app(), PlayVideoActivity.class).putExtra("path", "file:///" + video1);
        org.robolectric.android.controller.ActivityController<PlayVideoActivity> shown =
                Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        ((android.widget.VideoView) shown.get().findViewById(R.id.custmvidview)).seekTo(1500);
        shown.recreate();
        ShadowLooper.idleMainLooper();
        android.widget.VideoView video = shown.get().findViewById(R.id.custmvidview);
        assertEquals(1500, video.getCurrentPosition());
        assertTrue(video.isPlaying());
    }
}
