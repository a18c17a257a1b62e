/*
 * Holds the state shared by the screens of one Activity: the directory structure, the current
 * folder, the last tapped entry, and helpers for permissions, camera, billing and the password
 * lock. The constructor builds only the permission, camera and billing helpers from the activity.
 * ds, curDir, lastClickedEntry and passLockTask are left for callers to assign, so passLockTask
 * must be set before onPassLock is called.
 */
package ru.dalvilix.safenote;

import android.app.Activity;

import java.io.File;

import ru.vs.appbilling.AppBilling;
import ru.dalvilix.safenote.controller.PassLockTask;
import ru.dalvilix.safenote.dir_structure.DirStructure;
import ru.dalvilix.safenote.util.Camera;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.XPermission;

public class Controller {
    private static final String TAG = Controller.class.getSimpleName();

    public DirStructure ds;
    public File curDir;
    public File lastClickedEntry;
    public Activity activity;
    public AppBilling appBilling;
    public XPermission xPermission;
    public Camera m_camera;
    public PassLockTask passLockTask;

    public Controller(Activity a) {
        this.activity = a;
        xPermission = new XPermission(this.activity);
        m_camera = new Camera(this.activity);
        // The billing callback only logs, so no code here waits for the billing check to finish.
        appBilling = new AppBilling(this.activity, new AppBilling.IAppBilling() {
            @Override
            public void billingChecked() {
                Log.d(TAG, "billingChecked: ");
            }
        });
    }

    public void exitProgram() {
        android.util.Log.d(TAG, "exitProgram");
        activity.finish();
    }

    public void onPassLock() {
        android.util.Log.d(TAG, "onPassLock");
        passLockTask.showPassDlg();

    }

    public Camera getCamera() {
        return m_camera;
    }
}
