/*
 * Carries out what the user asks for on the notes list screen: opening entries, going up folders,
 * the folder, selection and per-row option menus, sorting, and adding a note within the entry
 * limit. Each menu is built as a list of anonymous BaseAction items (name, icon, action) and shown
 * through DlgActionList. The chosen action calls into Actions, Export, DataImporter,
 * FragmentLauncher or a dialog, and then usually refreshes the fragment. The controller's curDir
 * is the shared state that folder actions read, and the notes folder from the preferences bounds
 * navigation and the folder pickers. Most entry points catch and log errors instead of passing
 * them to the caller.
 */
package ru.dalvilix.safenote.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.vs.vslib.AppUtil;
import ru.vs.vslib.dialog.DlgOkCancelSkipW;
import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.ControllerProvider;
import ru.dalvilix.safenote.dir_structure.DirStructureUtil;
import ru.dalvilix.safenote.fragment.IOFragment;
import ru.dalvilix.safenote.model.AppPrefs;
import ru.dalvilix.safenote.util.DlgActionList;
import ru.dalvilix.safenote.util.DlgChooseDirInside;
import ru.dalvilix.safenote.util.DlgListRadio3;
import ru.dalvilix.safenote.util.DlgOk;
import ru.dalvilix.safenote.util.DlgOkNo;
import ru.dalvilix.safenote.util.DlgToast;
import ru.dalvilix.safenote.util.HtmlFmt;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.XArrays;
import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.XFile;
import ru.dalvilix.safenote.util.XIO;
import ru.dalvilix.safenote.util.action.BaseAction;
import ru.dalvilix.safenote.util.crypto.fix.XCrypto;
import ru.dalvilix.safenote.util.share.XShare;

public class IOTask extends BaseTask {
    private static final String TAG = IOTask.class.getSimpleName();
    /**
     * The list screen this task serves; the menus query its marks and refresh it.
     */
    public IOFragment fragment;
    /**
     * Helper for open, add, rename, delete and paste, built with the same host and fragment.
     */
    public Actions actions;

    public IOTask(ControllerProvider host, IOFragment fragment) {
        super(host);
        this.fragment = fragment;
        this.actions = new Actions(host, fragment);
    }

    /**
     * Opening is delegated to actions; any failure is logged and not rethrown.
     */
    public void onIOFileClick(File entry) {
        try {
            actions.openFile(entry);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Back-press state for the notes folder: 0 means no press pending, 1 means the 'press again'
     * toast was shown, and 2 means this press should exit. Any press outside the notes folder
     * resets it to 0.
     */
    private int mNstTryToMoveROOTLevelUp = 0;

    private int getNstBackPressed() throws Exception {
//		back presses in the notes root: 1 after the first (toast shown), 2 after the second, otherwise 0
        if (!host.getController().curDir.getAbsolutePath().equalsIgnoreCase(get_ap().getPrefs().getNotesDir().getAbsolutePath()))
            mNstTryToMoveROOTLevelUp = 0;
        else {
            // Traced in the notes folder from 0: the first press shows the toast and returns 1,
            // and the second returns 2. A press seen with 2 already set wraps back to 0 with no
            // toast. The path test ignores letter case.
            if (mNstTryToMoveROOTLevelUp == 2)
                mNstTryToMoveROOTLevelUp = 0;
            else if (mNstTryToMoveROOTLevelUp == 1)
                mNstTryToMoveROOTLevelUp = 2;
            else if (mNstTryToMoveROOTLevelUp == 0) {
                DlgToast.showLong(activity, activity.getString(R.string.press_again_to_exit));
                mNstTryToMoveROOTLevelUp = 1;
            }
        }

        // levelUp reads the result: 2 exits, 0 goes up one folder, and 1 only waits for the next
        // press.
        return mNstTryToMoveROOTLevelUp;
    }

    /**
     * Below the notes folder this shows the folder above. In the notes folder the first press says
     * "press again", and the second closes the notepad.
     */
    private void levelUp() throws Exception {
        int nst = getNstBackPressed();
        // With nst 1 nothing moves, because the toast was already shown. Going up below the notes
        // folder uses curDir's getParentFile.
        if (nst == 2) host.getController().exitProgram();
        else if (nst == 0) fragment.updateCurDir(host.getController().curDir.getParentFile());
    }
    // IOFragment ---------

    public void onIOLevelUp() {
        try {
            levelUp();
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Returns null if reading the preferences throws, so callers must cope with a missing root.
     */
    public File onIODirGetRootDir() {
        File rootDir = null;
        try {
            rootDir = get_ap().getPrefs().getNotesDir();
        } catch (Throwable e) {
            Log.e(TAG, e);
        }

        return rootDir;
    }

    public void onIOOptions(final IOFragment fragment) {
        try {
            List<BaseAction> items = new ArrayList<>();
            // Select all is offered only while some entry is unmarked and curDir.list() is
            // non-empty. The other five items are always listed.
            if (!fragment.isAllSelected() && host.getController().curDir.list().length > 0) {
                items.add(new BaseAction() {

                    @Override
                    public CharSequence getName() {
                        return activity.getString(R.string.select_all);
                    }

                    @Override
                    public int getIcon() {
                        return R.drawable.select_all;
                    }

                    @Override
                    public void performAction(Object[] vars) {
                        try {
                            fragment.selectAll(true);
                        } catch (Exception e1) {
                            Log.e(TAG, e1);
                        }
                    }
                });
            }
            items.add(new BaseAction() {
                @Override
                public CharSequence getName() {
                    return activity.getString(R.string.new_folder);
                }

                @Override
                public int getIcon() {
                    return R.drawable.folder;
                }

                public void performAction(Object[] vars) {
                    // Creates the folder inside whatever curDir is when the item is tapped, not
                    // when the menu was built.
                    actions.addNewDir(host.getController().curDir);
                }
            });
            items.add(new BaseAction() {
                @Override
                public CharSequence getName() {
                    return activity.getString(R.string.import_);
                }

                @Override
                public int getIcon() {
                    return R.drawable.plus;
                }

                public void performAction(Object[] vars) {
                    // Imports into the current folder and passes the fragment along.
                    new DataImporter(host, host.getController().curDir, fragment).performAction();
                }
            });
            items.add(new BaseAction() {

                @Override
                public CharSequence getName() {
                    return activity.getString(R.string.share_with_friends);
                }

                @Override
                public int getIcon() {
                    return R.drawable.share;
                }

                public void performAction(Object[] vars) {
                    try {
                        // The shared text is the link body and the browser link joined by one
                        // space.
                        XShare.share(activity, activity.getString(R.string.share_app_link_body) + " " + activity.getString(R.string.help_lite_app_link_browser));
                    } catch (Exception e) {
                        Log.e(TAG, e);
                    }
                }

            });

            items.add(new BaseAction() {
                @Override
                public CharSequence getName() {
                    return activity.getString(R.string.help);
                }

                @Override
                public int getIcon() {
                    return R.drawable.info;
                }

                @Override
                public int getIconColor(Context context) {
                    // The only item in this file that overrides the icon colour; it uses
                    // colorButtonText.
                    return ContextCompat.getColor(activity, R.color.colorButtonText);
                }

                public void performAction(Object[] vars) {
                    try {
                        FragmentLauncher.launchHelp(host);
                    } catch (Exception e) {
                        Log.e(TAG, e);
                    }
                }
            });

            items.add(new BaseAction() {
                @Override
                public CharSequence getName() {
                    return activity.getString(R.string.settings);
                }

                @Override
                public int getIcon() {
                    return R.drawable.settings;
                }

                public void performAction(Object[] vars) {
                    try {
                        FragmentLauncher.launchSettings(host);
                    } catch (Exception e) {
                        Log.e(TAG, e);
                    }
                }
            });

            // Items appear in the dialog in the order they were added above.
            DlgActionList dlg = new DlgActionList(activity);
            dlg.items(items);
            dlg.show();

        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Totals the marked entries (folder count, file count, occupied size) and adds the total and
     * free internal memory. It shows them in an OK dialog and then refreshes the list.
     */
    private void showMemoryDlg(List<File> entries) throws Exception {
        String sel = XIO.getMemorySize_Entries_Formated(entries);
        String all = XIO.getMemorySize_InternalTotal_Formated();
        String fre = XIO.getMemorySize_InternalAvailable_Formated();
        int countFilesSelected = XDir.countFilesInEntries(entries);
        int countDirsSelected = XDir.countDirsInEntries(entries);
        String msg = new HtmlFmt(activity)
                .br()
                .w(activity.getString(R.string.selected) + ": ").br()
                .w(activity.getString(R.string.dirs_count) + ": ").y(countDirsSelected).br()
                .w(activity.getString(R.string.files_count) + ": ").y(countFilesSelected).br()
                .w(activity.getString(R.string.occupied) + ": ").y(sel).br().br()
                .w(activity.getString(R.string.internal_memory)).br()
                .w(activity.getString(R.string.total) + ": ").y(all).br()
                .w(activity.getString(R.string.available) + ": ").y(fre)
                .value();
        DlgOk.show(activity, msg);

        fragment.update();
    }

    public void onIOHelp() {
        try {
            // Goes through launchAdSwitch, not the help dialog; the help text is reached from the
            // folder menu instead.
            FragmentLauncher.launchAdSwitch(host);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    public void onIOPassLock() {
        host.getController().onPassLock();
    }

    public void onIOPlus() {
        try {
            // The limit counts top-level entries of the notes folder, not curDir, as
            // count_dirAndFiles_1stLevel_ExcludeDirStructureFile reports them. With 4 entries a
            // note is added; with 5 or more the purchase dialog appears instead, unless
            // isAllPurchased_AlwaysTrue returns true.
            if (DirStructureUtil.count_dirAndFiles_1stLevel_ExcludeDirStructureFile(new AppPrefs(activity).getNotesDir()) >= 5 && !host.getController().appBilling.isAllPurchased_AlwaysTrue()) {
                DlgOkCancelSkipW dlg = new DlgOkCancelSkipW(activity);
                dlg.title(AppUtil.getAppName(activity));
                dlg.messageHtml(host.getController().appBilling.message__upgrade_to_pro_150__html());
                dlg.okBnName(R.string.buy);
                // Buy starts the purchase; neither buying nor cancelling adds a note, so the user
                // must press plus again.
                dlg.ok(new DlgOkCancelSkipW.ICallback() {

                    @Override
                    public void exec() throws Exception {
                        host.getController().appBilling.purchase__upgrade_to_pro_150();
                    }
                });
                dlg.cancelBnName(android.R.string.cancel);
                dlg.cancelable(true);
                dlg.show();
            } else {
                actions.addFile();
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    public void onIOSort() {
        try {
            changeIOSortType();
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    public void selectRenameClick(IOFragment iof) {
        try {
            // Renames only the first marked entry. With nothing marked, get(0) throws and the
            // error is only logged.
            File entry = iof.getMarkedFiles().get(0);
            actions.renameEntry(entry);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    public void selectDeleteClick(IOFragment iof) {
        try {
            // The marked list is passed through cloneEntries before deletion starts.
            final List<File> entries = (XIO.cloneEntries(iof.getMarkedFiles()));
            actions.deleteEntries(entries);
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    public void selectMoveClick(IOFragment iof) {
        try {
            // Built once when the picker opens; the same list is excluded from the picker and
            // later handed to paste.
            final List<File> notReplaceableActual = XIO.cloneEntries(iof.getMarkedFiles());
            DlgChooseDirInside dlg = new DlgChooseDirInside(activity, new DlgChooseDirInside.IResult() {
                @Override
                public void onDirSelected(File selectedDir) {
                    try {
                        // false here and true in the copy action is the only difference between
                        // move and copy in the paste call.
                        actions.paste(selectedDir, notReplaceableActual, false);
                    } catch (Exception e) {
                        Log.e(TAG, e);
                    }
                }
            });
            dlg.setTitle(activity.getString(R.string.move_to_folder));
            // The picker is bounded by the notes folder and opens at the folder being viewed.
            dlg.setRoot(new AppPrefs(activity).getNotesDir().getAbsolutePath());
            dlg.setExclude(notReplaceableActual);
            dlg.setStartDir(host.getController().curDir);
            dlg.show();
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    public void selectOptionsClick(final IOFragment fragment) {
        try {
            final Activity activity = host.getController().activity;
            List<BaseAction> items = new ArrayList<>();
            // Unlike the folder menu, select all here depends only on the marks, not on the
            // folder's contents.
            if (!fragment.isAllSelected()) {
                items.add(new BaseAction() {

                    @Override
                    public CharSequence getName() {
                        return activity.getString(R.string.select_all);
                    }

                    @Override
                    public int getIcon() {
                        return R.drawable.select_all;
                    }

                    @Override
                    public void performAction(Object[] vars) {
                        try {
                            fragment.selectAll(true);
                        } catch (Exception e1) {
                            Log.e(TAG, e1);
                        }
                    }
                });
            }
            items.add(new BaseAction() {

                @Override
                public CharSequence getName() {
                    return activity.getString(R.string.copy);
                }

                @Override
                public int getIcon() {
                    return R.drawable.copy;
                }

                @Override
                public void performAction(Object[] vars) {
                    try {
                        DlgChooseDirInside dlg = new DlgChooseDirInside(IOTask.this.activity, new DlgChooseDirInside.IResult() {
                            @Override
                            public void onDirSelected(File selectedDir) {
                                try {
                                    // Marks are read again when the folder is chosen, whereas move
                                    // uses the list taken when its picker opened.
                                    actions.paste(selectedDir, fragment.getMarkedFiles(), true);
                                } catch (Exception e2) {
                                    Log.e(TAG, e2);
                                }
                            }
                        });
                        dlg.setTitle(IOTask.this.activity.getString(R.string.copy_to_folder));
                        dlg.setRoot(new AppPrefs(IOTask.this.activity).getNotesDir().getAbsolutePath());
                        dlg.setExclude(fragment.getMarkedFiles());
                        dlg.setStartDir(host.getController().curDir);
                        dlg.show();
                    } catch (Exception e1) {
                        Log.e(TAG, e1);
                    }
                }
            });
            items.add(new BaseAction() {
                @Override
                public CharSequence getName() {
                    return IOTask.this.activity.getString(R.string.export_to_sdcard);
                }

                @Override
                public int getIcon() {
                    return R.drawable.upload;
                }

                @Override
                public void performAction(Object[] vars) {
                    try {
                        // Without write permission this only requests it, so export must be chosen
                        // again afterwards.
                        if (host.getController().xPermission.hasPermission_WRITE_EXTERNAL_STORAGE())
                            new Export(IOTask.this.activity, fragment.getMarkedFiles(), fragment).performAction(new String[]{});
                        else host.getController().xPermission.requestPermission_WRITE_EXTERNAL_STORAGE();
                    } catch (Exception e1) {
                        Log.e(TAG, e1);
                    }
                }
            });
            items.add(new BaseAction() {

                @Override
                public CharSequence getName() {
                    return IOTask.this.activity.getString(R.string.information);
                }

                @Override
                public int getIcon() {
                    return R.drawable.info;
                }

                @Override
                public void performAction(Object[] vars) {
                    try {
                        showMemoryDlg(fragment.getMarkedFiles());
                    } catch (Exception e1) {
                        Log.e(TAG, e1);
                    }
                }
            });
            DlgActionList dlg = new DlgActionList(activity);
            dlg.items(items);
            dlg.show();
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    public void onIOItemOptionClick(IOFragment fragment, int position) {
        // The item at position is resolved by its uniqueNameOnDisk inside curDir; that file is
        // what send, rename and delete act on.
        File entryTemp = new File(host.getController().curDir, fragment.es.get(position).uniqueNameOnDisk);
        final File entry = XIO.cloneEntry(entryTemp);
        List<BaseAction> items = new ArrayList<>();
        items.add(new BaseAction() {

            @Override
            public CharSequence getName() {
                return activity.getString(R.string.restore);
            }

            @Override
            public int getIcon() {
                return R.drawable.send;
            }

            @Override
            public void performAction(Object[] vars) {
                try {
                    // Restore works on the folder, not on the row: it calls createNewDirFile for
                    // curDir and then refreshes the list.
                    DirStructureUtil.createNewDirFile(activity, host.getController().curDir);
                    fragment.update();
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
        items.add(new BaseAction() {

            @Override
            public CharSequence getName() {
                return activity.getString(R.string.send_to_chat);
            }

            @Override
            public int getIcon() {
                return R.drawable.send;
            }

            @Override
            public void performAction(Object[] vars) {
                try {
                    Intent intent = new Intent();
                    // Reads the whole file, decrypts it with the stored secret key and returns the
                    // text to the calling activity as the "result" extra with RESULT_OK. It then
                    // finishes this activity.
                    String message = XCrypto.decryptB2S(XFile.readAllBytes(entry), App.getApp(activity).getPrefs().get_secret_key());
                    intent.putExtra("result", message);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
        items.add(new BaseAction() {

            @Override
            public CharSequence getName() {
                return activity.getString(R.string.rename);
            }

            @Override
            public int getIcon() {
                return R.drawable.edit;
            }

            @Override
            public void performAction(Object[] vars) {
                try {
                    actions.renameEntry(entry);
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
        items.add(new BaseAction() {

            @Override
            public CharSequence getName() {
                return activity.getString(R.string.delete);
            }

            @Override
            public int getIcon() {
                return R.drawable.delete;
            }

            @Override
            public void performAction(Object[] vars) {
                try {
                    // Nothing is deleted unless the confirm dialog returns OK.
                    DlgOkNo.show(activity, activity.getString(R.string.delete_selection) + "?", new DlgOkNo.IResult() {
                        @Override
                        public void onBnOkNoClick(boolean isOk) {
                            if (isOk)
                                try {
                                    // The entry is deleted on disk first, then passed with the
                                    // controller's ds and curDir to DirStructureUtil.deleteFile,
                                    // then the list is refreshed. If the disk delete throws, the
                                    // later steps are skipped.
                                    XIO.delete(entry);
                                    DirStructureUtil.deleteFile(entry, host.getController().ds, host.getController().curDir);
                                    fragment.update();
                                } catch (Throwable e1) {
                                    Log.e(TAG, e1);
                                }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });

        DlgActionList dlg = new DlgActionList(activity);
        dlg.items(items);
        dlg.show();
    }
    // HB ---------

    boolean onHBBackPressed() {
        try {
            levelUp();
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        // Always false, so FragmentLauncher never exits for this screen; exiting happens inside
        // levelUp on the second press in the notes folder.
        return false;
    }

    void onHBMenuPressed() {
        try {
            // The hardware menu key shows the folder menu for this task's fragment.
            onIOOptions(fragment);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }
    // IOGetSortTypeResult ---------

    public String onIOGetSortType() {
        return App.getApp(activity).getPrefs().get_sort_type();
    }

    private void changeIOSortType() {
        final AppPrefs prefs = App.getApp(activity).getPrefs();
        // actual holds the stored sort ids and forShow their labels in the same order, so the
        // dialog's index which maps straight back. For example, choosing the second row stores
        // SortType.getTIME().
        String[] actual = new String[]{SortType.getAZ(), SortType.getTIME(), SortType.getTYPE()};
        String[] forShow = new String[]{SortType.getAZ_Local(activity), SortType.getTIME_Local(activity), SortType.getTYPE_Local(host.getController().activity)};
        // The stored type's position in actual preselects its radio row.
        new DlgListRadio3().show(activity, activity.getString(R.string.sort), forShow, XArrays.findPosOf(prefs.get_sort_type(), actual), new DlgListRadio3.IResult() {
            public void onBnOkCancel(boolean isOk, int which) {
                if (isOk)
                    try {
                        // The choice is saved to the preferences first, then given to the
                        // fragment, and the list is redrawn.
                        prefs.set_sort_type(actual[which]);
                        fragment.setSortType(actual[which]);
                        fragment.update();
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
            }
        });
    }
}
