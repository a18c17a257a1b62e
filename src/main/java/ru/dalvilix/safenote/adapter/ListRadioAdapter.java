/*
 * Shows radio rows for the strings the callback supplies and checks the row whose position equals
 * the index passed to the constructor. Count and labels are read from getItems() on each call. A
 * tap on the button, the label or the row goes to onItemClick with that position. mSelection is
 * set only in the constructor, so the checked row changes only in a new adapter.
 */
package ru.dalvilix.safenote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import ru.dalvilix.safenote.R;

public class ListRadioAdapter extends BaseAdapter {
    private static final String TAG = ListRadioAdapter.class.getSimpleName();

    private Callbacks_ListRadioAdapter mCallbacks;

    private Context mContext;
    private int mSelection;

    public ListRadioAdapter(Context c, int curInd, Callbacks_ListRadioAdapter cb) {
        mContext = c;
        mSelection = curInd;
        mCallbacks = cb;
    }

    @Override
    public int getCount() {
        return mCallbacks.getItems().length;
    }

    @Override
    public Object getItem(int position) {
        return mCallbacks.getItems()[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // row_radio is inflated with no parent when there is no view to recycle.
            row = inflater.inflate(R.layout.row_radio, null);
        }
        RadioButton rb = row.findViewById(R.id.radio);
        TextView textView = row.findViewById(R.id.text);

        // One listener, capturing this bind's position, is shared by all three views, so a tap
        // anywhere on the row reports the same position.
        View.OnClickListener clc = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onItemClick(position);
            }
        };

        // Set on every bind, because a recycled row may still be checked from its earlier
        // position.
        rb.setChecked(position == mSelection);
        textView.setText(mCallbacks.getItems()[position]);
        rb.setOnClickListener(clc);
        textView.setOnClickListener(clc);
        row.setOnClickListener(clc);

        return row;
    }

    public interface Callbacks_ListRadioAdapter {
        String[] getItems();

        void onItemClick(int pos);
    }
}
