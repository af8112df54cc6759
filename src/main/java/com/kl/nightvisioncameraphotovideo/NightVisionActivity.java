/*
 * Runs the camera screen. onResume opens the camera and hands it to the GPUImageView that filters
 * the preview, and onPause stops any recording and releases the camera, so the camera is held only
 * while the screen is in front. A photo tap goes through takePicture, decodes the JPEG, filters it
 * again offscreen and writes it. A record tap toggles on whether visionrecorder is null, which is
 * the only recording state kept. Both paths name their files through newmediafile and report them
 * to SaveMediaUtils.
 */
package com.kl.nightvisioncameraphotovideo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Camera screen: the back camera's preview runs through NightVisionThermal. Photos are filtered
 * and saved as .jpg, videos are recorded with sound as .mp4, both in Pictures/<folder_name>.
 */
public class NightVisionActivity extends AppCompatActivity {

    GPUImageView nightpreview;
    TextView capturevision, recordvision;
    Camera visioncamera;
    /**
     * Non-null from startrecording until releaserecorder runs; the record button and onPause read
     * that as the on/off state.
     */
    MediaRecorder visionrecorder;
    /**
     * Kept from startrecording so that stoprecording reports the same file that was written.
     */
    File videofile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_night_vision);
        nightpreview = findViewById(R.id.nightpreview);
        nightpreview.setFilter(new NightVisionThermal());
        capturevision = findViewById(R.id.capturevision);
        recordvision = findViewById(R.id.recordvision);
        capturevision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the jpeg callback is passed; the shutter and raw callbacks are null.
                visioncamera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        savephoto(BitmapFactory.decodeByteArray(data, 0, data.length));
                        // The camera stops its preview after a picture is taken, and restarting it
                        // here brings the live view back.
                        camera.startPreview();
                    }
                });
            }
        });
        recordvision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recorder field alone decides the tap: the first tap starts recording and the
                // next one stops it.
                if (visionrecorder == null) {
                    startrecording();
                } else {
                    stoprecording();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        nightpreview.onResume();
        // With no argument, Camera.open opens the first back-facing camera.
        visioncamera = Camera.open();
        // The screen is portrait, the back camera's sensor lies at 90 degrees to it.
        nightpreview.setUpCamera(visioncamera, 90, false, false);
    }

    @Override
    protected void onPause() {
        // A recording in progress is stopped and kept before the camera goes.
        if (visionrecorder != null) {
            stoprecording();
        }
        // Clearing the preview callback first means no frame is handed on once the camera is
        // released.
        visioncamera.setPreviewCallback(null);
        visioncamera.release();
        visioncamera = null;
        nightpreview.onPause();
        super.onPause();
    }

    /**
     * Names are unique per millisecond: the prefix, then the clock in milliseconds, then the
     * extension, all inside Pictures/<folder_name>; mkdirs creates the folder when it is missing
     * and does nothing when it exists.
     */
    File newmediafile(String prefix, String extension) {
        File mediafolder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getString(R.string.folder_name));
        mediafolder.mkdirs();
        return new File(mediafolder, prefix + System.currentTimeMillis() + extension);
    }

    void savephoto(Bitmap picture) {
        // A separate GPUImage applies the same filter offscreen to the full-size picture, because
        // the view's filter changes only what is shown on screen.
        GPUImage photoimage = new GPUImage(this);
        photoimage.setFilter(new NightVisionThermal());
        Bitmap nightphoto = photoimage.getBitmapWithFilterApplied(picture);
        File photofile = newmediafile("IMG_", ".jpg");
        try {
            FileOutputStream photostream = new FileOutputStream(photofile);
            // JPEG at quality 95 of 100.
            nightphoto.compress(Bitmap.CompressFormat.JPEG, 95, photostream);
            photostream.close();
            // Reached only after the stream has closed without an exception, so a write that
            // failed never adds the file to the list.
            SaveMediaUtils.getInstance().addPhoto(photofile);
            Toast.makeText(this, "Photo saved", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Sorry something went wrong.", Toast.LENGTH_SHORT).show();
        }
    }

    void startrecording() {
        videofile = newmediafile("VID_", ".mp4");
        visionrecorder = new MediaRecorder();
        // The camera must be unlocked before MediaRecorder can take it over; releaserecorder locks
        // it again for the preview.
        visioncamera.unlock();
        visionrecorder.setCamera(visioncamera);
        // MediaRecorder needs its sources set before the output format, and the encoders, size and
        // file after it; calling these out of that order throws IllegalStateException.
        visionrecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        visionrecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        visionrecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        visionrecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        visionrecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        visionrecorder.setVideoSize(640, 480);
        // Uses the same 90 degrees as the preview, so players show the video upright.
        visionrecorder.setOrientationHint(90);
        visionrecorder.setOutputFile(videofile.getAbsolutePath());
        try {
            visionrecorder.prepare();
            visionrecorder.start();
            recordvision.setText("Stop");
            recordvision.setActivated(true);
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed prepare or start, the recorder is released and the camera relocked,
            // so the button reads Record again and a later tap starts afresh.
            releaserecorder();
            Toast.makeText(this, "Sorry something went wrong.", Toast.LENGTH_SHORT).show();
        }
    }

    void stoprecording() {
        // stop finishes writing the file; only after that is the recorder freed and the file
        // reported.
        visionrecorder.stop();
        releaserecorder();
        SaveMediaUtils.getInstance().addVideo(videofile);
        Toast.makeText(this, "Video saved", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared by the stop path and the failure path: it frees the recorder, hands the camera back
     * to this screen and resets the button.
     */
    void releaserecorder() {
        visionrecorder.release();
        visionrecorder = null;
        visioncamera.lock();
        recordvision.setText("Record");
        recordvision.setActivated(false);
    }
}
