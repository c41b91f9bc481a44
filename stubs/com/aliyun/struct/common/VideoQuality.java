// Stand-in for the Aliyun short-video (Qupai) SDK (not served by a registry): video quality levels.
package com.aliyun.struct.common;

public enum VideoQuality {
    SSD, HD, SD, LD, PD, EPD
}
