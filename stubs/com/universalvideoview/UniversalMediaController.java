// Small working replacement for the video library's controller (not served by any registry; see
// README): a bar with the title that setTitle gives, a play/pause control and a fullscreen toggle.
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UniversalMediaController extends LinearLayout {
    final TextView title, playpause, fullscreen;
    private UniversalVideoView videoView;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a translucent bar with three text labels; it has none of the library controller's
        // seek bar, time display or auto-hide.
        setBackgroundColor(0xCC000000);
        title = addtext();
        title.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        playpause = addtext();
        fullscreen = addtext();
        playpause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.setFullscreen(!videoView.isFullscreen());
            }
        });
    }

    private TextView addtext() {
        TextView text = new TextView(getContext());
        text.setTextColor(0xFFFFFFFF);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        addView(text);
        return text;
    }

    /**
     * Must run before any click or update, since the listeners and update() read videoView without
     * a null check; setMediaController calls it.
     */
    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
        update();
    }

    void update() {
        playpause.setText(videoView.isPlaying() ? "Pause" : "Play");
        fullscreen.setText(videoView.isFullscreen() ? "Exit fullscreen" : "Fullscreen");
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
