/*
 * Keeps one reusable toast on screen for a chosen time by re-showing it on the main thread and
 * cancelling it from a background timer.
 */
package com.zenvolio.app.util.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

/**
 * Customization Toast helper class.
 */
public class MyToastUtils {
    private Toast toast = null;
    private Handler handler = null;
    // thread in charge of toast show.
    private Runnable toastThread = new Runnable() {
        @Override
        public void run() {
            toast.show();
            // Re-posts itself every 3300 ms, so the toast is shown again before LENGTH_LONG runs
            // out. It stays up until cancelToast removes the pending run.
            handler.postDelayed(toastThread, 3300L);
        }
    };

    public MyToastUtils(Context context) {
        handler = new Handler(context.getMainLooper());
        toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
    }

    public void setText(String text) {
        toast.setText(text);
    }

    /**
     * length is in milliseconds. showToast(10000) shows the toast at 0, 3300, 6600 and 9900 ms,
     * then the sleeping task cancels it at about 10000 ms.
     */
    public void showToast(final long length) {
        handler.post(toastThread);
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Thread.sleep(length);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cancelToast();
                return null;
            }
        };
        BaseUtils.executeAsyncTask(task);

    }


    public void cancelToast() {
        handler.removeCallbacks(toastThread);
        toast.cancel();
    }
}
