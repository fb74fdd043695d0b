/*
 * Draws a character's strokes into an off-screen bitmap and can animate tracing them point by
 * point. A background thread calls drawOnCanvas in a loop. At the start of each stroke,
 * drawOnCanvas waits until any playing sound ends and then plays that stroke's sound. A media
 * completion callback clears the shared mPlaying flag under mMediaLock and wakes the waiting
 * thread. Finished strokes are reported on the UI thread, and after the last one the whole
 * character is repainted in its per-structure colors. onDraw only copies the back bitmap to the
 * screen, and a touch down followed by a touch up restarts the trace.
 */
package com.solnovik.engine.miaohong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garsavel.engine.JwarEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class HanziAutoMHView extends View {
	public interface OnProgressListener {
		/**
		 * progress is the index of the stroke just finished, and after the last stroke a second
		 * call passes -1.
		 */
		public void onProgress(HanziAutoMHView mhView, int progress);
	}

	private static final String TAG = "HanziAutoMHView";
	private int mContentWidth;
	private int mContentHeight;
	private int[] mStrokeColor;
	private int mAutoColor = Color.RED;

	public HanziAutoMHView(Context context) {
		super(context);
		init(context);
	}

	public HanziAutoMHView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HanziAutoMHView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private MiaohongHanzi mMHHanzi;
	private int mLastX = -1;
	private int mLastY = -1;

	private boolean mExiting = false;
	private Canvas mCanvas;
	private Bitmap mSavedBitmap;
	private MiaoHongEngine mMiaoHongEng;
	/**
	 * When true, start() paints the full character at once instead of launching the trace thread.
	 */
	private boolean mImidiate = true;
	private MediaPlayer mPlayer;
	private OnCompletionListener mOnMediaCompletionListener;
	/**
	 * True while a sound started by this view has not completed; it is read and written under
	 * mMediaLock, and the trace thread waits on it.
	 */
	private boolean mPlaying = false;
	private Object mMediaLock = new Object();

	private OnProgressListener mOnProgressListener;

	private void init(Context context) {
		mPlayer = new MediaPlayer();
		mOnMediaCompletionListener = new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.e(TAG, "==========================OnCompletionListener");
				// The flag is cleared on the UI thread, which then wakes a trace thread blocked in
				// drawOnCanvas.
				post(new Runnable() {

					@Override
					public void run() {
						synchronized (mMediaLock) {
							mPlaying = false;
							mMediaLock.notifyAll();
						}
					}
				});
			}
		};
		mMiaohongRun = new Runnable() {
			@Override
			public void run() {
				int count = 0;
				Rect rc = new Rect();
				Rect rcUnion = new Rect();

				Log.e(TAG, "mMiaohongRun, mExiting: " + mExiting);
				// drawOnCanvas returns false after drawing one point and true when no points
				// remain, so the loop ends at the character's end or when stop() sets mExiting.
				while (!mExiting) {
					if (!drawOnCanvas(mCanvas, rcUnion)) {
						try {
							// The dirty rects of consecutive points are merged into rc; when count
							// reaches 6, one invalidate covers those 6 points and count restarts
							// at 0.
							if (count == 0)
								rc.set(rcUnion);
							else
								rc.union(rcUnion);
							// invalidate and yield only once every few drawn points
							if (++count > 5) {
								postInvalidate(rc.left, rc.top, rc.right, rc.bottom);
								count = 0;
								Thread.sleep(1);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
				// Covers any points drawn since the last batched invalidate.
				postInvalidate();

				Log.i(TAG, "miao hong complete============================");
			}
		};
	}

	public void setEngine(MiaoHongEngine eng) {
		mMiaoHongEng = eng;
	}

	public void setHanzi(String hanzi, String extra, int color) {
		// A failed lookup leaves mMHHanzi null, so later drawing does nothing, and mStrokeColor
		// keeps its old values.
		mMHHanzi = mMiaoHongEng.search(hanzi);
		if (mMHHanzi == null) {
			return;
		}
		// Every structure gets the same color.
		int[] colors = new int[mMHHanzi.mStructureCount];
		for (int i = 0; i < mMHHanzi.mStructureCount; i++) {
			colors[i] = color;
		}
		mStrokeColor = new int[mMHHanzi.mStrokeCount];
		initStrokeColor(colors);
	}

	public void setHanzi(MiaohongHanzi mhHanzi, MagicHanzi mgHanzi, int[] colors) {
		mMHHanzi = mhHanzi;
		colors = colors.clone();
		mStrokeColor = new int[mMHHanzi.mStrokeCount];
		initStrokeColor(colors);
	}

	public void setAutoColor(int color) {
		mAutoColor = color;
	}

	public void setSplitPYSnd(int sound) {
		mSplitPYSnd = sound;
	}

	public void setOnProgressListener(OnProgressListener listener) {
		mOnProgressListener = listener;
	}

	/**
	 * Paints the full character, starts the split sound and launches the trace. mPlaying is set
	 * inside the lock before the thread starts, so the first stroke waits until that sound
	 * completes.
	 */
	public void begin() {
		drawImidiately(mCanvas);
		Log.e("zzj", "drawImidiately");
		postInvalidate();
		Log.e("zzj", "postInvalidate");
		synchronized (mMediaLock) {
			mImidiate = false;
			// This is false when the sound cannot be played, so tracing then starts without
			// waiting.
			mPlaying = playPYMediaByIndex(mSplitPYSnd, false);
			mMediaLock.notifyAll();
			start();
		}
	}

	public void reset() {
		Log.e(TAG, "reset==========================");
		stop();
		if (mCanvas != null) {
			eraseBkBitmap();
			drawImidiately(mCanvas);
		}
		if (mPlayer != null) {
			mPlayer.reset();
		}
		mLastX = -1;
		mLastY = -1;
		mExiting = false;
		mStroke = 0;
		mStep = 0;
		mStrokeOffset = 0;
		mImidiate = true;
		mPlaying = false;
	}

	public void release() {
		stop();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mCanvas != null) {
			mCanvas.setBitmap(null);
			mCanvas = null;
		}
		if (mSavedBitmap != null) {
			mSavedBitmap.recycle();
			mSavedBitmap = null;
		}
	}

	/**
	 * The bitmap is created once, at the view's size on the first draw; if mImidiate is set, the
	 * character is painted into it right away.
	 */
	private void initBackCanvas() {
		if (mCanvas == null) {
			mCanvas = new Canvas();
		}
		if (mSavedBitmap == null) {
			mSavedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			mCanvas.setBitmap(mSavedBitmap);
			eraseBkBitmap();

			if (mImidiate)
				drawImidiately(mCanvas);
		}
	}

	/**
	 * Does nothing while a trace thread is alive. In immediate mode it repaints the character if
	 * the back bitmap exists and clears mImidiate, so the next call traces.
	 */
	public void start() {
		if (mMiaohongThread != null && mMiaohongThread.isAlive()) {
			Log.e(TAG, "start, not stopped!");
			return;
		}

		if (mImidiate) {
			if (mCanvas != null && mSavedBitmap != null) {
				eraseBkBitmap();
				drawImidiately(mCanvas);
				mImidiate = false;
			}
			postInvalidate();

			Log.e(TAG, "start, draw imidiately!");
			return;
		}
		// Counters restart so the trace begins at stroke 0, point 0.
		mExiting = false;
		mStroke = 0;
		mStep = 0;
		mStrokeOffset = 0;
		mMiaohongThread = new Thread(mMiaohongRun);
		mMiaohongThread.start();
		postInvalidate();
	}

	private void stopMedia() {
		if (mPlayer != null) {
			mPlayer.reset();
		}
		synchronized (mMediaLock) {
			mPlaying = false;
			mMediaLock.notifyAll();
		}
	}

	/**
	 * The interrupt wakes the thread from sleep or wait, and the join ensures drawing has ended
	 * before the media is reset.
	 */
	private void stop() {
		try {
			mExiting = true;
			if (mMiaohongThread != null) {
				mMiaohongThread.interrupt();
				mMiaohongThread.join();
				mMiaohongThread = null;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		stopMedia();
	}

	/**
	 * Spreads structure colors over strokes in order: structure counts [2,3] with colors [A,B]
	 * give strokes A,A,B,B,B.
	 */
	private void initStrokeColor(int[] strokeColor) {
		int i, s, t;
		for (i = 0, s = 0, t = 0; i < mMHHanzi.mStrokeCount; i++) {
			mStrokeColor[i] = strokeColor[t];
			s++;
			if (s == mMHHanzi.mStructureStrokeCount[t]) {
				s = 0;
				t++;
			}
		}
	}

	private Runnable mMiaohongRun;
	private Thread mMiaohongThread;
	/**
	 * Index in mStrokes of the current stroke's first x value; mStroke is the stroke index and
	 * mStep is the point within it.
	 */
	private int mStrokeOffset;
	private int mStroke;
	private int mStep;
	int mSplitPYSnd;

	/**
	 * Runs on the UI thread, posted from drawOnCanvas.
	 */
	private void onStrokeComplete(int stroke) {
		if (mOnProgressListener != null) {
			mOnProgressListener.onProgress(this, stroke);
			if (stroke + 1 == mMHHanzi.mStrokeCount)
				mOnProgressListener.onProgress(this, -1);
		}
		if (stroke + 1 == mMHHanzi.mStrokeCount) {
			// 50 ms after the last stroke, this switches to immediate mode and calls start(),
			// which repaints in structure colors; if the trace thread is still alive then, start()
			// logs and returns.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mImidiate = true;
					start();
				}
			}, 50);
		}
	}

	/**
	 * A negative index means no sound. The bytes go to a temp file for MediaPlayer, and prepare()
	 * runs synchronously. The method returns true only if playback started, so a failed sound
	 * never blocks the next stroke.
	 */
	private boolean playMediaByIndex(int idx, final boolean miaohong) {
		if (idx < 0) {
			return false;
		}
		byte[] data = mMiaoHongEng.getAudio(idx);
		Log.e(TAG, "playMediaByIndex, miaohong: " + miaohong + ", idx: " + idx + ", data: " + data);
		if (data == null) {
			Log.e(TAG, "read sound failed, idx: " + idx + ", miaohong: " + miaohong);
			return false;
		}
		if ("yhk".equals(MagicTerm.appId)) {
			if (data.length == 4124) {
				Log.e(TAG, "read sound failed, length 4124");
				return false;
			}
		}
		Random rd = new Random();
		try {
			File f = File.createTempFile(TAG + idx + rd.nextInt(), "." + TAG);
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(data);
			}
			mPlayer.reset();
			mPlayer.setOnCompletionListener(mOnMediaCompletionListener);
			mPlayer.setDataSource(f.getAbsolutePath());
			mPlayer.prepare();
			// The prepared player has the file open, so the temp file itself can go.
			f.delete();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * An index below 1 means no sound. The data comes from the "mp3 " items of the hanzi engine
	 * and is written to the external cache dir before playback.
	 */
	private boolean playPYMediaByIndex(int idx,boolean miaohong){
		byte[] data = JwarEngine.getHanziInstance().getItemData("mp3 ", idx);
		if (idx < 1) {
			return false;
		}
		Log.e(TAG, "playMediaByIndex, miaohong: " + miaohong + ", idx: " + idx + ", data: " + data);
		if (data == null) {
			Log.e(TAG, "read sound failed, idx: " + idx + ", miaohong: " + miaohong);
			return false;
		}
		
		try {
			File f = File.createTempFile("artmp", "mp3",getContext().getExternalCacheDir());
			FileOutputStream out = new FileOutputStream(f);
			out.write(data);
			out.close();
			mPlayer.reset();
			mPlayer.setOnCompletionListener(mOnMediaCompletionListener);
			mPlayer.setDataSource(f.getAbsolutePath());
			mPlayer.prepare();
			f.delete();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Draws one point of the current stroke per call and stores its dirty rect in outUpdate.
	 */
	private boolean drawOnCanvas(Canvas canvas, Rect outUpdate) {
		int x, y;
		int sx, sy;
		// Coordinates are in a 1024-unit square. For example, with a content width of 512, x = 200
		// gives 200 * 0.5 + 0.5 = 100.5, which becomes 100. Padding is added before scaling.
		float tx = mContentWidth / 1024.0f;
		float ty = mContentHeight / 1024.0f;
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();

		if (canvas == null)
			return false;
		if (mMHHanzi != null) {
			Paint paint = new Paint();

			if (mStroke < mMHHanzi.mStrokeCount) {
				int prev, next;

				// At a stroke's first point this waits for the previous sound, then plays this
				// stroke's sound; an interrupt ends the wait early.
				if (mStep == 0) {
					synchronized (mMediaLock) {
						while (mPlaying) {
							try {
								mMediaLock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}
						try {
							mPlaying = playMediaByIndex(mMHHanzi.mStrokeSounds[mStroke], true);
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
					}
				}

				// Traced points use mAutoColor, not the per-stroke colors.
				paint.setColor(mAutoColor);
				if (mStep < mMHHanzi.mStrokePointCount[mStroke]) {
					// With point counts [3,4], stroke 1 starts at offset 6.
					x = mMHHanzi.mStrokes[mStrokeOffset + mStep * 2] + paddingLeft;
					y = mMHHanzi.mStrokes[mStrokeOffset + mStep * 2 + 1] + paddingTop;
					sx = (int) ((x * tx) + 0.5f);
					sy = (int) ((y * ty) + 0.5f);
	
					// A stroke's first point is drawn as a dot, so strokes are not joined to each
					// other.
					if (mStep != 0) {
						canvas.drawLine(mLastX, mLastY, sx, sy, paint);
					} else {
						canvas.drawPoint(sx, sy, paint);
					}
					prev = Math.min(mLastX, sx);
					next = Math.max(mLastX, sx) + 1;
					// Adding 1 keeps the rect non-empty for a single point.
					outUpdate.set(prev, Math.min(mLastY, sy), next, Math.max(mLastY, sy) + 1);
	
					mStep++;
					mLastX = sx;
					mLastY = sy;
	
					// Once a stroke's last point is drawn, completion is posted to the UI thread
					// and the counters move on to the next stroke.
					if (mStep == mMHHanzi.mStrokePointCount[mStroke]) {
						final int stroke = mStroke;
						post(new Runnable() {
							@Override
							public void run() {
								onStrokeComplete(stroke);
							}
						});
						mStep = 0;
						mStrokeOffset += mMHHanzi.mStrokePointCount[mStroke] * 2;
						mStroke++;
					}
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The background must be a BitmapDrawable and mCanvas must be non-null; the bitmap is
	 * stretched to the view's size.
	 */
	private void eraseBkBitmap() {
		BitmapDrawable bk = (BitmapDrawable) getBackground();
		Bitmap source = bk.getBitmap();
		Rect from = new Rect(0, 0, source.getWidth(), source.getHeight());
		Rect to = new Rect(0, 0, getWidth(), getHeight());
		mCanvas.drawBitmap(source, from, to, null);
	}

	/**
	 * Draws every stroke synchronously in its structure color. It reuses the trace counters and
	 * leaves them at the end state, so callers reset them afterwards.
	 */
	private void drawImidiately(Canvas canvas) {
		int x, y;
		int sx, sy;
		float tx = mContentWidth / 1024.0f;
		float ty = mContentHeight / 1024.0f;
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();

		if (canvas == null || mMHHanzi == null) {
			Log.e(TAG, "drawImidiately, canvas: " + canvas + ", mMHHanzi: " + mMHHanzi);
			return;
		}
		Paint paint = new Paint();
		mStrokeOffset = 0;
		mStep = 0;
		mStroke = 0;
		while (mStroke < mMHHanzi.mStrokeCount) {
			if (mStep < mMHHanzi.mStrokePointCount[mStroke]) {
				paint.setColor(mStrokeColor[mStroke]);
				x = mMHHanzi.mStrokes[mStrokeOffset + mStep * 2] + paddingLeft;
				y = mMHHanzi.mStrokes[mStrokeOffset + mStep * 2 + 1] + paddingTop;
				sx = (int) ((x * tx) + 0.5f);
				sy = (int) ((y * ty) + 0.5f);

				if (mStep != 0) {
					canvas.drawLine(mLastX, mLastY, sx, sy, paint);
				} else {
					canvas.drawPoint(sx, sy, paint);
				}

				mStep++;
				mLastX = sx;
				mLastY = sy;

				if (mStep == mMHHanzi.mStrokePointCount[mStroke]) {
					mStep = 0;
					mStrokeOffset += mMHHanzi.mStrokePointCount[mStroke] * 2;
					mStroke++;
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The draw methods scale stroke coordinates by these sizes.
		mContentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		mContentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

		Log.i(TAG, "mContentWidth: " + mContentWidth + ", mContentHeight: " + mContentHeight);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The back bitmap is created here because the view's size is known by draw time.
		initBackCanvas();
		if (mSavedBitmap != null)
			canvas.drawBitmap(mSavedBitmap, 0, 0, null);
	}

	public void setBack() {
		stop();
		if (mCanvas != null && mSavedBitmap != null) {
			eraseBkBitmap();
			drawImidiately(mCanvas);
		}
		mStrokeOffset = 0;
		mStep = 0;
		mStroke = 0;
		mLastX = -1;
		mLastY = -1;
		mImidiate = true;
	}
	/**
	 * Like setBack(), but the caller chooses whether the next start() paints at once or traces.
	 */
	public void setBack(boolean imidiate) {
		stop();
		if (mCanvas != null && mSavedBitmap != null) {
			eraseBkBitmap();
			drawImidiately(mCanvas);
		}
		mStrokeOffset = 0;
		mStep = 0;
		mStroke = 0;
		mLastX = -1;
		mLastY = -1;
		mImidiate = imidiate;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch down stops the trace and shows the full character in tracing mode; a touch up
		// then traces over it from the first stroke.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			setBack(false);
		}
		else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			start();
			Log.e(TAG, "================onTouchEvent=========3");
		}
		return true;

	}

}
