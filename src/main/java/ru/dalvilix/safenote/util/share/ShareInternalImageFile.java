package ru.dalvilix.safenote.util.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.XFile;
import ru.dalvilix.safenote.util.XIO;

public class ShareInternalImageFile {
    private final static String TAG = ShareInternalImageFile.class.getSimpleName();

    /**
     * Sends straight to packageName; if no activity in that package accepts the intent,
     * startActivity throws ActivityNotFoundException to the caller.
     */
    public void shareDecryptedFileToAppByPackageName(Activity activity, File file, boolean isNeedEncrypted, String packageName) throws Exception {
        Log.d(TAG,"shareDecryptedFileToAppByPackageName: ");
        XDir.delete(getShareDir(activity, true));
        XDir.create(getShareDir(activity, true));
        XDir.delete(getShareDir(activity, false));
        XDir.create(getShareDir(activity, false));
        // share_e_images is reset here but nothing in this class writes into it; the readable copy
        // always goes to share_d_images.
        File shareFile = XIO.combine(getShareDir(activity, false), file.getName());

        Log.d(TAG, "shareFile: " + shareFile.getAbsolutePath());

        // True means the stored file is encrypted and is decrypted into the share copy with the
        // secret key from the app prefs; false copies the bytes unchanged.
        if (isNeedEncrypted) {
            XFile.decrypt(file, shareFile, App.getApp(activity).getPrefs().get_secret_key());
        } else {
            XFile.copy(file, shareFile, true);
        }
        // The authority must match the FileProvider declared for the app and the file must sit in
        // a path it exposes, otherwise getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(activity, "ru.dalvilix.safenote.fileprovider", shareFile);

        Intent intent = ShareCompat.IntentBuilder.from(activity)
                .setType("image/*")
                .setStream(contentUri)
                .getIntent();
        // On API 21 and later the read flag on the intent grants access to the receiver; earlier
        // versions grant it explicitly to packageName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            activity.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(Intent.ACTION_SEND)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setPackage(packageName);
        activity.startActivity(intent);
    }

    /**
     * Here packageName only feeds the pre-API-21 explicit grant; the receiving app is whatever the
     * user picks in the chooser.
     */
    public void shareDecryptedFileWithChooser(Activity activity, File file, boolean isNeedEncrypted, String packageName) throws Exception {
        Log.d(TAG,"shareDecryptedFileWithChooser: ");
        XDir.delete(getShareDir(activity, true));
        XDir.create(getShareDir(activity, true));
        XDir.delete(getShareDir(activity, false));
        XDir.create(getShareDir(activity, false));
        File shareFile = XIO.combine(getShareDir(activity, false), file.getName());

        Log.d(TAG, "shareFile: " + shareFile.getAbsolutePath());

        if (isNeedEncrypted) {
            XFile.decrypt(file, shareFile, App.getApp(activity).getPrefs().get_secret_key());
        } else {
            XFile.copy(file, shareFile, true);
        }
        Uri uri = FileProvider.getUriForFile(activity, "ru.dalvilix.safenote.fileprovider", shareFile);
        Log.d(TAG, "uri: " + uri.toString());
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
    }

    /**
     * Returns the cache subfolder share_e_images or share_d_images after calling XDir.create on
     * it.
     */
    private File getShareDir(Activity activity, boolean isForEncrypted) throws Exception {
        Log.d(TAG,"getShareDir_forEncrypted: ");
        File shareDir = XIO.combine(activity.getCacheDir(), isForEncrypted ? "share_e_images" : "share_d_images");
        XDir.create(shareDir);
        return shareDir;
    }


}
