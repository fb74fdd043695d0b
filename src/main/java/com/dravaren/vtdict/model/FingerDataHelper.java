/*
 * Loads a book's touch-point frame data, either from a local JSON file or from the cloud service,
 * and keeps each page's frames in mFingerFrames keyed by page id. After each load, the chosen
 * page's frame outlines are flattened and registered with the native localisation service as hot
 * spots. Later, getHitFrames(x, y, pageID) asks that service which frames a point hits or lies
 * near, using detectMode and thre, and maps the returned indices back to FramesBean objects. The
 * service must be set before a load for hot spots to be registered, and every load replaces the
 * shared page map.
 */
package com.dravaren.vtdict.model;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.dravaren.basesdk.VTBaseSDKManager;
import com.dravaren.basesdk.VTServiceManager;
import com.dravaren.basesdk.service.base.book.BookFingerData;
import com.dravaren.basesdk.service.base.book.FramesBean;
import com.dravaren.basesdk.service.basecloud.IBaseCloudService;
import com.dravaren.basesdk.service.basecloud.callback.GetBookFingerDataCallback;
import com.dravaren.basesdk.service.loc.IAlgLocNativeService;
import com.dravaren.basesdk.service.loc.impl.alg.HitResult;
import com.dravaren.vtdict.callback.IOCRCallback;
import com.dravaren.vtdict.support.FingerFileLocator;
import com.dravaren.vtloginsdk.utils.LogUtils;

import io.reactivex.annotations.Nullable;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class FingerDataHelper{
    private final static String TAG = FingerDataHelper.class.getSimpleName();
    /**
     * A FingerDetectMode code; it is passed to the native hit query and compared with Hit to
     * decide whether neighbour results get sorted.
     */
    private int detectMode;
    /**
     * Threshold handed unchanged to getAvailableFDHitResult.
     */
    private float thre;

    private IOCRCallback iocrCallback;

    /**
     * Page id to that page's frames; null until the first load, then cleared and refilled by each
     * later load.
     */
    @Nullable
    private SparseArray<List<FramesBean>> mFingerFrames;

    private IAlgLocNativeService iAlgLocNativeService;

    /**
     * Parallel arrays: shapes[i] holds frame i's points as a flat x,y sequence and types[i] holds
     * its shape type.
     */
    private static class PointFrame {
        private float[][] shapes;
        private int[] types;

        public float[][] getShapes() {
            return shapes;
        }

        public int[] getTypes() {
            return types;
        }

        public void setShapes(float[][] shapes) {
            this.shapes = shapes;
        }

        public void setTypes(int[] types) {
            this.types = types;
        }
    }

    public FingerDataHelper(int fingerDetectMode, float thre) {
        this.detectMode = fingerDetectMode;
        this.thre = thre;
    }


    /**
     * Defaults to NearByVerticalABOVE (code 4) with a threshold of 0.04.
     */
    public FingerDataHelper() {
        this.detectMode = FingerDetectMode.NearByVerticalABOVE.getCode();
        this.thre = 0.04f;
    }

    /**
     * Returns an empty array for a null frame set or no shapes; otherwise the SDK manager computes
     * the indexes from the shapes, types and point.
     */
    private int[] getAvailableFDFrameIDs(PointFrame pointFrame, float x, float y) {
        int[] frameIndics = {};

        if (null == pointFrame) {
            return frameIndics;
        }

        float[][] shapes = pointFrame.getShapes();
        if (null == shapes || shapes.length == 0) {
            LogUtils.e(TAG, "shapes is invalid");
            return frameIndics;
        }

        return VTBaseSDKManager.getInstance().getAvailableFDFrameIndexes(shapes, pointFrame.getTypes(), x, y);
    }


    /**
     * Flattens each frame's shape points, so points (1,2),(3,4) become {1,2,3,4}. It returns null
     * for an empty list, and for the whole page if any single frame lacks a position or shape
     * points.
     */
    @Nullable
    private PointFrame getPointFrame(List<FramesBean> framesList) {
        if (null == framesList || framesList.size() == 0) {
            return null;
        }

        PointFrame pointFrame = new PointFrame();
        float[][] shapes = new float[framesList.size()][];
        int[] types = new int[framesList.size()];

        for (int i = 0; i < framesList.size(); ++i) {
            FramesBean.PositionBean position = framesList.get(i).getPosition();
            if (null == position) {
                return null;
            }
            List<FramesBean.Shape> tmp_list = position.getShape();
            if (null == tmp_list || tmp_list.size() == 0) {
                return null;
            }

            shapes[i] = new float[tmp_list.size() * 2];
            for (int j = 0; j < tmp_list.size(); ++j) {
                shapes[i][j * 2] = tmp_list.get(j).getX();
                shapes[i][j * 2 + 1] = tmp_list.get(j).getY();
            }

            types[i] = position.getShapeType();
        }

        pointFrame.setShapes(shapes);
        pointFrame.setTypes(types);
        return pointFrame;
    }

    /**
     * 指点书籍数据
     */
    @Nullable
    public static BookFingerData loadBookFingerJson(final Context context, int bookId){
        // Returns null when no path is found or the file is missing. context must be an Activity
        // because it is cast for runOnUiThread. Only IOException is caught, so a Gson
        // parse error propagates.
        String filePath = FingerFileLocator.getFingerJsonPath(context, bookId);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is posted before the null check below, so it also shows a null path.
                Toast.makeText(context, "filePath = " + filePath, Toast.LENGTH_SHORT).show();
            }
        });

        if (null == filePath) {
            return null;
        }

        File file = new File(filePath);
        BookFingerData bookFingerData = null;
        // try-with-resources closes the reader, and through it the FileReader, on both success and
        // IOException.
        try (JsonReader reader = new JsonReader(new FileReader(file))) {
            bookFingerData = new Gson().fromJson(reader, BookFingerData.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bookFingerData;
    }

    /**
     * Returns false only for null data; otherwise it returns true even when pageID has no frames.
     * A repeated page id keeps the last page's frames because put overwrites.
     */
    private boolean loadFingerFrames(BookFingerData bookFingerData, int pageID) {
        if (null == bookFingerData) {
            return false;
        }
        // The map is cleared rather than merged, so pages from a previously loaded book do not
        // linger.
        if (null != mFingerFrames) {
            mFingerFrames.clear();
        } else {
            mFingerFrames = new SparseArray<>();
        }

        List<BookFingerData.PagesBean> pagesBeans = bookFingerData.getPages();

        for (BookFingerData.PagesBean pagesBean : pagesBeans) {
            mFingerFrames.put(pagesBean.getPageId(), pagesBean.getFrames());
        }

        // Hot spots for pageID are registered before the callback fires, so listeners can query
        // hits at once.
        getHitFrames(pageID);

        if (null != iocrCallback) {
            iocrCallback.onLoadedBookResource();
        }

        return true;
    }

    /**
     * Returns null both when nothing is loaded and when the page is absent.
     */
    public List<FramesBean> getFrames(int pageID) {
        return (null == mFingerFrames) ? null : mFingerFrames.get(pageID);
    }

    /**
     * Does nothing, beyond logging, when no data is loaded, the page is missing or malformed, or
     * no native service is set.
     */
    public void getHitFrames(int pageID) {
        if (null == mFingerFrames) {
            return;
        }

        List<FramesBean> framesList = getFrames(pageID);

        if (null == framesList) {
            LogUtils.e(TAG, "framesList null");
            return;
        }

        PointFrame pointFrame = getPointFrame(framesList);
        if (null == pointFrame) {
            return;
        }

        float[][] shapes = pointFrame.getShapes();
        if (null == shapes || shapes.length == 0) {
            LogUtils.e(TAG, "shapes is invalid");
            return;
        }
        if (null != iAlgLocNativeService) {
            iAlgLocNativeService.setLocHotSpot(shapes, pointFrame.getTypes());
        }
    }

    /**
     * A direct hit (HitId >= 0) returns just that index. Otherwise, except in Hit mode, HitNbdist
     * is sorted ascending and HitIdseq and HitInnb are swapped in step, so ids follow their
     * distances. For example, distances {0.3, 0.1} with ids {5, 2} become {0.1, 0.3} and {2, 5}.
     * HitIdseq is returned nearest-first.
     */
    private int[] getAvailableFDFrameIDs( float x, float y) {
        if (null == iAlgLocNativeService) {
            return null;
        }

        HitResult hitResult = iAlgLocNativeService.getAvailableFDHitResult(x, y, detectMode, thre, true);

        final int centerIndex = hitResult.HitId;
        if (centerIndex >= 0) {
            return new int[]{centerIndex};
        }

        if (detectMode != FingerDetectMode.Hit.getCode()) {// 排除全绝对击中的模式
            int[] innerIndex = hitResult.HitIdseq;
            int[] indexs = hitResult.HitInnb;
            float[] distances = hitResult.HitNbdist;

            // Null distances yield null even if HitIdseq has entries.
            if (distances == null)
                return null;

            int length = distances.length;
            // 冒泡排序
            for (int i = 0; i < length - 1; i++) {
                for (int j = 0; j < length - i - 1; j++) {
                    if (distances[j] > distances[j + 1]) {
                        float f_t = distances[j];
                        distances[j] = distances[j + 1];
                        distances[j + 1] = f_t;

                        // Each swap is guarded by the companion array's length, so a shorter array
                        // is only reordered where it overlaps.
                        if (j + 1 < innerIndex.length) {
                            int i_t = innerIndex[j];
                            innerIndex[j] = innerIndex[j + 1];
                            innerIndex[j + 1] = i_t;
                        }

                        if (j + 1 < indexs.length) {
                            int j_t = indexs[j];
                            indexs[j] = indexs[j + 1];
                            indexs[j + 1] = j_t;

                        }

                    }
                }
            }

        }

        return hitResult == null ? null : hitResult.HitIdseq;
    }

    /**
     * The indices refer to the hot spots last registered with the native service, so they match
     * pageID's list only when that page was the one registered. Any index past the page's frame
     * count drops the whole result.
     */
    @Nullable
    public FramesBean[] getHitFrames( float x, float y, int pageID) {
        if (null == mFingerFrames || mFingerFrames.size() == 0) {
            return null;
        }

        List<FramesBean> framesList = mFingerFrames.get(pageID);
        if (null == framesList || framesList.size() == 0) {
            return null;
        }

        getPointFrame(framesList);

        int[] indics = getAvailableFDFrameIDs(x, y);
        if (null == indics || indics.length == 0) {
            return null;
        }

        FramesBean[] framesBeans =  new FramesBean[indics.length];
        for (int i = 0; i < indics.length; ++i) {
            if (indics[i] >= framesList.size()) {
                return null;
            }

            framesBeans[i] = framesList.get(indics[i]);
            // setIndex writes to the bean stored in mFingerFrames, not to a copy made here.
            framesBeans[i].setIndex(indics[i]);
        }

        return framesBeans;
    }

    /**
     * Must be set before loading, because hot spots are registered during the load.
     */
    public void setIAlgLocNativeService(IAlgLocNativeService iAlgLocNativeService) {
        this.iAlgLocNativeService = iAlgLocNativeService;
    }

    public void setDetectMode(int detectMode) {
        this.detectMode = detectMode;
    }

    public void setThre(float thre) {
        this.thre = thre;
    }

    public void setIocrCallback(IOCRCallback iocrCallback) {
        this.iocrCallback = iocrCallback;
    }
    /**
     * Runs synchronously. It returns false when no file path is found, or when the file cannot be
     * read.
     */
    public boolean loadLocalFingerData(Context context, int bookId, int pageID){
        final BookFingerData bookFingerData = loadBookFingerJson(context, bookId);

        return loadFingerFrames(bookFingerData, pageID);
    }

    /**
     * Always returns true immediately; frames arrive later through the callback. On failure the
     * error is only logged, so onLoadedBookResource never follows willOnLoadBookResources.
     */
    public boolean loadOnlineFingerData(int bookID, String bookName, final int pageID) {
        if (null != iocrCallback) {
            iocrCallback.willOnLoadBookResources();
        }

        IBaseCloudService cloudService = (IBaseCloudService) VTServiceManager.getService(IBaseCloudService.class);
        cloudService.getBookFingerData(bookID, bookName, new GetBookFingerDataCallback() {
            @Override
            public void onGetBookFingerDataFail(int code, String msg) {
                LogUtils.w(TAG, "code=" + code + ", msg=" + msg);
            }

            @Override
            public void onGetBookFingerDataSuccess(BookFingerData data) {
                loadFingerFrames(data, pageID);
            }
        });

        return true;
    }


}
