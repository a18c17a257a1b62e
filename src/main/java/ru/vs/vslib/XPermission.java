package ru.vs.vslib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runs a callback once a runtime permission is held. executeCodeUsingPermission stores the
 * callback, then either runs it at once or asks the system for the permission with REQUEST_CODE.
 * The host activity must forward its onRequestPermissionsResult here. That method shows a toast
 * and, when the first result is a grant, runs the stored callback. One instance holds one pending
 * callback, so a second request before the answer replaces the first.
 */
public class XPermission {
  public static final int REQUEST_CODE = 11223311;
  private static final String TAG = XPermission.class.getSimpleName();
  /**
   * Public and filled from resources in the constructor, so a caller can replace either text
   * before the result arrives.
   */
  public String onPermissionIsGrantedMessage;
  public String onPermissionIsNotGrantedMessage;
  private Activity context;
  private ExecuteCode executeCode;

  public XPermission(Activity ctx) {
    context = ctx;
    onPermissionIsGrantedMessage = context.getString(R.string.permission_is_granted_default);
    onPermissionIsNotGrantedMessage = context.getString(R.string.permission_is_not_granted_default);
  }

  public void executeCodeUsingPermission(String permission, ExecuteCode executeCode) throws Exception {
    this.executeCode = executeCode;
    // Exceptions from an immediate execute propagate to the caller, whereas after a request they
    // are caught and logged in onRequestPermissionsResult.
    if(hasPermission(permission)) {
      executeCode.execute();
    } else {
      ActivityCompat.requestPermissions(context,
        new String[] { permission },
        REQUEST_CODE
      );
    }
  }
  private boolean hasPermission(String permission) {
    // Below API 23 (M) the check is skipped and the permission is treated as held.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ?
      true
    : PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission);
  }
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    if (requestCode == REQUEST_CODE) {
      try {
        // Only the first result is checked, which matches the single permission requested; an
        // empty array, as on a cancelled request, takes the denied branch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // permission was granted
          Toast.makeText(context, onPermissionIsGrantedMessage, Toast.LENGTH_LONG).show();
          executeCode.execute();
        }
        else {
          // permission denied
          Toast.makeText(context, onPermissionIsNotGrantedMessage, Toast.LENGTH_LONG).show();
        }
      } catch (Throwable e) {
        Log.e(TAG, "", e);
      }
    }
  }
  public interface ExecuteCode {
    void execute() throws Exception;
  }
}
