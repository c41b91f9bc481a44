package com.zenvolio.app.module.running.utils;


public class BitmapUtil {
}
