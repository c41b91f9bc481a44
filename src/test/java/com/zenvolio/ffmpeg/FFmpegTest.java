/*
 * Runs FFmpeg's command handling against a shell script written in place of the ffmpeg binary in
 * the app's files dir. The first command is started, and a second one, sent while the script still
 * sleeps, must throw FFmpegCommandAlreadyRunningException. The test then polls the main looper
 * until the handler's callbacks have run. A third command sent after completion must be accepted,
 * which shows the running state was cleared.
 */
package com.zenvolio.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.zenvolio.ffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The live recorder's parts go through FFmpeg one command at a time: a second command is refused while one runs. */
@RunWith(RobolectricTestRunner.class)
public class FFmpegTest {

    @Test
    public void aSecondCommandIsRefusedWhileOneRunsAndTheResultComesBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The machine's shell stands in for the ffmpeg program: it echoes its arguments, exit status 0.
        File binary = new File(app.getFilesDir(), "ffmpeg");
        // sleep 1 keeps the first command running long enough for the second execute to meet it.
        Files.write(binary.toPath(), "#!/bin/sh\nsleep 1\necho \"$@\"\n".getBytes(StandardCharsets.UTF_8));
        binary.setExecutable(true);
        final StringBuilder result = new StringBuilder();
        FFmpeg ffmpeg = FFmpeg.getInstance(app);
        ffmpeg.execute("-i part1.yuv part1.h264", new MyFFmpegExecuteResponseHandler() {
            @Override
            public void onSuccess(String message) {
                // trim drops the newline echo adds after the arguments.
                result.append("ok ").append(message.trim());
            }

            @Override
            public void onFinish() {
                result.append(" done");
            }
        });
        try {
            ffmpeg.execute("-i part2.yuv part2.h264", new MyFFmpegExecuteResponseHandler());
            fail("a second command ran beside the first");
        } catch (FFmpegCommandAlreadyRunningException expected) {
        }
        // Up to 100 × 50 ms = 5 s; the loop stops as soon as onSuccess has appended, so onFinish
        // must run in the same looper pass for the assert to see " done".
        for (int i = 0; i < 100 && result.length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("ok -i part1.yuv part1.h264 done", result.toString());
        ffmpeg.execute("-version", new MyFFmpegExecuteResponseHandler());
        assertTrue(binary.delete());
    }
}
