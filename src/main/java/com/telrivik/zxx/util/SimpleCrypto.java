/*
 * Uses AES in ECB mode with PKCS5 padding, keyed by the MD5 digest of a fixed string, and carries
 * the ciphertext as lowercase hex text.
 */
package com.telrivik.zxx.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的密码与缓存文件的加解密：AES，密文为十六进制文本
 */
public class SimpleCrypto {

	private static final String SEED = "com.telrivik.classmate";

	public static String encrypt(String cleartext) {
		try {
			byte[] result = cipher(Cipher.ENCRYPT_MODE).doFinal(cleartext.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : result) {
				// Masking with 0xff keeps negative bytes as two digits, so each byte gives exactly
				// two characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// An empty string marks failure, the same value decrypt returns when it cannot
			// decrypt.
			return "";
		}
	}

	/**
	 * 空串、末尾换行都可；解不开时为 ""
	 */
	public static String decrypt(String encrypted) {
		String hex = encrypted.trim();
		try {
			// Each byte takes two hex characters, so an odd trailing character is dropped; any
			// pair that is not hex throws and yields "".
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		// MD5 yields 16 bytes, so the key is AES-128; a new Cipher is built on every call.
		byte[] key = MessageDigest.getInstance("MD5").digest(SEED.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}
}
