package com.zenvolio.core.video.live;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Builds the FFmpeg commands the live recorder runs on each part: raw I420 frames to H.264,
 * then AAC plus H.264 muxed into an MPEG-TS segment. Each is a list of arguments, so a path is
 * one argument whatever it holds.
 */
public class FFmpegCommandUtils {

    /**
     * @param bitrate     video bit rate such as "500k", or null for the encoder default
     * @param transpose   rotate the picture 90 degrees clockwise
     * @param ultrafast   fastest x264 preset, for encoding while recording
     */
    public static String[] yuvToH264(String yuvPath, String h264Path, String bitrate, int width, int height,
                                   boolean transpose, int frameRate, boolean ultrafast) {
        ArrayList<String> cmd = new ArrayList<>();
        Collections.addAll(cmd, "-y", "-f", "rawvideo", "-pix_fmt", "yuv420p");
        Collections.addAll(cmd, "-s", width + "x" + height);
        Collections.addAll(cmd, "-r", String.valueOf(frameRate));
        Collections.addAll(cmd, "-i", yuvPath);
        Collections.addAll(cmd, "-c:v", "libx264");
        if (ultrafast) {
            Collections.addAll(cmd, "-preset", "ultrafast", "-tune", "zerolatency");
        }
        if (bitrate != null) {
            Collections.addAll(cmd, "-b:v", bitrate);
        }
        if (transpose) {
            Collections.addAll(cmd, "-vf", "transpose=1");
        }
        Collections.addAll(cmd, "-f", "h264", h264Path);
        return cmd.toArray(new String[0]);
    }

    /**
     * The raw H.264 stream carries no timing, so its frame rate is given as measured while
     * recording.
     */
    public static String[] aacH264ToTS(String aacPath, String h264Path, double framesPerSecond, String tsPath) {
        return new String[]{"-y", "-i", aacPath,
                "-r", String.format(Locale.US, "%.2f", framesPerSecond), "-i", h264Path,
                "-c:a", "copy", "-c:v", "copy", "-bsf:v", "h264_mp4toannexb", "-f", "mpegts", tsPath};
    }
}
