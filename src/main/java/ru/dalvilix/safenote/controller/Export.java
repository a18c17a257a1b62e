/*
 * Exports a list of files to an external directory the user picks, as plain text or re-encrypted
 * under a key from the dialog. performAction calls run, which checks external storage and opens
 * DlgExport preset with the last export dir and the current key. Confirming that dialog opens a
 * second yes/no dialog showing the path. A yes there starts a PasteTask that copies the entries
 * with a FileDecryptor or a FileReencryptor. mDlgExport is set in run and read by both callbacks,
 * so run must come before them.
 */
package ru.dalvilix.safenote.controller;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.fragment.IOFragment;
import ru.dalvilix.safenote.util.DlgExport;
import ru.dalvilix.safenote.util.DlgOk;
import ru.dalvilix.safenote.util.DlgOkNo;
import ru.dalvilix.safenote.util.HtmlFmt;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.StringUtil;
import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.XIO;
import ru.dalvilix.safenote.util.action.Action;
import ru.dalvilix.safenote.util.action.ActionCallback;
import ru.dalvilix.safenote.util.crypto.FileDecryptor;
import ru.dalvilix.safenote.util.crypto.FileReencryptor;

public class Export implements Action<String> {
    private static final String TAG = Export.class.getSimpleName();

    /**
     * Wraps the single entry in a one-element list so both constructors share init.
     */
    public Export(Activity ac,
                  File entry, IOFragment fragment) {
        List<File> entries=new ArrayList<File>();
        entries.add(entry);
        init(ac, entries, fragment);
    }
    public Export(Activity ac,
            List<File> entries, IOFragment fragment) {
    	init(ac, entries, fragment);
    }
    public void init(Activity ac,
            List<File> entries, IOFragment fragment) {
        this.activity = ac;
        this.entries = entries;
        this.fragment=fragment;
    }
	private Activity activity;
    private List<File> entries;
    IOFragment fragment;
    private void run() throws Exception {
    	// Without external storage only a message is shown and no dialog is created.
    	if(!XIO.isExternalAvailable()) { DlgOk.show(activity, activity.getString(R.string.external_not_available)); return; }
        mDlgExport = new DlgExport();
        mDlgExport.show(activity,getDlgExportResult());
        String last=App.getApp(activity).getPrefs().get_export_last_dir();
        // Falls back to the external storage root when no last dir is stored or the stored path is
        // not a directory.
        if(StringUtil.isNullOrEmpty(last)) last=XIO.getExternalStorageDirectory().getAbsolutePath();
        else if(!XDir.isDirectory(new File(last))) last=XIO.getExternalStorageDirectory().getAbsolutePath();
        mDlgExport.setPath(last);
        // Prefills the current key as the suggested key for an encrypted export.
        mDlgExport.setSecretKey(App.getApp(activity).getPrefs().get_secret_key());
    }
    private DlgExport mDlgExport;

    @Override
    public CharSequence getName() {
        return null;
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public void performAction(String... params) {
        try {
            run();
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    public DlgExport.IDlgExport getDlgExportResult() {
        return new DlgExport.IDlgExport() {
            @Override
            public void onBnOkCancelClick(boolean isOk) {
                // Cancel ends the flow. OK asks for confirmation with the chosen path shown.
                if (!isOk) return;
                String path = new HtmlFmt(activity)
                        .w(activity.getString(R.string.export_selected_entries_to_directory)).br()
                        .y(mDlgExport.getPath())
                        .w("?").value();
                DlgOkNo.show(activity, path, getAreYouSureToExportResult());
            }
        };
    }

    public DlgOkNo.IResult getAreYouSureToExportResult() {
        return new DlgOkNo.IResult() {
            @Override
            public void onBnOkNoClick(boolean isOk) throws Exception {
                if (!isOk) return;
                // The path is read from the dialog at confirmation time, so edits made before OK
                // are used.
                File dstDir = new File(mDlgExport.getPath());

                PasteTask task = new PasteTask(activity,
                        entries, dstDir, true,
                        new ActionCallback() {
							@Override
							public void actionPerformed(Object param) throws Exception {
		                        ((PasteTask) param).showOnFinishMsg();
		                        // The backup from the settings has no list to refresh.
		                        if (fragment != null) fragment.update();
							}
                        });

                // The current key decrypts the sources in both modes. The dialog key is used only
                // as the new key when re-encrypting.
                String oldkey=App.getApp(activity).getPrefs().get_secret_key();
                if (!mDlgExport.getIsEncrypt()) {
                    task.paste(new FileDecryptor(oldkey));
                } else {
                    task.paste(new FileReencryptor(oldkey, mDlgExport.getSecretKey()));
                }

            }
        };
    }


}
