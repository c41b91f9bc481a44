package com.ali.aliyunshortvideo.crop;


public class AliyunVideoCrop {
}
