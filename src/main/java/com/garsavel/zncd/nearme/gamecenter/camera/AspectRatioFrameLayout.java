/*
 * FrameLayout whose size is decided by a Measurement helper. The constructors that receive XML
 * attributes pass them to Measurement.init, and onMeasure asks it for a width and height computed
 * from the parent's specs. A layout built with only a Context never calls init, so Measurement
 * gets no attributes.
 */
package com.garsavel.zncd.nearme.gamecenter.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {

    private Measurement mMeasurement = new Measurement();

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMeasurement.init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMeasurement.init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mMeasurement.init(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = mMeasurement.getMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        // Wrapping both values in EXACTLY specs makes FrameLayout measure its children against the
        // computed size rather than against the parent's original constraints.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
    }

}
