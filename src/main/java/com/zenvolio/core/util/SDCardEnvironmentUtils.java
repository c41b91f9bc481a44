/*
 * Queries the primary external storage for the free space available to the app, in bytes, and for
 * whether it is mounted.
 */
package com.zenvolio.core.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardEnvironmentUtils {

	/**
	 * get SDCard available size
	 * 
	 */
	public static long getSDCardAvailableSize() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(sdcardDir.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		// Example: 1000 available blocks of 4096 bytes give 4,096,000, multiplied as long values.
		return availCount * blockSize;
	}

	/**
	 * if SDCard mounted
	 * 
	 */
	public static boolean isSDCardMounted() {
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

}
