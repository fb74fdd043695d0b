/*
 * SurfaceView that shows camera frames, given as encoded image bytes, stretched to its measured
 * size. Measurement decides the view's size in onMeasure, which also stores that size for the
 * drawing rectangle. The SurfaceHolder callback tracks whether the surface exists, so drawFrame
 * can drop frames when it does not. Each drawn frame is decoded, then rotated and flipped
 * according to the cloud device parameters. It may be marked with a point, is then drawn over the
 * whole view, and its bitmap is recycled.
 */
package com.garsavel.zncd.nearme.gamecenter.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.gson.Gson;
import com.dravaren.vtdict.entity.DeviceCloudEntity;
import com.dravaren.vtloginsdk.utils.BitmapUtils;
import com.dravaren.vtloginsdk.utils.DeviceConfig;

public class AspectRatioFrameView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "AspectRatioFrameView";
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; both drawFrame methods return early
     * while it is false.
     */
    private boolean mCreatedFlag = false;

    private Measurement mMeasurement = new Measurement();

    /**
     * The Context-only constructor skips Measurement.init, so no XML attributes reach the
     * measurement helper.
     */
    public AspectRatioFrameView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public AspectRatioFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMeasurement.init(context, attrs);
        // Every constructor registers the holder callback, so mCreatedFlag follows the surface's
        // lifecycle however the view is created.
        getHolder().addCallback(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AspectRatioFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMeasurement.init(context, attrs);
        getHolder().addCallback(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AspectRatioFrameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mMeasurement.init(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Last size from onMeasure. It is read only when viewRect is first built, so later size
     * changes do not affect drawing.
     */
    private int width, height;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = mMeasurement.getMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        width = size[0];
        height = size[1];
        super.onMeasure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCreatedFlag = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCreatedFlag = false;
    }

    public void init(int width, int height) {

    }

    /**
     * Holds the bitmap built by generateBitmap for the frame being drawn; it is recycled at the
     * end of each drawFrame call.
     */
    private Bitmap frameBitmap = null;

    public void drawFrame(byte[] frame) {
        if (!mCreatedFlag) return;
        // Both drawFrame methods lock the same holder, so two frames never use frameBitmap or the
        // canvas at the same time.
        synchronized (getHolder()) {
            generateBitmap(frame);
            // viewRect is created lazily on the first drawn frame, so onMeasure must have run
            // first; with a width or height of zero the rectangle is empty and nothing shows.
            if (viewRect == null) {
                viewRect = new Rect(0, 0, width, height);
            }
            // lockCanvas gives null when the surface went away after the flag was read.
            Canvas canvas = getHolder().lockCanvas();
            if (canvas != null) {
                // A null source rectangle takes the whole bitmap and scales it to fill viewRect,
                // whatever the bitmap's aspect ratio.
                canvas.drawBitmap(frameBitmap, null, viewRect, null);
                getHolder().unlockCanvasAndPost(canvas);
            }
            // Recycling runs even when no canvas could be locked, so every decoded bitmap is
            // released within the same call.
            frameBitmap.recycle();
        }
    }

    private Rect viewRect = null;

    /**
     * Same steps as drawFrame(byte[]), but it first marks (cx, cy) on the rotated and flipped
     * bitmap, so the point is given in image pixels, before scaling to the view.
     */
    public void drawFrame(byte[] frame, float cx, float cy) {
        if (!mCreatedFlag) return;
        synchronized (getHolder()) {
            generateBitmap(frame);

            BitmapUtils.drawPoint(frameBitmap, cx, cy, 5);
            if (viewRect == null) {
                viewRect = new Rect(0, 0, width, height);
            }
            Canvas canvas = getHolder().lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(frameBitmap, null, viewRect, null);
                getHolder().unlockCanvasAndPost(canvas);
            }
            frameBitmap.recycle();
        }
    }

    private void generateBitmap(byte[] bytes) {
        final int rotate;
        final int cloudFlip;
        // Cloud params are read and parsed with Gson again for every frame; without them the image
        // is neither rotated nor flipped.
        final String params = DeviceConfig.get().getCloudParams();
        if (params != null) {
            DeviceCloudEntity param = new Gson().fromJson(params, DeviceCloudEntity.class);
            // The stored rotation is subtracted from 360; for example, 90 gives 270, and 0 gives
            // 360.
            rotate = 360 - param.getRotate();
            cloudFlip = param.getFlip_type();
        } else {
            rotate = 0;
            cloudFlip = 0;
        }
        // The frame bytes must be a compressed image that BitmapFactory can decode, such as JPEG.
        frameBitmap = BitmapUtils.rotateAndFlipBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), rotate, cloudFlip);

    }

}
