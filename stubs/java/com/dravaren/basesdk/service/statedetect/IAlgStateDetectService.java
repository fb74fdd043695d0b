// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): the native state detection service.
package com.dravaren.basesdk.service.statedetect;

public interface IAlgStateDetectService {
    void initParams(int width, int height, int roiX, int roiY, int roiWidth, int roiHeight, int channels,
                    int handleEdge, int proposeHand, int fingerDelay, int frontGap, int coverGap, int uploadGap);
}
