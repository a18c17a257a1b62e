package ru.dalvilix.safenote.util.crypto.fix;

import android.util.Log;

import ru.vs.vslib.crypt.EncrypterMy;

/**
 * Each method tries EncrypterMy first. On any exception it logs the error and falls back to the
 * same-named method of ru.dalvilix.safenote.util.crypto.XCrypto. Only exceptions from that fallback
 * reach the caller, so callers cannot tell which implementation produced the result.
 */
public class XCrypto {
    private final static String TAG = XCrypto.class.getSimpleName();

    public static String encryptS2S(String string, String key) throws Exception {
        try {
            return EncrypterMy.encryptS2S(string, key);
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
        return ru.dalvilix.safenote.util.crypto.XCrypto.encryptS2S(string, key);
    }

    public static String decryptS2S(String string, String key) throws Exception {
        try {
            return EncrypterMy.decryptS2S(string, key);
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
        return ru.dalvilix.safenote.util.crypto.XCrypto.decryptS2S(string, key);
    }

    public static byte[] encryptB2B(byte[] bytes, String key) throws Exception {
        try {
            return EncrypterMy.encryptB2B(bytes, key);
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
        return ru.dalvilix.safenote.util.crypto.XCrypto.encryptB2B(bytes, key);
    }

    public static byte[] decryptB2B(byte[] bytes, String key) throws Exception {
        try {
            return EncrypterMy.decryptB2B(bytes, key);
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
        return ru.dalvilix.safenote.util.crypto.XCrypto.decryptB2B(bytes, key);
    }

    public static String decryptB2S(byte[] bytes, String key) throws Exception {
        try {
            return EncrypterMy.decryptB2S(bytes, key);
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
        return ru.dalvilix.safenote.util.crypto.XCrypto.decryptB2S(bytes, key);
    }
}
