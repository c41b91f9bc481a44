// Stand-in for the Aliyun short-video (Qupai) SDK (not served by a registry): an image shown for a while in a composed video (ms).
package com.aliyun.struct.common;

public class AliyunImageClip {

    private String source;
    private long inDuration;
    private long outDuration;
    private long overlapDuration;
    private long duration;
    private AliyunDisplayMode displayMode = AliyunDisplayMode.DEFAULT;

    public String getSource() {
        return source;
    }

    public long getInDuration() {
        return inDuration;
    }

    public long getOutDuration() {
        return outDuration;
    }

    public long getOverlapDuration() {
        return overlapDuration;
    }

    public long getDuration() {
        return duration;
    }

    public AliyunDisplayMode getDisplayMode() {
        return displayMode;
    }

    public static class Builder {

        private final AliyunImageClip clip = new AliyunImageClip();

        public Builder source(String source) {
            clip.source = source;
            return this;
        }

        public Builder inDuration(long inDuration) {
            clip.inDuration = inDuration;
            return this;
        }

        public Builder outDuration(long outDuration) {
            clip.outDuration = outDuration;
            return this;
        }

        public Builder overlapDuration(long overlapDuration) {
            clip.overlapDuration = overlapDuration;
            return this;
        }

        public Builder duration(long duration) {
            clip.duration = duration;
            return this;
        }

        public Builder displayMode(AliyunDisplayMode displayMode) {
            clip.displayMode = displayMode;
            return this;
        }

        public AliyunImageClip build() {
            return clip;
        }
    }
}
