/*
 * Mutable holder for one string and two ints, read and written through plain getters and setters;
 * it does not implement Serializable.
 */
package com.dravaren.vtdict.entity;

public class DeviceCloudEntity {

    private String comment0;
    /**
     * Both ints read 0 until their setters are called.
     */
    private int rotate;
    private int flip_type;

    public String getComment0() {
        return comment0;
    }

    public int getFlip_type() {
        return flip_type;
    }

    public int getRotate() {
        return rotate;
    }

    public void setComment0(String comment0) {
        this.comment0 = comment0;
    }

    public void setFlip_type(int flip_type) {
        this.flip_type = flip_type;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
}
