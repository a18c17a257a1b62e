/*
 * Imports an external folder into the notes tree, exposed as an Action. performAction calls run,
 * which requires external storage and shows the import dialog filled with the current secret key
 * and the last used import folder; that folder is forgotten if it is no longer a directory. OK on
 * the import dialog leads to a confirm dialog naming the source and the destination. Confirming
 * starts a PasteTask that copies the source into mDstDir, encrypting plain sources with the
 * current key or re-encrypting from the dialog's source key. When the task finishes, it reports
 * its result and the fragment is refreshed.
 */
package ru.dalvilix.safenote.controller;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.ControllerProvider;
import ru.dalvilix.safenote.fragment.IOFragment;
import ru.dalvilix.safenote.model.AppPrefs;
import ru.dalvilix.safenote.util.DlgImport;
import ru.dalvilix.safenote.util.DlgOk;
import ru.dalvilix.safenote.util.DlgOkNo;
import ru.dalvilix.safenote.util.HtmlFmt;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.StringUtil;
import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.XIO;
import ru.dalvilix.safenote.util.action.Action;
import ru.dalvilix.safenote.util.action.ActionCallback;
import ru.dalvilix.safenote.util.crypto.FileEncryptor;
import ru.dalvilix.safenote.util.crypto.FileReencryptor;

public class DataImporter implements Action<String> {
    private static final String TAG = DataImporter.class.getSimpleName();
    private DlgImport mD;
    private Activity mA;
    private File mDstDir;
    private AppPrefs mPrefs;
    IOFragment fragment;
    public DataImporter(ControllerProvider host, File dstDir, IOFragment fragment) {
        mA = host.getController().activity;
        mDstDir = dstDir;
        mPrefs = App.getApp(mA).getPrefs();
        this.fragment=fragment;
    }

    public void run() throws Exception {
        if (!XIO.isExternalAvailable()){
            DlgOk.show(mA, mA.getString(R.string.external_not_available));
            return;
        }

        mD = new DlgImport();
        mD.show(mA, mDlgImportResult);
        mD.setSrcSecretKey(App.getApp(mA).getPrefs().get_secret_key());

        String srcPath = mPrefs.get_import_last_dir();
        // With no stored folder, setSrcPath is not called.
        if (!StringUtil.isNullOrEmpty(srcPath)) {
            File srcDir = new File(srcPath);
            if (XDir.isDirectory(srcDir)) {
                mD.setSrcPath(srcPath);
            } else {
                mPrefs.set_import_last_dir(null);
                mD.setSrcPath("");
            }
        }
    }

    private DlgOkNo.IResult mAreYouSureToImportResult = new DlgOkNo.IResult() {

        @Override
        public void onBnOkNoClick(boolean pbIsOkClick) throws Exception {
            if (!pbIsOkClick) return;

            // The current key is the target in both branches below. The source key read from the
            // dialog matters only when the source is marked encrypted.
            String secretKey = App.getApp(mA).getPrefs().get_secret_key();

            List<File> src = new ArrayList<>();
            src.add(new File(mD.getSrcPath()));
            // copy is true, so the source is copied, not moved. The task's list holds only the one
            // path taken from the dialog.
            PasteTask pasteTask = new PasteTask(mA, src, mDstDir, true, new ActionCallback() {
                @Override
                public void actionPerformed(Object o) throws Exception {
                    PasteTask pasteTask = (PasteTask) o;
                    pasteTask.showOnFinishMsg();
                    fragment.update();
                }
            });

            if (!mD.getIsSrcEncrypted()) {
                pasteTask.paste(new FileEncryptor(secretKey));
            } else {
                pasteTask.paste(new FileReencryptor(mD.getSrcSecretKey(), secretKey));
            }

        }
    };

    private DlgImport.IDlgImport mDlgImportResult = new DlgImport.IDlgImport() {
        @Override
        public void onBnOkCancelClick(boolean pbIsOkClick) throws Exception {
            if (!pbIsOkClick) return;

            String msg = new HtmlFmt(mA)
                    .w(mA.getString(R.string.import_) + ":").br()
                    .y(mD.getSrcPath()).br()
                    .w(mA.getString(R.string.to)).w(":").br()
                    .y(App.getApp(mA).getPrefs().substRootFromPath(mDstDir)).w("?")
                    .value();

            DlgOkNo.show(mA, msg, mAreYouSureToImportResult);
        }

    };

    /**
     * Action entry point. Exceptions from run are logged, since performAction declares none.
     */
    @Override
    public void performAction(String... args) {
        try {
            run();
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public CharSequence getName() {
        return null;
    }
}
