// Stand-in for the maker's fingertip library (cn.dravaren.fdslite, native, not served): the detector
// parameters.
package cn.dravaren.fdslite;

public class FDSParams {
    int width;
    int height;
    int channels;
    String license;
    int flip;
    int rotate;
    int cropYStart;
    int cropYTemp;
    int numThreads = 1;
    int kptHLower;
    int kptHUpper;
    int bboxHUpper;
    float bboxHRatio;

    public FDSParams(int width, int height, int channels) {
        this.width = width;
        this.height = height;
        this.channels = channels;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setRectify(int flip, int rotate) {
        this.flip = flip;
        this.rotate = rotate;
    }

    public void setCrop2(int yStart, int yTemp) {
        cropYStart = yStart;
        cropYTemp = yTemp;
    }

    public void setNumThreads(int numThreads) {
        this.numThreads = numThreads;
    }

    public void setRejection(int kptHLower, int kptHUpper, int bboxHUpper, float bboxHRatio) {
        this.kptHLower = kptHLower;
        this.kptHUpper = kptHUpper;
        this.bboxHUpper = bboxHUpper;
        this.bboxHRatio = bboxHRatio;
    }
}
