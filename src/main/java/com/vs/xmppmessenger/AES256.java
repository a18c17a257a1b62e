/*
 * Gates a per-contact encrypted mode kept in default shared preferences. askCode opens a chain of
 * dialogs: an entry code checked against a fixed constant, then a counterpart address, then a
 * passphrase. The last step saves the passphrase, the address and an on flag together. on tells
 * callers whether a contact falls under this mode, and encrypt and decrypt run EncrypterMy with
 * the saved passphrase.
 */
package com.vs.xmppmessenger;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import eu.pelnemex.conversations.xmpp.Jid;

import ru.vs.vslib.crypt.EncrypterMy;
import ru.vs.vslib.dialog.DlgEdit;
import ru.vs.vslib.dialog.DlgOkCancelSkipW;
import ru.vs.vslib.dialog.DlgPassNew;

public class AES256 {

    private static String keyStoreCode = "700212";

    public static boolean on(Jid jid, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!preferences.getBoolean("ks_mode_on", false)) {
            return false;
        }

        String ks_mode_counterpart_jid = PreferenceManager.getDefaultSharedPreferences(context).getString("ks_mode_counterpart_jid", null);

        return ks_mode_counterpart_jid != null && jid != null && jid.asBareJid().toEscapedString() != null && jid.asBareJid().toEscapedString().startsWith(ks_mode_counterpart_jid);

    }

    private static void showFailure(String text, Activity context) {
        new DlgOkCancelSkipW(context)
                .title("Fail")
                .message(text)
                .show();
    }

    /**
     * Each failure path (mismatched confirmation, the minimum-numbers check, a dialog error) shows
     * a Fail dialog and ends the chain; only the success callback goes on.
     */
    public static void askCode(Activity context)  {
        new DlgPassNew(context)
                .cancelable(false)
                .setMinNumbersInPassword(3)
                ._true(pass -> {
                    AES256.handleCode(pass, context);
                })
                ._falseConfirm(() -> {
                    showFailure("_falseConfirm", context);
                })
                ._falseMinNumbers(() -> {
                    showFailure("_falseMinNumbers", context);
                })
                .error(error -> {
                    showFailure(error.getMessage(), context);
                })
                .show()
        ;
    }

    private static void handleCode(String pass, Activity context) {
        // Any entry other than the constant ends the flow with no dialog and nothing saved.
        if (pass.equals(keyStoreCode)) {
            AES256.askCounterpartJid(context);
        }
    }

    private static void askCounterpartJid(Activity context) {
        DlgEdit dlgEdit = new DlgEdit(context);

        dlgEdit.cancelable(false);

        dlgEdit.ok(counterpartJid -> {
            AES256.askPass(counterpartJid, context);
        });

        dlgEdit.error(error -> {
            showFailure(error.getMessage(), context);
        });

        dlgEdit.show();
    }


    private static void askPass(String counterpartJid, Activity context) {
        new DlgPassNew(context)
                .cancelable(false)
                .setMinNumbersInPassword(2)
                ._true(pass -> {
                    AES256.savePassAndJid(counterpartJid, pass, context);
                })
                ._falseConfirm(() -> {
                    showFailure("_falseConfirm", context);
                })
                ._falseMinNumbers(() -> {
                    showFailure("_falseMinNumbers", context);
                })
                .error(error -> {
                    showFailure(error.getMessage(), context);
                })
                .show()
        ;
    }

    private static void savePassAndJid(String counterpartJid, String pass, Activity context) {
        // All three keys go in one edit, so the flag is set together with the passphrase and the
        // address; apply writes asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ks_mode_pass", pass).putString("ks_mode_counterpart_jid", counterpartJid).putBoolean("ks_mode_on", true).apply();
    }

    public static String decrypt(String value, Context context) throws Exception {
        // The passphrase is read on each call, so a new save takes effect on the next call; before
        // any save, the passphrase argument is null.
        return EncrypterMy.decryptS2S(value, PreferenceManager.getDefaultSharedPreferences(context).getString("ks_mode_pass", null));
    }

    public static String encrypt(String value, Context context) throws Exception {
        return EncrypterMy.encryptS2S(value, PreferenceManager.getDefaultSharedPreferences(context).getString("ks_mode_pass", null));
    }

}
