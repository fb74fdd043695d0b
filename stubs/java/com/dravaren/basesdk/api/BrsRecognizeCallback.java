// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): book/page recognition callback.
package com.dravaren.basesdk.api;

import com.dravaren.basesdk.service.basecloud.entity.RecognizeEntity;

public interface BrsRecognizeCallback {
    void onBrsRecognizeSuccess(RecognizeEntity.BrsBean brsBean, long recognizeElapsedTime, long elapsedTime);

    void onBrsRecognizeFail(int errorCode, String errorMessage);
}
