// Stand-in for the maker's fingertip library (cn.dravaren.fdslite, native, not served): cuts a
// preview frame (NV21) for the detectors. It resizes the whole frame, or crops a region and scales it
// to a given height, by nearest neighbour. One channel gives the grey (Y) plane only; more give NV21.
package cn.dravaren.fdslite;

public class Cut {
    private final int width;
    private final int height;
    private final int channels;
    private int cropX, cropY, cropW, cropH;
    private int outW, outH;

    public Cut(int width, int height, int channels, int reserved1, int reserved2) {
        this.width = width;
        this.height = height;
        this.channels = channels;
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
        int ySize = outW * outH;
        byte[] out = new byte[channels == 1 ? ySize : ySize * 3 / 2];
        for (int j = 0; j < outH; j++) {
            int sy = cropY + j * cropH / outH;
            for (int i = 0; i < outW; i++) {
                int sx = cropX + i * cropW / outW;
                out[j * outW + i] = data[sy * width + sx];
                if (channels != 1 && (i & 1) == 0 && (j & 1) == 0) {
                    int src = width * height + (sy / 2) * width + (sx & ~1);
                    int dst = ySize + (j / 2) * outW + i;
                    out[dst] = data[src];
                    out[dst + 1] = data[src + 1];
                }
            }
        }
        return out;
    }
}
