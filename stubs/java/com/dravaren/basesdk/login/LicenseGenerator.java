// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): the licence generator. It is a licence
// check and refuses every licence: it answers "" instead of "license|appCode".
package com.dravaren.basesdk.login;

public class LicenseGenerator {
    private static final LicenseGenerator INSTANCE = new LicenseGenerator();

    public static LicenseGenerator getInstance() {
        return INSTANCE;
    }

    public String generateLicense(String originalLicense, String deviceId, String deviceBrand) {
        return "";
    }
}
