// Stand-in for the maker's word crop library (com.dravaren.wordscratch, native, not served): flips and
// rotates a camera frame (NV21 or JPEG), then cuts a JPEG of the asked size around the asked point.
// flipType: bit 1 mirrors left-right, bit 2 upside down; rotation: degrees clockwise (0/90/180/270).
// paramConfig: {x, y, width, height}, the point in the flipped and rotated frame.
package com.dravaren.wordscratch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class CWImgUtil {
    private static final int QUALITY = 90;

    public static byte[] processImg(byte[] nv21, int w, int h, int flipType, int rotation, int[] paramConfig) {
        int[] pixels = new int[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int y = (nv21[j * w + i] & 0xff) - 16;
                int uv = w * h + (j / 2) * w + (i & ~1);
                int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
                pixels[j * w + i] = Color.rgb(clamp(1.164f * y + 1.596f * v), clamp(1.164f * y - 0.813f * v - 0.391f * u),
                        clamp(1.164f * y + 2.018f * u));
            }
        }
        return crop(pixels, w, h, flipType, rotation, paramConfig);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    public static byte[] processImgRgb(byte[] jpeg, int w, int h, int flipType, int rotation, int[] paramConfig) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return crop(pixels, w, h, flipType, rotation, paramConfig);
    }

    /** Flips and turns the frame's pixels, cuts the crop and encodes it as JPEG. */
    private static byte[] crop(int[] pixels, int w, int h, int flipType, int rotation, int[] paramConfig) {
        int[] box = box(w, h, rotation, paramConfig);
        int cw = box[2], ch = box[3];
        int[] out = new int[cw * ch];
        int[] src = new int[2];
        for (int j = 0; j < ch; j++) {
            for (int i = 0; i < cw; i++) {
                source(box[0] + i, box[1] + j, w, h, flipType, rotation, src);
                out[j * cw + i] = pixels[src[1] * w + src[0]];
            }
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap.createBitmap(out, cw, ch, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        return stream.toByteArray();
    }

    /** The crop {x, y, w, h} in the turned frame: centred on the point, kept inside the frame. */
    private static int[] box(int w, int h, int rotation, int[] p) {
        boolean swap = rot(rotation) % 180 != 0;
        int tw = swap ? h : w, th = swap ? w : h;
        int cw = Math.min(p[2], tw), ch = Math.min(p[3], th);
        int x = Math.max(0, Math.min(p[0] - cw / 2, tw - cw));
        int y = Math.max(0, Math.min(p[1] - ch / 2, th - ch));
        return new int[]{x, y, cw, ch};
    }

    /** The pixel of the camera frame that lands at (x, y) of the flipped and rotated frame. */
    private static void source(int x, int y, int w, int h, int flipType, int rotation, int[] out) {
        int fx, fy;
        switch (rot(rotation)) {
            case 90:
                fx = y;
                fy = h - 1 - x;
                break;
            case 180:
                fx = w - 1 - x;
                fy = h - 1 - y;
                break;
            case 270:
                fx = w - 1 - y;
                fy = x;
                break;
            default:
                fx = x;
                fy = y;
        }
        out[0] = (flipType & 1) != 0 ? w - 1 - fx : fx;
        out[1] = (flipType & 2) != 0 ? h - 1 - fy : fy;
    }

    private static int rot(int rotation) {
        return ((rotation % 360) + 360) % 360;
    }
}
