/*
 * Runs the settings screen. onCreateView inflates one of two layouts, chosen by the menu-location
 * preference. update() fills each settings row's text from AppPrefs and attaches click handlers
 * that open choice dialogs. Dialog results are written back to AppPrefs and the rows are redrawn,
 * while theme and menu-location changes recreate the activity instead. Cancel, pass lock, backup
 * and lock-interval changes are passed to mCallback, a SettingsTask built in onActivityCreated.
 * update() therefore has to run only after both mView and mCallback are set.
 */
package ru.dalvilix.safenote.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.ControllerProvider;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.controller.ChangePasswordTask;
import ru.dalvilix.safenote.controller.SettingsTask;
import ru.dalvilix.safenote.model.AppPrefs;
import ru.dalvilix.safenote.util.DlgListRadio3;
import ru.dalvilix.safenote.util.DlgOkNo;
import ru.dalvilix.safenote.util.DlgSelfDestruct;
import ru.dalvilix.safenote.util.DlgYesNoW;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.ThemeUtil;
import ru.dalvilix.safenote.util.XArrays;
import ru.dalvilix.safenote.util.listener.OCL;

public class SettingsFragment extends Fragment {
    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Root view inflated in onCreateView; most rows build their AQuery on it, and it stays null if
     * inflation threw.
     */
    private View mView;

    /**
     * Assigned in onActivityCreated just before update() runs, so the click handlers that call it
     * are only attached once it exists.
     */
    public SettingsTask mCallback;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Rebinds every row from the current preferences. It runs again after most dialog changes, so
     * the same views get fresh text and fresh listeners each time.
     */
    public void update() throws Exception {
        Log.d(TAG, "update");

        final AQuery q = new AQuery(mView);
        q.id(R.id.cancel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mCallback.onCancel(SettingsFragment.this);
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
        q.id(R.id.pass_lock).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mCallback.onPassLock(SettingsFragment.this);
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });

        // Each row is set up inside its own try block, so an exception in one row is logged and
        // the remaining rows are still filled in.
        try {
            initEnablePassword();
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            initShowFileExt();
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            initThemes();
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            initMemoryLimit();
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            initFontSize();
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            initSelfDestruct();
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            initLockIntervalSec();
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            initChangePassword();
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            initBackup();
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            initMenuLocation();
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            initBackupReminder();
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Shows Yes/No for the show-file-extension flag; in the dialog, radio position 0 means true
     * and position 1 means false.
     */
    private void initShowFileExt() {
        final Activity a = getActivity();
        final AQuery q = new AQuery(mView);
        final AppPrefs prefs = App.getApp(getActivity()).getPrefs();

        String text = a.getString(prefs.get_show_file_ext() ? R.string.yes : R.string.no);
        q.id(R.id.showFileExt).text(text);
        q.id(R.id.showFileExtContainer).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String title = a.getString(R.string.settings_show_file_ext);
                    String[] data = new String[]{
                            a.getString(R.string.yes),
                            a.getString(R.string.no),
                    };
                    // Preselects the current value: a stored true checks item 0 (Yes), and false
                    // checks item 1 (No).
                    int checkedId = prefs.get_show_file_ext() ? 0 : 1;
                    DlgListRadio3.IResult callback = new DlgListRadio3.IResult() {
                        @Override
                        public void onBnOkCancel(boolean ok, int id) {
                            if (!ok) {
                                return;
                            }
                            try {
                                // Choosing item 0 stores true and item 1 stores false; update()
                                // then redraws the Yes/No label.
                                prefs.set_show_file_ext(id == 0);
                                update();
                            } catch (Exception e) {
                                Log.e(TAG, e);
                            }
                        }
                    };
                    new DlgListRadio3().show(a, title, data, checkedId, callback);
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
    }

    private void initThemes() {
        final Activity a = getActivity();
        AQuery q = new AQuery(mView);
        String themeName = ThemeUtil.getCurrentThemeName(a);
        // The row label is the name of the theme currently in effect, as reported by ThemeUtil.
        q.id(R.id.themes).text(themeName);
        q.id(R.id.themesContainer).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    changeTheme();
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
    }

    private void changeTheme() {
        final Activity a = getActivity();
        // The stored theme id is used as the checked radio position, so it has to index into the
        // names returned by getThemeNames.
        String[] themeNames = ThemeUtil.getThemeNames(a);
        int id = ThemeUtil.getThemeId(a);
        new DlgListRadio3().show(a, a.getString(R.string.themes), themeNames, id, new DlgListRadio3.IResult() {
            @Override
            public void onBnOkCancel(boolean ok, int id) throws Exception {
                if (!ok) {
                    return;
                }
                try {
                    // The chosen position is saved first so that recreateTheme applies the new
                    // theme; no update() is needed because the screen is rebuilt.
                    ThemeUtil.setThemeId(a, id);
                    ThemeUtil.recreateTheme(a);
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
    }

    private void initMemoryLimit() {
        final Activity a = getActivity();
        final AQuery q = new AQuery(mView);
        final AppPrefs prefs = App.getApp(a).getPrefs();
        // The label joins the limit, the unit and a description; for example, a stored 100 gives
        // "100 <mbytes>. <description>".
        String title = String.valueOf(prefs.get_internal_memory_limit_mbytes()) + " " + a.getString(R.string.mbytes) + ". " + a.getString(R.string.internal_memory_limit_description);
        q.id(R.id.memoryLimit).text(title);
        q.id(R.id.memoryLimitContainer).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    limitInternalMemoryUsage();
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
    }

    /**
     * Two steps: a confirmation dialog comes first, and the list of limits opens only after the
     * user presses OK.
     */
    private void limitInternalMemoryUsage() {
        final Activity a = getActivity();
        String title = a.getString(R.string.internal_memory_dlg_limit_title);
        DlgOkNo.show(a, title, new DlgOkNo.IResult() {
            @Override
            public void onBnOkNoClick(boolean ok) throws Exception {
                if (!ok) {
                    return;
                }
                try {
                    final String title = a.getString(R.string.internal_memory_limit_title);
                    final DlgListRadio3 dlgListRadio = new DlgListRadio3();
                    // Limits in megabytes are kept as strings for display and parsed back to a
                    // number when one is chosen.
                    final String[] items = new String[]{"10", "50", "100", "200", "300", "400", "500", "1000", "2000", "4000"};
                    final AppPrefs prefs = App.getApp(a).getPrefs();
                    // The current limit is found by string match; for example, a stored 200
                    // becomes "200", which is at position 3.
                    final int checkedId = XArrays.findPosOf(String.valueOf(prefs.get_internal_memory_limit_mbytes()), items);
                    dlgListRadio.show(a, title, items, checkedId, new DlgListRadio3.IResult() {
                        @Override
                        public void onBnOkCancel(boolean ok, int which) {
                            if (!ok) {
                                return;
                            }
                            try {
                                // The chosen string is parsed back to a long, so position 7 stores
                                // 1000; update() then refreshes the label.
                                prefs.set_internal_memory_limit_mbytes(Long.valueOf(items[which]));
                                update();
                            } catch (Exception e) {
                                Log.e(TAG, e);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
    }

    private void initFontSize() {
        final Activity a = getActivity();
        final AQuery q = new AQuery(mView);
        final AppPrefs prefs = App.getApp(a).getPrefs();
        final String[] sizes = new String[]{
                a.getString(R.string.small),
                a.getString(R.string.norm),
                a.getString(R.string.big),
        };
        // The stored index selects one of three labels directly; a value outside 0..2 throws here,
        // which update() catches, so only this row is left unfilled.
        String fontSize = sizes[prefs.get_io_font_size_index()];
        q.id(R.id.fontSize).text(fontSize);
        q.id(R.id.fontSizeContainer).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    changeIOFontSize();
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
    }

    private void changeIOFontSize() {
        final Activity a = getActivity();
        final AppPrefs prefs = App.getApp(a).getPrefs();
        String title = "";
        final String[] sizes = new String[]{
                a.getString(R.string.small),
                a.getString(R.string.norm),
                a.getString(R.string.big),
        };
        // The current index preselects the matching radio item, in the same small/normal/big order
        // used by initFontSize.
        int index = prefs.get_io_font_size_index();
        DlgListRadio3.IResult callback = new DlgListRadio3.IResult() {
            @Override
            public void onBnOkCancel(boolean ok, int which) {
                if (!ok) {
                    return;
                }
                try {
                    // The radio position itself is stored as the font size index: 0 is small, 1 is
                    // normal and 2 is big.
                    prefs.set_io_font_size_index(which);
                    update();
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        };
        new DlgListRadio3().show(a, title, sizes, index, callback);
    }

    private void initSelfDestruct() {
        final Activity a = getActivity();
        final AQuery q = new AQuery(mView);
        // Shows On or Off depending on the self-destruct enable flag only; the other self-destruct
        // values are shown inside the dialog.
        String title = a.getString(App.getApp(a).getPrefs().get_self_destruct_enable() ? R.string.on : R.string.off);
        q.id(R.id.selfDestruct).text(title);
        q.id(R.id.selfDestructContainer).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    changeSelfDestructData();
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
    }

    /**
     * Holds the open self-destruct dialog so its result callback, which is created before this
     * field is assigned, can read the edited values when the user clicks.
     */
    private DlgSelfDestruct dsd;

    /**
     * Builds a new dialog, copies the four self-destruct preferences into it and then shows it.
     */
    private void changeSelfDestructData() {
        try {
            final AppPrefs prefs = App.getApp(getActivity()).getPrefs();
            dsd = getDlgSelfDestruct();
            dsd.set_n_guess_before_warn(prefs.get_self_destruct_n_guess_before_warn());
            dsd.set_max_guess(prefs.get_self_destruct_max_guess());
            dsd.set_warn_show(prefs.get_self_destruct_warn_show());
            dsd.set_self_destruct_enable(prefs.get_self_destruct_enable());
            dsd.show();
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Creates the dialog with a result callback. On OK, the callback copies the dialog's four
     * values back into AppPrefs and redraws the rows.
     */
    private DlgSelfDestruct getDlgSelfDestruct() {
        final Activity a = getActivity();
        return new DlgSelfDestruct(a, new DlgSelfDestruct.IResult() {
            @Override
            public void onBnOkCancelClick(boolean ok) {
                try {
                    if (ok) {
                        AppPrefs prefs = App.getApp(a).getPrefs();
                        prefs.set_self_destruct_n_guess_before_warn(dsd.get_n_guess_before_warn());
                        prefs.set_self_destruct_max_guess(dsd.get_max_guess());
                        prefs.set_self_destruct_warn_show(dsd.get_warn_show());
                        prefs.set_self_destruct_enable(dsd.get_self_destruct_enable());
                        update();
                    }
                    // The dialog is closed after both OK and Cancel; on Cancel the preferences are
                    // left unchanged.
                    dsd.close();
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
    }

    private void initEnablePassword() {
        final Activity a = getActivity();
        // Uses getView() instead of mView; after onCreateView both refer to the same inflated
        // root.
        AQuery q = new AQuery(getView());
        final AppPrefs prefs = App.getApp(a).getPrefs();
        String on_off = a.getString(prefs.get_pass_enabled() ? R.string.on : R.string.off);
        // The description string is formatted with the localized On/Off word as its argument.
        String title = a.getString(R.string.pass_enabled_description, on_off);
        q.id(R.id.enablePassword).text(title);
        q.id(R.id.enablePasswordContainer).clicked(new OCL() {
            @Override
            public void onC(View v) {
                try {
                    DlgYesNoW d = new DlgYesNoW(a);
                    d.title(R.string.enable_password);
                    d.message(R.string.password_on_off_explanation);
                    d.okBnName(R.string.turn_on);
                    d.noBnName(R.string.turn_off);
                    d.ok(new DlgYesNoW.ICallback() {
                        @Override
                        public void exec() throws Exception {
                            // Only the password row and the lock-interval row are redrawn, because
                            // the lock-interval row's enabled state depends on this flag.
                            prefs.set_pass_enabled(true);
                            initEnablePassword();
                            initLockIntervalSec();
                        }
                    });
                    d.no(new DlgYesNoW.ICallback() {
                        @Override
                        public void exec() throws Exception {
                            // Turning the password off redraws the same two rows, which greys out
                            // and disables the lock-interval row.
                            prefs.set_pass_enabled(false);
                            initEnablePassword();
                            initLockIntervalSec();
                        }
                    });
                    d.show();
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
    }

    private void initLockIntervalSec() {
        final Activity a = getActivity();
        final AQuery q = new AQuery(mView);
        final AppPrefs prefs = App.getApp(a).getPrefs();
        // The label joins the interval in seconds with a description; for example, a stored 30
        // gives "30 <seconds>. <description>".
        String title = String.valueOf(prefs.get_lock_interval()) + " " + a.getString(R.string.seconds) + ". " + a.getString(R.string.pass_lock_description);
        q.id(R.id.lockIntervalSec).text(title);

        // the lock interval only applies while the password is enabled
        boolean passEnabled = prefs.get_pass_enabled();
        // The click handler is attached in every case, but the row is disabled and drawn at 30%
        // opacity while the password is off.
        q.id(R.id.lockIntervalSecContainer)
                .clicked(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 try {
                                     changeLockInterval();
                                 } catch (Exception e) {
                                     Log.e(TAG, e);
                                 }
                             }
                         }
                )
                .enabled(passEnabled)
                .getView()
                .setAlpha(passEnabled ? 1f : .3f);
    }

    private void changeLockInterval() {
        final Activity a = getActivity();
        final AQuery q = new AQuery(mView);
        final AppPrefs prefs = App.getApp(a).getPrefs();
        String title = a.getString(R.string.interval_sec);
        // Allowed lock intervals in seconds, kept as strings for the radio list.
        final String[] items = new String[]{
                "1",
                "2",
                "3",
                "4",
                "6",
                "7",
                "8",
                "9",
                "10",
                "15",
                "20",
                "25",
                "30",
                "35",
                "40",
                "45",
                "50",
                "55",
                "60",
                "90",
                "120",
        };
        // The stored interval is found by string match; for example, 30 becomes "30", which is at
        // position 12.
        int checkedId = XArrays.findPosOf(String.valueOf(prefs.get_lock_interval()), items);
        DlgListRadio3.IResult callback = new DlgListRadio3.IResult() {
            @Override
            public void onBnOkCancel(boolean ok, int which) {
                if (!ok) {
                    return;
                }
                try {
                    // The chosen string is parsed back to an int; for example, position 19 gives
                    // 90 seconds.
                    int i = Integer.valueOf(items[which]);
                    prefs.set_lock_interval(i);
                    // Only this row's label is rewritten here, instead of a full update(); then
                    // the controller is told the new interval.
                    String title = String.valueOf(prefs.get_lock_interval()) + " " + a.getString(R.string.seconds) + ". " + a.getString(R.string.pass_lock_description);
                    q.id(R.id.lockIntervalSec).text(title);
                    mCallback.onSetPassLockInterval(SettingsFragment.this, i);
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        };
        new DlgListRadio3().show(a, title, items, checkedId, callback);
    }

    private void initChangePassword() {
        final Activity a = getActivity();
        final AQuery q = new AQuery(mView);
        String title = a.getString(R.string.pass_description);
        q.id(R.id.changePassword).text(title);
        q.id(R.id.changePasswordContainer).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Password changes are handled by ChangePasswordTask, which is started with
                    // the host activity.
                    new ChangePasswordTask(a).run(false);
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
    }

    private void initBackupReminder() {
    }

    private void initBackup() {
        final Activity a = getActivity();
        final AQuery q = new AQuery(mView);
        String title = a.getString(R.string.backup_description);
        q.id(R.id.backup).text(title);
        q.id(R.id.backupContainer).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Backup is not done in this fragment; the click is passed to the controller.
                    mCallback.onLaunchBackup(SettingsFragment.this);
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
    }

    private void initMenuLocation() {
        final Activity a = getActivity();
        final AQuery q = new AQuery(mView);
        final AppPrefs prefs = App.getApp(getActivity()).getPrefs();
        // Shows Top or Bottom; in the dialog, position 0 means top and position 1 means bottom.
        String text = a.getString(prefs.get_menu_location_top() ? R.string.top : R.string.bottom);
        q.id(R.id.menuLocation).text(text);
        q.id(R.id.menuLocationContainer).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String title = a.getString(R.string.settings_menu_location);
                    String[] data = new String[]{
                            a.getString(R.string.top),
                            a.getString(R.string.bottom),
                    };
                    int checkedId = prefs.get_menu_location_top() ? 0 : 1;
                    DlgListRadio3.IResult callback = new DlgListRadio3.IResult() {
                        @Override
                        public void onBnOkCancel(boolean ok, int id) {
                            if (!ok) {
                                return;
                            }
                            try {
                                // Position 0 stores top and position 1 stores bottom.
                                prefs.set_menu_location_top(id == 0);
                                // The activity is recreated instead of calling update(), because
                                // the layout is chosen only when the view is inflated, in
                                // onCreateView.
                                getActivity().recreate();
                            } catch (Exception e) {
                                Log.e(TAG, e);
                            }
                        }
                    };
                    new DlgListRadio3().show(a, title, data, checkedId, callback);
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            final AppPrefs prefs = App.getApp(getActivity()).getPrefs();
            // The menu-location preference picks the layout: top uses fragment_settings, and
            // bottom uses fragment_settings_bottom_menu.
            int resource = prefs.get_menu_location_top() ? R.layout.fragment_settings : R.layout.fragment_settings_bottom_menu;
            mView = inflater.inflate(resource, container, false);
        } catch (Exception e) {
            Log.e(TAG, e);
        }
        // If inflation threw, the exception is logged and null is returned.
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The host activity must implement ControllerProvider; otherwise the cast throws, the
            // exception is logged, mCallback stays null and update() is skipped.
            mCallback = new SettingsTask((ControllerProvider) getActivity());
            // The first fill of the rows runs here, once both the view and the controller exist.
            update();
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }
}
