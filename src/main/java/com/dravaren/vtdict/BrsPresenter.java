/*
 * Turns book-page recognition results into models for the OCR callback and keeps finger position
 * data in step with the current page. onBrsRecognize reads the page and lets prepareFingerData ask
 * the shared FingerDataHelper to load online finger data and hit frames for a newly seen page. It
 * then records lastPageId and builds a VTBRBookDataModel for the callback. locatePoints passes
 * finger points to the injected location service and shifts the first result vertically. Without
 * the location service, locatePoints yields null.
 */
package com.dravaren.vtdict;

import com.dravaren.basesdk.service.basecloud.entity.RecognizeEntity;
import com.dravaren.basesdk.service.loc.IAlgLocNativeService;
import com.dravaren.basesdk.service.loc.impl.alg.Point2f;
import com.dravaren.vtdict.callback.IOCRCallback;
import com.dravaren.vtdict.model.FingerDataHelper;
import com.dravaren.vtdict.model.VTBRBookDataModel;
import com.dravaren.vtdict.stub.ValueStub;

public class BrsPresenter {

    private IOCRCallback iocrCallback;
    private FingerDataHelper fingerDataHelper;
    /**
     * When true, the next new page loads finger data even if its type is not 1; it is cleared as
     * soon as that load starts.
     */
    private boolean forceLoad = false;
    /**
     * Page id of the previous result; -1 before any result has arrived.
     */
    private int lastPageId = -1;
    /**
     * Source of the vertical offset added to the first located point; while null, no offset is
     * applied.
     */
    private ValueStub offsetHelper;
    private IAlgLocNativeService locNativeService;

    public BrsPresenter() {
        fingerDataHelper = new FingerDataHelper();
    }

    /**
     * Returns the service's located points with the first point's y increased by the offset, e.g.
     * y 120 with offset 8 becomes 128; the returned array's first element is changed in place.
     * Null or empty service results pass through unchanged.
     */
    public Point2f[] locatePoints(Point2f[] point2fs) {
        if (locNativeService != null) {
            Point2f[] newPoint2fs = locNativeService.locPoint(point2fs);
            if (newPoint2fs != null && newPoint2fs.length != 0 && offsetHelper != null) {
                // 只修改第一个，后续其他点此处不处理
                if (newPoint2fs.length > 0) {
                    Point2f point2f = newPoint2fs[0];
                    float offset = offsetHelper.getValue();
                    point2f.y = point2f.y + offset;
                }
            }
            return newPoint2fs;
        }
        return null;
    }

    public void setLocNativeService(IAlgLocNativeService locNativeService) {
        this.locNativeService = locNativeService;
        // Gives the finger data helper the same location service instance as this presenter.
        fingerDataHelper.setIAlgLocNativeService(locNativeService);
    }

    public void setIocrCallback(IOCRCallback iocrCallback) {
        this.iocrCallback = iocrCallback;
        if (null != fingerDataHelper) {
            this.fingerDataHelper.setIocrCallback(iocrCallback);
        }
    }

    /**
     * Results without data or page are ignored. Order matters: prepareFingerData compares against
     * lastPageId before it is overwritten, so the id is stored only afterwards.
     */
    public void onBrsRecognize(RecognizeEntity.BrsBean brsBean, long recognizeElapsedTime, long elapsedTime) {
        if (null == brsBean.getData() || null == brsBean.getData().getPage()) {
            return;
        } else {
            RecognizeEntity.BrsBean.DataBean dataBean = brsBean.getData();
            int pageId = dataBean.getPage().getPageId();
            prepareFingerData(dataBean);
            lastPageId = pageId;

            VTBRBookDataModel model = new VTBRBookDataModel();
            model.recognizeElapsedTime = recognizeElapsedTime;
            model.elapsedTime = elapsedTime;
            model.bookId = dataBean.getPage().getBookId();
            model.pageId = dataBean.getPage().getPageId();
            model.pageType = dataBean.getPage().getType();
            model.pagination = dataBean.getPage().getPagination();
            model.physicalIndex = dataBean.getPage().getPhysicalIndex();
            model.extraData = dataBean.getPage().getExtraData();
            model.similarBooks = dataBean.getSimilarBooks();
            model.bookInfo = dataBean.getBook();

            if (null != iocrCallback) {
                iocrCallback.onBookRecognize(model);
            }
        }
    }

    /**
     * Does nothing for the page seen last time. For a new page of type 1, or when forceLoad is
     * pending, it loads online finger data by book id, security id and page id. It then requests
     * hit frames for the page.
     */
    private void prepareFingerData(RecognizeEntity.BrsBean.DataBean dataBean) {
        if (dataBean == null) return;
        if (dataBean.getPage().getPageId() == lastPageId) {
            return;
        }
        if (dataBean.getPage().getType() == 1 || forceLoad) {
            forceLoad = false;
            // load finger data
            RecognizeEntity.BrsBean.DataBean.BookBean book = dataBean.getBook();
            // Default security id used when the result has no book object; the book id then comes
            // from the page instead.
            String securitId = "1";
            int bookId;
            if (book == null) {
                bookId = dataBean.getPage().getBookId();
            } else {
                bookId = book.getBookId();
                securitId = book.getSecurityId();
            }
            fingerDataHelper.loadOnlineFingerData(bookId, securitId, dataBean.getPage().getPageId());
        }

        if (lastPageId != dataBean.getPage().getPageId()) {
            fingerDataHelper.getHitFrames(dataBean.getPage().getPageId());
        }
    }
}
