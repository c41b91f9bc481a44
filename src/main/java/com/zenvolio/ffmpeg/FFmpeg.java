package com.zenvolio.ffmpeg;


public class FFmpeg {
}
