/*
 * Copies an ffmpeg executable from the assets into the app's files directory and runs it as a
 * child process, one command at a time. execute always launches that copied file, so loadBinary
 * must have succeeded first. A worker thread reads the merged output, and the result goes to the
 * main thread. The running thread is cleared there, which lets the next command start.
 */
package com.zenvolio.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvolio.ffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.zenvolio.ffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Runs the ffmpeg program with a list of arguments, one command at a time (until its callbacks
 * have come back), off the main thread.
 * loadBinary copies the binary from the app's assets ("ffmpeg") into its files and makes it
 * executable; the callbacks come back on the main thread.
 */
public class FFmpeg {

    private static FFmpeg instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set from execute until the final main-thread callback clears it; volatile because different
     * threads read and write it.
     */
    private volatile Thread running;

    private FFmpeg(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg(context);
        }
        return instance;
    }

    private File binary() {
        return new File(context.getFilesDir(), "ffmpeg");
    }

    public void loadBinary(final MyFFmpegLoadBinaryResponseHandler h) throws FFmpegNotSupportedException {
        // An already executable copy is kept as it is, so the asset is copied only when none is
        // present.
        boolean ok = binary().canExecute();
        if (!ok) {
            InputStream in = null;
            try {
                in = context.getAssets().open("ffmpeg");
            } catch (Exception e) {
                throw new FFmpegNotSupportedException("no ffmpeg binary in the assets");
            }
            try {
                OutputStream out = new FileOutputStream(binary());
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                out.close();
                in.close();
                // Counts as loaded only if the executable bit could be set; any exception during
                // the copy gives onFailure instead of a throw.
                ok = binary().setExecutable(true);
            } catch (Exception e) {
                ok = false;
            }
        }
        // Unlike execute's callbacks, these run at once on the caller's thread.
        h.onStart();
        if (ok) h.onSuccess();
        else h.onFailure();
        h.onFinish();
    }

    public synchronized void execute(String[] cmd, final MyFFmpegExecuteResponseHandler h)
            throws FFmpegCommandAlreadyRunningException {
        // Throws until the previous command's final callback has run, even if its process has
        // already exited.
        if (running != null) {
            throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is still running");
        }
        final ArrayList<String> args = new ArrayList<String>();
        // For example cmd {"-y", "-i", "a.aac"} runs as [files dir/ffmpeg, -y, -i, a.aac], each
        // element being one argument.
        args.add(binary().getAbsolutePath());
        args.addAll(Arrays.asList(cmd));
        h.onStart();
        running = new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                boolean success;
                try {
                    // stderr, where ffmpeg writes its log, is merged into stdout so a single
                    // reader drains both pipes.
                    Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progressLine = line;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                h.onProgress(progressLine);
                            }
                        });
                    }
                    // Only exit code 0 succeeds; an exception appends its message to the output
                    // and counts as a failure.
                    success = process.waitFor() == 0;
                } catch (Exception e) {
                    output.append(e.getMessage());
                    success = false;
                }
                final boolean ok = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the result callbacks, so those callbacks may start the
                        // next command.
                        running = null;
                        if (ok) h.onSuccess(output.toString());
                        else h.onFailure(output.toString());
                        h.onFinish();
                    }
                });
            }
        });
        running.start();
    }
}
