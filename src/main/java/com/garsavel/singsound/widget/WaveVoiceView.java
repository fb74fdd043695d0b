/*
 * Draws nine vertically centred bars. startRecord starts an endless animator that sweeps mPhase
 * through 0..2π every 800 ms. Each bar's height follows |sin| of that phase shifted by 0.7 radians
 * per bar, so the bars move as a travelling wave. stopRecord cancels the animator and draws every
 * bar at a flat 15% height.
 */
package com.garsavel.singsound.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** A row of bars that move like a voice wave while recording and stand still otherwise. */
public class WaveVoiceView extends View {
    private static final int BARS = 9;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mPhase;

    public WaveVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#01B9FF"));
    }

    public void startRecord() {
        stopRecord();
        mAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        mAnimator.setDuration(800);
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

    public void stopRecord() {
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
        // The width is split into 18 equal slots, with one bar per pair of slots and half a slot
        // of margin on each side; at 180 px wide the slots are 10 px, bar 0 spans 5..15 and bar 8
        // spans 165..175.
        float w = getWidth() / (float) (BARS * 2);
        float h = getHeight();
        for (int i = 0; i < BARS; i++) {
            // Animated heights range from 20% to 100% of the view height.
            float amp = mAnimator == null ? 0.15f : 0.2f + 0.8f * (float) Math.abs(Math.sin(mPhase + i * 0.7));
            float bar = h * amp;
            float left = w * (2 * i + 0.5f);
            canvas.drawRect(left, (h - bar) / 2, left + w, (h + bar) / 2, mPaint);
        }
    }
}
