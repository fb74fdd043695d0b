/*
 * Character data filled in by native search. Per-stroke arrays are indexed by stroke, while
 * mStrokes holds flat x,y pairs consumed stroke by stroke using mStrokePointCount. Structures
 * group consecutive strokes.
 */
package com.solnovik.engine.miaohong;

import android.util.Log;

public class MiaohongHanzi {
	private static final String TAG = "HanziItem";

	public String mHanzi;

	public int mImgIdx;
	public int mStrokeCount;

	public int[] mStrokeImgs;
	public int[] mStrokeSounds;
	public String[] mHanziStrokeText;

	public int[] mStrokeOrderIndex;
	public int[] mStrokePointCount;
	public short[] mStrokes;//[x1, y1, x2, y2, ......]

	public int mStructureCount;

	/**
	 * Strokes per structure, in stroke order; the tracing view gives each structure's color to
	 * that many consecutive strokes.
	 */
	public int[] mStructureStrokeCount;
	public String[] mStructureText;

	public void dump() {
		int i;
		Log.e(TAG, "mHanzi: " + mHanzi + ", mImgIdx: " + mImgIdx + ", mStrokeCount: " + mStrokeCount);
		for (i = 0; i < mStrokeCount; i++) {
			Log.e(TAG, "mStrokeImgs[" + i + "]: " + mStrokeImgs[i]);
			Log.e(TAG, "mStrokeSounds[" + i + "]: " + mStrokeSounds[i]);
			Log.e(TAG, "mHanziStrokeText[" + i + "]: " + mHanziStrokeText[i]);
			Log.e(TAG, "mStrokeOrderIndex[" + i + "]: " + mStrokeOrderIndex[i]);
			Log.e(TAG, "mStrokePointCount[" + i + "]: " + mStrokePointCount[i]);
		}
		Log.e(TAG, "mStructureCount: " + mStructureCount);
		for (i = 0; i < mStructureCount; i++) {
			Log.e(TAG, "mStructureStrokeCount[" + i + "]: " + mStructureStrokeCount[i]);
			Log.e(TAG, "mStructureText[" + i + "]: " + mStructureText[i]);
		}
	}
}
