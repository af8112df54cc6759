/*
 * Stores the Application instance in a static field when the process starts and sets up the shared
 * image loader with default settings. Later screens can then reach a context and the loader
 * without passing either around.
 */
package com.kl.nightvisioncameraphotovideo;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application. It keeps the context that SaveMediaUtils and the grids read, and sets up
 * Universal Image Loader once, before any grid or page draws through it.
 */
public class ApplicationDataCenter extends Application {
    /**
     * Set in onCreate, so it stays null until the Application has been created.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }
}
