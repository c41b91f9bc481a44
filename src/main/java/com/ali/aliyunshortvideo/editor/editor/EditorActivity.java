/*
 * Shows a short toast on launch and closes at once. A caller that started it for a result always
 * gets RESULT_CANCELED with no data.
 */
package com.ali.aliyunshortvideo.editor.editor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Stand-in for the short-video editor screen (extras "video_param", "project_json_path"): the
 * Aliyun editing engine is not served, so it says so and returns RESULT_CANCELED.
 */
public class EditorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "视频编辑不可用", Toast.LENGTH_SHORT).show();
        // The result must be set before finish() for the caller to receive it.
        setResult(RESULT_CANCELED);
        finish();
    }
}
