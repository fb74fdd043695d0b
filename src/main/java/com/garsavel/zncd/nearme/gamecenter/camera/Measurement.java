package com.garsavel.zncd.nearme.gamecenter.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.garsavel.cidian.nearme.gamecenter.R;

/**
 * Measures a view to the aspect ratio given by its attributes aspectRatioWidth and
 * aspectRatioHeight (the largest such size within the specs); without them, to the specs' sizes.
 */
public class Measurement {
    private int ratioWidth;
    private int ratioHeight;

    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatio);
        ratioWidth = a.getInt(R.styleable.AspectRatio_aspectRatioWidth, 0);
        ratioHeight = a.getInt(R.styleable.AspectRatio_aspectRatioHeight, 0);
        a.recycle();
    }

    public int[] getMeasuredDimension(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth > 0 && ratioHeight > 0) {
            if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                    || (long) width * ratioHeight < (long) height * ratioWidth) {
                height = width * ratioHeight / ratioWidth;
            } else {
                width = height * ratioWidth / ratioHeight;
            }
        }
        return new int[]{width, height};
    }
}
