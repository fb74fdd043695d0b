/*
 * A singleton holding device settings. load copies a DeviceConfigParamsEntity in one synchronized
 * step, and the getters read the fields without locking. The four OCR crop sizes also have static
 * getters that read the same instance.
 */
package com.dravaren.vtloginsdk.utils;

import com.dravaren.vtloginsdk.login.entitys.DeviceConfigParamsEntity;

/**
 * The device's camera, preview, detector and OCR crop settings: defaults until the
 * device/deviceConfigParameters reply is loaded. A value the reply leaves out (0 or null) keeps the
 * default.
 */
public class DeviceConfig {
    private static final DeviceConfig INSTANCE = new DeviceConfig();

    /**
     * Preview defaults; they remain until a load supplies a positive size.
     */
    private int cameraId = 0;
    private int previewWidth = 640;
    private int previewHeight = 480;
    private String cloudParams;
    private boolean handleEdge;
    private boolean proposeHand;
    private int fingerDelay;
    private int frontGap;
    private int coverGap;
    private int uploadGap;
    private String normalImageParams;
    private String highImageParams;
    private DeviceConfigParamsEntity.RecogRoi recogRoi;
    private int recogHeight;
    /**
     * The OCR crop sizes start at 640x480 and 320x160 and change only when a reply carries a
     * positive value.
     */
    private int ocrHwWidth = 640;
    private int ocrHwHeight = 480;
    private int ocrCwWidth = 320;
    private int ocrCwHeight = 160;

    public static DeviceConfig get() {
        return INSTANCE;
    }

    /**
     * A null entity leaves everything unchanged. Only the six sizes go through or(). cameraId, the
     * strings, the flags, the gaps, recogRoi and recogHeight are copied as they are, so a value
     * missing from the reply resets that field to 0, false or null.
     */
    public synchronized void load(DeviceConfigParamsEntity e) {
        if (e == null) {
            return;
        }
        cameraId = e.cameraId;
        previewWidth = or(e.previewWidth, previewWidth);
        previewHeight = or(e.previewHeight, previewHeight);
        cloudParams = e.cloudParams;
        handleEdge = e.handleEdge;
        proposeHand = e.proposeHand;
        fingerDelay = e.fingerDelay;
        frontGap = e.frontGap;
        coverGap = e.coverGap;
        uploadGap = e.uploadGap;
        normalImageParams = e.normalImageParams;
        highImageParams = e.highImageParams;
        // Kept by reference, not copied; getRecogRoi returns null when the reply had no region.
        recogRoi = e.recogRoi;
        recogHeight = e.recogHeight;
        ocrHwWidth = or(e.ocrHwWidth, ocrHwWidth);
        ocrHwHeight = or(e.ocrHwHeight, ocrHwHeight);
        ocrCwWidth = or(e.ocrCwWidth, ocrCwWidth);
        ocrCwHeight = or(e.ocrCwHeight, ocrCwHeight);
    }

    /**
     * Only a strictly positive value replaces the current one: or(0, 640) and or(-1, 640) give
     * 640, and or(1280, 640) gives 1280. Because the fallback is the current field, a later load
     * without a size keeps the previous load's value.
     */
    private static int or(int value, int fallback) {
        return value > 0 ? value : fallback;
    }

    /**
     * A static shortcut to the singleton's field, so callers need not call get() first.
     */
    public static int getOCRHwWidth() {
        return INSTANCE.ocrHwWidth;
    }

    public static int getOCRHwHeight() {
        return INSTANCE.ocrHwHeight;
    }

    public static int getOCRCwWidth() {
        return INSTANCE.ocrCwWidth;
    }

    public static int getOCRCwHeight() {
        return INSTANCE.ocrCwHeight;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public String getCloudParams() {
        return cloudParams;
    }

    public boolean isHandleEdge() {
        return handleEdge;
    }

    public boolean isProposeHand() {
        return proposeHand;
    }

    public int getFingerDelay() {
        return fingerDelay;
    }

    public int getFrontGap() {
        return frontGap;
    }

    public int getCoverGap() {
        return coverGap;
    }

    public int getUploadGap() {
        return uploadGap;
    }

    public String getNormalImageParams() {
        return normalImageParams;
    }

    public String getHighImageParams() {
        return highImageParams;
    }

    public DeviceConfigParamsEntity.RecogRoi getRecogRoi() {
        return recogRoi;
    }

    public int getRecogHeight() {
        return recogHeight;
    }
}
