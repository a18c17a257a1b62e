/*
 * Feeds the fragment's entry list to a RecyclerView and hands row binding and selection state to a
 * DirAdapter built over a parallel list of files. The constructor resolves each entry's on-disk
 * name against the controller's current folder. Index i in files and index i in fragment.es
 * therefore name the same entry. Selection calls go through DirAdapter first and then notify the
 * RecyclerView so the affected rows are rebound.
 */
package ru.dalvilix.safenote.recycler;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.adapter.DirAdapter;
import ru.dalvilix.safenote.dir_structure.DirStructureUtil;
import ru.dalvilix.safenote.dir_structure.Entry;
import ru.dalvilix.safenote.fragment.IOFragment;
import ru.dalvilix.safenote.recycler.helper.OnStartDragListener;
import ru.dalvilix.safenote.util.Log;

/**
 * The notes list. Positions are indexes into fragment.es. Each row is bound by DirAdapter, which
 * holds the row's look, its tap (enter a folder, open a file, or mark it in select mode) and its
 * option icon; this adapter adds long press to start select mode and dragging by the row's icon.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = RecyclerListAdapter.class.getSimpleName();

    private final IOFragment fragment;
    private final OnStartDragListener dragListener;
    /**
     * Filled once in the constructor; afterwards it stays aligned with fragment.es only through
     * the paired swaps in onItemMove.
     */
    private final List<File> files = new ArrayList<>();
    private final DirAdapter rows;

    public RecyclerListAdapter(IOFragment fragment, OnStartDragListener dragListener) {
        this.fragment = fragment;
        this.dragListener = dragListener;
        for (Entry entry : fragment.es) {
            files.add(new File(fragment.ioTask.host.getController().curDir, entry.uniqueNameOnDisk));
        }
        // Both layout arguments are row_dir, the same layout onCreateViewHolder inflates, so the
        // view DirAdapter fills always has the ids it expects.
        rows = new DirAdapter(fragment, R.layout.row_dir, R.layout.row_dir, files, fragment.mListItemTitleInitialFontSize);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dir, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // The position is read when the press happens, not when the holder is created, so it is
        // still correct after the row has been dragged elsewhere.
        view.setOnLongClickListener(v -> {
            fragment.selectEntry(holder.getAdapterPosition());
            return true;
        });
        // A press on the folder icon or the type indicator starts the drag at once. Returning
        // false leaves the touch for the views' other handlers.
        View.OnTouchListener grab = (v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragListener.onStartDrag(holder);
            }
            return false;
        };
        view.findViewById(R.id.lir_folder_icon).setOnTouchListener(grab);
        view.findViewById(R.id.lir_type_indicator).setOnTouchListener(grab);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // DirAdapter fills the recycled row view in place. The parent is null if the row is not
        // yet attached.
        rows.getView(position, holder.itemView, (ViewGroup) holder.itemView.getParent());
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public boolean isSelected(int position) {
        return rows.isSelected(position);
    }

    public void selectEntry(int position) {
        rows.selectEntry(position);
        // Only this one row is rebound; selectAll rebinds every row because any of them may
        // change.
        notifyItemChanged(position);
    }

    public void selectAll(boolean select) {
        rows.selectAll(select);
        notifyDataSetChanged();
    }

    public void setShowItemMenu(boolean show) {
        rows.setShowItemMenu(show);
    }

    /**
     * Swaps the two rows and keeps the new order in the folder's index.
     */
    public boolean onItemMove(int from, int to) {
        try {
            // The folder's index is written first. If moveEntryTo throws, neither list is swapped
            // and the catch returns false, so es, files and the screen stay in step. For example,
            // a move from 2 to 3 swaps entries 2 and 3 in both lists.
            DirStructureUtil.moveEntryTo(fragment.ioTask.host.getController().curDir,
                    fragment.ioTask.host.getController().ds, fragment.es.get(from), fragment.es.get(to));
            Collections.swap(fragment.es, from, to);
            Collections.swap(files, from, to);
            notifyItemMoved(from, to);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e);
            // Returning false tells the drag helper that the move did not happen.
            return false;
        }
    }
}
