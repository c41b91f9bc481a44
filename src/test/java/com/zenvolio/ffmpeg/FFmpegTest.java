package com.zenvolio.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.zenvolio.core.video.live.FFmpegCommandUtils;
import com.zenvolio.ffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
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
        Files.write(binary.toPath(), "#!/bin/sh\nsleep 1\necho \"$@\"\n".getBytes(StandardCharsets.UTF_8));
        binary.setExecutable(true);
        final StringBuilder result = new StringBuilder();
        FFmpeg ffmpeg = FFmpeg.getInstance(app);
        ffmpeg.execute(new String[]{"-i", "part1.yuv", "part1.h264"}, new MyFFmpegExecuteResponseHandler() {
            @Override
            public void onSuccess(String message) {
                result.append("ok ").append(message.trim());
            }

            @Override
            public void onFinish() {
                result.append(" done");
            }
        });
        try {
            ffmpeg.execute(new String[]{"-i", "part2.yuv", "part2.h264"}, new MyFFmpegExecuteResponseHandler());
            fail("a second command ran beside the first");
        } catch (FFmpegCommandAlreadyRunningException expected) {
        }
        for (int i = 0; i < 100 && result.length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("ok -i part1.yuv part1.h264 done", result.toString());
        ffmpeg.execute(new String[]{"-version"}, new MyFFmpegExecuteResponseHandler());
        assertTrue(binary.delete());
    }

    @Test
    public void aPartPathWithASpaceReachesFFmpegAsOneArgument() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each test has an application of its own: the program's one FFmpeg is made anew for it, as in a new process.
        Field instance = FFmpeg.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The machine's shell stands in for the ffmpeg program: it prints each argument on a line of its own.
        File binary = new File(app.getFilesDir(), "ffmpeg");
        Files.write(binary.toPath(), "#!/bin/sh\nfor a in \"$@\"; do echo \"$a\"; done\n".getBytes(StandardCharsets.UTF_8));
        binary.setExecutable(true);
        final StringBuilder result = new StringBuilder();
        FFmpeg.getInstance(app).execute(FFmpegCommandUtils.aacH264ToTS("/parts/room 7/audio1.aac", "/parts/room 7/h264_1.h264",
                24, "/parts/room 7/index0.ts"), new MyFFmpegExecuteResponseHandler() {
            @Override
            public void onSuccess(String message) {
                result.append(message);
            }
        });
        for (int i = 0; i < 100 && result.length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(result.toString(), result.toString().startsWith("-y\n-i\n/parts/room 7/audio1.aac\n-r\n24.00\n"));
        assertTrue(binary.delete());
    }
}
