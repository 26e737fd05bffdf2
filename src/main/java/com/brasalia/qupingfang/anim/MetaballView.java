/*
 * An endlessly reversing ValueAnimator moves phase between 0 and DOTS - 1, and each update
 * redraws. onDraw puts the small dots and the big dot on the same grid, so phase is measured in
 * dot positions.
 */
package com.brasalia.qupingfang.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brasalia.qupingfang.R;

/**
 * Loading indicator: a row of small dots and a bigger one gliding back and forth along them.
 */
public class MetaballView extends View {

    private static final int DOTS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public MetaballView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.accent));
    }

    public void startAnimation() {
        // Cancels a running animator first, so repeated calls never leave two animators driving
        // phase.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0, DOTS - 1);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) DOTS;
        // Example: a 400 by 100 view gives step 100 and small dots at x 50, 150, 250 and 350 with
        // radius 25. At phase 1.5 the big dot, radius 40, sits at x 200, midway between the second
        // and third dots.
        float radius = Math.min(step, getHeight()) / 4;
        for (int i = 0; i < DOTS; i++) {
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
        canvas.drawCircle(step * (phase + 0.5f), getHeight() / 2f, radius * 1.6f, paint);
    }
}
