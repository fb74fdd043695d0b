// Stand-in for the maker's fingertip library (cn.dravaren.fdslite, native, not served): cuts a
// preview frame (NV21) for the detectors. It resizes the whole frame, or crops a region and scales it
// to a given height, by nearest neighbour, into the grey (Y) plane (the one channel its caller asks for).
package cn.dravaren.fdslite;

public class Cut {
    private final int width;
    private final int height;
    private int cropX, cropY, cropW, cropH;
    private int outW, outH;

    public Cut(int width, int height, int channels, int reserved1, int reserved2) {
        this.width = width;
        this.height = height;
        setResize(width, height);
    }

    public void setResize(int w, int h) {
        cropX = 0;
        cropY = 0;
        cropW = width;
        cropH = height;
        outW = w & ~1;
        outH = h & ~1;
    }

    public void setCropAndScale(int x, int y, int w, int h, int recogHeight) {
        cropX = Math.max(0, Math.min(x, width - 1));
        cropY = Math.max(0, Math.min(y, height - 1));
        cropW = Math.max(1, Math.min(w, width - cropX));
        cropH = Math.max(1, Math.min(h, height - cropY));
        outH = recogHeight & ~1;
        outW = (int) ((long) cropW * recogHeight / cropH) & ~1;
    }

    public int[] getOutputSize() {
        return new int[]{outW, outH};
    }

    public byte[] forward(byte[] data) {
        byte[] out = new byte[outW * outH];
        for (int j = 0; j < outH; j++) {
            int sy = cropY + j * cropH / outH;
            for (int i = 0; i < outW; i++) {
                int sx = cropX + i * cropW / outW;
                out[j * outW + i] = data[sy * width + sx];
            }
        }
        return out;
    }
}
