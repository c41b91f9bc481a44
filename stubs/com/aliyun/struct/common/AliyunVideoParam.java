// Stand-in for the Aliyun short-video (Qupai) SDK (not served by a registry): the output settings of a composed video.
package com.aliyun.struct.common;

import java.io.Serializable;

public class AliyunVideoParam implements Serializable {

    private int frameRate;
    private int gop;
    private int bitrate;
    private VideoQuality videoQuality = VideoQuality.HD;
    private ScaleMode scaleMode = ScaleMode.PS;
    private int outputWidth;
    private int outputHeight;

    public int getFrameRate() {
        return frameRate;
    }

    public int getGop() {
        return gop;
    }

    public int getBitrate() {
        return bitrate;
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public static class Builder {

        private final AliyunVideoParam param = new AliyunVideoParam();

        public Builder frameRate(int frameRate) {
            param.frameRate = frameRate;
            return this;
        }

        public Builder gop(int gop) {
            param.gop = gop;
            return this;
        }

        public Builder bitrate(int bitrate) {
            param.bitrate = bitrate;
            return this;
        }

        public Builder videoQuality(VideoQuality videoQuality) {
            param.videoQuality = videoQuality;
            return this;
        }

        public Builder scaleMode(ScaleMode scaleMode) {
            param.scaleMode = scaleMode;
            return this;
        }

        public Builder outputWidth(int outputWidth) {
            param.outputWidth = outputWidth;
            return this;
        }

        public Builder outputHeight(int outputHeight) {
            param.outputHeight = outputHeight;
            return this;
        }

        public AliyunVideoParam build() {
            return param;
        }
    }
}
