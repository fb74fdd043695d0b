/*
 * Plain data for one term; the static appId is shared by all instances and checked before stroke
 * audio plays.
 */
package com.solnovik.engine.miaohong;

public class MagicTerm {
	public static String appId;
	public String mTerm;
	public String mTermPY;
	public int mTermSnd;
}
