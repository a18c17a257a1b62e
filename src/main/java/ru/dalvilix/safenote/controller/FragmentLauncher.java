/*
 * Static helpers that swap the fragment shown in the activity's single container R.id.at_fl_act
 * and send hardware back and menu presses to whichever fragment is there. Each launch builds a
 * fresh fragment and replaces the container in one committed transaction, and getActiveFragment
 * reads the current one back, so dispatch follows the last launch. The other helpers show the help
 * dialog, start an export of the whole notes folder once storage permission is granted, or do
 * nothing.
 */
package ru.dalvilix.safenote.controller;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.Controller;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.ControllerProvider;
import ru.dalvilix.safenote.dir_structure.DirStructureUtil;
import ru.dalvilix.safenote.dir_structure.Entry;
import ru.dalvilix.safenote.fragment.EditTextFragment;
import ru.dalvilix.safenote.fragment.IOFragment;
import ru.dalvilix.safenote.fragment.SettingsFragment;
import ru.dalvilix.safenote.fragment.WebViewerFragment;
import ru.dalvilix.safenote.util.DlgOk;

public class FragmentLauncher {
    private static final String TAG = FragmentLauncher.class.getSimpleName();

    public static Fragment getActiveFragment(ControllerProvider host) {
        // Returns null when nothing has been placed in the container yet; callers then match
        // neither instanceof check and do nothing.
        return host.getController().activity.getFragmentManager().findFragmentById(R.id.at_fl_act);
    }

    private static void launchFragment(ControllerProvider host, Fragment fragment) {
        // replace removes whatever fragment is already in the container, so only the new one is
        // attached there; commit() schedules the change rather than running it at once.
        host.getController().activity.getFragmentManager().beginTransaction()
                .replace(R.id.at_fl_act, fragment).commit();
    }

    public static void onBackPressed(ControllerProvider host) throws Exception {
        // The active fragment's handler decides: true means exit. The IOFragment handler shown
        // always returns false, so on the list screen the exit comes from the second back press in
        // the notes folder, inside levelUp.
        boolean isFinish = false;
        Fragment af = getActiveFragment(host);
        if (af instanceof IOFragment) {
            IOFragment iof = (IOFragment) af;
            boolean res = iof.ioTask.onHBBackPressed();
            if (res)
                isFinish = true;
        } else if (af instanceof EditTextFragment) {
            EditTextFragment etFragment = (EditTextFragment) af;
            boolean res = etFragment.mL.onHBBackPressed();
            if (res)
                isFinish = true;
        }

        if (isFinish) {
            host.getController().exitProgram();
        }
    }

    //    menu
    public static void onHBMenuPressed(ControllerProvider host) throws Exception {
        Fragment af = getActiveFragment(host);
        if (af instanceof IOFragment) {
            IOFragment iof = (IOFragment) af;
            iof.ioTask.onHBMenuPressed();
        } else if (af instanceof EditTextFragment) {
            EditTextFragment etkm = (EditTextFragment) af;
            etkm.mL.onBnOptions();
        }
    }

    public static void launchAdSwitch(ControllerProvider host) {
        launchAdOld(host);
    }

    public static void launchIO2(ControllerProvider host) {
        Log.d(TAG, "launchIO2: ");
    }

    public static void launchIO(ControllerProvider host) throws Exception {
        launchFragment(host, IOFragment.newInstance());
    }

    public static void launchEtkm(ControllerProvider host, boolean isNew) throws Exception {
        // Cleared before the editor is built, since newInstance receives the host and so can reach
        // this controller field.
        if (isNew)
            host.getController().lastClickedEntry = null;

        launchFragment(host, EditTextFragment.newInstance(isNew, host));
    }

    public static void launchWebview(ControllerProvider host) {
        launchFragment(host, WebViewerFragment.newInstance());
    }

    public static void launchSettings(ControllerProvider host) {
        launchFragment(host, SettingsFragment.newInstance());
    }

    public static void launchHelp(ControllerProvider host) {
        Activity a = host.getController().activity;
        // The three help strings are joined by blank lines into one plain-text dialog.
        DlgOk.showPlainText(a, a.getString(R.string.help_how_add_message_from_chat) + "\n\n"
                + a.getString(R.string.help_how_paste_note) + "\n\n" + a.getString(R.string.help_how_select_note));
    }

    /**
     * Exports every entry of the notes folder, as the row menu's export does for marked entries.
     */
    public static void launchBackup(ControllerProvider host) throws Exception {
        Controller controller = host.getController();
        // Without permission this only asks for it, and nothing here retries the backup, so the
        // user has to start it again after granting.
        if (controller.xPermission.hasPermission_WRITE_EXTERNAL_STORAGE()) {
            File notes = App.getApp(controller.activity).getPrefs().getNotesDir();
            List<File> entries = new ArrayList<>();
            // Entries come from DirStructureUtil.readDirFile rather than a disk listing, and each
            // one is resolved by its uniqueNameOnDisk inside the notes folder.
            for (Entry e : DirStructureUtil.readDirFile(controller.activity, notes).entries) entries.add(new File(notes, e.uniqueNameOnDisk));
            // Passes null where the selection export passes the list fragment.
            new Export(controller.activity, entries, null).performAction();
        } else controller.xPermission.requestPermission_WRITE_EXTERNAL_STORAGE();
    }

    public static void launchAdAboutApp(ControllerProvider host) {
    }

    public static void launchAdOld(ControllerProvider host) {
    }
}
