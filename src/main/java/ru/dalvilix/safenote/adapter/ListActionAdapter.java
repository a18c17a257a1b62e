/*
 * Lists BaseAction items as rows with an icon and a title, and reports taps to a host by position.
 * Each getView reuses or inflates the row, tags it with its position, and sets a listener that
 * passes that tag to host.onItemClick. Icons fall back to an empty drawable and are tinted with
 * the action's color or the theme text color, at half alpha. Titles containing both angle brackets
 * are rendered with Html.fromHtml. onBnCancel is declared in the callback interface but not called
 * in this class.
 */
package ru.dalvilix.safenote.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.ThemeUtil;
import ru.dalvilix.safenote.util.action.BaseAction;

public class ListActionAdapter extends ArrayAdapter<BaseAction> {
    private static final String TAG = ListActionAdapter.class.getSimpleName();

    ListActionAdapter_Callbacks host;

    private LayoutInflater mInflater;
    private List<BaseAction> mItems;
    /**
     * Holds textViewResourceId, which getView inflates as the whole row layout.
     */
    private int mRowID;

    public ListActionAdapter(
            int resourceId,
            int textViewResourceId,
            Context context,
            List<BaseAction> values,
            ListActionAdapter_Callbacks host) {
        super(context, resourceId, textViewResourceId, values);

        this.mItems = values;
        this.mRowID = textViewResourceId;
        this.host = host;

        // If this fails, mInflater stays null and getView logs the resulting exception instead of
        // binding.
        try {
            mInflater = LayoutInflater.from(context);
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                convertView = mInflater.inflate(mRowID, null);
            }

            // The listener reads the tag at click time, so a recycled row reports the position it
            // shows now.
            convertView.setTag(pos);
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int ind = (int) v.getTag();
                    host.onItemClick(ind);
                }
            });

            BaseAction action = mItems.get(pos);
            ImageView iv = convertView.findViewById(R.id.lir_mark);
            // An icon id of 0 means the action has none; the empty drawable clears any icon left
            // from a recycled row.
            iv.setImageResource(action.getIcon() != 0 ? action.getIcon() : R.drawable.ic_empty);
            int iconColor = action.getIconColor(getContext());
            // -1 from getIconColor selects the theme text color instead.
            if (iconColor != -1)
                ThemeUtil.setImageViewColor(getContext(), iv, iconColor);
            else
                ThemeUtil.setImageViewColor(getContext(), iv, ThemeUtil.getTextColor(getContext()));
            iv.setAlpha(0.5f);

            final TextView tv_folder_name = convertView.findViewById(R.id.lir_title);
            String text = action.getName().toString();

            // names containing markup are rendered as HTML
            if (text.contains("<") && text.contains(">"))
                tv_folder_name.setText(Html.fromHtml(text));
            else {
                // The action's text color is applied only in this plain-text branch.
                tv_folder_name.setText(text);
                tv_folder_name.setTextColor(action.getTextColor(getContext()));
            }

        } catch (Exception e) {
            Log.e(TAG, e);
        }

        return convertView;

    }

    public interface ListActionAdapter_Callbacks {
        void onItemClick(int pos);

        void onBnCancel();
    }

}
