// Stand-in for the Aliyun short-video (Qupai) SDK (not served by a registry): the project is a JSON
// file of the output settings and clips, written in the app's cache folder.
package com.aliyun.qupai.import_core;

import android.content.Context;

import com.aliyun.struct.common.AliyunImageClip;
import com.aliyun.struct.common.AliyunVideoParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AliyunImportCreator {

    public static AliyunIImport getImportInstance(final Context context) {
        return new AliyunIImport() {
            private final List<AliyunImageClip> clips = new ArrayList<AliyunImageClip>();
            private AliyunVideoParam param;

            @Override
            public void setVideoParam(AliyunVideoParam param) {
                this.param = param;
            }

            @Override
            public int addMediaClip(AliyunImageClip clip) {
                clips.add(clip);
                return clips.size() - 1;
            }

            @Override
            public String generateProjectConfigure() {
                if (param == null || clips.isEmpty()) return null;
                try {
                    JSONObject project = new JSONObject();
                    project.put("frameRate", param.getFrameRate()).put("gop", param.getGop())
                            .put("bitrate", param.getBitrate()).put("quality", param.getVideoQuality().name())
                            .put("scaleMode", param.getScaleMode().name()).put("width", param.getOutputWidth())
                            .put("height", param.getOutputHeight());
                    JSONArray array = new JSONArray();
                    for (AliyunImageClip c : clips) {
                        array.put(new JSONObject().put("source", c.getSource()).put("in", c.getInDuration())
                                .put("out", c.getOutDuration()).put("overlap", c.getOverlapDuration())
                                .put("duration", c.getDuration()).put("displayMode", c.getDisplayMode().name()));
                    }
                    project.put("clips", array);
                    File dir = new File(context.getCacheDir(), "aliyun_project");
                    dir.mkdirs();
                    File file = new File(dir, "project_" + System.currentTimeMillis() + ".json");
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(project.toString().getBytes("UTF-8"));
                    } finally {
                        out.close();
                    }
                    return file.getAbsolutePath();
                } catch (JSONException | IOException e) {
                    return null;
                }
            }
        };
    }
}
