package com.zenvolio.ffmpeg;


public class MyFFmpegExecuteResponseHandler {
}
