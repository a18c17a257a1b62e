/*
 * A ViewDataBinding subclass whose constructor takes a binding component and a root view and keeps
 * no state.
 */
package com.vs.xmppmessenger.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class KeysCardBindingImpl extends ViewDataBinding {

    public KeysCardBindingImpl(DataBindingComponent component, View root) {
    }
}
