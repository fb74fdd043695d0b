/*
 * A read-only holder of a login reply's fields. No setter or constructor is shown, so each field
 * keeps its default (null, false or 0) unless the reply fills it in. BaseCloudService copies the
 * token into LoginCookieStore, then hands the whole object to the LoginCallback.
 */
package com.dravaren.vtloginsdk.login.entitys;

/**
 * The data of a login/license reply.
 */
public class LoginEntity {
    private String token;
    private String openId;
    private String qrCode;
    private String verification;
    private boolean activeExpired;
    /**
     * A value of 1 equals LoginInfoStore.FINGER_READ_OFFLINE, the only value for which isOffline
     * is true once it is stored there.
     */
    private int fingerRead;

    public String getToken() {
        return token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getVerification() {
        return verification;
    }

    public boolean isActiveExpired() {
        return activeExpired;
    }

    public int getFingerRead() {
        return fingerRead;
    }
}
