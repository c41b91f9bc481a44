/*
 * Works on planar I420: a full Y plane followed by quarter-size U and V planes, so a w x h frame
 * takes w*h*3/2 bytes. For 640x480 that is 307200 + 76800 + 76800 = 460800. convertToI420 copies
 * luma rows and resamples chroma from the camera layout, then hands off to i420Rotate when a
 * rotation is asked for. Scale, mirror and rotate each apply one per-plane helper three times, at
 * offsets 0, w*h and w*h*5/4, with the chroma planes at half width and height.
 */
package com.zenvolio.core.video;

/**
 * I420 frame operations for the live recorder: crop a camera frame into I420, scale, mirror and
 * rotate. Each returns 0 on success and -1 when a buffer is too small.
 */
public class YuvConvertUtils {

    /** Camera formats accepted by convertToI420. */
    public static final int FORMAT_I420 = 0;
    public static final int FORMAT_NV21 = 1;

    /**
     * Crops a width x height camera frame at (cropX, cropY) to cropWidth x cropHeight I420, then
     * rotates it by rotation degrees (0, 90, 180 or 270).
     */
    public static int convertToI420(byte[] src, int width, int height, int cropX, int cropY,
                                    int cropWidth, int cropHeight, int rotation, byte[] dst, int format) {
        int ySize = cropWidth * cropHeight;
        // Rejects the call when dst cannot hold the cropped I420 frame, when src is smaller than a
        // full width x height 4:2:0 frame, or when the crop runs past the right or bottom edge.
        if (src == null || dst == null || dst.length < ySize * 3 / 2
                || src.length < width * height * 3 / 2 || cropX + cropWidth > width || cropY + cropHeight > height) {
            return -1;
        }
        // Rotation needs a separate buffer because i420Rotate writes every pixel to a new place
        // and would overwrite pixels it has not read yet. Without rotation, the crop is written
        // straight into dst.
        byte[] out = rotation == 0 ? dst : new byte[ySize * 3 / 2];
        for (int row = 0; row < cropHeight; row++) {
            // Copies the luma plane row by row: row r of the crop starts at (cropY + r) * width +
            // cropX in the source.
            System.arraycopy(src, (cropY + row) * width + cropX, out, row * cropWidth, cropWidth);
        }
        int frameSize = width * height;
        // Chroma has one sample per 2x2 block, so the crop's chroma grid is half size and starts
        // at cropX / 2, cropY / 2.
        int cw = cropWidth / 2, ch = cropHeight / 2;
        for (int row = 0; row < ch; row++) {
            for (int col = 0; col < cw; col++) {
                int sx = cropX / 2 + col, sy = cropY / 2 + row;
                byte u, v;
                if (format == FORMAT_NV21) {
                    // NV21 stores one interleaved plane after luma, with V before U and each
                    // chroma row taking width bytes, so sample (sx, sy) sits at frameSize + sy *
                    // width + 2 * sx.
                    int i = frameSize + sy * width + sx * 2;
                    v = src[i];
                    u = src[i + 1];
                } else {
                    // An I420 source keeps U then V as separate quarter-size planes, each row
                    // width / 2 bytes.
                    u = src[frameSize + sy * (width / 2) + sx];
                    v = src[frameSize + frameSize / 4 + sy * (width / 2) + sx];
                }
                out[ySize + row * cw + col] = u;
                out[ySize + ySize / 4 + row * cw + col] = v;
            }
        }
        // The rotation result is returned as is, including -1 for an angle that is not a multiple
        // of 90.
        return rotation == 0 ? 0 : i420Rotate(out, cropWidth, cropHeight, dst, rotation);
    }

    /** Nearest-neighbour scale of a width x height frame to dstWidth x dstHeight. */
    public static int i420Scale(byte[] src, int width, int height, int dstWidth, int dstHeight, byte[] dst, int filterMode) {
        if (src == null || dst == null || dst.length < dstWidth * dstHeight * 3 / 2) return -1;
        scalePlane(src, 0, width, height, dst, 0, dstWidth, dstHeight);
        int ySize = width * height, dstYSize = dstWidth * dstHeight;
        scalePlane(src, ySize, width / 2, height / 2, dst, dstYSize, dstWidth / 2, dstHeight / 2);
        scalePlane(src, ySize + ySize / 4, width / 2, height / 2, dst, dstYSize + dstYSize / 4, dstWidth / 2, dstHeight / 2);
        return 0;
    }

    private static void scalePlane(byte[] src, int srcOff, int sw, int sh, byte[] dst, int dstOff, int dw, int dh) {
        for (int y = 0; y < dh; y++) {
            int sy = y * sh / dh;
            for (int x = 0; x < dw; x++) {
                // Nearest neighbour by integer scaling: halving a 4-pixel row maps outputs 0 and 1
                // to inputs 0 and 2.
                dst[dstOff + y * dw + x] = src[srcOff + sy * sw + x * sw / dw];
            }
        }
    }

    /** Mirrors left to right when horizontal, else top to bottom. */
    public static int i420Mirror(byte[] src, int width, int height, byte[] dst, boolean horizontal) {
        if (src == null || dst == null || dst.length < width * height * 3 / 2) return -1;
        int ySize = width * height;
        mirrorPlane(src, dst, 0, width, height, horizontal);
        mirrorPlane(src, dst, ySize, width / 2, height / 2, horizontal);
        mirrorPlane(src, dst, ySize + ySize / 4, width / 2, height / 2, horizontal);
        return 0;
    }

    private static void mirrorPlane(byte[] src, byte[] dst, int off, int w, int h, boolean horizontal) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[off + y * w + x] = horizontal ? src[off + y * w + (w - 1 - x)] : src[off + (h - 1 - y) * w + x];
            }
        }
    }

    /** Rotates clockwise by 90, 180 or 270 degrees; 90 and 270 swap width and height. */
    public static int i420Rotate(byte[] src, int width, int height, byte[] dst, int degrees) {
        if (src == null || dst == null || dst.length < width * height * 3 / 2) return -1;
        if (degrees % 90 != 0) return -1;
        int ySize = width * height;
        rotatePlane(src, dst, 0, width, height, degrees);
        rotatePlane(src, dst, ySize, width / 2, height / 2, degrees);
        rotatePlane(src, dst, ySize + ySize / 4, width / 2, height / 2, degrees);
        return 0;
    }

    private static void rotatePlane(byte[] src, byte[] dst, int off, int w, int h, int degrees) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                byte b = src[off + y * w + x];
                switch ((degrees % 360 + 360) % 360) {
                    case 90:
                        dst[off + x * h + (h - 1 - y)] = b;
                        break;
                    case 180:
                        dst[off + (h - 1 - y) * w + (w - 1 - x)] = b;
                        break;
                    case 270:
                        dst[off + (w - 1 - x) * h + y] = b;
                        break;
                    default:
                        dst[off + y * w + x] = b;
                }
            }
        }
    }
}
