/*
 * Shows a list of File entries as rows, lets the user mark rows, and sends row taps either to the
 * marking logic or to opening the entry. Marks live in a SparseBooleanArray keyed by list
 * position. Callers change it through selectAll and selectEntry, and the row click listener flips
 * it directly while reporting each change to the fragment's select counter. Each getView call
 * rebinds a possibly recycled row: it tags the row with its position, sets the background from the
 * mark, sets the title with or without the extension, sizes the font from a preference index, and
 * shows either a folder icon or a colored type strip. Exceptions thrown while binding or clicking
 * are logged, not rethrown.
 */
package ru.dalvilix.safenote.adapter;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.List;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.R;
import ru.dalvilix.safenote.fragment.IOFragment;
import ru.dalvilix.safenote.util.Log;
import ru.dalvilix.safenote.util.ThemeUtil;
import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.XFile;

public class DirAdapter extends ArrayAdapter<File> {

    static final String TAG = DirAdapter.class.getSimpleName();

    IOFragment mIOFragment;

    LayoutInflater mInflater;

    List<File> mEntries;

    /**
     * Holds the constructor's textViewResourceId, which getView inflates as the whole row layout.
     */
    int mtextViewResourceID;
    /**
     * Keys are list positions, so a mark stays with an index, not with the File that sits there.
     */
    SparseBooleanArray mSelectStates;

    boolean mShowFileExt;

    /**
     * Base title size in pixels; a value of -1 means getView takes it from the first row it binds.
     */
    float mListItemTitleInitialFontSize;

    /**
     * Positions never put in the array read as unselected.
     */
    public boolean isSelected(int pos){
        return mSelectStates.get(pos, false);
    }
    /**
     * false drops every mark; true marks indexes 0 to mEntries.size()-1. notifyDataSetChanged
     * makes visible rows rebind with the new backgrounds.
     */
    public void selectAll(boolean select){

        if (!select){
            mSelectStates.clear();
        } else {
            for (int i=0; i<mEntries.size(); i++) mSelectStates.put(i, true);
        }
        notifyDataSetChanged();

    }

    /**
     * Adds one mark without clearing the others, then redraws.
     */
    public void selectEntry(int idx){
        mSelectStates.put(idx, true);
        notifyDataSetChanged();
    }

    /**
     * Only stored here; rows pick it up the next time getView binds them.
     */
    public void setShowItemMenu(boolean v){
        showItemMenu = v;
    }
    private boolean showItemMenu;

    /**
     * Any Throwable during setup is logged and later fields stay unset (mInflater null, for
     * example); getView then fails inside its own catch and logs again.
     */
    public DirAdapter(IOFragment f, int resourceID, int textViewResourceId,
                      List<File> objects, float listItemTitleInitialFontSize) {
        super(f.getActivity(), resourceID, textViewResourceId, objects);
        mIOFragment = f;
        try {

            mInflater = LayoutInflater.from(f.getActivity());
            mtextViewResourceID = textViewResourceId;
            mSelectStates = new SparseBooleanArray(objects.size());

            // Read once, so a change to this preference shows only in a new adapter.
            mShowFileExt = App.getApp(f.getActivity()).getPrefs().get_show_file_ext();
            showItemMenu = true;
            this.mEntries = objects;
            mListItemTitleInitialFontSize = listItemTitleInitialFontSize;

        } catch (Throwable e) {
            Log.e( TAG, e);
        }
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        try{
            File entry = mEntries.get(pos);
            // A recycled row is reused; only a missing one is inflated, with no parent.
            if (convertView == null) {
                convertView = mInflater.inflate(mtextViewResourceID, null);
            }

            // INVISIBLE keeps the icon's layout space while it is hidden.
            convertView.findViewById(R.id.itemOption).setVisibility(showItemMenu ? View.VISIBLE : View.INVISIBLE);

            // The listener reads the position from this tag at click time, so a recycled row
            // reports the position it shows now, not the one it was built for.
            convertView.setTag(pos);

            // Both branches set the background, because a recycled row may still carry the other
            // state's background.
            if (!mSelectStates.get(pos)) {
                // pressed state highlight, transparent otherwise
                StateListDrawable sld = new StateListDrawable();
                sld.addState(new int[] {android.R.attr.state_pressed},
                        ContextCompat.getDrawable(mIOFragment.getActivity(), R.drawable.rect_bg_button_pressed));
                sld.addState(new int[] {},
                        ContextCompat.getDrawable(mIOFragment.getActivity(), android.R.color.transparent));
                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    convertView.setBackground(sld);
                } else {
                    convertView.setBackgroundDrawable(sld);
                }

            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(mIOFragment.getActivity(), R.color.colorSelectRow));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Log.d(TAG,"onClick");
                        int ind = (int)v.getTag();
                        if (mIOFragment.isSelectMode()){
                            // Toggles the mark, repaints only this view instead of calling
                            // notifyDataSetChanged, and tells the fragment whether its count goes
                            // up or down.
                            if (!mSelectStates.get(ind)){
                                mSelectStates.put(ind, true);

                                v.setBackgroundColor(ContextCompat.getColor(mIOFragment.getActivity(), R.color.colorSelectRow));
                                mIOFragment.incrementSelectCounter(true, true);
                            } else {
                                mSelectStates.put(ind, false);

                                v.setBackgroundColor(Color.TRANSPARENT);
                                mIOFragment.incrementSelectCounter(false, true);
                            }
                        } else {
                            // The File is stored on the controller before it is handled, so the
                            // navigation or file handler that follows can read it there.
                            mIOFragment.ioTask.host.getController().lastClickedEntry = mEntries.get(ind);

                            if (mIOFragment.ioTask.host.getController().lastClickedEntry.isDirectory()) {
                                mIOFragment.updateCurDir(mIOFragment.ioTask.host.getController().lastClickedEntry);
                            } else {
                                mIOFragment.ioTask.onIOFileClick(mIOFragment.ioTask.host.getController().lastClickedEntry);
                            }
                        }

                    }catch (Exception e){
                        Log.e( TAG, e);
                    }

                }

            });

            final TextView tv_folder_name = convertView.findViewById(R.id.lir_title);
            tv_folder_name.setTag(pos);
            // The extension is dropped only when the preference is off and XFile.isFile accepts
            // the entry; other entries keep their full name.
            if (!mShowFileExt && XFile.isFile(entry)) {
                String s = XFile.getFileNameWithoutExtension(entry.getName());
                tv_folder_name.setText(s);
            } else {
                tv_folder_name.setText(entry.getName());
            }

            int tfs = App.getApp(mIOFragment.getActivity()).getPrefs().get_io_font_size_index();

            // font size index: 0 -> -5px, 1 -> -2px, otherwise +1px relative to the initial size
            float tfz = 0;
            // The base size is captured once. Later binds measure from it rather than from a size
            // that was already adjusted, so repeated binds don't add up. Example: base 40px gives
            // 35px for index 0, 38px for index 1 and 41px for any other index.
            if (mListItemTitleInitialFontSize==-1) mListItemTitleInitialFontSize = tv_folder_name.getTextSize();

            if (tfs==0){
                tfz = mListItemTitleInitialFontSize -5;
            } else  if (tfs==1){
                tfz = mListItemTitleInitialFontSize -2;
            } else  {
                tfz = mListItemTitleInitialFontSize +1;
            }
            // Pixel units match getTextSize, which returns pixels.
            tv_folder_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, tfz);

            ImageView iv_folder_icon = convertView.findViewById(R.id.lir_folder_icon);
            ThemeUtil.setImageViewColor(mIOFragment.getActivity(), iv_folder_icon, ContextCompat.getColor(mIOFragment.getActivity(), R.color.colorFolder));

            // item_type_indicator
            if (XDir.isDirectory(entry)) {
                // A directory shows the folder icon and hides the type strip. A file hides the
                // icon and shows the strip, colored by the checks below in order: image first,
                // then HTML, then the default color.
                iv_folder_icon.setVisibility(View.VISIBLE);
                View v = convertView.findViewById(R.id.lir_type_indicator);
                v.setVisibility(View.GONE);
            } else {
                iv_folder_icon.setVisibility(View.GONE);
                View v = convertView.findViewById(R.id.lir_type_indicator);
                v.setVisibility(View.VISIBLE);

                if (XFile.isImageFile(entry)) {
                    v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorTypeIndicatorImage));
                } else if (XFile.isHtmlFile(entry)) {
                    v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorTypeIndicatorHtml));
                } else {
                    v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorTypeIndicatorDefault));
                }

            }

            // This is the same itemOption view whose visibility was set above.
            ImageView iv = convertView.findViewById(R.id.itemOption);
            ThemeUtil.setImageViewColor(mIOFragment.getActivity(), iv, ContextCompat.getColor(getContext(), R.color.colorButtonText2));

            // item menu
            iv.setTag(pos);

            // The icon carries its own position tag, which is passed with the fragment to
            // onIOItemOptionClick.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        int ind = (int) v.getTag();
                        mIOFragment.ioTask.onIOItemOptionClick(mIOFragment, ind);
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }

                }
            });

        }catch (Throwable e) {
            Log.e( TAG, e);
        }

        // Returned even after a logged exception, so the row may be only partly bound.
        return convertView;

    }

}
