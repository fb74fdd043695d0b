/*
 * Draws three expanding rings over the image while animating. startWaveAnimation replaces any
 * running animator with one that moves mPhase from 0 to 1 every 1200 ms without end, redrawing at
 * each step; stopWaveAnimation cancels it and clears the rings.
 */
package com.garsavel.singsound.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/** The "recording" button: while recording, rings spread out from its centre. */
public class RippleImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mPhase;

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.parseColor("#01B9FF"));
    }

    public void startWaveAnimation() {
        stopWaveAnimation();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1200);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopWaveAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mPhase = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null animator is the idle state, in which only the image is drawn.
        if (mAnimator == null) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < 3; i++) {
            // The rings are a third of a cycle apart, so at mPhase 0.5 they sit at p 0.5, 0.83 and
            // 0.17. Each ring's radius grows to half the smaller side, and its alpha fades from
            // 255 to 0 as p goes from 0 to 1, so p 0.5 gives alpha 127.
            float p = (mPhase + i / 3f) % 1f;
            mPaint.setAlpha((int) (255 * (1 - p)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * p, mPaint);
        }
    }
}
