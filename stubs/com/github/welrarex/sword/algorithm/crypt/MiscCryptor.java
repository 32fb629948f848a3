// Stand-in for the maker's sword library: AES-GCM encryption of short texts such as login tokens.
package com.github.welrarex.sword.algorithm.crypt;

import com.github.welrarex.toolbox.conf.CompositeAppConfigProperties;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Output is URL-safe Base64 (no padding) of a random 12-byte IV followed by the AES-GCM cipher
 * text; the key is the SHA-256 of the setting system.configs.token-crypt-key.
 */
public final class MiscCryptor {

    public static final String KEY_SETTING = "system.configs.token-crypt-key";
    private static final String DEFAULT_KEY = "change-me-token-crypt-key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private MiscCryptor() {
    }

    public static String encrypt(String plainText) {
        if (null == plainText) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] out = ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
            return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /** The plain text, or null when the input is not a cipher text made with the current key. */
    public static String decrypt(String cipherText) {
        if (null == cipherText || cipherText.isEmpty()) {
            return null;
        }
        try {
            byte[] in = Base64.getUrlDecoder().decode(cipherText.trim());
            if (in.length < IV_LENGTH + TAG_BITS / 8) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }

    private static SecretKeySpec key() throws GeneralSecurityException {
        String secret = CompositeAppConfigProperties.getInstance().getValueOrDefault(KEY_SETTING, DEFAULT_KEY);
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
