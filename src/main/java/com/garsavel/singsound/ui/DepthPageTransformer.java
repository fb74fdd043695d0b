/*
 * Shrinks ViewPager pages vertically and fades them by distance from centre: position 0 gets full
 * height and opacity, distances of one or more get 80 percent, and between those values are
 * interpolated linearly.
 */
package com.garsavel.singsound.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.8f;

    private static final float MAX_SCALE = 1f;
    private static final float MAX_ALPHA = 1f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) { // [-Infinity,-1)
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);

        } else if (position == 0) {
            view.setScaleY(MAX_SCALE);
            view.setAlpha(MAX_ALPHA);

        } else if (position <= 1) {
            // Modify the default slide transition to shrink the page as well
            float scaleY = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));
            float alpha = MIN_ALPHA +(MAX_ALPHA - MIN_ALPHA) * (1- Math.abs(position));

            view.setScaleY(scaleY);
            view.setAlpha(alpha);

        } else {
            // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        }
    }
}
