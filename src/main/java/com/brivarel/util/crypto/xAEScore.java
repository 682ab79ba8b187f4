package com.brivarel.util.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) over hex strings: hex plain text in, hex cipher text out, and back.
 * A key of 32, 48 or 64 hex digits is used as those bytes; any other key is taken as its UTF-8
 * bytes, zero-padded or cut to 16. Errors are thrown to the caller.
 */
public class xAEScore {

    public static String Encrypt(String hexPlain, String key) throws Exception {
        return xHexString.bytesToHex(crypt(Cipher.ENCRYPT_MODE, xHexString.hexToBytes(hexPlain), key));
    }

    public static String Decrypt(String hexCipher, String key) throws Exception {
        return xHexString.bytesToHex(crypt(Cipher.DECRYPT_MODE, xHexString.hexToBytes(hexCipher), key));
    }

    private static byte[] crypt(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes(key), "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] keyBytes(String key) throws Exception {
        int len = key.length();
        if ((len == 32 || len == 48 || len == 64) && key.matches("[0-9a-fA-F]+")) {
            return xHexString.hexToBytes(key);
        }
        byte[] raw = key.getBytes("UTF-8");
        byte[] out = new byte[16];
        System.arraycopy(raw, 0, out, 0, Math.min(raw.length, 16));
        return out;
    }
}
