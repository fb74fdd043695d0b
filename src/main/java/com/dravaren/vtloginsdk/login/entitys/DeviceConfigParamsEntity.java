package com.dravaren.vtloginsdk.login.entitys;

/**
 * The data of a device/deviceConfigParameters reply: camera, preview, detector and OCR crop settings
 * of the device. cloudParams is a JSON text ({"rotate":..,"flip_type":..}).
 */
public class DeviceConfigParamsEntity {
    public int cameraId;
    public int previewWidth;
    public int previewHeight;
    public String cloudParams;
    public boolean handleEdge;
    public boolean proposeHand;
    public int fingerDelay;
    public int frontGap;
    public int coverGap;
    public int uploadGap;
    public String normalImageParams;
    public String highImageParams;
    public RecogRoi recogRoi;
    public int recogHeight;
    public int ocrHwWidth;
    public int ocrHwHeight;
    public int ocrCwWidth;
    public int ocrCwHeight;

    /**
     * The region of the frame the detectors look at.
     */
    public static class RecogRoi {
        private int x;
        private int y;
        private int w;
        private int h;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }
    }
}
