// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): its service registry. The native
// algorithm and cloud services come with the licensed SDK binaries only, so no service is registered
// and every lookup answers null.
package com.dravaren.basesdk;

public class VTServiceManager {
    public static Object getService(Class<?> service) {
        return null;
    }
}
