package com.fenrenix.telnet.lib.hostaccount;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of the user ids and passwords in the host account file: AES/CBC with a random IV in
 * front, in Base64. decrypt of "" is ""; text that is not in this form (a plain user id) throws
 * IllegalArgumentException, a wrong key or damaged text GeneralSecurityException.
 */
public class CryptoUtils {
	private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

	private static SecretKeySpec key() throws GeneralSecurityException {
		byte[] k = MessageDigest.getInstance("SHA-256").digest("os2200.hostaccount".getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(k, 16), "AES");
	}

	public static String encrypt(String plain) throws GeneralSecurityException, IOException {
		if (plain == null || plain.length() == 0) {
			return "";
		}
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher c = Cipher.getInstance(ALGORITHM);
		c.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
		byte[] enc = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[iv.length + enc.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(enc, 0, out, iv.length, enc.length);
		return Base64.getEncoder().encodeToString(out);
	}

	public static String decrypt(String coded) throws GeneralSecurityException {
		if (coded == null || coded.length() == 0) {
			return "";
		}
		byte[] in = Base64.getDecoder().decode(coded);
		if (in.length < 32 || in.length % 16 != 0) {
			throw new IllegalArgumentException("not encoded");
		}
		Cipher c = Cipher.getInstance(ALGORITHM);
		c.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
		return new String(c.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
	}
}
