package com.vs.xmppmessenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ReceivingActivity {

    public Bundle _b;

    public ReceivingActivity(Activity activity) {
        Intent intent = activity.getIntent();
        _b = intent.getExtras();//null if no extras
    }

    /**
     * When extras exist but lack the key, Bundle returns 0 or false, not defaultValue. The default
     * applies only when there are no extras at all. The same holds for getBoolean and getInt.
     */
    public long getLong(String boName, long defaultValue) {
        long value;
        if(_b != null) {
            value = _b.getLong(boName);
        }
        else {
            value = defaultValue;
        }
        return value;
    }

    public boolean getBoolean(String boName, boolean defaultValue) {
        boolean value;
        if(_b != null) {
            value = _b.getBoolean(boName);
        }
        else {
            value = defaultValue;
        }
        return value;
    }

    public int getInt(String boName, int defaultValue) {
        int value;
        if(_b != null) {
            value = _b.getInt(boName);
        }
        else {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Unlike the other getters, this checks the key, so a missing key gives defaultValue. With
     * remove set, a value can be read only once from this Bundle.
     */
    public String getString(String boName, String defaultValue, boolean remove) {
        String value;
        if(_b == null) {
            value = defaultValue;
        }
        else if (_b.containsKey(boName)) {
            value = _b.getString(boName);
            if (remove) {
                _b.remove(boName);
            }
        }
        else {
            value = defaultValue;
        }
        return value;
    }

}
