/*
 * Encrypts strings with AES in ECB mode and PKCS5 padding, and carries the ciphertext as uppercase
 * hex. encrypt and decrypt both build their Cipher through cipher, which turns the key string into
 * exactly 16 bytes. They use parseByte2HexStr and parseHexStr2Byte to move between bytes and text.
 */
package com.zenvolio.core.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding, 128 位密钥取自密钥字符串的 UTF-8 字节（不足补0，超出截断），密文为十六进制
 */
public class CommonAesUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String content, String key) {
        try {
            // Padding always adds at least one byte, so a 5-byte UTF-8 input gives 16 bytes (32
            // hex chars) and a 16-byte input gives 32 bytes (64 hex chars).
            return parseByte2HexStr(cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(UTF8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String hex, String key) {
        try {
            // A wrong key or damaged ciphertext usually fails the padding check, which is rethrown
            // as IllegalArgumentException.
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(parseHexStr2Byte(hex)), UTF8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] keyBytes = new byte[16];
        byte[] raw = key.getBytes(UTF8);
        // A key longer than 16 UTF-8 bytes keeps only its first 16; for a shorter key the
        // remaining bytes of keyBytes stay zero.
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }

    public static String parseByte2HexStr(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            // Masking with 0xFF makes negative bytes positive: byte -1 becomes "ff", and byte 10
            // becomes "a", which is padded to "0A".
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) sb.append('0');
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() % 2 != 0) throw new IllegalArgumentException("odd hex length");
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            // parseInt with radix 16 accepts either letter case, and a pair that is not hex throws
            // NumberFormatException.
            result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
