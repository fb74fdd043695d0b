// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): its configuration: which device id
// kind the SDK uses.
package com.dravaren.basesdk;

public class VTBaseConfigure {
    /** Device id from Settings.Secure.ANDROID_ID. */
    public static final int UDID_ANDROID_ID = 0;

    public static int getUdidType() {
        return UDID_ANDROID_ID;
    }
}
