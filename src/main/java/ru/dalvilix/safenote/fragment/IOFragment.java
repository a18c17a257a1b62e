/*
 * Shows one directory of notes as a list with a path header, sorting and a multi-selection bar,
 * and forwards every user action to an IOTask. Setup follows the fragment lifecycle: onCreateView
 * inflates rootView, onViewCreated wires the buttons, onActivityCreated creates ioTask, and
 * onResume picks the comparator and calls update. Each update stores the folder in the host
 * controller, rereads it from disk through listDirs into es, and rebuilds the adapter and drag
 * helper. Selection lives in the adapter, and getMarkedFiles turns it back into File objects
 * resolved against the controller's curDir.
 */
package ru.dalvilix.safenote.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import ru.vs.vslib.action.AsyncActionZ;
import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.ControllerProvider;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.controller.IOTask;
import ru.dalvilix.safenote.controller.SortType;
import ru.dalvilix.safenote.dir_structure.DirStructureUtil;
import ru.dalvilix.safenote.dir_structure.Entry;
import ru.dalvilix.safenote.recycler.RecyclerListAdapter;
import ru.dalvilix.safenote.recycler.XRecyclerView;
import ru.dalvilix.safenote.recycler.helper.OnStartDragListener;
import ru.dalvilix.safenote.recycler.helper.SimpleItemTouchHelperCallback;
import ru.dalvilix.safenote.util.DigitTextView2;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.XFile;

/**
 * Most state is shared with the host controller reached through ioTask.host, so ioTask must exist
 * (set in onActivityCreated) before any listing or click handling runs.
 */
public class IOFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = IOFragment.class.getSimpleName();
    public IOTask ioTask;
    /**
     * Entries actually shown, in the adapter's row order; getMarkedFiles and update index into it
     * by adapter position.
     */
    public List<Entry> es = new ArrayList<Entry>();
    private ItemTouchHelper mItemTouchHelper;

    private View rootView;
    private RecyclerListAdapter adapter;
    /**
     * Stays null until setSortType runs, and listDirs then keeps the order read from disk.
     */
    private Comparator<Entry> mComparator;

    /**
     * A single list reused by getMarkedFiles, which clears and refills it on every call, so a list
     * a caller got earlier changes on the next call.
     */
    private List<File> mMarkedEntries = new ArrayList<File>();
    private boolean isSelectMode;

    public IOFragment() {
    }

    public static IOFragment newInstance() {
        return new IOFragment();
    }

    /**
     * Marks the row in the adapter first, so that the animated counter update counts it.
     */
    public void selectEntry(int position) {
        adapter.selectEntry(position);
        setSelectMode(true);
        incrementSelectCounter(true, true);
    }

    public boolean isAllSelected() {
        // True when the number of selected rows equals the number of listed entries, e.g. 3 of 3.
        // With an empty listing and no selection it is also true.
        return es != null ? es.size() == getMarkedFiles().size() : false;
    }

    /**
     * These getters search rootView on every call, so they only work after onCreateView has set
     * rootView.
     */
    private TextView get_path() {
        return rootView.findViewById(R.id.dirs_path);
    }

    private ImageView get_options() {
        return rootView.findViewById(R.id.dirs_options);
    }

    private ImageView get_passlock() {
        return rootView.findViewById(R.id.dirs_passlock);
    }

    private ImageView get_level_up() {
        return rootView.findViewById(R.id.dirs_level_up);
    }

    private ImageView get_help() {
        return rootView.findViewById(R.id.dirs_help);
    }

    private TextView get_help_new_feature_signal() {
        return rootView.findViewById(R.id.dirs_help_new_feature_signal);
    }

    private ImageView get_plus() {
        return rootView.findViewById(R.id.dirs_plus);
    }

    public RecyclerView get_lv() {
        return rootView.findViewById(R.id.dirs_lv);
    }

    private ImageView get_sort() {
        return rootView.findViewById(R.id.dirs_sort);
    }

    @Override
    public void onClick( View v ) {
        try {
            if ( v.equals( get_options() ) ) {
                ioTask.onIOOptions(this);
            } else if ( v.equals(get_level_up()) ) {
                ioTask.onIOLevelUp();
            } else if ( v.equals(get_passlock()) ) {
                ioTask.onIOPassLock();
            } else if ( v.equals(get_help()) ) {
                // Saves the current version code as a string in prefs before help opens.
                App.getApp( getActivity() ).getPrefs().set_app_version( String.valueOf( App.getApp( getActivity() ).getAppVersionCode() ) );
                ioTask.onIOHelp();
            } else if ( v.equals(get_plus()) ) {
                ioTask.onIOPlus();
            } else if ( v.equals(get_sort()) ) {
                ioTask.onIOSort();
            } else if ( v.getId() == R.id.selectCancel ) {
                setSelectMode( false );
            } else if ( v.getId() == R.id.selectRename ) {
                ioTask.selectRenameClick(this);
            } else if ( v.getId() == R.id.selectDelete ) {
                ioTask.selectDeleteClick(this);
            } else if ( v.getId() == R.id.selectPassLock ) {
                ioTask.onIOPassLock();
            } else if ( v.getId() == R.id.selectMove ) {
                ioTask.selectMoveClick(this);
            } else if ( v.getId() == R.id.selectOptions ) {
                ioTask.selectOptionsClick(this);
            }
        } catch ( Throwable t ) { Log.e(TAG, t); }
    }

    /**
     * Directories come before files, and two of the same kind are ordered by lowercase name in the
     * default locale. For example, folder "Zeta" sorts before file "a.txt". A pair that is neither
     * both files nor both directories compares as 0.
     */
    private Comparator<File> getAZComparator() {
        return new Comparator<java.io.File>() {
            @Override
            public int compare(java.io.File f1, java.io.File f2) {

                if( f1.isDirectory() && !f2.isDirectory() ) {
                    return -1;
                }
                if( !f1.isDirectory() && f2.isDirectory() ) {
                    return 1;
                }

                if( f1.isDirectory() && f2.isDirectory() ) {
                    return f1.getName().toLowerCase(Locale.getDefault()).compareTo( f2.getName().toLowerCase(Locale.getDefault()) );
                }

                if( f1.isFile() && f2.isFile() ) {
                    return f1.getName().toLowerCase(Locale.getDefault()).compareTo( f2.getName().toLowerCase(Locale.getDefault()) );
                }

                return 0;
            }
        };
    }

    /**
     * Like getAZComparator for directories, but files are ordered only by lowercase extension.
     * "b.doc" precedes "a.txt", and two ".txt" files compare as 0, so they keep their relative
     * order under Collections.sort, which is stable.
     */
    private Comparator<File> getTypeComparator() {
        return new Comparator<java.io.File>() {
            @Override
            public int compare(java.io.File f1, java.io.File f2) {

                int res = 0;

                if( f1.isDirectory() && !f2.isDirectory() ) {
                    return -1;
                }
                if( !f1.isDirectory() && f2.isDirectory() ) {
                    return 1;
                }

                if( f1.isDirectory() && f2.isDirectory() ) {
                    res = f1.getName().toLowerCase(Locale.getDefault()).compareTo( f2.getName().toLowerCase(Locale.getDefault()) );
                }

                if( f1.isFile() && f2.isFile() ) {
                    res = XFile.getExtension( f1 ).toLowerCase(Locale.getDefault()).compareTo( XFile.getExtension( f2 ).toLowerCase(Locale.getDefault()) );
                }

                return res;
            }
        };
    }
    /**
     * Oldest first: a file modified at 1000 ms sorts before one modified at 2000 ms, and equal
     * times give 0.
     */
    public static Comparator<File> getTimeComparator() {
        Comparator<File> ltComparator = new Comparator<File>() {
            public int compare(java.io.File f1, java.io.File f2) {
                if( f1.lastModified() == (f2.lastModified()) ) {
                    return 0;
                }
                else if( f1.lastModified() < (f2.lastModified()) ) {
                    return -1;
                }
                else {
                    return 1;
                }

            }
        };
        return ltComparator;
    }

    /**
     * Rereads the directory file for curDir into the controller's ds and sorts ds.entries in
     * place, so the controller's own order changes too. es is then refilled from that sorted list.
     * On any failure es stays cleared and the error is logged.
     */
    public void listDirs() {

        try {

            es.clear();

            ioTask.host.getController().ds = DirStructureUtil.readDirFile(getActivity(), ioTask.host.getController().curDir);
            if (mComparator != null) Collections.sort(ioTask.host.getController().ds.entries, mComparator);

            for( Entry entry : ioTask.host.getController().ds.entries ) {

                // without the full purchase only the first 10 entries are listed
                if( ioTask.host.getController().appBilling.isAllPurchased_AlwaysTrue() || es.size() < 10 ) {
                    es.add(entry);
                } else {
                    break;
                }
            }

        } catch ( Throwable t ) { Log.e(TAG, t); }

    }

    public void update() {
        // Keeps the current folder and focus, but still rereads and rebuilds the list.
        update( ioTask.host.getController().curDir, null);
    }

    public void updateFocusedEntry( File lastClickedEntry ) {
        // With a null folder, curDir and the marked files stay as they are, and only the entry to
        // scroll to changes.
        update(null, lastClickedEntry);
    }

    public void updateCurDir(File curDir) {
        update(curDir, null);
    }

    /**
     * Builds a fresh adapter and ItemTouchHelper around the current es. The drag listener reads
     * mItemTouchHelper when a drag starts, so it always reaches the helper created here.
     */
    private void setupListRecyclerView() {
        android.util.Log.d(TAG, "setupListRecyclerView: ");

        adapter = new RecyclerListAdapter(this, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        });

        XRecyclerView lv = rootView.findViewById(R.id.dirs_lv);
        lv.setAdapter(adapter);
        lv.setLayoutManager(new LinearLayoutManager(getActivity()));

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        // The helper of the previous update is detached, so only one stays on the list.
        if (mItemTouchHelper != null) mItemTouchHelper.attachToRecyclerView(null);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(lv);


        // The empty placeholder is looked up in the activity, not in rootView, and is shown
        // whenever the list has no items.
        View empty = getActivity().findViewById(R.id.empty);
        empty.setVisibility(View.VISIBLE);
        lv.setEmptyView(empty);

    }

    /**
     * Either argument may be null to keep the stored value. Switching to a folder whose absolute
     * path differs clears the stored marks.
     */
    public void update(File curDir, File lastClickedEntry) {
        Log.d(TAG, "update");

        if (curDir != null && !curDir.getAbsolutePath().equals(ioTask.host.getController().curDir.getAbsolutePath())) {
            mMarkedEntries.clear();
        }
        if (curDir != null) {
            ioTask.host.getController().curDir = curDir;
        }
        if (lastClickedEntry != null) ioTask.host.getController().lastClickedEntry = lastClickedEntry;

        // path shown relative to the root dir
        String s = ioTask.onIODirGetRootDir().getAbsolutePath();
        // The root path's length is cut from the front of curDir. With root "/data/n" and curDir
        // "/data/n/work/a", the header shows "/work/a". If curDir is no longer than the root, it
        // shows "/".
        if (s.length() < ioTask.host.getController().curDir.getAbsolutePath().length()) {
            s = ioTask.host.getController().curDir.getAbsolutePath().substring(s.length());
        } else {
            s = "/";
        }


        setPath(s);

        listDirs();

        // A new adapter and ItemTouchHelper replace the old ones on every update. setSelectMode
        // below uses this adapter, so this call must come first.
        setupListRecyclerView();

        // Leaves select mode, so any selection from before the rebuild is dropped.
        setSelectMode( false );

        // Scrolls to the first row whose file path matches the last clicked entry, ignoring case.
        // If no row matches, the list is not scrolled.
        if (ioTask.host.getController().lastClickedEntry != null && !ioTask.host.getController().lastClickedEntry.getAbsolutePath().equals("")) {

            for (int i = 0; i < adapter.getItemCount(); i++) {

                File file = new File(ioTask.host.getController().curDir, es.get(i).uniqueNameOnDisk);

                if (ioTask.host.getController().lastClickedEntry.getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) {
                    get_lv().scrollToPosition( i );
                    break;
                }
            }
        }

        get_help().setVisibility( View.GONE );
        get_help_new_feature_signal().setVisibility( View.GONE );

    }


    /**
     * Set to -1 each time the view is created; nothing else in this class reads or changes it.
     */
    public float mListItemTitleInitialFontSize;


    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");
        try {

            AQuery aq = new AQuery( rootView );

            get_passlock().setOnClickListener(this);
            get_level_up().setOnClickListener(this);
            get_options().setOnClickListener(this);
            get_help().setOnClickListener(this);
            get_plus().setOnClickListener(this);
            get_sort().setOnClickListener(this);

            // Selection-bar buttons go through AQuery. onClick tells them apart by id.
            aq.id( R.id.selectCancel ).clicked( this );
            aq.id( R.id.selectRename ).clicked( this );
            aq.id( R.id.selectDelete ).clicked( this );
            aq.id( R.id.selectMove ).clicked( this );
            aq.id( R.id.selectPassLock ).clicked( this );
            aq.id( R.id.selectOptions ).clicked( this );

            mListItemTitleInitialFontSize = -1;

        } catch ( Exception e ) { Log.e(TAG, e);  }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView: ");
        try {
            // The layout depends on the menu-location preference, top or bottom. If inflation
            // throws, the error is logged and rootView is returned as it stands.
            rootView = inflater.inflate(
                    App.getApp( getActivity() ).getPrefs().get_menu_location_top() ? R.layout.fragment_dirs : R.layout.fragment_dirs_bottom_menu, container, false);

            return rootView;
        } catch ( Exception e ) { Log.e(TAG, e); }

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.d(TAG, "onResume: ");

            // Without a view, for example when inflation failed, there is nothing to refresh.
            if( rootView == null ) {
                Log.d(TAG, "onResume: mV == null");
                return;
            }

            // The comparator is chosen before any update, so the first listing is already sorted.
            setSortType(ioTask.onIOGetSortType());

            // If the billing state is not yet known, the listing waits for it, because listDirs
            // limits the entries according to appBilling. The wait runs inside AsyncActionZ with
            // an indeterminate progress dialog.
            if (!ioTask.host.getController().appBilling.checked) {

                new AsyncActionZ( ioTask.host.getController().activity, AsyncActionZ.DialogProgressStyle.INDETERMINATE) {

                    @Override
                    protected void longTask() throws Exception {
                        Log.d(TAG, "onResume: longTask");

                        // wait until the billing state has been checked
                        while (!ioTask.host.getController().appBilling.checked) ;

                    }

                    @Override
                    protected void success() throws Exception {
                        update(ioTask.host.getController().curDir, ioTask.host.getController().lastClickedEntry);
                    }

                }.performAction();

            } else {
                // Billing already checked, so the list is refreshed at once with the stored folder
                // and focus.
                update(ioTask.host.getController().curDir, ioTask.host.getController().lastClickedEntry);
            }
        } catch ( Exception e ) {  Log.e(TAG, e); }
    }

    /**
     * A TIME or TYPE value picks the matching comparator, and any other value falls back to A–Z.
     * Entries are turned into Files under curDir each time they are compared, so the comparator
     * always uses the folder current at sort time.
     */
    public void setSortType(String type) {
        Comparator<File> files = SortType.getTIME().equals(type) ? getTimeComparator()
                : SortType.getTYPE().equals(type) ? getTypeComparator() : getAZComparator();
        mComparator = (a, b) -> files.compare(new File(ioTask.host.getController().curDir, a.uniqueNameOnDisk),
                new File(ioTask.host.getController().curDir, b.uniqueNameOnDisk));
    }


    /**
     * Scrolling is posted so that it runs after the new text is laid out, which keeps the deepest
     * part of a long path visible.
     */
    public void setPath( String s ) {
        try {
            get_path().setText(s);

            rootView.findViewById(R.id.dirs_path_scroll).post(new Runnable() {
                @Override
                public void run() {
                    ((HorizontalScrollView) rootView.findViewById(R.id.dirs_path_scroll)).fullScroll(View.FOCUS_RIGHT);
                }
            });
        } catch ( Throwable t ) { Log.e(TAG, t); }
    }


    /**
     * Loops over the RecyclerView's adapter count but reads the selection from the adapter field,
     * which update also installs on the list. Each selected row becomes a File under curDir named
     * by its uniqueNameOnDisk.
     */
    public List<File> getMarkedFiles() {
        try {
            mMarkedEntries.clear();

            for ( int i = 0; i < get_lv().getAdapter().getItemCount(); i++ ) {
                if( adapter.isSelected( i ) ) {
                    mMarkedEntries.add( new File( ioTask.host.getController().curDir, es.get( i ).uniqueNameOnDisk ) );
                }
            }
        } catch ( Throwable t ) { Log.e(TAG, t); }

        return mMarkedEntries;
    }

    /**
     * The count is recomputed from the adapter, not stepped by one. max picks an animated counter
     * change, and otherwise it jumps. Rename is hidden for more than one file, e.g. 2 selected
     * hides it. Reaching 0 selected leaves select mode.
     */
    public void incrementSelectCounter(boolean will_select, boolean max) {

        int cur = getMarkedFiles().size();
        if( max )
            ((DigitTextView2) rootView.findViewById(R.id.selectCount)).setValue( cur );
        else
            ((DigitTextView2) rootView.findViewById(R.id.selectCount)).setValue_withoutAnimation( cur );

        rootView.findViewById(R.id.selectRename).setVisibility( cur > 1 ? View.GONE : View.VISIBLE );

        if( cur == 0 ) {
            setSelectMode( false );
        }

    }

    /**
     * Deselecting everything only leaves select mode, which clears the adapter's selection.
     */
    public void selectAll( boolean select ) {
        if( select ) {
            adapter.selectAll(true);
            setSelectMode(true);
            incrementSelectCounter(true, false);
        }
        else {
            setSelectMode( false );
        }
    }

    /**
     * Switches between the normal header (dirs_ll_sub) and the selection bar. Leaving restores
     * item menus, clears the adapter's selection and sets the counter to 0 without animation.
     * Entering hides item menus and redraws all rows. If adapter is still null, the
     * NullPointerException is caught and logged.
     */
    public void setSelectMode( boolean select ) {

        try {

        isSelectMode = select;

        rootView.findViewById(R.id.dirs_ll_sub).setVisibility( isSelectMode ? View.GONE : View.VISIBLE );
        rootView.findViewById(R.id.actionBarSelect).setVisibility( isSelectMode ? View.VISIBLE : View.GONE );

        if( !select ) {
            adapter.setShowItemMenu(true);
            adapter.selectAll( false );
            ((DigitTextView2) rootView.findViewById(R.id.selectCount)).setValue_withoutAnimation( 0 );
        }
        else {
            adapter.setShowItemMenu(false);
            adapter.notifyDataSetChanged();
        }
        } catch ( Exception e ) { Log.e(TAG, e); }

    }


    public boolean isSelectMode() {
        return isSelectMode;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState);

            try {
                // The host activity must implement ControllerProvider. If the cast or the
                // constructor throws, ioTask stays null and the error is only logged.
                ioTask = new IOTask( (ControllerProvider) this.getActivity(), this );
            } catch ( Exception e ) {
                Log.e(TAG, e);
            }

    }


}
