// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): state detection listener.
package com.dravaren.basesdk.api;

public interface IStateDetectListenner {
    void onStateDetectResult(int result);
}
