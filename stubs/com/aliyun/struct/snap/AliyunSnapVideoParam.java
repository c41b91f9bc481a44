// Stand-in for the Aliyun short-video (Qupai) SDK (not served by a registry): the settings of the record-and-crop screens.
package com.aliyun.struct.snap;

import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;

import java.io.Serializable;

/**
 * Only frame rate, crop mode, quality and the three duration limits can be read back; the builder
 * stores the other settings with no getter, unlike the SDK's class.
 */
public class AliyunSnapVideoParam implements Serializable {

    private int frameRate;
    private int gop;
    private int videoBitrate;
    private String[] filterList;
    private ScaleMode cropMode = ScaleMode.PS;
    private VideoQuality videoQuality = VideoQuality.HD;
    private int resolutionMode;
    private int ratioMode;
    private boolean needRecord;
    private int minVideoDuration;
    private int maxVideoDuration;
    private int minCropDuration;
    private int sortMode;
    private boolean cropUseGPU;

    public int getFrameRate() {
        return frameRate;
    }

    public ScaleMode getCropMode() {
        return cropMode;
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public int getMinVideoDuration() {
        return minVideoDuration;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public int getMinCropDuration() {
        return minCropDuration;
    }

    public static class Builder {

        private final AliyunSnapVideoParam p = new AliyunSnapVideoParam();

        public Builder setFrameRate(int frameRate) {
            p.frameRate = frameRate;
            return this;
        }

        public Builder setGop(int gop) {
            p.gop = gop;
            return this;
        }

        public Builder setVideoBitrate(int videoBitrate) {
            p.videoBitrate = videoBitrate;
            return this;
        }

        public Builder setFilterList(String[] filterList) {
            p.filterList = filterList;
            return this;
        }

        public Builder setCropMode(ScaleMode cropMode) {
            p.cropMode = cropMode;
            return this;
        }

        public Builder setVideoQuality(VideoQuality videoQuality) {
            p.videoQuality = videoQuality;
            return this;
        }

        public Builder setResolutionMode(int resolutionMode) {
            p.resolutionMode = resolutionMode;
            return this;
        }

        public Builder setRatioMode(int ratioMode) {
            p.ratioMode = ratioMode;
            return this;
        }

        public Builder setNeedRecord(boolean needRecord) {
            p.needRecord = needRecord;
            return this;
        }

        public Builder setMinVideoDuration(int minVideoDuration) {
            p.minVideoDuration = minVideoDuration;
            return this;
        }

        public Builder setMaxVideoDuration(int maxVideoDuration) {
            p.maxVideoDuration = maxVideoDuration;
            return this;
        }

        public Builder setMinCropDuration(int minCropDuration) {
            p.minCropDuration = minCropDuration;
            return this;
        }

        public Builder setSortMode(int sortMode) {
            p.sortMode = sortMode;
            return this;
        }

        public Builder setCropUseGPU(boolean cropUseGPU) {
            p.cropUseGPU = cropUseGPU;
            return this;
        }

        public AliyunSnapVideoParam build() {
            return p;
        }
    }
}
