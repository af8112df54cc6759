/*
 * Robolectric tests for the app's first screens: the timed splash that hands over to the start
 * screen, the permission gate in front of the camera and saved-media buttons, the overflow menu's
 * share, rate, more and policy entries, the exit dialog and the custom fonts. Each test builds a
 * fresh activity, drives it through clicks or direct callbacks, and checks the next started intent
 * through the static helpers imported from AppHost. Permission outcomes are fed straight into
 * onRequestPermissionsResult, so these tests never depend on a real dialog.
 */
package com.kl.nightvisioncameraphotovideo;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.kl.nightvisioncameraphotovideo.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * Shorthands for the per-permission results handed to onRequestPermissionsResult.
     */
    static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;
    /**
     * Action of the intent Android starts to show its permission dialog; seeing it as the next
     * started intent proves a request was made instead of the target screen opening.
     */
    static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";

    @Before
    public void setUp() {
        // Runs before every test so each one starts from the same AppHost device setup.
        device();
    }

    CreateNightVisionActivity startScreen() {
        // setup() runs create, start, postCreate, resume and visible, so the views are laid out
        // and clickable.
        return Robolectric.buildActivity(CreateNightVisionActivity.class).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashFillsItsBarThenOpensTheStartScreen() {
        long t0 = android.os.SystemClock.uptimeMillis();
        SplashNightVisionActivity splash = Robolectric.buildActivity(SplashNightVisionActivity.class).setup().get();
        // Idles to 4900 ms after t0, which is taken before setup, so setup time counts; if setup
        // took 100 ms, the looper idles 4800 ms, and nothing may have started yet.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(t0 + 4900 - android.os.SystemClock.uptimeMillis()));
        assertNull(nextStarted());
        // Within the next two seconds the splash must start the start screen and finish itself.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(2));
        openNext(CreateNightVisionActivity.class);
        assertTrue(splash.isFinishing());

        AnimatedProgressBar bar = splash.findViewById(R.id.progress_view);
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // The top-right pixel already carries the fill colour, so the bar has filled its whole
        // width by the time the handover happens.
        assertEquals(0xFF76FF03, drawn.getPixel(bar.getWidth() - 1, 0));
    }

    @Test
    public void splashLeftWithBackOpensNothing() {
        org.robolectric.android.controller.ActivityController<SplashNightVisionActivity> splash =
                Robolectric.buildActivity(SplashNightVisionActivity.class).setup();
        splash.get().onBackPressed();
        // Tearing the splash down after back must cancel its pending start: six seconds of idling,
        // well past the handover time, still start nothing.
        splash.pause().stop().destroy();
        shadowOf(splash.get().getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextStarted());
    }

    @Test
    public void cameraOpensBehindThePermissionCheck() {
        CreateNightVisionActivity start = startScreen();
        start.findViewById(R.id.createvision).performClick();
        // Without granted permissions the first click starts the permission request instead of the
        // camera.
        assertEquals(ASK, nextStarted().getAction());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        // Request code 1 belongs to the camera button; the saved-media button uses 2.
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, asked.requestedPermissions);

        // A single denial among three results shows a toast and opens nothing.
        start.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{GRANTED, DENIED, GRANTED});
        assertEquals("Please allow permission", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        start.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{GRANTED, GRANTED, GRANTED});
        assertEquals(NightVisionActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Once everything is granted, the click skips the request and opens the camera directly.
        grantAll();
        start.findViewById(R.id.createvision).performClick();
        assertEquals(NightVisionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void savedMediaOpensBehindThePermissionCheck() {
        CreateNightVisionActivity start = startScreen();
        start.findViewById(R.id.visioncreation).performClick();
        assertEquals(2, shadowOf(start).getLastRequestedPermission().requestCode);
        assertEquals(ASK, nextStarted().getAction());

        grantAll();
        start.findViewById(R.id.visioncreation).performClick();
        assertEquals(SavedMediaActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Only the missing permissions are asked for, so one, two or three results come back. */
    @Test
    public void everyAskedPermissionMustBeGranted() {
        CreateNightVisionActivity start = startScreen();
        String[] one = {Manifest.permission.CAMERA};
        String[] two = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

        // The result handler picks its target by request code, not by which permissions came back:
        // code 2 opens saved media even though only CAMERA was answered.
        start.onRequestPermissionsResult(2, one, new int[]{GRANTED});
        assertEquals(SavedMediaActivity.class.getName(), nextStarted().getComponent().getClassName());
        start.onRequestPermissionsResult(1, one, new int[]{DENIED});
        assertNull(nextStarted());
        assertEquals("Please allow permission", ShadowToast.getTextOfLatestToast());

        start.onRequestPermissionsResult(1, two, new int[]{GRANTED, GRANTED});
        assertEquals(NightVisionActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A denial in any position fails the whole request, even when a later permission is
        // granted.
        start.onRequestPermissionsResult(2, two, new int[]{DENIED, GRANTED});
        assertNull(nextStarted());

        // An interrupted request brings no results: nothing opens and nothing is said.
        int toasts = ShadowToast.shownToastCount();
        // Empty arrays are what a cancelled request delivers; they must count neither as all
        // granted nor as a denial that warrants a toast.
        start.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(nextStarted());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * Opens the overflow popup, clicks one entry, checks that the popup closed, then returns
     * whatever that entry started.
     */
    Intent menuEntry(CreateNightVisionActivity start, int entry) {
        start.findViewById(R.id.visionmoreimage).performClick();
        assertTrue(start.visionwindow.isShowing());
        start.visionwindow.getContentView().findViewById(entry).performClick();
        assertFalse(start.visionwindow.isShowing());
        return nextStarted();
    }

    @Test
    public void overflowMenuSharesRatesAndShowsThePolicy() {
        CreateNightVisionActivity start = startScreen();
        Intent share = menuEntry(start, R.id.nightshare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text carries a store link built from this app's package name.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + start.getPackageName()));

        assertTrue(menuEntry(start, R.id.nightmore).getData().toString().contains("developer?id="));
        assertEquals("http://play.google.com/store/apps/details?id=" + start.getPackageName(),
                menuEntry(start, R.id.nightrate).getData().toString());

        // The policy entry depends on connectivity: with a connected network it opens the online
        // page through ACTION_VIEW, and when disconnected it opens the bundled
        // PrivacyPolicyActivity.
        ConnectivityManager network = (ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Intent.ACTION_VIEW, menuEntry(start, R.id.nightpolicy).getAction());
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(PrivacyPolicyActivity.class.getName(),
                menuEntry(start, R.id.nightpolicy).getComponent().getClassName());
        // No active network at all must also count as offline; the clicks are done by hand here so
        // openNext can build the started activity.
        shadowOf(network).setActiveNetworkInfo(null);
        start.findViewById(R.id.visionmoreimage).performClick();
        start.visionwindow.getContentView().findViewById(R.id.nightpolicy).performClick();

        PrivacyPolicyActivity policy = openNext(PrivacyPolicyActivity.class);
        WebView page = policy.findViewById(R.id.offlineprivacy);
        // The offline policy is read from the app's assets.
        assertEquals("file:///android_asset/pp_policy.html", shadowOf(page).getLastLoadedUrl());
        policy.findViewById(R.id.privacyback).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        CreateNightVisionActivity start = startScreen();
        start.onBackPressed();
        // Back shows the exit confirmation instead of finishing; "no" only closes it, and "yes"
        // finishes the screen.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.exitno).performClick();
        assertFalse(exit.isShowing());
        assertFalse(start.isFinishing());

        start.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exityes).performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    public void textViewsUseTheAppsFonts() throws Exception {
        CreateNightVisionActivity start = startScreen();
        // The custom views set their typeface in the constructor; one that differs from the
        // default and from the other view shows that each loads its own font.
        Typeface text = new NightVisionTextView(start).getTypeface();
        Typeface numbers = new NumericTextView(start).getTypeface();
        assertNotNull(text);
        assertNotEquals(Typeface.DEFAULT, text);
        assertNotEquals(text, numbers);
        // open throws IOException when an asset is missing, so these lines prove both font files
        // ship with the app.
        start.getAssets().open("nightvisiontextstyle.otf").close();
        start.getAssets().open("numerictextstyle.ttf").close();
    }
}
