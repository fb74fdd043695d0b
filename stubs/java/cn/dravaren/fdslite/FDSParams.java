// Stand-in for the maker's fingertip library (cn.dravaren.fdslite, native, not served): the detector
// parameters. The stand-in FDSLogic refuses every licence, so nothing reads them.
package cn.dravaren.fdslite;

public class FDSParams {
    public FDSParams(int width, int height, int channels) {
    }

    public void setLicense(String license) {
    }

    public void setRectify(int flip, int rotate) {
    }

    public void setCrop2(int yStart, int yTemp) {
    }

    public void setNumThreads(int numThreads) {
    }

    public void setRejection(int kptHLower, int kptHUpper, int bboxHUpper, float bboxHRatio) {
    }
}
