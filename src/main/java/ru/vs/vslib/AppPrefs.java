/*
 * Stores the app's settings in the default SharedPreferences: app version, the password, auto-lock
 * interval, password on/off, self-destruct guess counters and flags, and a font size index. Each
 * getter reads one key with a fixed fallback, and each setter writes one key with a synchronous
 * commit. The password is stored encrypted with EncrypterMy under the key from get_pass_crypt_key.
 * An unset or default value reads back as DEFAULT_PASS, which get_is_default_pass and
 * get_secret_key both treat as the plain, unencrypted default.
 */
package ru.vs.vslib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.vs.vslib.crypt.EncrypterMy;

public class AppPrefs {
    /**
     * get_secret_key returns this as is when the stored "pass" equals it, which includes the case
     * where no password was ever set.
     */
    public static final String DEFAULT_PASS = "1202";

    private static SharedPreferences defaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    public static String get_app_version(Context context) {
        return defaultPrefs(context).getString("app_version", "0");
    }
    public static void set_app_version(Context context, String v) {
        defaultPrefs(context).edit().putString("app_version", v).commit();
    }
    public static boolean get_is_default_pass(Context context) {
        // Compares the raw stored string, which set_pass has encrypted, so a set password reads as
        // non-default unless its ciphertext equals DEFAULT_PASS.
        return defaultPrefs(context).getString("pass", DEFAULT_PASS).equals(DEFAULT_PASS);
    }
    public static String get_secret_key(Context context) throws Exception
    {
        String k = defaultPrefs(context).getString("pass", DEFAULT_PASS);
        // Only a non-default value is decrypted, with the same key set_pass used to encrypt; any
        // exception from decryptS2S reaches the caller.
        return k.equals(DEFAULT_PASS) ? DEFAULT_PASS :  EncrypterMy.decryptS2S(k, get_pass_crypt_key(context));
    }
    public static void set_pass(Context context, String pass) throws Exception {
        // The ciphertext, not the plain password, is stored, so get_secret_key can only recover it
        // while get_pass_crypt_key returns the same key.
        defaultPrefs(context).edit().putString("pass", EncrypterMy.encryptS2S(pass, get_pass_crypt_key(context))).commit();
    }
    public static int get_lock_interval(Context ctx) {
        String v = defaultPrefs(ctx).getString("pass_auto_lock_interval", "2");
        // The interval is kept as a string, so parseInt throws NumberFormatException if the stored
        // text is not a decimal integer; with no value stored this returns 2.
        return Integer.parseInt(v);
    }
    public static void set_lock_interval(Context ctx, int new_value) {
        String v = String.valueOf(new_value);
        defaultPrefs(ctx).edit().putString("pass_auto_lock_interval", v).commit();
    }
    public static boolean get_pass_enabled(Context ctx) {
        return defaultPrefs(ctx).getBoolean("pass_enable", true);
    }
    public static void set_pass_enabled(Context ctx, boolean new_value) {
        defaultPrefs(ctx).edit().putBoolean("pass_enable", new_value).commit();
    }
    public static int get_self_destruct_n_guess_before_warn(Context ctx) {
        return defaultPrefs(ctx).getInt("self_destruct_list_n_guess_before_warn", 3);
    }
    public static void set_self_destruct_n_guess_before_warn(Context ctx, int number) {
        defaultPrefs(ctx).edit().putInt("self_destruct_list_n_guess_before_warn", number).commit();
    }
    public static int get_self_destruct_max_guess(Context ctx) {
        return defaultPrefs(ctx).getInt("self_destruct_max_guess", 100);
    }
    public static void set_self_destruct_max_guess(Context ctx, int number) {
        defaultPrefs(ctx).edit().putInt("self_destruct_max_guess", number).commit();
    }
    public static boolean get_self_destruct_warn_show(Context ctx) {
        return defaultPrefs(ctx).getBoolean("self_destruct_warn_show", true);
    }
    public static void set_self_destruct_warn_show(Context ctx, boolean yes_show) {
        defaultPrefs(ctx).edit().putBoolean("self_destruct_warn_show", yes_show).commit();
    }
    public static boolean get_self_destruct_enable(Context ctx) {
        return defaultPrefs(ctx).getBoolean("self_destruct_enable", false);
    }
    public static void set_self_destruct_enable(Context ctx, boolean yes) {
        defaultPrefs(ctx).edit().putBoolean("self_destruct_enable", yes).commit();
    }
    public static int get_self_destruct_cur_guess(Context ctx) {
        // Starts at 0 and persists across restarts until a caller writes a new value; nothing in
        // this class compares it with get_self_destruct_max_guess.
        return defaultPrefs(ctx).getInt("self_destruct_cur_guess", 0);
    }
    public static void set_self_destruct_cur_guess(Context ctx, int new_val) {
        defaultPrefs(ctx).edit().putInt("self_destruct_cur_guess", new_val).commit();
    }
    public static int get_io_font_size_index(Context ctx) {
        return defaultPrefs(ctx).getInt("io_font_size_index", 1);
    }
    public static void set_io_font_size_index(Context ctx, int nNewFontSize) {
        defaultPrefs(ctx).edit().putInt("io_font_size_index", nNewFontSize).commit();
    }

    /**
     * Ignores its context and returns one fixed string, which serves as the key for both
     * encryption and decryption.
     */
    private static String get_pass_crypt_key(Context context) {
        return "PASS_CRYPT_KEY_PLACEHOLDER";
    }
}
