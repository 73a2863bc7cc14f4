/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding. The 16-byte MD5 digest of
 * the UTF-8 key string serves as an AES-128 key, and ciphertext is carried as Base64 text. decrypt
 * reverses encrypt only when both ciphers were built from the same key string.
 */
package cn.pelvora.xy.util;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字符串加解密（AES，密钥取自密钥串的 MD5，密文为 Base64 文本）
 */
public final class PasswordCipher {

	private final SecretKeySpec key;

	public PasswordCipher(String key) {
		try {
			this.key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
		} catch (Exception e) {
			// Java requires every platform to support MD5 and UTF-8, so this wrapping only
			// rethrows errors unchecked.
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
	}

	public String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
	}
}
