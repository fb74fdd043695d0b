/*
 * Plays GIF bytes inside a view. setMovieResource decodes the bytes once as a Movie, or as a still
 * Bitmap if that fails, and records a start time. onDraw stretches the still over the view's
 * bounds, or draws the Movie frame for the time elapsed since that start, scaled to fit.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF given as bytes, looping; where Movie cannot decode it, shows its first frame;
 * null or undecodable data shows nothing.
 */
public class GifView extends View {
    private Movie movie;
    private long start;
    private Bitmap still;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMovieResource(byte[] data) {
        movie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
        // The still is decoded only when Movie decoding failed, so at most one of movie and still
        // is set; null data leaves both null.
        still = movie == null && data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        // Resetting start makes each new data play from its first frame.
        start = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (still != null) {
            canvas.drawBitmap(still, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        // A reported duration of 0 would make the modulo below divide by zero, so 1000 ms is used
        // instead.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // Elapsed time wraps to loop: 2500 ms elapsed with a 1000 ms duration shows the frame at
        // 500 ms.
        movie.setTime((int) ((SystemClock.uptimeMillis() - start) % duration));
        // The smaller ratio keeps the aspect ratio: a 100x50 movie in a 300x300 view scales by 3
        // and is drawn 300x150 at the top-left.
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Invalidating from onDraw requests the next frame, so the animation keeps redrawing.
        invalidate();
    }
}
