/*
 * Static accessors for PIN-lock settings kept in the default SharedPreferences: the password is
 * stored encrypted with EncrypterMy, alongside the auto-lock interval, the on/off switch and the
 * self-destruct counters and limits. Reads fall back to fixed defaults when a key is absent, and
 * every setter uses commit, so the write finishes before it returns. set_pass and get_secret_key
 * must use the same crypt key, or stored passwords will no longer decrypt.
 */
package ru.vs.vslib.pin_view_4;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.vs.vslib.R;
import ru.vs.vslib.crypt.EncrypterMy;

public class SavePass {

    public static final String DEFAULT_PASS = "";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean get_is_default_pass(Context context) {
        // True while nothing non-empty is stored under the password key, which holds until
        // set_pass stores a value.
        String encryptedPass = prefs(context).getString("ssap", "");
        return encryptedPass.equals("");
    }

    public static String get_secret_key(Context context) throws Exception {
        String encryptedPass = prefs(context).getString("ssap", "");
        // An absent password short-circuits to DEFAULT_PASS without any decryption.
        if (encryptedPass.equals("")) {
            return DEFAULT_PASS;
        } else {
            String cryptKey = get_pass_crypt_key(context);
            return EncrypterMy.decryptS2S(encryptedPass, cryptKey);
        }

    }

    public static void set_pass(Context context, String pass) throws Exception {
        String cryptKey = get_pass_crypt_key(context);
        prefs(context).edit().putString("ssap", EncrypterMy.encryptS2S(pass, cryptKey)).commit();
    }


    // ---------------- время задержки блокировки -------------------
    public static int get_lock_interval(Context context) {
        String pass_auto_lock_interval_values_displayed[] =
                context.getResources().getStringArray(R.array.pass_auto_lock_interval_values_displayed);
        // The stored string is an index into the resource array, not the interval itself; with the
        // default "5" the sixth entry is parsed, so the array needs more than five entries.
        int choice = Integer.parseInt(prefs(context).getString("pass_auto_lock_interval", "5"));
        return Integer.parseInt(pass_auto_lock_interval_values_displayed[choice]);
    }

    public static void set_lock_interval(Context context, int pass_auto_lock_interval) {
        // Stores the argument under the key get_lock_interval reads as an index, so callers pass
        // the array position.
        prefs(context).edit().putString("pass_auto_lock_interval", String.valueOf(pass_auto_lock_interval)).commit();
    }

    // ---------------- пароль вкл/выкл -------------
    public static boolean get_pass_enabled(Context context) {
        return prefs(context).getBoolean("pass_enable", false);
    }

    public static void set_pass_enabled(Context context, boolean b) {
        prefs(context).edit().putBoolean("pass_enable", b).commit();
    }

    // ---------------- самоуничтожение ----------
    public static int get_self_destruct_n_guess_before_warn(Context context) {
        return prefs(context).getInt("self_destruct_list_n_guess_before_warn", 3);
    }

    public static void set_self_destruct_n_guess_before_warn(Context context, int n_guess_before_warn) {
        prefs(context).edit().putInt("self_destruct_list_n_guess_before_warn", n_guess_before_warn).commit();
    }

    public static int get_self_destruct_max_guess(Context context) {
        return prefs(context).getInt("self_destruct_max_guess", 100);
    }

    public static void set_self_destruct_max_guess(Context context, int max_guess) {
        prefs(context).edit().putInt("self_destruct_max_guess", max_guess).commit();
    }

    public static boolean get_self_destruct_warn_show(Context context) {
        return prefs(context).getBoolean("self_destruct_warn_show", true);
    }

    public static void set_self_destruct_warn_show(Context context, boolean b) {
        prefs(context).edit().putBoolean("self_destruct_warn_show", b).commit();
    }

    public static boolean get_self_destruct_enable(Context context) {
        return prefs(context).getBoolean("self_destruct_enable", false);
    }

    public static void set_self_destruct_enable(Context context, boolean b) {
        prefs(context).edit().putBoolean("self_destruct_enable", b).commit();
    }

    public static int get_self_destruct_cur_guess(Context context) {
        // Counter of wrong guesses; this class only stores it and never compares it with the max
        // or the warning threshold.
        return prefs(context).getInt("self_destruct_cur_guess", 0);
    }

    public static void set_self_destruct_cur_guess(Context context, int n) {
        prefs(context).edit().putInt("self_destruct_cur_guess", n).commit();
    }

    // ------- ключ шифрования пароля ---------
    private static String get_pass_crypt_key(Context context) {
        // Returns the same value on every call, so values written by set_pass can be read back by
        // get_secret_key.
        return "4444";
    }

}
