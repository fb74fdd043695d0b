// Stand-in for the maker's fingertip library (cn.dravaren.fdslite, native, not served): the offline
// fingertip detector. Building it checks the licence of its FDSParams: this stand-in refuses every
// licence (it throws, with errno code 1 in bits 8-15), so no detector is ever built and the members
// below never run.
package cn.dravaren.fdslite;

import android.content.Context;

public class FDSLogic {
    /** Code (bits 8-15 of errno) of a refused licence. */
    public static final int ERR_LICENSE = 1;

    private static int errno;

    public FDSLogic(Context context, FDSParams params) {
        errno = ERR_LICENSE << 8;
        throw new RuntimeException("fds: license refused");
    }

    public static int getErrno() {
        return errno;
    }

    public void destruct() {
    }

    public void setImageSize(int width, int height, int channels) {
    }

    public float[] rectifyPoint(float x, float y) {
        return new float[]{x, y};
    }

    public Point[] detect(byte[] img, String verification, long[] times) {
        return null;
    }
}
