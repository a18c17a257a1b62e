/*
 * Encrypts and decrypts bytes and strings with AES under a key derived from a passphrase string.
 * Each public helper first turns the passphrase into a 256-bit key with generateKey, then calls
 * encrypt or decrypt, which create a new Cipher each time. The S2S pair adds hex encoding so
 * ciphertext can be stored as text. The test methods run round trips and show the results in DlgOk
 * dialogs.
 */
package ru.dalvilix.safenote.util.crypto;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import ru.dalvilix.safenote.util.DlgOk;

public class XCrypto
{

	/**
	 * The string becomes bytes in the platform default charset, and decryptS2S rebuilds it with
	 * the same default, so both ends must share that charset.
	 */
	public static String encryptS2S(String target, String key) throws Exception {
		byte[] bytes = encrypt(generateKey(key), target.getBytes());
		return toHexString(bytes);
	}

	public static String decryptS2S(String target, String key) throws Exception {
		byte[] bytes = decrypt(generateKey(key), fromHexString(target));
		return new String(bytes);
	}

	public static byte[] encryptB2B(byte[] data, String skey) throws Exception {
		return encrypt(generateKey(skey), data);
	}

	public static byte[] decryptB2B(byte[] data, String skey) throws Exception {
		return decrypt(generateKey(skey), data);
	}

	public static String decryptB2S(byte[] data, String skey) throws Exception {
		return new String(decrypt(generateKey(skey), data));
	}

	public static byte[] encrypt(byte[] raw, byte[] clear) throws Exception
	{
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// A bare "AES" leaves the mode and padding to the provider default, and decrypt uses the
		// same transformation string to read the output.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clear);
	}

	public static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception
	{
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		// doFinal throws on input it cannot decrypt under this key, and FileDecryptor relies on
		// that to record failed files.
		return cipher.doFinal(encrypted);
	}

	/**
	 * Seeds a SHA1PRNG generator from the "Crypto" provider with the passphrase bytes and lets a
	 * 256-bit AES KeyGenerator draw from it. The same passphrase must give the same key for
	 * earlier ciphertext to decrypt. Throws NoSuchProviderException when that provider is not
	 * present.
	 */
	private static byte[] generateKey(String pIn) throws NoSuchAlgorithmException, NoSuchProviderException
	{
		byte[] rawb = pIn.getBytes();
		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		// Seeding before the first draw is what makes the generated key repeat for a given
		// passphrase.
		sr.setSeed(rawb);
		keyGen.init(256, sr);
		SecretKey skey = keyGen.generateKey();
		return skey.getEncoded();
	}

	/**
	 * Round-trips a blank 96 by 96 PNG through encrypt and decrypt with a fixed passphrase. The
	 * dialogs show array identities from toString, not the array contents.
	 */
	public static void test1_bitmap(Activity ctx) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();

		byte[] key = generateKey("111");

		DlgOk.show(ctx, byteArray.toString());

		byte[] encryptedData = encrypt(key, byteArray);
		DlgOk.show(ctx, encryptedData.toString());

		DlgOk.show(ctx, decrypt(key, encryptedData).toString());
	}

	/**
	 * Reads two hex digits per byte, high nibble first; for example, "3F" becomes (3 << 4) + 15 =
	 * 63. An odd length throws StringIndexOutOfBoundsException on the last pair, and a non-hex
	 * character contributes -1.
	 */
	private static byte[] fromHexString(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	/**
	 * Writes each byte as two uppercase hex digits. Masking with 0xF0 and 0x0F avoids sign
	 * extension, so the byte -1 becomes "FF".
	 */
	private static String toHexString(byte[] buf)
	{
		char[] chars = new char[2 * buf.length];
		for (int i = 0; i < buf.length; ++i)
		{
			chars[2 * i] = HEX_CHARS[(buf[i] & 0xF0) >>> 4];
			chars[2 * i + 1] = HEX_CHARS[buf[i] & 0x0F];
		}
		return new String(chars);
	}

	private final static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

	/**
	 * Checks that hex encoding and decoding placed between encrypt and decrypt give back the
	 * original string.
	 */
	public static void test2_string(Activity ctx) throws Exception {

		String s = "string gg";
		byte[] b = s.getBytes();

		byte[] k = generateKey("111");
		byte[] ed = encrypt(k, b);

		byte[] hf = fromHexString(toHexString(ed));
		byte[] dd = decrypt(k, hf);

		DlgOk.show(ctx, String.format("s=%s\nb=%s\ne=%s\nd=%s\ns=%s", s, b.toString(), ed.toString(), dd.toString(), new String(dd)));
	}

	/**
	 * Runs the same string round trip through the public S2S helpers with a fixed passphrase.
	 */
	public static void test3_string(Activity ctx) throws Exception {

		String s = "string gg";

		String k = "111";
		String e = encryptS2S(s, k);
		String d = decryptS2S(e, k);

		DlgOk.show(ctx, String.format("key=%s\nstr=%s\nenc=%s\ndec=%s", k, s, e, d));
	}

}
