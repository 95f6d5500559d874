package com.lormenia.sdk;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 in CBC mode with PKCS5 padding, as the tag data travels to and from the server. Keys
 * and IVs are text: their UTF-8 bytes are used, so a 32-character key and a 16-character IV.
 * The ciphertext is Base64 text.
 */
class CryptLib {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final Cipher cipher;

	CryptLib() throws Exception {
		cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	}

	/**
	 * The SHA-256 digest of text as lower-case hex, cut to length characters (64 at most).
	 */
	static String SHA256(String text, int length) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b));
		}
		return hex.substring(0, length);
	}

	/**
	 * length random letters and digits.
	 */
	static String generateRandomIV(int length) {
		SecureRandom random = new SecureRandom();
		StringBuilder iv = new StringBuilder();
		for (int i = 0; i < length; i++) {
			iv.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return iv.toString();
	}

	String encrypt(String plain, String key, String iv) throws Exception {
		init(Cipher.ENCRYPT_MODE, key, iv);
		return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes("UTF-8")));
	}

	String decrypt(String encrypted, String key, String iv) throws Exception {
		init(Cipher.DECRYPT_MODE, key, iv);
		return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), "UTF-8");
	}

	private void init(int mode, String key, String iv) throws Exception {
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(iv.getBytes("UTF-8")));
	}
}
