/*
 * Plain data holder for one character's text fields, media indexes and a list of terms. dump()
 * writes every field, and each term, to the error log.
 */
package com.solnovik.engine.miaohong;

import android.util.Log;

public class MagicHanzi {
	private static final String TAG = "MagicHanzi";

	public String mHanzi;
	public int mFlash;
	public int mPicture;
	public int mPinyinSnd;
	public int mSplitPYSnd;
	public String mAnalysis;
	public String mAntonymy;
	public String mBihua;
	public String mBushou;
	public String mExplain;
	public String mPhrase;
	public String mPinYin;
	public String mSplitPinYin;
	public String mStructure;
	public String mSynAnt;
	public String mSynonymy;
	public MagicTerm[] mTerms;

	public void dump() {
		Log.e(TAG, "\nmHanzi: " + mHanzi + "\nmFlash: "
				+ mFlash + "\nmPicture: " + mPicture
				+ "\nmPinyinSnd: " + mPinyinSnd + "\nmSplitPYSnd: " +  mSplitPYSnd 
				+ "\nmAnalysis: " + mAnalysis + "\nmAntonymy: "
				+ mAntonymy + "\nmBihua: " + mBihua + "\nmBushou: " + mBushou
				+ "\nmExplain: " + mExplain + "\nmPhrase: " + mPhrase
				+ "\nmPinYin: " + mPinYin + "\nmSplitPinYin: " + mSplitPinYin + "\nmStructure: " + mStructure);

		Log.e(TAG, "\nmSynAnt: " + mSynAnt);
		Log.e(TAG, "\nmSynonymy: " + mSynonymy);
		// mTerms may be null, in which case no term lines are logged.
		if (mTerms != null) {
			for (int i = 0; i < mTerms.length; i++) {
				Log.e(TAG, "term[" + i + "].mTerm: " + mTerms[i].mTerm);
				Log.e(TAG, "term[" + i + "].mTermPY: " + mTerms[i].mTermPY);
				Log.e(TAG, "term[" + i + "].mTermSnd: " + mTerms[i].mTermSnd);
			}
		}
	}
}
