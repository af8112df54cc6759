/*
 * A TextView that swaps its typeface for a font loaded from the app's assets. Each constructor
 * applies it, so views built in code or inflated from XML look the same.
 */
package com.kl.nightvisioncameraphotovideo;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class NightVisionTextView extends TextView {
    public NightVisionTextView(Context context) {
        super(context);
        createFont();
    }

    public NightVisionTextView(Context context, AttributeSet attrs, int defaultstyle){
        super(context, attrs, defaultstyle);
        createFont();
    }

    public NightVisionTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        createFont();
    }

    /**
     * Builds a new Typeface from the asset every time a view is constructed; no font instance is
     * shared between views.
     */
    private void createFont(){
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "nightvisiontextstyle.otf");
        setTypeface(font);
    }
}
