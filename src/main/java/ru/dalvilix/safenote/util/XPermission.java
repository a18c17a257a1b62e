/*
 * Checks for and requests the WRITE_EXTERNAL_STORAGE permission on behalf of one Activity and
 * reports the outcome in a toast. manage_WRITE_EXTERNAL_STORAGE asks only when the permission is
 * missing. The system's answer must then be forwarded from the activity's own
 * onRequestPermissionsResult, and this class picks it out by REQUEST_WRITE_STORAGE. Both toast
 * texts start from string resources and can be replaced through the setters before the answer
 * arrives.
 */
package ru.dalvilix.safenote.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ru.dalvilix.safenote.R;

/**
 * Helper for managing permission on api level 23 (android 6) and higher<br/>
 */
public class XPermission {
    /**
     * Request code that links requestPermissions to the later callback; a result with any other
     * code is ignored.
     */
    public static final int REQUEST_WRITE_STORAGE = 112;

    private Activity context;
    private String onPermissionIsGrantedMessage;
    private String onPermissionIsNotGrantedMessage;

    public XPermission(Activity context) {
        this.context = context;
        setOnPermissionIsGrantedMessage(this.context.getString(R.string.permission_is_granted_default));
        setOnPermissionIsNotGrantedMessage(this.context.getString(R.string.permission_is_not_granted_default));
    }

    public void manage_WRITE_EXTERNAL_STORAGE() {
        if (!hasPermission_WRITE_EXTERNAL_STORAGE()) {
            requestPermission_WRITE_EXTERNAL_STORAGE();
        }
    }

    public boolean hasPermission_WRITE_EXTERNAL_STORAGE() {
        // Below API 23, permissions are granted at install time, so the check is skipped and true
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    public void requestPermission_WRITE_EXTERNAL_STORAGE() {
        // Shows the system dialog asynchronously, and the answer arrives only through the activity
        // callback.
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_WRITE_STORAGE);
    }

    private static final String TAG = XPermission.class.getSimpleName();

    /**
     * in activity add next callback method: <br/>
     * <b>
     * &#064;Override<br/>
     * public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {<br/>
     * permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);<br/>
     * }<br/>
     * </b>
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            switch (requestCode) {
                case REQUEST_WRITE_STORAGE: {
                    // Only the first result is read, which matches the single permission
                    // requested; an empty array, which comes back when the request is interrupted,
                    // counts as not granted.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(context, onPermissionIsGrantedMessage, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, onPermissionIsNotGrantedMessage, Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            }
        } catch (Throwable e) {
            // Any failure while showing the toast is logged with the class tag and is not
            // rethrown.
            Log.e(TAG, e);
        }
    }

    public void setOnPermissionIsGrantedMessage(String onPermissionIsGrantedMessage) {
        this.onPermissionIsGrantedMessage = onPermissionIsGrantedMessage;
    }

    public void setOnPermissionIsNotGrantedMessage(String onPermissionIsNotGrantedMessage) {
        this.onPermissionIsNotGrantedMessage = onPermissionIsNotGrantedMessage;
    }
}
