/*
 * Starts other activities to send text. Email is passed to DlgError.email, and SMS uses an
 * ACTION_SENDTO intent to a smsto: address with the text in sms_body. The other two senders build
 * the same plain-text ACTION_SEND intent and open it either through the system chooser or aimed at
 * one package. isPackageInstalled defers to ProKey.
 */
package ru.vs.vslib.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vs.admob.ProKey;

import ru.dalvilix.safenote.util.DlgError;

/**
 * Hands a text to other apps: email, SMS, any app through a chooser, or one named package.
 */
public class XShare {

    public static void email(Context context, String[] to, String subject, String text) {
        DlgError.email(context, to, subject, text);
    }

    public static void sms(Activity activity, String number, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", text);
        activity.startActivity(intent);
    }

    public static void share(Activity activity, String text) {
        activity.startActivity(Intent.createChooser(textIntent(text), null));
    }

    public static void shareTextToPackage(Activity activity, String text, String packageName) {
        // setPackage skips the chooser, so startActivity throws if that package cannot take the
        // intent; isPackageInstalled lets callers check first.
        activity.startActivity(textIntent(text).setPackage(packageName));
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        return ProKey.isPackageInstalled(packageName, context);
    }

    private static Intent textIntent(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }
}
