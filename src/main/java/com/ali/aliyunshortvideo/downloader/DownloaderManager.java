package com.ali.aliyunshortvideo.downloader;


public class DownloaderManager {
}
