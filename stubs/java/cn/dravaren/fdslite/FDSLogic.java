// Stand-in for the maker's fingertip library (cn.dravaren.fdslite, native, not served): the offline
// fingertip detector. Building it checks the licence of its FDSParams: this stand-in refuses every
// licence (it throws, with errno code 1 in bits 8-15), so no detector is ever built.
package cn.dravaren.fdslite;

import android.content.Context;

public class FDSLogic {
    /** Code (bits 8-15 of errno) of a refused licence. */
    public static final int ERR_LICENSE = 1;
    /** Code (bits 8-15 of errno) of a detector that was never built. */
    public static final int ERR_NOT_INITIALIZED = 2;

    private static int errno;
    private final FDSParams params;

    public FDSLogic(Context context, FDSParams params) {
        this.params = params;
        errno = ERR_LICENSE << 8;
        throw new RuntimeException("fds: license refused");
    }

    public static int getErrno() {
        return errno;
    }

    public void destruct() {
    }

    public void setImageSize(int width, int height, int channels) {
        params.width = width;
        params.height = height;
        params.channels = channels;
    }

    /** Maps a point of the camera image into the image flipped and rotated as setRectify says. */
    public float[] rectifyPoint(float x, float y) {
        int w = params.width, h = params.height;
        if ((params.flip & 1) != 0) x = w - 1 - x;
        if ((params.flip & 2) != 0) y = h - 1 - y;
        switch (((params.rotate % 360) + 360) % 360) {
            case 90:
                return new float[]{h - 1 - y, x};
            case 180:
                return new float[]{w - 1 - x, h - 1 - y};
            case 270:
                return new float[]{y, w - 1 - x};
            default:
                return new float[]{x, y};
        }
    }

    public Point[] detect(byte[] img, String verification, long[] times) {
        errno = ERR_NOT_INITIALIZED << 8;
        throw new RuntimeException("fds: detector not initialized");
    }
}
