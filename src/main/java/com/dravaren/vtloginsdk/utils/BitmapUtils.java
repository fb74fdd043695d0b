package com.dravaren.vtloginsdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapUtils {
    /**
     * Rotates the bitmap clockwise by degrees, then flips it: flipType bit 1 mirrors left-right,
     * bit 2 upside down (as the crop library reads flip_type). The result can be drawn on.
     */
    public static Bitmap rotateAndFlipBitmap(Bitmap bitmap, int degrees, int flipType) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        matrix.postScale((flipType & 1) != 0 ? -1 : 1, (flipType & 2) != 0 ? -1 : 1);
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return out.isMutable() ? out : out.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Draws a red dot of the radius at (x, y) on the (mutable) bitmap.
     */
    public static void drawPoint(Bitmap bitmap, float x, float y, int radius) {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        new Canvas(bitmap).drawCircle(x, y, radius, paint);
    }
}
