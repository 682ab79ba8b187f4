package com.brivarel.util;

import com.brivarel.util.crypto.xAEScore;
import com.brivarel.util.crypto.xHexString;

/**
 * 加解密工具
 */
public class CryptUtil {

	/**
	 * Hex-encodes the input, encrypts that text with the key and returns the UTF-8 bytes of the
	 * result. Null input, a null key or any exception gives null.
	 */
	public static byte[] encrypt(byte[] inString, String key) {
		byte[] outString = null;

		if (inString != null && key != null) {
			try {
				// convert the inString to Hex
				String hexString = xHexString.bytesToHex(inString);
				// encrypt the HexString
				String encString = xAEScore.Encrypt(hexString, key);
				// convert the encString to bytes[]
				outString = encString.getBytes("utf-8");

			} catch (Exception e) {
				// failure yields null
				if (L.DEBUG) {
					L.d("crypt", "encrypt exception : " + e.toString());
				}
			}
		}

		return outString;
	}

	/**
	 * Takes and returns strings. Null input, a null key or any exception gives null.
	 */
	public static String encryptString(String inString, String key) {
		String outString = null;

		if (inString != null && key != null) {
			try {

				// convert the inString to Hex
				String hexString = xHexString.stringToHex(inString);
				// encrypt the HexString
				outString = xAEScore.Encrypt(hexString, key);

			} catch (Exception e) {
				// failure yields null
			}
		}

		return outString;
	}

	/**
	 * Hex-encodes the given bytes before decrypting and expects the decrypted text to be hex,
	 * which becomes the returned bytes. Failure gives null and is logged only when L.DEBUG is set.
	 */
	public static byte[] decrypt(byte[] inString, String key) {
		byte[] outString = null;

		if (inString != null && key != null) {
			try {
				// convert the inString to Hex
				String hexEnString = xHexString.bytesToHex(inString);
				// decrypt the inString
				String hexDeString = xAEScore.Decrypt(hexEnString, key);
				// convert the Hex to string
				outString = xHexString.hexToBytes(hexDeString);

			} catch (Exception e) {
				if (L.DEBUG) {
					L.d("crypt", "decrypt exception : " + e.toString());
				}
			}
		}

		return outString;
	}
	
	/**
	 * Decrypts the string as given, without hex-encoding it first.
	 */
	public static byte[] decryptString(String inString, String key) {
		byte[] outString = null;

		if (inString != null && key != null) {
			try {
				// decrypt the inString
				String hexDeString = xAEScore.Decrypt(inString, key);
				// convert the Hex to string
				outString = xHexString.hexToBytes(hexDeString);

			} catch (Exception e) {
				if (L.DEBUG) {
					L.d("crypt", "decrypt exception : " + e.toString());
				}
			}
		}

		return outString;
	}
}
