/*
 * Displays one emoticon, passed as JSON in the "extra_emoticon" extra. The locally downloaded file
 * is used when it exists, and a remote URL otherwise. The emoticon is drawn at its stored width
 * and height, scaled by screen density over 3.
 */
package com.zenvolio.core.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.Emoticon;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.emojilibrary.util.EmoticonUtils;

public class EmoticonDetailActivity extends AppBarActivity {

	private Emoticon emoticon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emoticon_detail);

		String json = getIntent().getStringExtra("extra_emoticon");
		// Without the extra, emoticon stays null and the image view is left empty.
		if (json != null) {
			emoticon = MyGsonUtils.gson.fromJson(json, Emoticon.class);
		}
		ImageView iv = (ImageView) findViewById(R.id.ivEmoticon);
		if (emoticon != null) {
			String localPath = EmoticonUtils.getLocalPath(this, emoticon.getPkgid(), emoticon.getId(),
					emoticon.getType());
			if (TextUtils.isEmpty(localPath)) {
				// 如果没有下载到本地，使用链接来显示
				localPath = EmoticonUtils.getEmoticonUrl(emoticon.getPkgid(), emoticon.getId(), emoticon.getType());
			}
			// Stored sizes are treated as density-3 pixels. With density 2 and width 240, 240 ×
			// 2/3 = 160, plus 0.5 gives 160.5, which becomes 160.
			float scale = DeviceUtils.getDisplayMetrics().density / 3;
			// Adding 0.5 before the int cast rounds positive sizes to the nearest pixel instead of
			// truncating them.
			EmoticonUtils.loadEmoticonView(localPath, iv, (int) (emoticon.getWidth() * scale + 0.5f),
					(int) (emoticon.getHeight() * scale + 0.5f), emoticon.getType(), this);
		}
	}
}
