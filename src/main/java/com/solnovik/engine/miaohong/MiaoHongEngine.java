/*
 * Thin wrapper over a native library loaded when the class initializes. open() stores a handle
 * that every other call passes to native code and reports failure when the handle is 0. search()
 * fills a new MiaohongHanzi, returning null if the native lookup fails.
 */
package com.solnovik.engine.miaohong;

public class MiaoHongEngine {
	private native long nativeOpen(String path);
	private native void nativeClose(long handle);
	private native boolean nativeSearch(long handle, String hanzi, MiaohongHanzi item);
	private native byte[] nativeGetImage(long hanziHandle, int idx);
	private native byte[] nativeGetAudio(long hanziHandle, int idx);

	static {
		System.loadLibrary("MiaohongJni");
	}

	private long mHandle;

	public boolean open(String filename) {
		mHandle = nativeOpen(filename);
		return mHandle != 0;
	}
	
	public void close() {
		nativeClose(mHandle);
	}
	
	public MiaohongHanzi search(String hanzi) {
		MiaohongHanzi item = new MiaohongHanzi();
		if (!nativeSearch(mHandle, hanzi, item))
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
