/*
 * A TextView whose every constructor applies the typeface bundled as the asset
 * numerictextstyle.ttf.
 */
package com.kl.nightvisioncameraphotovideo;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumericTextView extends TextView {
    public NumericTextView(Context context) {
        super(context);

        createFont();
    }

    public NumericTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        createFont();
    }

    public NumericTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        createFont();
    }

    /**
     * A new Typeface is loaded from assets each time an instance is built; createFromAsset throws
     * if the asset is absent.
     */
    private void createFont() {
        // load the typeface from your assets folder
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "numerictextstyle.ttf");
        setTypeface(myTypeface);

    }
}
