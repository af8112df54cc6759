/*
 * Sets up the saved-media screen. It stores itself in a static field, has SaveMediaUtils rescan
 * the folder, and then shows one fragment at a time in mediacontainer. Each tab tap builds a new
 * fragment that replaces the old one, so a grid is rebuilt from the current list every time it is
 * shown.
 */
package com.kl.nightvisioncameraphotovideo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Saved media: scans the app's folder, then shows the photo grid or the video grid, one at a
 * time, switched by two tabs.
 */
public class SavedMediaActivity extends AppCompatActivity {

    // The grids finish this screen through it once they open the viewer.
    public static Context mediacontx;
    TextView tabphotos, tabvideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_media);
        mediacontx = this;
        // The fragments read the list as they build their grids, so the scan comes first.
        SaveMediaUtils.getInstance().initPhotosPaths();

        tabphotos = findViewById(R.id.tabphotos);
        tabvideos = findViewById(R.id.tabvideos);
        tabphotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showmedia(true);
            }
        });
        tabvideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showmedia(false);
            }
        });
        showmedia(true);
    }

    /**
     * With photos true, the photo tab is selected and a ViewImageFragment is shown; with false,
     * the video tab and a ViewVideoFragment; the tab's selected state gives it its look.
     */
    void showmedia(boolean photos) {
        tabphotos.setSelected(photos);
        tabvideos.setSelected(!photos);
        Fragment mediafragment = photos ? new ViewImageFragment() : new ViewVideoFragment();
        // commit is asynchronous, so the new fragment's view exists only after the main looper has
        // run; the tests idle the looper before reading the grid.
        getSupportFragmentManager().beginTransaction().replace(R.id.mediacontainer, mediafragment).commit();
    }
}
