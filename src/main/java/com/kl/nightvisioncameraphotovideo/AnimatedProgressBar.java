/*
 * Draws a full-width track and, over it, a bar whose width is the fraction progressval / 100 of
 * the view's width. setProgress starts an 800 ms animator from the value currently drawn to the
 * new target. On each frame the animator stores the new value and invalidates the view, so onDraw
 * repaints from that one field alone.
 */
package com.kl.nightvisioncameraphotovideo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar, 0 to 100. setProgress moves the filled part from where it stands to the new
 * value, eased by BezierEaseInterpolator.
 */
public class AnimatedProgressBar extends View {
    private final Paint trackpaint = new Paint();
    private final Paint barpaint = new Paint();
    /**
     * Holds the value drawn right now, not the last target asked for; setProgress starts from it,
     * so a call made mid-animation carries on from where the bar stands.
     */
    private float progressval;
    private ValueAnimator progressanim;

    public AnimatedProgressBar(Context context) {
        this(context, null);
    }

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackpaint.setColor(0xFF333333);
        barpaint.setColor(0xFF76FF03);
    }

    public void setProgress(int progress) {
        // Cancelling first stops the old animator, which would otherwise keep writing progressval
        // frame by frame alongside the new one.
        if (progressanim != null) {
            progressanim.cancel();
        }
        progressanim = ValueAnimator.ofFloat(progressval, progress);
        progressanim.setDuration(800);
        progressanim.setInterpolator(new BezierEaseInterpolator());
        progressanim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressval = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressanim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackpaint);
        // Example: a width of 300 with progressval 40 gives a bar 300 * 40 / 100 = 120 pixels
        // wide, drawn from the left edge.
        canvas.drawRect(0, 0, getWidth() * progressval / 100f, getHeight(), barpaint);
    }
}
