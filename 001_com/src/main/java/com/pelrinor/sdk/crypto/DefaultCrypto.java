/*
 * encrypt's output is decrypt's input: both derive the same key in cipher, and the IV needed to
 * undo CBC travels in the text's first 16 bytes.
 */
package com.pelrinor.sdk.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC under the SHA-256 of the key text, with a random IV put before the cipher text, all in
 * Base64 so that the result can be kept in preferences.
 */
public class DefaultCrypto implements Crypto {

    private static final int IV_LENGTH = 16;

    @Override
    public String encrypt(String key, String plainText) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV on each call, so encrypting the same text twice gives different outputs.
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plainText.getBytes("UTF-8"));
        // "hello" is 5 bytes, padded to one 16-byte block, so out holds 32 bytes and Base64 gives
        // 44 characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    @Override
    public String decrypt(String key, String cipherText) throws Exception {
        byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
        // An input under 16 bytes makes the length below negative, and doFinal throws.
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // SHA-256 always yields 32 bytes, so the key is AES-256 whatever the key text's length.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

}
