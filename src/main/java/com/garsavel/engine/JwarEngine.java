/*
 * Wraps a native dictionary database, reached through JNI, together with an Android MediaPlayer.
 * open() turns a file name into a native handle kept in mHandle. Every item read passes that
 * handle to the native side with a four-character classify code and an index. getItemObject and
 * getItemString decode the bytes that come back. The search methods binary-search one classify by
 * a JSON key through those reads. playVoice writes an item's bytes to a temp file and hands it to
 * the instance's player, whose prepared listener starts playback. open() has to succeed before the
 * reads return data.
 */
package com.garsavel.engine;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class JwarEngine {
	/**
	 * Passed to nativeOpen together with the database file name on every open.
	 */
	private static final String ACCESS_PASSWORD = "z$$1ehE0RS5e3R10OfdTmBIqT2hdYAkI";
	/**
	 * Created lazily by getInstance and separate from mHanziJwarEngine, so the two instances never
	 * share a handle or a player.
	 */
	private static JwarEngine mJwarEngine;
	private MediaPlayer mMediaPlayer = null;
	
	private static JwarEngine mHanziJwarEngine;
	
	static {
		// Runs once when the class loads, before any native method can be called; if the library
		// cannot be loaded, class initialization fails.
		System.loadLibrary("JwarEngineJNI");
	}

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static JwarEngine getInstance() {
		if (mJwarEngine == null)
			mJwarEngine = new JwarEngine();

		return mJwarEngine;
	}
	
	/**
	 * The character dictionary's instance: a second, separate one with its own handle and player, so
	 * two database files can be open and play at the same time.
	 */
	public static JwarEngine getHanziInstance() {
		if (mHanziJwarEngine == null)
			mHanziJwarEngine = new JwarEngine();

		return mHanziJwarEngine;
	}

	/**
	 * The handle from nativeOpen, where 0 means no database is open; every read passes it
	 * unchanged to the native side.
	 */
	public long mHandle = 0;

	public JwarEngine() {
		mMediaPlayer = new MediaPlayer();
		// Calling start here is what makes the play methods' prepareAsync calls produce sound once
		// loading finishes.
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer player) {
				player.start();
			}
		});
	}
	
	/**
	 * Returns silently when the item is null. I/O and player-state errors are printed and then
	 * dropped, so the caller gets no signal that nothing will play.
	 */
	public void playVoice(Context context, String classify, int index, MediaPlayer.OnCompletionListener listener) {
		Log.e("zzj", "type=" + classify + "，index=" + index);
		byte[] mp3SoundByteArray = getItemData(classify, index);
		if(mp3SoundByteArray == null) {
			return;
		}
		try {
			// Each call creates a new temp file in the external cache; deleteOnExit removes it
			// only when the VM exits.
			File file = File.createTempFile("artmp", "mp3", context.getExternalCacheDir());
			file.deleteOnExit();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(mp3SoundByteArray);
			fos.close();
			FileInputStream fis = new FileInputStream(file);
			// reset stops any current playback and puts the player back in the idle state that
			// setDataSource needs.
			mMediaPlayer.reset();
			mMediaPlayer.setOnCompletionListener(listener);
			mMediaPlayer.setDataSource(fis.getFD());
			// The player keeps its own copy of the descriptor, so the stream can be closed now.
			fis.close();
			mMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does the same steps as the overload above, but sets no completion listener of its own.
	 */
	public void playVoice(Context context, String classify, int index) {
		Log.e("zzj", "type=" + classify + "，index=" + index);
		byte[] mp3SoundByteArray = getItemData(classify, index);
		Log.e("zzj", "mp3SoundByteArray=" + mp3SoundByteArray);
		if(mp3SoundByteArray == null) {
			return;
		}
		try {
			File file = File.createTempFile("artmp", "mp3", context.getExternalCacheDir());
			file.deleteOnExit();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(mp3SoundByteArray);
			fos.close();
			FileInputStream fis = new FileInputStream(file);
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(fis.getFD());
			fis.close();
			mMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Streams from the URL instead of reading the database; prepareAsync returns at once, and the
	 * constructor's listener starts playback when the stream is ready.
	 */
	public void playUrl(Context context, String url) {
		Log.e("zzj", "url=" + url);
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pauses rather than stops, so the player stays prepared; the next play call resets it anyway.
	 */
	public void stopVoice() {
		if(mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}
	
	/**
	 * Frees the player's resources; the field keeps the released object, and nothing here creates
	 * a new player.
	 */
	public void release(){
		if(mMediaPlayer != null) {
			mMediaPlayer.release();
		}
	}
	
	/**
	 * Classify codes are four characters, so the shorter names carry a trailing space that must be
	 * kept when they are passed to the native side.
	 */
	public static final String TOP_CLASSIFY_INS = "ins ";
	public static final String TOP_CLASSIFY_GALL = "gall";
	
	// Binary search by "nm" in the "gall" classify, then in "ins "; returns the item's "id" or -1
	public int searchKeyWord(String keyWord) {
		int low1 = 0;
		int hight1 = getItemTotal(TOP_CLASSIFY_GALL) - 1;
		Log.e("zzj", "hight1=" + hight1);

		// Needs each classify's entries sorted by nm in case-insensitive order, or a match can be
		// missed. An empty classify gives a high of -1, which skips the loop.
		while (low1 <= hight1) {
			// + binds tighter than >>, so this is (low + high) / 2; e.g. low 0 and high 9 give 4.
			int middle1 = low1 + hight1 >> 1;
			JSONObject jsonObject = getItemObject(TOP_CLASSIFY_GALL, middle1);
			if(jsonObject != null) {
				String nm = jsonObject.getString("nm");
				Log.e("zzj", "nm" + "=====" + nm);
				if (keyWord.compareToIgnoreCase(nm) == 0) {
					return jsonObject.getIntValue("id");
				} else if (keyWord.compareToIgnoreCase(nm) > 0) {
					low1 = middle1 + 1;
				} else if (keyWord.compareToIgnoreCase(nm) < 0) {
					hight1 = middle1 - 1;
				}
			} else {
				// When the middle entry cannot be read, the search drops it and everything above
				// it, then goes on in the lower half.
				hight1 = --middle1;
			}
		}

		// Reached only when gall has no match; ins is then searched the same way.
		int low2 = 0;
		int hight2 = getItemTotal(TOP_CLASSIFY_INS) - 1;
		Log.e("zzj", "hight2=" + hight2);

		while (low2 <= hight2) {
			int middle2 = low2 + hight2 >> 1;
			JSONObject jsonObject = getItemObject(TOP_CLASSIFY_INS, middle2);
			if(jsonObject != null) {
				String nm = jsonObject.getString("nm");
				if (keyWord.compareToIgnoreCase(nm) == 0) {
					return jsonObject.getIntValue("id");
				} else if (keyWord.compareToIgnoreCase(nm) > 0) {
					low2 = middle2 + 1;
				} else if (keyWord.compareToIgnoreCase(nm) < 0) {
					hight2 = middle2 - 1;
				}
			} else {
				hight2 = --middle2;
			}
		}

		return -1;
	}
	
	public static final String TOP_CLASSIFY_KWLD = "kwld";

	public static final String TOP_CLASSIFY_WORD = "word";
	public static final String TOP_CLASSIFY_USAMP3 = "pusa";
	public static final String TOP_CLASSIFY_BHTP = "bhtp";
	public static final String TOP_CLASSIFY_EPS = "eps ";
	public static final String TOP_CLASSIFY_EPSI = "epsi";
	public static final String TOP_CLASSIFY_JJIE = "jjie";
	public static final String TOP_CLASSIFY_LJ = "exmp";
	public static final String TOP_CLASSIFY_PD = "pind";
	public static final String TOP_CLASSIFY_MP3 = "mp3 ";
	public static final String TOP_CLASSIFY_ENGMP3 = "peng";
	public static final String TOP_CLASSIFY_GIF = "gif ";
	public static final String TOP_CLASSIFY_FDC = "g4wd";
	public static final String TOP_CLASSIFY_SDC = "g6wd";
	public static final String TOP_CLASSIFY_HANZ = "hanz";

	public static final String[] TOP_CLASSIFY_LIST = { TOP_CLASSIFY_FDC,
			TOP_CLASSIFY_SDC, TOP_CLASSIFY_WORD, TOP_CLASSIFY_ENGMP3,
			TOP_CLASSIFY_USAMP3 };

	/**
	 * Returns true only when the native side gives back a nonzero handle.
	 */
	public boolean open(String leicDBFileName) {
		mHandle = nativeOpen(leicDBFileName, ACCESS_PASSWORD);
		if (mHandle != 0)
			return true;

		return false;
	}

	/**
	 * Sets the handle back to 0, the same value open() treats as failure.
	 */
	public void close() {
		nativeClose(mHandle);
		mHandle = 0;
	}
	
	/**
	 * Keeps the low four bits of the kwld attribute; e.g. an attribute of 0x23 gives 3.
	 */
	public int getPageOddEvenAttr() {
		int attr = nativeItemAttr(mHandle, TOP_CLASSIFY_KWLD);
		return attr & 15;
	}

	/**
	 * 各分类内容条目总量
	 * 
	 * @param classify
	 *            TOP_CLASSIFY_FDC 等等见列表
	 */
	public int getItemTotal(String classify) {
		return nativeItemTotal(mHandle, classify);
	}

	/**
	 * 获得该分类该条目数据
	 * 
	 * @param classify
	 *            TOP_CLASSIFY_FDC 等等见列表
	 */
	public byte[] getItemData(String classify, int indexin) {
		return nativeItemContent(mHandle, classify, indexin);
	}

	/**
	 * Decodes the bytes with the platform default charset and parses them as JSON. A missing item
	 * and a parse failure both return null, so callers cannot tell the two apart.
	 */
	public JSONObject getItemObject(String classify, int indexin) {
		byte[] data = nativeItemContent(mHandle, classify, indexin);
		if(data == null) {
			return null;
		}
		String json = new String(data);
		try {
			return  JSONObject.parseObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Uses the same decoding as getItemObject but skips the JSON parse; it returns null only when
	 * the native read returns null.
	 */
	public String getItemString(String classify, int indexin) {
		byte[] data = nativeItemContent(mHandle, classify, indexin);
		if(data == null){
			return null;
		}
		return new String(data);
	}

	private native long nativeOpen(String leicDBFileName, String password);

	private native void nativeClose(long nativeHandle);
	
	private native int nativeItemAttr(long nativeHandle, String classify);

	private native int nativeItemTotal(long nativeHandle, String classify);

	private native byte[] nativeItemContent(long nativeHandle, String classify, int indexin);

	/**
	 * Uses the same binary search as searchKeyWord over eps, but returns the whole matching
	 * object. An entry that has no nm ends the search with null instead of being skipped.
	 */
	public JSONObject searchKeyHZWord(String keyWord) {
		int low1 = 0;
		int hight1 = getItemTotal(TOP_CLASSIFY_EPS) - 1;
		Log.e("zzj", keyWord + "," + "hight1=" + hight1);

		while (low1 <= hight1) {
			int middle1 = low1 + hight1 >> 1;
			JSONObject jsonObject = getItemObject(TOP_CLASSIFY_EPS, middle1);
			if(jsonObject != null){
				Log.e("zzj", "jsonObject=" + jsonObject);
				String nm = jsonObject.getString("nm");
				if(nm == null){
					return null;
				}
				if (keyWord.compareToIgnoreCase(nm) == 0) {
					return jsonObject;
				} else if (keyWord.compareToIgnoreCase(nm) > 0) {
					low1 = middle1 + 1;
				} else if (keyWord.compareToIgnoreCase(nm) < 0) {
					hight1 = middle1 - 1;
				}
			} else {
				hight1 = --middle1;
			}
		}

		return null;
	}
	
	/**
	 * Runs a binary search over hanz keyed on k and returns the matching object or null, with the
	 * same ordering rule and unreadable-entry handling as the other searches.
	 */
	public JSONObject searchKeyHanZiWord(String keyWord) {
		int low1 = 0;
		int hight1 = getItemTotal(TOP_CLASSIFY_HANZ) - 1;
		Log.e("zzj", keyWord + "," + "hight1=" + hight1);

		while (low1 <= hight1) {
			int middle1 = low1 + hight1 >> 1;
			JSONObject jsonObject = getItemObject(TOP_CLASSIFY_HANZ, middle1);
			if(jsonObject != null){
				Log.e("zzj", "jsonObject=" + jsonObject);
				String k = jsonObject.getString("k");
				if (keyWord.compareToIgnoreCase(k) == 0) {
					return jsonObject;
				} else if (keyWord.compareToIgnoreCase(k) > 0) {
					low1 = middle1 + 1;
				} else if (keyWord.compareToIgnoreCase(k) < 0) {
					hight1 = middle1 - 1;
				}
			} else {
				hight1 = --middle1;
			}
		}

		return null;
	}

}
