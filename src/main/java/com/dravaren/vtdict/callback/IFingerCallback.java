package com.dravaren.vtdict.callback;

public interface IFingerCallback {

    /**
     * 指尖识别失败，未检测到手指，或检测多个手指
     * @param errCode  非0：失败
     * @param msg
     */
    void onFingerFail(int errCode, String msg);

    /**
     * 指尖识别成功
     * @param low_x  指尖x
     * @param low_y  指尖y
     */
    void onFingerDetectSuccess(float low_x, float low_y);

    /**
     * Passes image bytes with integer x, y, unlike the float fingertip coordinates above.
     */
    void onFingerImage(byte[] data, int x, int y);
}
