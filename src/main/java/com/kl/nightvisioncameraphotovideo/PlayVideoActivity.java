/*
 * Plays one video file, whose path arrives as the "path" intent extra, in a UniversalVideoView
 * that has an attached controller. Playback is started from a runnable posted to the container
 * view, and it seeks to a position saved across pause and recreation. Fullscreen changes reported
 * by the view callback hide or show the action bar. Back first leaves fullscreen before it closes
 * the activity.
 */
package com.kl.nightvisioncameraphotovideo;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

public class PlayVideoActivity extends AppCompatActivity implements UniversalVideoView.VideoViewCallback {

    UniversalVideoView vidviewobj;
    String strvidpath="";
    View mediaheader;
    UniversalMediaController mediacntlr;
    private static final String poskey="SEEK_POSITION_KEY";
    int posseekval;
    boolean boolfullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_video);
        // The extra may be absent, giving null; the log concatenates "" so the message is the text
        // "null" rather than a null string.
        strvidpath=getIntent().getStringExtra("path");
        Log.e("Path", strvidpath+"");
        mediaheader=findViewById(R.id.frmvid);
        vidviewobj=findViewById(R.id.custmvidview);
        mediacntlr=findViewById(R.id.mdacntlr);
        vidviewobj.setMediaController(mediacntlr);
        // Setup is deferred via post so it runs after the container is attached, when its layout
        // params exist.
        setVideoAreaSize();
        vidviewobj.setVideoViewCallback(this);

    }


    @Override
    protected void onPause() {
        super.onPause();
        if (vidviewobj != null && vidviewobj.isPlaying()) {
            // The position is kept only if playback was running. It is written to and read back
            // from instance state, and playback seeks to it on resume and after setting the path.
            posseekval = vidviewobj.getCurrentPosition();
            vidviewobj.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch posseekval is still 0, so this seeks to the start.
        vidviewobj.seekTo(posseekval);
    }

    private void setVideoAreaSize() {
        mediaheader.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams=mediaheader.getLayoutParams();
                layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height=ViewGroup.LayoutParams.MATCH_PARENT;
                mediaheader.setLayoutParams(layoutParams);
                // The path is set inside the posted runnable, so loading and start happen only
                // after the container has been resized.
                vidviewobj.setVideoPath(strvidpath);
                vidviewobj.seekTo(posseekval);
                vidviewobj.requestFocus();
                vidviewobj.start();
                mediacntlr.setTitle("Video player");
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(poskey, posseekval);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt yields 0 when the key is missing.
        posseekval = savedInstanceState.getInt(poskey);
    }


    @Override
    public void onScaleChange(boolean isFullscreen) {
        // Remembered so that onBackPressed knows whether to leave fullscreen or close.
        boolfullscreen=isFullscreen;
        // In either mode the container fills its parent; the modes differ only in whether
        // changeheader shows or hides the action bar.
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams=mediaheader.getLayoutParams();
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height=ViewGroup.LayoutParams.MATCH_PARENT;
            mediaheader.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams=mediaheader.getLayoutParams();
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height=ViewGroup.LayoutParams.MATCH_PARENT;
            mediaheader.setLayoutParams(layoutParams);
        }
        changeheader(!isFullscreen);
    }

    void changeheader(boolean show){
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and then nothing is
        // toggled.
        if (actionBar != null) {
            if (show) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In fullscreen the first back press only exits fullscreen; the next one closes the
        // activity.
        if (boolfullscreen) {
            vidviewobj.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The remaining VideoViewCallback methods are required by the interface and do nothing here.
     */
    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

}
