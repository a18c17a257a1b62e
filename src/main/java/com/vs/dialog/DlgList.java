/*
 * Builds a list dialog fluently. Items and button callbacks are collected first, then show turns
 * the items into rows and adds a negative button and, optionally, a neutral one. A tapped row's
 * index, counted in the order the items were added, goes to the ok callback. Every callback runs
 * inside a try block, and anything it throws goes to the error callback, if one is set, instead of
 * leaving the click handler.
 */
package com.vs.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DlgList {

    private Context context;
    private AlertDialog.Builder builder;
    private List<String> items;
    private ICallbackOk ok;
    /**
     * no and bn3 stay null until they are set; show checks each one before calling it.
     */
    private ICallbackCancel no;
    private ICallbackError error;
    private ICallbackB3 bn3;
    private String noBnName;
    private String bn3Name;

    public DlgList(Context context, ICallbackError error) {
        this.context = context;
        this.builder = new AlertDialog.Builder(this.context);
        // Dialogs start cancelable; cancelable(false) turns this off.
        this.cancelable(true);
        this.items = new ArrayList<>();
        this.error = error;
    }

    /**
     * Each call appends and keeps duplicates, so the same text can appear on several rows.
     */
    public DlgList addItem(String item) {
        this.items.add(item);
        return this;
    }

    public DlgList addItem(int res) {
        // String resources are resolved to text as they are added, so items holds only strings.
        this.items.add(context.getString(res));
        return this;
    }

    public DlgList addItems(int... resources) {
        for (int res : resources) {
            this.items.add(context.getString(res));
        }
        return this;
    }

    public DlgList addItems(String... items) {
        Collections.addAll(this.items, items);
        return this;
    }

    public DlgList addItems(List<String> items) {
        this.items.addAll(items);
        return this;
    }

    public DlgList ok(ICallbackOk okListener) {
        this.ok = okListener;
        return this;
    }

    public DlgList no(ICallbackCancel cancel) {
        this.no = cancel;
        return this;
    }

    public DlgList bn3(ICallbackB3 bn3) {
        this.bn3 = bn3;
        return this;
    }

    public DlgList title(String title) {
        this.builder.setTitle(title);
        return this;
    }

    public DlgList title(int titleResource) {
        this.builder.setTitle(titleResource);
        return this;
    }

    public DlgList cancelable(boolean cancelable) {
        this.builder.setCancelable(cancelable);
        return this;
    }

    public DlgList noBnName(String name) {
        this.noBnName = name;
        return this;
    }

    public DlgList noBnName(int res) {
        this.noBnName = this.builder.getContext().getString(res);
        return this;
    }

    public DlgList bn3Name(String name) {
        this.bn3Name = name;
        return this;
    }

    public DlgList bn3Name(int res) {
        this.bn3Name = this.builder.getContext().getString(res);
        return this;
    }

    private static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String[] listToArray(List<String> list) {
        return list.toArray(new String[list.size()]);
    }

    public void show() {
        builder.setItems(listToArray(items), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // which is the row's position in items; for example, the third item added
                    // gives 2. cancel is reached only when the callback returns normally.
                    if (DlgList.this.ok != null) DlgList.this.ok.exec(which);
                    dialog.cancel();
                } catch (Throwable e) {
                    if (DlgList.this.error != null) DlgList.this.error.exec(e);
                }
            }
        });
        // A null or empty noBnName falls back to the platform's cancel label.
        builder.setNegativeButton(isNullOrEmpty(noBnName) ? context.getString(android.R.string.cancel) : noBnName, (dialog, which) -> {
            try {
                if (DlgList.this.no != null) DlgList.this.no.exec();
                dialog.cancel();
            } catch (Throwable e) {
                if (DlgList.this.error != null) DlgList.this.error.exec(e);
            }
        });

        // The neutral button appears only when both its callback and a non-empty name are set;
        // either one alone adds nothing.
        if (this.bn3 != null && this.bn3Name != null && !this.bn3Name.isEmpty()) {
            builder.setNeutralButton(this.bn3Name, (dialog, which) -> {
                try {
                    if (DlgList.this.bn3 != null) DlgList.this.bn3.exec();
                    dialog.cancel();
                } catch (Throwable e) {
                    if (DlgList.this.error != null) DlgList.this.error.exec(e);
                }
            });
        }

        // The dialog is created before it is shown, so its list view exists and can be given a
        // divider between rows.
        AlertDialog dialog = builder.create();
        ListView listView = dialog.getListView();
        listView.setDivider(new ColorDrawable(Color.parseColor("#dddddd")));
        listView.setDividerHeight(2);
        dialog.show();
    }

    public interface ICallbackError {
        void exec(Throwable e);
    }

    public interface ICallbackOk {
        void exec(int which) throws Exception;
    }

    public interface ICallbackCancel {
        void exec() throws Exception;
    }

    public interface ICallbackB3 {
        void exec() throws Exception;
    }
}
