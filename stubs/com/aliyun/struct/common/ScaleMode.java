// Stand-in for the Aliyun short-video (Qupai) SDK (not served by a registry): letterbox or crop to the output size.
package com.aliyun.struct.common;

public enum ScaleMode {
    LB, PS
}
