/*
 * Walks through the app's screens in the order the app itself starts them. It builds the launcher
 * activity, draws its decor view into a bitmap saved as a PNG, and lets six seconds of main-looper
 * time pass. It then takes whatever activity the app queued next, and the walk ends in a round
 * where nothing was queued.
 */
package com.kl.nightvisioncameraphotovideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host. It gives the device OpenGL ES 2.0 and a back camera, starts
 * the launcher activity that the manifest names, lets time pass, starts each activity that the app
 * asks for, and prints each screen that opens, with a PNG of it under target/.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.device();
        Context app = AppHost.app();

        // The launcher intent comes from the manifest, so the walk starts at whichever activity it
        // names; a null intent ends the walk before any screen is built.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int shown = 0; next != null; shown++) {
            Class<? extends Activity> screen =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("Screen " + shown + ": " + screen.getSimpleName());
            View decor = activity.getWindow().getDecorView();
            // Native graphics mode makes draw produce real pixels; createBitmap throws if the
            // decor view's width or height is zero.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Files are numbered in the order the screens appear, as target/screen<n>-<name>.png;
            // FileOutputStream does not create the target directory, so it must already exist.
            try (FileOutputStream png = new FileOutputStream("target/screen" + shown + "-" + screen.getSimpleName() + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            // Time passes as it would for a user who waits, so timed screens such as the splash
            // move on by themselves.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // One queued intent is taken per round, and the loop stops once nothing is queued.
            next = AppHost.nextStarted();
        }
    }
}
