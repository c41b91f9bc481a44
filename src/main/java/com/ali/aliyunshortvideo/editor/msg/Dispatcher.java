package com.ali.aliyunshortvideo.editor.msg;


public class Dispatcher {
}
