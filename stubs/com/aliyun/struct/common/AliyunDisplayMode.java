// Stand-in for the Aliyun short-video (Qupai) SDK (not served by a registry): how an image fills the frame.
package com.aliyun.struct.common;

public enum AliyunDisplayMode {
    DEFAULT, FILL
}
