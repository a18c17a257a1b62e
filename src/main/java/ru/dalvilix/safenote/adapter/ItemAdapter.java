/*
 * Feeds a draggable list, built on DragItemAdapter from the draglistview library, whose items are
 * pairs of a stable long id and an index into the controller's ds.entries. Binding shows that
 * entry's uniqueNameOnDisk, tags the row with its pair, colors marked rows and wires the option
 * icon to the entry index. Marks sit in a SparseBooleanArray keyed by adapter position. On a
 * click, the row's pair is mapped back to its current position through getPositionForItem; the
 * click then either toggles the mark or builds a File from curDir and the entry name and opens it.
 * The public fragment field is read on every bind and click, so it needs to be set before rows
 * bind.
 */
package ru.dalvilix.safenote.adapter;

import android.graphics.Color;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.woxthebox.draglistview.DragItemAdapter;

import java.io.File;
import java.util.ArrayList;

import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.fragment.IOFragment;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.ThemeUtil;

public class ItemAdapter extends DragItemAdapter<Pair<Long, Integer>, ItemAdapter.ViewHolder> {

    private static final String TAG = ItemAdapter.class.getSimpleName(); // "ItemAdapter"

    /**
     * Row layout inflated for each ViewHolder; the next two fields go to each holder's base
     * constructor.
     */
    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;

    public IOFragment fragment;

    /**
     * Keyed by adapter position, not by item id, so after a drag the marks stay at their
     * positions.
     */
    SparseBooleanArray mSelectStates;

    private boolean showItemMenu;

    public ItemAdapter(ArrayList<Pair<Long, Integer>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        // Ids come from getUniqueItemId, the first value of each pair; RecyclerView accepts
        // setHasStableIds only before observers register, hence its place in the constructor.
        setHasStableIds(true);
        setItemList(list);

        mSelectStates = new SparseBooleanArray(list.size());
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row the parent's layout
        // params without adding it to the parent.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Lets the library base class bind its own state before this row's content is set.
        super.onBindViewHolder(holder, position);
        try {
            // The pair's second value is an index into ds.entries, not the list position, so it
            // stays correct after a reorder.
            Integer i =  mItemList.get(position).second;
            String s =  fragment.ioTask.host.getController().ds.entries.get(i).uniqueNameOnDisk;
            holder.mText.setText(s);
            // The pair tag lets onItemClicked find the row's current position after drags.
            holder.itemView.setTag(mItemList.get(position));
            // A recycled row takes this position's selection state.
            holder.itemView.setBackgroundColor(isSelected(position) ? ContextCompat.getColor(fragment.getActivity(), R.color.colorSelectRow) : Color.TRANSPARENT);

            ImageView iv = holder.itemView.findViewById(R.id.itemOption);
            ThemeUtil.setImageViewColor(fragment.getActivity(), iv, ContextCompat.getColor(fragment.getActivity(), R.color.colorButtonText2));

            // item menu
            iv.setTag(mItemList.get(position).second);

            // Passes the entries index held in the pair, which a drag does not change, as
            // onItemClicked does.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        int ind = (int) v.getTag();
                        fragment.ioTask.onIOItemOptionClick(fragment, ind);
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }

                }
            });

        } catch (Exception e) {
            Log.e( TAG, e);
        }
    }

    @Override
    public long getUniqueItemId(int position) {
        // Must be unique per item, since stable ids rely on it.
        return mItemList.get(position).first;
    }

    public boolean isSelected(int pos){
        return mSelectStates.get(pos, false);
    }
    public void selectAll(boolean select){

        if (!select){
            mSelectStates.clear();
        } else {
            // Marks positions 0 to getItemList().size()-1, then rebinds every row.
            for (int i=0; i<getItemList().size(); i++) mSelectStates.put(i, true);
        }
        notifyDataSetChanged();

    }

    /**
     * Adds one mark and keeps the others.
     */
    public void selectEntry(int idx){
        mSelectStates.put(idx, true);
        notifyDataSetChanged();
    }

    public void setShowItemMenu(boolean v){
        showItemMenu = v;
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {
        TextView mText;

        public ViewHolder(final View itemView) {
            super(itemView, mGrabHandleId, mDragOnLongPress);
            mText = itemView.findViewById(R.id.text);
        }

        /**
         * Only logs the touch.
         */
        public void onGrabViewTouchVs(MotionEvent event) {
            Log.d(TAG, "onGrabViewTouchVs: " );
        }

        @Override
        public void onItemClicked(View view) {
            // A toast appears on every click, before the click is handled.
            Toast.makeText(view.getContext(), "Item clicked", Toast.LENGTH_SHORT).show();

            try{
                Pair tag = (Pair)view.getTag();
                int pos = getPositionForItem(tag);
                if (fragment.isSelectMode()){
                    // Same toggle as a list row: repaint this view and adjust the fragment's
                    // counter up or down.
                    if (!mSelectStates.get(pos)){
                        mSelectStates.put(pos, true);

                        view.setBackgroundColor(ContextCompat.getColor(fragment.getActivity(), R.color.colorSelectRow));
                        fragment.incrementSelectCounter(true, true);
                    } else {
                        mSelectStates.put(pos, false);

                        view.setBackgroundColor(Color.TRANSPARENT);
                        fragment.incrementSelectCounter(false, true);
                    }
                } else {
                    int ind = (Integer)mItemList.get(pos).second;

                    // The File is built from the controller's curDir and the entry's name on disk,
                    // and stored on the controller before the branch, so the directory or file
                    // handler can read it there.
                    fragment.ioTask.host.getController().lastClickedEntry = new File(fragment.ioTask.host.getController().curDir, fragment.ioTask.host.getController().ds.entries.get(ind).uniqueNameOnDisk);

                    if (fragment.ioTask.host.getController().lastClickedEntry.isDirectory()) {
                        fragment.updateCurDir(fragment.ioTask.host.getController().lastClickedEntry);
                    } else {
                        fragment.ioTask.onIOFileClick(fragment.ioTask.host.getController().lastClickedEntry);
                    }
                }

            }catch (Exception e){
                Log.e( TAG, e);
            }

        }

        @Override
        public boolean onItemLongClicked(View view) {
            Toast.makeText(view.getContext(), "Item long clicked", Toast.LENGTH_SHORT).show();
            // Returning true consumes the long click.
            return true;
        }
    }
}
