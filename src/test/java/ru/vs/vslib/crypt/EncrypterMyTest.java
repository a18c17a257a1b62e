/*
 * Seals text and bytes with EncrypterMy under a key string and checks that they open again. It
 * checks string output is uppercase hex, that a string sealed in an earlier run still opens with
 * the same key string, and that each kind of bad input throws rather than returning data.
 */
package ru.vs.vslib.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class EncrypterMyTest {

    @Test
    public void stringsAndBytesRoundTrip() throws Exception {
        String text = "Заметка: ключ ü 😀";
        String sealed = EncrypterMy.encryptS2S(text, "1309");
        // The pattern needs at least one character, so the sealed form is non-empty even for a
        // short text, and it uses only uppercase hex digits.
        assertTrue(sealed.matches("[0-9A-F]+"));
        assertNotEquals(text, sealed);
        assertEquals(text, EncrypterMy.decryptS2S(sealed, "1309"));
        // Empty text has to survive the trip, so sealing adds its own bytes rather than producing
        // nothing.
        assertEquals("", EncrypterMy.decryptS2S(EncrypterMy.encryptS2S("", "k"), "k"));

        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        byte[] box = EncrypterMy.encryptB2B(data, "pass");
        assertArrayEquals(data, EncrypterMy.decryptB2B(box, "pass"));
        assertEquals(text, EncrypterMy.decryptB2S(box, "pass"));
        assertEquals(0, EncrypterMy.decryptB2B(EncrypterMy.encryptB2B(new byte[0], "p"), "p").length);
    }

    @Test
    public void textSealedElsewhereOpensWithTheSameKeyString() throws Exception {
        // Sealed once in another run: no per-install secret enters the key.
        String sealed = "12D3B936A77BDC283632CAE0BFB5084C5388347DF00877B3AF6648514AD412F442D9390D9C0584DD805D1238750D";
        assertEquals("Привет, note", EncrypterMy.decryptS2S(sealed, "1309"));
        // Lowercase hex of the same bytes must decrypt too.
        assertEquals("Привет, note", EncrypterMy.decryptS2S(sealed.toLowerCase(), "1309"));
    }

    @Test
    public void wrongKeyBadInputOrNullKeyThrow() throws Exception {
        String sealed = EncrypterMy.encryptS2S("secret", "right");
        assertThrows(Exception.class, () -> EncrypterMy.decryptS2S(sealed, "wrong"));
        assertThrows(Exception.class, () -> EncrypterMy.decryptS2S(sealed, null));
        assertThrows(Exception.class, () -> EncrypterMy.encryptS2S("secret", null));
        // Here the test only asks for some exception, whatever kind decryptS2S throws.
        assertThrows(Exception.class, () -> EncrypterMy.decryptS2S("not hex!", "right"));
        // Dropping the first hex digit leaves a string one digit short, which must be rejected.
        assertThrows(Exception.class, () -> EncrypterMy.decryptS2S(sealed.substring(1), "right"));
        assertThrows(Exception.class, () -> EncrypterMy.decryptB2B(new byte[5], "right"));
        byte[] box = EncrypterMy.encryptB2B("secret".getBytes(StandardCharsets.UTF_8), "right");
        // Flipping the lowest bit of the last byte must make decryption throw, so altered data is
        // never returned.
        box[box.length - 1] ^= 1;
        byte[] damaged = box;
        assertThrows(Exception.class, () -> EncrypterMy.decryptB2B(damaged, "right"));
    }
}
