package com.elrator.app.utils;

import android.util.Base64;

import com.elrator.app.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the ids put into share links: AES-256 with the app's own key, as URL-safe Base64.
 */
public class EncryptionLib {

	private static final byte[] KEY = "ElraTor-share-link-key-32-bytes!".getBytes();

	/**
	 * The same text always gives the same string. Returns the text unchanged if encryption fails.
	 */
	public static String encryptString(String plainText) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (Exception e) {
			Logger.printException(e);
			return plainText;
		}
	}
}
