package com.zenvolio.ffmpeg;


public class MyFFmpegLoadBinaryResponseHandler {
}
