/*
 * Holds the Robolectric setup that the tests and StartApp share. device must run before a camera
 * screen is built: it sets the reported GL version, registers camera 0 as back-facing and places
 * public directories under external storage. nextStarted and openNext read the intents the app has
 * queued. mediaFile makes empty files in the same folder that NightVisionActivity writes to.
 */
package com.kl.nightvisioncameraphotovideo;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for the tests and the start: the device, the permissions and the screens the app starts. */
final class AppHost {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** OpenGL ES 2.0, a back camera, and Pictures under external storage, as on a phone. */
    static void device() {
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;
        // The version set here is what ActivityManager.getDeviceConfigurationInfo reports to the
        // app.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Makes getExternalStoragePublicDirectory resolve under the external storage root, so
        // Pictures/<folder_name> is a real path the app can write to.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    static void grantAll() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    static Intent nextStarted() {
        // Each call takes the intent it returns off Robolectric's queue, so two calls see two
        // different starts; it returns null once the queue is empty.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Opens the screen that the app asked for last, as Android would. */
    static <T extends Activity> T openNext(Class<T> expected) {
        Intent next = nextStarted();
        // Fails at once with the intent that was actually started, whether it is null or names
        // another class, instead of building the wrong screen.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        // setup runs the activity through create, start, resume and becoming visible, so its views
        // are ready to click.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Builds the same folder path that NightVisionActivity.newmediafile uses, and returns the
     * named file there with zero length.
     */
    static File mediaFile(String name) throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app().getString(R.string.folder_name));
        folder.mkdirs();
        File file = new File(folder, name);
        // Opening and closing the stream creates the file, or empties it if it already exists.
        new FileOutputStream(file).close();
        return file;
    }
}
