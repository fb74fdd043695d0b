// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): its cloud service (book finger data).
package com.dravaren.basesdk.service.basecloud;

import com.dravaren.basesdk.service.basecloud.callback.GetBookFingerDataCallback;

public interface IBaseCloudService {
    void getBookFingerData(int bookId, String securityId, GetBookFingerDataCallback callback);
}
