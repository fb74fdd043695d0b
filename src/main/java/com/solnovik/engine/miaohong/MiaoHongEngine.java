package com.solnovik.engine.miaohong;

/**
 * Wraps the native character database. The library loads once, at class load time.
 */
public class MiaoHongEngine {
	private native long nativeOpen(String path);
	private native void nativeClose(long handle);
	private native boolean nativeSearch(long handle, String hanzi, MiaohongHanzi item);
	private native byte[] nativeGetImage(long hanziHandle, int idx);
	private native byte[] nativeGetAudio(long hanziHandle, int idx);

	// Without the native library open() reports failure and search() finds nothing.
	private static boolean sLoaded;

	static {
		try {
			System.loadLibrary("MiaohongJni");
			sLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			sLoaded = false;
		}
	}

	private long mHandle;

	public boolean open(String filename) {
		mHandle = sLoaded ? nativeOpen(filename) : 0;
		// A zero handle means the open failed.
		return mHandle != 0;
	}
	
	public void close() {
		nativeClose(mHandle);
	}
	
	/**
	 * Returns null when the character is not found. Otherwise the native code fills the new item.
	 */
	public MiaohongHanzi search(String hanzi) {
		MiaohongHanzi item = new MiaohongHanzi();
		if (!sLoaded || !nativeSearch(mHandle, hanzi, item))
			return null;
		return item;
	}
	
	public byte[] getImage(int idx) {
		return nativeGetImage(mHandle, idx);
	}
	
	public byte[] getAudio(int idx) {
		return nativeGetAudio(mHandle, idx);
	}
}
