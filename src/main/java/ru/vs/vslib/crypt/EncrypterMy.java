package ru.vs.vslib.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/GCM with a key derived from the key string alone (SHA-256 of its UTF-8 bytes), so that
 * data encrypted on one device decrypts on another with the same key. The output is a random
 * 12-byte nonce followed by the ciphertext and its tag; the tag makes a wrong key or damaged input
 * throw instead of giving garbage. S2S results are upper-case hex.
 */
public class EncrypterMy {

    private static final int NONCE_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String encryptS2S(String plain, String key) throws Exception {
        return toHex(encryptB2B(plain.getBytes(StandardCharsets.UTF_8), key));
    }

    public static String decryptS2S(String cipher, String key) throws Exception {
        return decryptB2S(fromHex(cipher), key);
    }

    public static byte[] encryptB2B(byte[] data, String key) throws Exception {
        byte[] nonce = new byte[NONCE_LENGTH];
        new SecureRandom().nextBytes(nonce);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, nonce).doFinal(data);
        byte[] out = Arrays.copyOf(nonce, NONCE_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, NONCE_LENGTH, sealed.length);
        return out;
    }

    public static byte[] decryptB2B(byte[] data, String key) throws Exception {
        if (data.length < NONCE_LENGTH) {
            throw new IllegalArgumentException("input too short");
        }
        return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, NONCE_LENGTH))
                .doFinal(data, NONCE_LENGTH, data.length - NONCE_LENGTH);
    }

    public static String decryptB2S(byte[] data, String key) throws Exception {
        return new String(decryptB2B(data, key), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] nonce) throws Exception {
        byte[] raw = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"), new GCMParameterSpec(TAG_BITS, nonce));
        return cipher;
    }

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[2 * i] = HEX[(bytes[i] & 0xF0) >>> 4];
            chars[2 * i + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    private static byte[] fromHex(String s) {
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex");
            }
            bytes[i] = (byte) ((hi << 4) + lo);
        }
        return bytes;
    }
}
