package com.zenvolio.ffmpeg.exceptions;


public class FFmpegNotSupportedException extends Exception {
}
