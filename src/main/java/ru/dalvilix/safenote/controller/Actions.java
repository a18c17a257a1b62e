/*
 * Carries out the note browser's file actions: pasting, renaming, opening, creating and deleting
 * entries. Each action works on entries passed in by the caller, mostly through the XIO, XFile and
 * XDir helpers, and asks the user through dialogs before anything risky. Renames and deletes also
 * update the folder index through DirStructureUtil, using the controller's ds and curDir. Most
 * actions end by refreshing the IOFragment, either fully with update or by focusing the new entry.
 * The Activity is taken from the host's controller once, at construction.
 */
package ru.dalvilix.safenote.controller;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.ControllerProvider;
import ru.dalvilix.safenote.dir_structure.DirStructureUtil;
import ru.dalvilix.safenote.fragment.IOFragment;
import ru.dalvilix.safenote.util.DlgEdit;
import ru.dalvilix.safenote.util.DlgOk;
import ru.dalvilix.safenote.util.DlgOkNo;
import ru.dalvilix.safenote.util.HtmlFmt;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.XFile;
import ru.dalvilix.safenote.util.XIO;
import ru.dalvilix.safenote.util.action.ActionCallback;
import ru.dalvilix.safenote.util.crypto.FileMockCryptor;

public class Actions {
    private static final String TAG = Actions.class.getSimpleName();
    private Activity activity;
    private ControllerProvider host;
    /**
     * Refreshed after pastes and multi-deletes, and told which entry to focus after a rename or a
     * new folder.
     */
    IOFragment fragment;

    public Actions(ControllerProvider h, IOFragment f) {
        host = h;
        fragment = f;
        activity = host.getController().activity;
    }

    /**
     * Single-entry form: wraps file in a one-element list and uses the list overload, so the same
     * memory checks apply.
     */
    public void paste(final File dstDir, final File file, final boolean copy) throws Exception {
        List<File> list = new ArrayList<>();
        list.add(file);
        paste(dstDir, list, copy);
    }

    public void paste(final File dstDir, final List<File> src, final boolean copy)
            throws Exception {
        final List<File> entries = XIO.cloneEntries(src);
        // An empty selection stops here with a hint on how to paste, and nothing is copied.
        if (entries.size() == 0) {
            String msg = activity.getString(R.string.nothing_selected) + "\n\n"
                    + activity.getString(R.string.help_how_paste_note);
            DlgOk.showPlainText(activity, msg);
            return;
        }

        long availInternalMem = XIO.getMemorySize_InternalAvailable();
        long reqMem = XIO.getMemorySize_Entries(entries);
        // There are three outcomes, set by the free internal memory left after the paste
        // (afterMem) against the user's limit, which is the megabyte setting times 1,000,000. For
        // example, a limit of 50 gives 50,000,000 bytes. With 200,000,000 free and 120,000,000
        // needed, afterMem is 80,000,000, above the limit, so the paste starts at once. With
        // 100,000,000 free it is 40,000,000, so the user must confirm. With 50,000,000 free the
        // request is larger than what is free, so it is refused.
        long afterMem = availInternalMem - reqMem;
        // The L suffix makes the product long, so a large megabyte setting cannot overflow int
        // arithmetic.
        long memLimitInBytes = App.getApp(activity).getPrefs().get_internal_memory_limit_mbytes() * 1000000L;
        if (afterMem > memLimitInBytes) {
            // Runs when the task finishes: it shows the task's finish message, then refreshes the
            // fragment so the pasted entries appear.
            PasteTask pasteTask = new PasteTask(activity, entries, dstDir, copy, new ActionCallback() {
                @Override
                public void actionPerformed(Object o) throws Exception {
                    PasteTask pasteTask = (PasteTask) o;
                    pasteTask.showOnFinishMsg();
                    fragment.update();
                }
            });
            pasteTask.mIsFinishMsgToastOrDlg = true;
            pasteTask.paste(new FileMockCryptor());
        } else {
            // afterMem is at or below the limit here: the paste is refused outright if the entries
            // do not fit at all, otherwise the user is asked.
            if (availInternalMem < reqMem) {
                String msg = new HtmlFmt(activity)
                        .w(activity.getString(R.string.internal_memory_exceeded))
                        .br()
                        .w(activity.getString(R.string.internal_memory_available)).w(":").br()
                        .y(XIO.getMemorySize_InternalAvailable_Formated()).br()
                        .w(activity.getString(R.string.internal_memory_requested)).w(":").y(XIO.getMemorySize_Entries_Formated(entries)).br()
                        .br()
                        .w(activity.getString(R.string.internal_memory_free_some)).value();
                DlgOk.show(activity, msg);
            } else {
                String msg = new HtmlFmt(activity)
                        .w(activity.getString(R.string.internal_memory_after_action)).w(":").y(XIO.formatSize(afterMem)).br()
                        .br()
                        .w(activity.getString(R.string.do_you_want_to_proceed_any_way)).value();
                DlgOkNo.show(activity, msg, new DlgOkNo.IResult() {
                    @Override
                    public void onBnOkNoClick(boolean pbIsOkClick) throws Exception {
                        // Only an OK click starts the paste. The task is built as in the direct
                        // path, but without setting mIsFinishMsgToastOrDlg.
                        if (!pbIsOkClick) return;
                        PasteTask pasteTask = new PasteTask(activity, entries, dstDir, copy, new ActionCallback() {
                            @Override
                            public void actionPerformed(Object o) throws Exception {
                                PasteTask pasteTask = (PasteTask) o;
                                pasteTask.showOnFinishMsg();
                                fragment.update();
                            }
                        });
                        pasteTask.paste(new FileMockCryptor());
                    }
                });
            }
        }
    }

    /**
     * Asks for a new name and renames src inside its own folder, keeping the folder index in step.
     * With the show-extension pref off, a file is edited without its extension, and on confirm a
     * dot plus XFile.getExtension's result is appended, so the user can change the stem and keep
     * the extension. Directories always show their full name.
     */
    public void renameEntry(final File src) {
        final File srcEntry = XIO.cloneEntry(src);
        final boolean isFile = XFile.isFile(srcEntry);

        final boolean isShowExt = App.getApp(activity).getPrefs().get_show_file_ext()
                || XDir.isDirectory(srcEntry);
        String fileName = srcEntry.getName();
        String fileNameNoExt = fileName;
        if (!isShowExt) {
            fileNameNoExt = XFile.getFileNameWithoutExtension(fileName);
        }
        final String fileExt = XFile.getExtension(srcEntry);

        DlgEdit d = new DlgEdit();
        d.show(activity, fileNameNoExt, new DlgEdit.IResult() {

            @Override
            public void on_bn_click(android.widget.EditText aEditText) {
                try {
                    String s = aEditText.getText().toString();
                    if (!isShowExt) {
                        s += "." + fileExt;
                    }
                    // The typed name, with any extension already added back, passes through
                    // XIO.replaceReservedSymbolsWith_ before any path is built.
                    s = XIO.replaceReservedSymbolsWith_(s);

                    File newFile = XIO.combine(srcEntry.getParentFile(), s);
                    boolean targetExist = XIO.exist(newFile);
                    // On a name clash XIO supplies another path in the same parent; files and
                    // folders use different helpers.
                    if (targetExist) {

                        if (isFile) {
                            newFile = XIO.getSafePathForFile(s, newFile.getParentFile());
                        } else {
                            newFile = XIO.getSafePathForDir(s, newFile.getParentFile());
                        }
                    }

                    // Only the name of newFile is used, so the entry stays in its folder.
                    // java.io.File is immutable, so srcEntry.getName() on the next line still
                    // gives the old name, which the index update needs.
                    XIO.rename(srcEntry, newFile.getName());
                    DirStructureUtil.renameFile(srcEntry.getName(), newFile.getName(), host.getController().ds, host.getController().curDir);
                    fragment.updateFocusedEntry(newFile);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }

            }
        });
    }

    /**
     * Anything over 10,000 bytes counts as big: 10,001 bytes gets a confirmation prompt, 10,000
     * does not.
     */
    private boolean isMaybeBigFile(File file) {
        return file.length() > 10000;
    }

    /**
     * HTML and image files open in the web view. Other files open in the editor, after a yes/no
     * prompt when they are big. The launchers receive only host, not f.
     */
    public void openFile(File f) throws Exception {
        Log.d(TAG, "openFile: ", f.getAbsolutePath());
        if (XFile.isHtmlFile(f) || XFile.isImageFile(f)) {
            FragmentLauncher.launchWebview(host);
        } else if (isMaybeBigFile(f)) {
            DlgOkNo.show(activity, activity.getString(R.string.file_length_big), new DlgOkNo.IResult() {
                @Override
                public void onBnOkNoClick(boolean aisOk) {
                    if (aisOk) {
                        try {
                            // Wrapped because this dialog callback declares no exceptions.
                            FragmentLauncher.launchEtkm(host, false);
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                        }
                    }
                }
            });
        } else {
            FragmentLauncher.launchEtkm(host, false);
        }
    }

    public void addFile() throws IOException {
        try {
            // Opens the editor with true, where openFile passes false. Errors are logged, not
            // thrown, despite the throws clause.
            FragmentLauncher.launchEtkm(host, true);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Deletes one entry with the helper that matches its type, then removes it from the
     * controller's folder index. This method shows no dialog and does no refresh; deleteEntries
     * adds both.
     */
    public void deleteEntry(File f) throws Exception {
        Log.d(TAG, "deleteEntry: ");
        if (XDir.isDirectory(f)) {
            XDir.delete(f);
        } else {
            XFile.delete(f);
        }
        DirStructureUtil.deleteFile(f, host.getController().ds, host.getController().curDir);
    }

    public void deleteEntries(List<File> list) {
        Log.d(TAG, "deleteEntries: ");
        try {
            // The confirm callback below captures and works on this returned list, not on the
            // caller's list.
            final List<File> entries = XIO.cloneEntries(list);
            if (entries.size() == 0) {
                String msg = activity.getString(R.string.nothing_selected)
                        + "\n\n"
                        + activity.getString(R.string.help_how_select_note);
                DlgOk.showPlainText(activity, msg);
                return;
            }
            DlgOkNo.show(activity, activity.getString(R.string.delete_selection) + "?", new DlgOkNo.IResult() {
                @Override
                public void onBnOkNoClick(boolean pbIsOkClick) {
                    if (!pbIsOkClick)
                        return;
                    try {
                        // Entries are deleted in order. An exception stops the loop, skips the
                        // refresh and is logged, so later entries stay in place.
                        for (int j = 0; j < entries.size(); j++) {
                            deleteEntry(entries.get(j));
                        }
                        fragment.update();
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            });
        } catch (Throwable e) {
            Log.e(TAG, e);

        }
    }

    /**
     * Asks for a folder name, starting from an empty field, and creates the folder in curDir. If
     * the name is taken, XIO supplies another name. The fragment then focuses the new folder; this
     * method does not touch the folder index.
     */
    public void addNewDir(final File curDir) {
        DlgEdit d = new DlgEdit();
        d.show(activity, "", new DlgEdit.IResult() {
            @Override
            public void on_bn_click(android.widget.EditText aEditText) {
                try {
                    String s = aEditText.getText().toString();
                    s = XIO.replaceReservedSymbolsWith_(s);
                    File newDir = new File(curDir, s);
                    if (XIO.exist(newDir)) {
                        newDir = XIO.getSafePathForDir(newDir.getName(), newDir.getParentFile());
                    }

                    XDir.create(newDir);
                    fragment.updateFocusedEntry(newDir);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }

            }
        });
    }

}
