// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): the book finger data callback.
package com.dravaren.basesdk.service.basecloud.callback;

import com.dravaren.basesdk.service.base.book.BookFingerData;

public interface GetBookFingerDataCallback {
    void onGetBookFingerDataFail(int code, String msg);

    void onGetBookFingerDataSuccess(BookFingerData data);
}
