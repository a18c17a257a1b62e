/*
 * Holds the data for one menu entry: an id, a title, an optional icon, and expanded and enabled
 * flags. After construction only the title and the two flags can be changed.
 */
package eu.pelnemex.conversations.view;

import android.graphics.drawable.Drawable;

public class MainMenuItem {
    private Drawable mIcon;
    private String mTitle;
    private boolean mIsExpend;
    private long mId;
    private boolean mIsEnable;

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public MainMenuItem(long id, String title, Drawable drawable, boolean isEnable) {
        this.mId = id;
        this.mTitle = title;
        this.mIcon = drawable;
        this.mIsEnable = isEnable;
    }

    /**
     * This constructor leaves the icon null, and the enabled and expanded flags keep their default
     * value of false.
     */
    public MainMenuItem(long id, String title) {
        this.mId = id;
        this.mTitle = title;
    }

    public boolean isExpend() {
        return mIsExpend;
    }

    public void setExpend(boolean isExpend) {
        this.mIsExpend = isExpend;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public void setIsEnable(boolean isEnable) {
        this.mIsEnable = isEnable;
    }
}
