// Stand-in for the Aliyun short-video (Qupai) SDK (not served by a registry): gathers clips into a project for the editor.
package com.aliyun.qupai.import_core;

import com.aliyun.struct.common.AliyunImageClip;
import com.aliyun.struct.common.AliyunVideoParam;

public interface AliyunIImport {

    void setVideoParam(AliyunVideoParam param);

    int addMediaClip(AliyunImageClip clip);

    /** Writes the project file and returns its path, or null when it cannot. */
    String generateProjectConfigure();
}
