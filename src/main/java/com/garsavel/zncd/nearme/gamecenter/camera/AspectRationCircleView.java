/*
 * Overlay View that marks up to two points, one green and one yellow, each labelled with its
 * coordinates above it. drawPoint, drawPoint0 and drawPoint1 take image bytes and point positions
 * in image pixels and store them. Each point is rescaled to view pixels by the ratio between the
 * view's size and the rotated, flipped bitmap decoded from those bytes. A redraw is then requested
 * with postInvalidate. A value of -1 marks a point as absent, and onMeasure must have run before
 * points are set, because the scale uses the stored width and height.
 */
package com.garsavel.zncd.nearme.gamecenter.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.google.gson.Gson;
import com.dravaren.vtdict.entity.DeviceCloudEntity;
import com.dravaren.vtloginsdk.utils.BitmapUtils;
import com.dravaren.vtloginsdk.utils.DeviceConfig;

public class AspectRationCircleView extends View {

    private static final String TAG = "AspectRationCircleView";
    private Paint paint, paint1;
    private Paint textPaint, textPaint1;
    /**
     * -1 means the point is absent; once set, these hold view coordinates, not image coordinates.
     */
    private float circleX = -1;
    private float circleY = -1;
    private float circleX1 = -1;
    private float circleY1 = -1;
    /**
     * Spec sizes from the last onMeasure. They are zero before the first measure, which would
     * scale every point to (0, 0).
     */
    private float width, height;
    /**
     * Last image bytes passed in; handlePoint and handlePoint1 decode them again on every call.
     */
    private byte[] data;
    private String text;
    private String text1;

    public AspectRationCircleView(Context context) {
        super(context);
        initPaint();
    }

    public AspectRationCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public AspectRationCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {

        paint = new Paint();
        paint.setStyle(Style.FILL);
        paint.setColor(Color.GREEN);
        paint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStyle(Style.FILL);
        textPaint.setTextSize(sp2px(13));
        textPaint.setColor(Color.GREEN);


        paint1 = new Paint();
        paint1.setStyle(Style.FILL);
        paint1.setColor(Color.YELLOW);
        paint1.setAntiAlias(true);

        textPaint1 = new Paint();
        textPaint1.setStyle(Style.FILL);
        textPaint1.setTextSize(sp2px(13));
        textPaint1.setColor(Color.YELLOW);

    }

    /**
     * Sets both points from one frame; drawPoint0 and drawPoint1 each set one point and leave the
     * other as it was. A point with only one coordinate equal to -1 is stored unscaled and is
     * still not drawn.
     */
    public void drawPoint(byte[] bytes,float x, float y, float x1, float y1) {

        circleX = x;
        circleY = y;
        circleX1 = x1;
        circleY1 = y1;
        data = bytes;
        // The label shows the raw image coordinates, truncated to int, because it is built before
        // handlePoint rescales circleX and circleY.
        text = String.format("x0:%d , y0:%d", (int) circleX, (int) circleY);
        text1 = String.format("x1:%d , y1:%d", (int) circleX1, (int) circleY1);
        if (x != -1 && y != -1) {
            // 如果为-1,-1表示之前没有，不需要计算展示位置
            handlePoint();
        }
        if (x1 != -1 && y1 != -1) {
            // 如果为-1,-1表示之前没有，不需要计算展示位置
            handlePoint1();
        }
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void drawPoint0(byte[] bytes,float x, float y) {
        circleX = x;
        circleY = y;
        data = bytes;
        text = String.format("x0:%d , y0:%d", (int) circleX, (int) circleY);
        if (x != -1 && y != -1) {
            // 如果为-1,-1表示之前没有，不需要计算展示位置
            handlePoint();
        }
        postInvalidate();
    }

    public void drawPoint1(byte[] bytes,float x1, float y1) {
        circleX1 = x1;
        circleY1 = y1;
        data = bytes;
        text1 = String.format("x1:%d , y1:%d", (int) circleX1, (int) circleY1);
        if (x1 != -1 && y1 != -1) {
            // 如果为-1,-1表示之前没有，不需要计算展示位置
            handlePoint1();
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // Stores the raw spec sizes rather than the measured result; points are scaled into these
        // bounds.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        // The markers are painted after super.draw, so they sit on top of the view's background
        // and content.
        super.draw(canvas);

        if (circleY != -1 && circleX != -1) {
            canvas.drawCircle(circleX, circleY, 5, paint);
            if(!TextUtils.isEmpty(text)){
                float textWidth = textPaint.measureText(text);
                float textStartX = circleX - (textWidth * 0.5f);
                // Each label is centred on its point. The green label sits 45 px above its point
                // and the yellow one 15 px above, so labels of nearby points are offset
                // vertically.
                canvas.drawText(text, textStartX, circleY - 45f, textPaint);
            }

        }

        if (circleY1 != -1 && circleX1 != -1) {
            canvas.drawCircle(circleX1, circleY1, 5, paint1);
            if(!TextUtils.isEmpty(text1)){
                float textWidth = textPaint1.measureText(text1);
                float textStartX = circleX1 - (textWidth * 0.5f);
                canvas.drawText(text1, textStartX, circleY1 - 15f, textPaint1);
            }


        }

    }

    /**
     * Converts scaled pixels to whole pixels, truncating; for example, 13 sp at density 2 with
     * font scale 1 gives 26 px.
     */
    protected int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    // 将第一个点的坐标从图像尺寸换算到视图尺寸
    private void handlePoint() {
        // The bitmap is decoded only to read its dimensions after the same rotation and flip the
        // frame view applies.
        final Bitmap bitmap = generateBitmap(data);
        final double x = width * 1.0 / bitmap.getWidth();
        final double y = height * 1.0 / bitmap.getHeight();
        // For example, a 1080-wide view over a 540-wide bitmap gives a ratio of 2.0, so image x
        // 100 becomes view x 200.
        circleX = (float) x * circleX;
        circleY = (float) y * circleY;
    }

    // 将第二个点的坐标从图像尺寸换算到视图尺寸
    private void handlePoint1() {
        final Bitmap bitmap = generateBitmap(data);
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        // Same scaling as handlePoint, done in float rather than double arithmetic.
        final float x = width * 1.0f / bitmapWidth;
        final float y = height * 1.0f / bitmapHeight;
        circleX1 = (x * circleX1);
        circleY1 = (y * circleY1);
    }

    /**
     * Same decoding steps as the frame view: the cloud rotation is subtracted from 360 and the
     * flip type is passed through, with zero for both when there are no params.
     */
    private Bitmap generateBitmap(byte[] data) {
        final int rotate;
        final int cloudFlip;
        final String params = DeviceConfig.get().getCloudParams();
        if (params != null) {
            DeviceCloudEntity param = new Gson().fromJson(params, DeviceCloudEntity.class);
            rotate = 360 - param.getRotate();
            cloudFlip = param.getFlip_type();
        } else {
            rotate = 0;
            cloudFlip = 0;
        }
        return BitmapUtils.rotateAndFlipBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), rotate, cloudFlip);
    }
}
