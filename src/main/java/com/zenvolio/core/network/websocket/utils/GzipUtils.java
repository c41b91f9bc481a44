/*
 * Gzip-compresses a string into a String that carries the raw compressed bytes, and reverses the
 * process. compress maps each output byte to one char through ISO-8859-1, and decompress turns
 * those chars back into the same bytes before inflating them and reading the text as UTF-8, so the
 * two work as a pair on an unaltered string. Null or empty input is returned as is by both.
 */
package com.zenvolio.core.network.websocket.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * 压缩
     * @param str 待压缩的字符串
     * @return 压缩成功返回相应字符串，失败则抛出异常
     * @throws IOException 执行Gzip压缩时抛出的异常
     */
    public static String compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        gzip.close();

        return out.toString("ISO-8859-1");
    }

    /**
     * 解压
     * @param str 待解压字符串
     * @return 解压失败则抛出异常
     * @throws IOException 执行解压时抛出的异常
     */
    public static String decompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }

        GZIPInputStream gunzip = new GZIPInputStream(new ByteArrayInputStream(str.getBytes("ISO-8859-1")));
        BufferedReader in = new BufferedReader(new InputStreamReader(gunzip, "UTF-8"));
        String result = "";
        char[] buf = new char[1024];
        int n;
        // Reads up to 1024 chars per pass until the reader reports -1 at end of stream.
        while ((n = in.read(buf)) != -1) {
            result += new String(buf, 0, n);
        }
        return result;
    }

}
