/*
 * Renders a string as a square QR code Bitmap with the ZXing-based BarcodeEncoder, using UTF-8
 * text, a chosen error-correction level and no margin; the two-argument overload fixes the level
 * at L.
 */
package com.zenvolio.app.util.common;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Hashtable;

public class QCUtil {

    public static Bitmap createQcBitmap(String url, ErrorCorrectionLevel level, int width_height) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");  //指定编码格式
        hints.put(EncodeHintType.ERROR_CORRECTION, level);  //指定纠错等级，默认L
        // Margin 0 drops the white border around the code.
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            return barcodeEncoder.encodeBitmap(url, BarcodeFormat.QR_CODE, width_height, width_height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws WriterException, so callers get a null Bitmap.
        return null;
    }

    public static Bitmap createQcBitmap(String url, int width_height) {
        return createQcBitmap(url, ErrorCorrectionLevel.L, width_height);
    }
}
