/*
 * SurfaceView whose measured size comes from a Measurement helper, fed with the XML attributes by
 * every constructor except the Context-only one.
 */
package com.garsavel.zncd.nearme.gamecenter.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class AspectRatioSurfaceView extends SurfaceView {

    private Measurement mMeasurement = new Measurement();

    public AspectRatioSurfaceView(Context context) {
        super(context);
    }

    public AspectRatioSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMeasurement.init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AspectRatioSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMeasurement.init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AspectRatioSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mMeasurement.init(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first for its default work. setMeasuredDimension then replaces the
        // result with Measurement's width and height. Unlike in the frame layout and frame view,
        // the specs are not rewritten to EXACTLY.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int[] size = mMeasurement.getMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

}
