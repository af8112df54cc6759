/*
 * Drives the camera screen under Robolectric with two shadows. PictureCamera answers takePicture
 * with a real JPEG, and NoGpu replaces GPUImage's offscreen rendering and records what it was
 * given. The first test reaches the screen through the start screen, then records, stops and takes
 * a photo, checking recorder state, file names and list entries. The second pauses mid-recording
 * and checks that the video is kept and the camera freed.
 */
package com.kl.nightvisioncameraphotovideo;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import static com.kl.nightvisioncameraphotovideo.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * instrumentedPackages puts the GPUImage library under Robolectric's instrumentation, so NoGpu's
 * methods replace the library's own; both shadows apply to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NightVisionTest.PictureCamera.class, NightVisionTest.NoGpu.class},
        instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class NightVisionTest {

    /** The camera's jpeg callback gets a real 4x3 picture, as a device's would. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * The Camera this shadow belongs to; it is handed back to the callback, so the app's
         * camera.startPreview reaches the same object.
         */
        @RealObject Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            // A blank 4x3 bitmap compressed at quality 90; the test later checks for width 4 to
            // see that the decoded picture reached the filter step.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            // Called synchronously, so the photo is saved before performClick returns.
            jpeg.onPictureTaken(picture.toByteArray(), real);
        }
    }

    /** No GL here: the filter that GPUImage is handed is kept, and the picture comes back as is. */
    @Implements(GPUImage.class)
    public static class NoGpu {
        /**
         * These fields are static, so the test can read them after the activity's own GPUImage
         * instance is gone; their values also carry over from one test to the next.
         */
        static GPUImageFilter filter;
        static Bitmap picture;

        @Implementation
        protected void setFilter(GPUImageFilter filter) {
            NoGpu.filter = filter;
        }

        @Implementation
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
            picture = bitmap;
            // Returning the input unchanged lets the activity compress and write it with no GL
            // context.
            return bitmap;
        }
    }

    @Before
    public void setUp() {
        device();
        // Permissions are granted before any screen is built.
        grantAll();
    }

    NightVisionActivity openCamera() {
        // The camera screen is reached as a user reaches it: createvision is clicked on the start
        // screen, and the intent it queues is then opened.
        Robolectric.buildActivity(CreateNightVisionActivity.class).setup().get()
                .findViewById(R.id.createvision).performClick();
        return openNext(NightVisionActivity.class);
    }

    @Test
    public void cameraRecordsVideosAndTakesFilteredPhotos() {
        NightVisionActivity camera = openCamera();
        GPUImageView preview = camera.findViewById(R.id.nightpreview);
        assertTrue(preview.getFilter() instanceof NightVisionThermal);

        TextView record = camera.findViewById(R.id.recordvision);
        record.performClick();
        // The activity's package-private fields are read directly from the test.
        MediaRecorder recorder = camera.visionrecorder;
        ShadowMediaRecorder recording = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, recording.getAudioSource());
        assertTrue(record.isActivated());
        File video = new File(recording.getOutputPath());
        assertEquals(app().getString(R.string.folder_name), video.getParentFile().getName());
        assertTrue(video.getName().endsWith(".mp4"));

        record.performClick();
        // The activity's field is now null, but the shadow kept from before still reports that the
        // recorder was stopped and released.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
        assertFalse(record.isActivated());
        // The video that was just stopped is expected at index 0 of the shared list.
        assertEquals(video.getAbsolutePath(), SaveMediaUtils.getInstance().getArrFiles().get(0));

        camera.findViewById(R.id.capturevision).performClick();
        // The offscreen filter is a new NightVisionThermal instance, a different one from the
        // preview's.
        assertTrue(NoGpu.filter instanceof NightVisionThermal);
        assertEquals(4, NoGpu.picture.getWidth());
        File photo = new File(SaveMediaUtils.getInstance().getArrFiles().get(0));
        assertTrue(photo.getName().endsWith(".jpg"));
        assertTrue(photo.length() > 0);
        assertEquals(video.getParentFile(), photo.getParentFile());
        // ShadowToast keeps the latest toast, so this confirms the success path ran rather than
        // the catch block.
        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
    }

    /** Leaving the screen while recording keeps the video and frees the camera. */
    @Test
    public void leavingStopsAndKeepsTheRecording() {
        // Built directly, without the start screen; setup resumes it, so the camera is already
        // open.
        org.robolectric.android.controller.ActivityController<NightVisionActivity> screen =
                Robolectric.buildActivity(NightVisionActivity.class).setup();
        screen.get().findViewById(R.id.recordvision).performClick();
        String video = shadowOf(screen.get().visionrecorder).getOutputPath();
        // Kept before pausing, because onPause sets the field to null.
        Camera camera = screen.get().visioncamera;
        // pause runs onPause, which stops the recorder, reports the file and releases the camera.
        screen.pause();
        assertEquals(video, SaveMediaUtils.getInstance().getArrFiles().get(0));
        assertTrue(shadowOf(camera).isReleased());
    }
}
