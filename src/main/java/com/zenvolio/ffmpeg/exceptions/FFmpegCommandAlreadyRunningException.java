/*
 * Checked exception that execute throws while an earlier command's result callbacks have not yet
 * run.
 */
package com.zenvolio.ffmpeg.exceptions;

/**
 * Thrown when a command is started while another one is still running.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
