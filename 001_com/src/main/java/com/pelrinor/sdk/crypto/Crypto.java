package com.pelrinor.sdk.crypto;

/**
 * Reversible encryption of short texts, such as a saved password, under a key text.
 */
public interface Crypto {

    String encrypt(String key, String plainText) throws Exception;

    String decrypt(String key, String cipherText) throws Exception;

}
