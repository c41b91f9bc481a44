package com.ali.aliyunshortvideo.crop;

import android.app.Activity;

/**
 * Stand-in for the short-video composing screen (the Aliyun composing engine is not served);
 * its callers only name it in their logs.
 */
public class CompoundMediaActivity extends Activity {
}
