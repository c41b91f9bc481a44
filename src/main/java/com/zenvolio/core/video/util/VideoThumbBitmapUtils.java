/*
 * Makes a thumbnail bitmap from a local video path through ThumbnailUtils. One overload returns it
 * at the platform size for the given kind. The other also scales and center-crops it to width by
 * height.
 */
package com.zenvolio.core.video.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class VideoThumbBitmapUtils {

	/*
	 * 由本地路径获取视频缩略图
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int kind) {
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		return bitmap;
	}
	/**
	 * 由本地路径获取视频缩略图，并裁剪为指定宽高
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// OPTIONS_RECYCLE_INPUT recycles the full-size frame once the cropped copy is made, so
		// only the returned bitmap stays usable.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
}
