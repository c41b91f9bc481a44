package com.zenvolio.ffmpeg.exceptions;


public class FFmpegCommandAlreadyRunningException extends Exception {
}
