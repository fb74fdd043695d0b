/*
 * A surface view that registers itself as its own holder callback in every constructor. It relays
 * the surface lifecycle to one optional SurfaceStateCallback. Events that arrive before a callback
 * is set are dropped. Only the creation event passes the holder on; the change event drops format
 * and size.
 */
package com.garsavel.zncd.nearme.gamecenter.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class VTCameraPreview extends AspectRatioSurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = VTCameraPreview.class.getSimpleName();

    /**
     * Listeners that need the surface must keep the holder from onSurfaceCreated, since the other
     * two events carry no arguments.
     */
    public interface SurfaceStateCallback {
        void onSurfaceCreated(SurfaceHolder holder);

        void onSurfaceChanged();

        void onSurfaceDestroyed();
    }

    private Context mContext;
    private SurfaceStateCallback mSurfaceStateCallback;

    public VTCameraPreview(Context context) {
        super(context);
        mContext = context;
        // Each constructor registers the view, so events reach it however it is inflated or built.
        getHolder().addCallback(this);
    }

    public VTCameraPreview(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        getHolder().addCallback(this);
    }

    public VTCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mSurfaceStateCallback != null) {
            mSurfaceStateCallback.onSurfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
        if (mSurfaceStateCallback != null) {
            mSurfaceStateCallback.onSurfaceChanged();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mSurfaceStateCallback != null) {
            mSurfaceStateCallback.onSurfaceDestroyed();
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops forwarding, because each handler checks
     * for null first.
     */
    public void setSurfaceStateCallback(SurfaceStateCallback mSurfaceStateCallback) {
        this.mSurfaceStateCallback = mSurfaceStateCallback;
    }

}
