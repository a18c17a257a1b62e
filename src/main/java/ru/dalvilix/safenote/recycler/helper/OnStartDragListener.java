/*
 * Called when a row's drag handle is pressed, to start dragging it.
 */
package ru.dalvilix.safenote.recycler.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
