/*
 * Feeds animation progress through one shared cubic Bezier curve with control points (0.25, 0.1)
 * and (0.25, 1.0), which starts slowly, speeds up, then eases into the end.
 */
package com.kl.nightvisioncameraphotovideo;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

final class BezierEaseInterpolator implements Interpolator {
    private static final Interpolator sBezierInterpolator =
            PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f);
    public float getInterpolation(float input) {
        return sBezierInterpolator.getInterpolation(input);
    }
}
