/*
 * Hosts the safenote library's notepad screens inside this app's activity base and supplies them a
 * shared Controller through getController(). The controller's current directory and last clicked
 * entry are saved as absolute paths and restored on recreation. Back presses and the menu key are
 * routed through FragmentLauncher. The controller's billing and pass-lock hooks follow resume and
 * pause. The window is marked secure.
 */
package eu.pelnemex.conversations.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.File;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.Controller;
import ru.dalvilix.safenote.ControllerProvider;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.controller.FragmentLauncher;
import ru.dalvilix.safenote.controller.PassLockTask;
import ru.dalvilix.safenote.dir_structure.DirStructureUtil;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.StringUtil;
import ru.dalvilix.safenote.util.ThemeUtil;

public class NotepadActivity extends XmppActivity implements ControllerProvider {
    private static final String TAG = NotepadActivity.class.getSimpleName();
    /**
     * Assigned in onCreate before super.onCreate; onResume and onPause use it directly.
     */
    private Controller state;

    @Override
    public Controller getController() {
        return state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Log.activity = this;

            Log.d(TAG, "onCreate");

            // state and its restored fields are set before super.onCreate, which recreates saved
            // fragments. Anything that calls getController() during that step finds them already
            // filled.
            state = new Controller(this);
            state.passLockTask = new PassLockTask(this);
            ThemeUtil.setTheme(this);

            // A missing or empty directory path falls back to the notes directory from
            // preferences, and an empty entry path becomes null. The directory structure is then
            // read for whichever directory was chosen.
            if (savedInstanceState != null) {
                Log.d(TAG, "state != null");
                String iotaskDir = savedInstanceState.getString("IOTaskDir");
                String lastClickedEntry = savedInstanceState.getString("LastClickedEntry");

                state.curDir = StringUtil.isNullOrEmpty(iotaskDir) ? App.getApp(this).getPrefs().getNotesDir() : new File(iotaskDir);
                state.lastClickedEntry = StringUtil.isNullOrEmpty(lastClickedEntry) ? null : new File(lastClickedEntry);
                state.ds = DirStructureUtil.readDirFile(this, state.curDir);

            }

            // Runs only after the restored fields are set, so fragments recreated here see a
            // filled controller.
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_total);

            // On first launch the view starts at the notes directory with no selected entry and
            // the IO fragment is launched. On recreation the restored fragments are kept instead.
            if (savedInstanceState == null) {
                state.curDir = App.getApp(this).getPrefs().getNotesDir();
                state.lastClickedEntry = null;
                FragmentLauncher.launchIO(NotepadActivity.this);
            }

            // FLAG_SECURE blocks screenshots and keeps the window off non-secure displays.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } catch(Throwable t) {
            // Any Throwable is logged and swallowed, so onCreate returns with only the steps that
            // completed.
            Log.e(TAG, t);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume: ");
        state.appBilling.resume();
        state.passLockTask.onHBAppStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        try {
            Log.d(TAG, "onSaveInstanceState");
            // A null field is saved as a null string, and restore maps it back through
            // isNullOrEmpty.
            outState.putString("IOTaskDir", state.curDir != null ? state.curDir.getAbsolutePath() : null);
            outState.putString("LastClickedEntry", state.lastClickedEntry != null ? state.lastClickedEntry.getAbsolutePath() : null);
        } catch(Throwable t) {
            Log.e(TAG, t);
        }

        // Called outside the try, so the base state is saved even if writing these keys fails.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed()
    {
        try {
            Log.d(TAG, "onBackPressed");
            // super.onBackPressed is never called, so FragmentLauncher alone decides whether back
            // pops a screen or does something else.
            FragmentLauncher.onBackPressed(this);
        } catch(Throwable t) {
            Log.e(TAG, t);
        }
    }

    @Override
    public void onPause()
    {
        Log.d(TAG, "onPause");
        try {
            super.onPause();
            state.appBilling.pause();
            state.passLockTask.onHBAppPause();
        } catch(Throwable t) {
            Log.e(TAG, t);
        }
    }

    @Override
    protected void onStart()
    {
        Log.d(TAG, "onStart");
        try {
            super.onStart();
        } catch(Throwable t) {
            Log.e(TAG, t);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        Log.d(TAG, "onKeyUp");

        // The MENU key is consumed only when the handler succeeds; if it throws, the event falls
        // through to super.onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            try {
                FragmentLauncher.onHBMenuPressed(this);
                return true;
            } catch(Throwable t) {
                Log.e(TAG, t);
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void refreshUiReal() {

    }

    @Override
    protected void onBackendConnected() {

    }
}
