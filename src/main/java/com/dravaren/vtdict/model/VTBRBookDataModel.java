/*
 * Mutable holder for one book-recognition result: the matched book and page, similar books and
 * timings. Integer fields start at -1 to mean "not set". toString omits recognizeElapsedTime and
 * places a tab before the closing brace.
 */
package com.dravaren.vtdict.model;

import com.dravaren.basesdk.service.basecloud.entity.RecognizeEntity;

import io.reactivex.annotations.Nullable;

import java.util.List;

public class VTBRBookDataModel {

    public int bookId = -1;

    public int pageId = -1;

    public int pageType = -1;

    public int pagination = -1;

    public int physicalIndex = -1;

    public String extraData;

    /**
     * Null when recognition did not identify a book.
     */
    @Nullable
    public RecognizeEntity.BrsBean.DataBean.BookBean bookInfo;

    public List<RecognizeEntity.BrsBean.DataBean.SimilarBooksBean> similarBooks;

    public long elapsedTime;
    public long recognizeElapsedTime;

    @Override
    public String toString() {
        return "VTBRBookDataModel{" +
                "bookId=" + bookId +
                ", pageId=" + pageId +
                ", pageType=" + pageType +
                ", pagination=" + pagination +
                ", physicalIndex=" + physicalIndex +
                ", extraData='" + extraData + '\'' +
                ", bookInfo=" + bookInfo +
                ", similarBooks=" + similarBooks +
                ", elapsedTime=" + elapsedTime +
                '\t' +
                '}';
    }

    /**
     * Non-static inner class, so an instance needs an enclosing VTBRBookDataModel; unlike the
     * outer fields, extraData defaults to an empty string.
     */
    @Deprecated
    public class PageInfoModel {

        public int pageId = -1;

        public int pageType = -1;

        public int pagination = -1;

        public int physicalIndex = -1;

        public String extraData = "";

    }
}
