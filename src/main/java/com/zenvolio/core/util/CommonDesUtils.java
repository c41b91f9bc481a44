/*
 * Encrypts bytes with DES, using a key built from a string's bytes, and returns the ciphertext or
 * null on any failure.
 */
package com.zenvolio.core.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CommonDesUtils {

	/**
	 * Description 根据键值进行加密
	 * 
	 * @param data
	 * @param key
	 *            加密键字符串
	 * @return 加密结果，失败时为null
	 */
	public static byte[] desCrypto(byte[] data, String key) {
		try {
			SecureRandom sr = new SecureRandom();
			// DESKeySpec takes the first 8 bytes of key.getBytes() in the default charset; fewer
			// bytes throw InvalidKeyException, which is caught, so null is returned.
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			return cipher.doFinal(data);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}
}
