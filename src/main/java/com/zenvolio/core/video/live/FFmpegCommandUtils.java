/*
 * Pure string builders: each method returns one FFmpeg argument line and runs nothing itself.
 * Paths are inserted as they are, so a path containing a space would be split into two arguments.
 */
package com.zenvolio.core.video.live;

import java.util.Locale;

/**
 * Builds the FFmpeg command lines the live recorder runs on each part: raw I420 frames to H.264,
 * then AAC plus H.264 muxed into an MPEG-TS segment. Arguments are separated by single spaces,
 * as the FFmpeg wrapper splits them.
 */
public class FFmpegCommandUtils {

    /**
     * @param bitrate     video bit rate such as "500k", or null for the encoder default
     * @param transpose   rotate the picture 90 degrees clockwise
     * @param ultrafast   fastest x264 preset, for encoding while recording
     */
    public static String yuvToH264(String yuvPath, String h264Path, String bitrate, int width, int height,
                                   boolean transpose, int frameRate, boolean ultrafast) {
        // Format, pixel format, size and rate come before -i, so they describe the headerless raw
        // input; width and height are the frame size before any transpose. With ("a.yuv",
        // "a.h264", "500k", 640, 480, true, 25, true) the result is -y -f rawvideo -pix_fmt
        // yuv420p -s 640x480 -r 25 -i a.yuv -c:v libx264 -preset ultrafast -tune zerolatency -b:v
        // 500k -vf transpose=1 -f h264 a.h264.
        StringBuilder cmd = new StringBuilder("-y -f rawvideo -pix_fmt yuv420p");
        cmd.append(" -s ").append(width).append('x').append(height);
        cmd.append(" -r ").append(frameRate);
        cmd.append(" -i ").append(yuvPath);
        cmd.append(" -c:v libx264");
        if (ultrafast) {
            cmd.append(" -preset ultrafast -tune zerolatency");
        }
        if (bitrate != null) {
            cmd.append(" -b:v ").append(bitrate);
        }
        if (transpose) {
            cmd.append(" -vf transpose=1");
        }
        cmd.append(" -f h264 ").append(h264Path);
        return cmd.toString();
    }

    /**
     * The raw H.264 stream carries no timing, so its frame rate is given as measured while
     * recording.
     */
    public static String aacH264ToTS(String aacPath, String h264Path, double framesPerSecond, String tsPath) {
        // Locale.US keeps a dot as the decimal mark, so 24.5 becomes 24.50 in any locale. -r sits
        // before the second -i, so it applies to the H.264 input only, and both streams are copied
        // without re-encoding.
        return "-y -i " + aacPath
                + " -r " + String.format(Locale.US, "%.2f", framesPerSecond) + " -i " + h264Path
                + " -c:a copy -c:v copy -bsf:v h264_mp4toannexb -f mpegts " + tsPath;
    }
}
