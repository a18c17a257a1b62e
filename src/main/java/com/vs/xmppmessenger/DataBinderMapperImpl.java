/*
 * Maps layout resource ids and view tags to this module's four data-binding classes. getDataBinder
 * turns a layout id into a small internal code through INTERNAL_LAYOUT_ID_LOOKUP, checks the root
 * view's tag against that layout's expected tag, and builds the matching binding. getLayoutId goes
 * the other way, from a tag to a layout id. Layouts not in the table yield null or 0, which leaves
 * them to the dependency mapper that collectDependencies supplies.
 */
package com.vs.xmppmessenger;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vs.xmppmessenger.databinding.ActivityTrustKeysBindingImpl;
import com.vs.xmppmessenger.databinding.DlgPassBindingImpl;
import com.vs.xmppmessenger.databinding.KeysCardBindingImpl;
import com.vs.xmppmessenger.databinding.MediaBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYTRUSTKEYS = 1;

  private static final int LAYOUT_DLGPASS = 2;

  private static final int LAYOUT_KEYSCARD = 3;

  private static final int LAYOUT_MEDIA = 4;

  /**
   * Internal codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_trust_keys, LAYOUT_ACTIVITYTRUSTKEYS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_pass, LAYOUT_DLGPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.keys_card, LAYOUT_KEYSCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.media, LAYOUT_MEDIA);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root's tag identifies the layout variant; a view without one cannot be matched, so it
      // throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYTRUSTKEYS: {
          // Only the _0 variant is known; any other tag for a mapped layout throws instead of
          // falling through to null.
          if("layout/activity_trust_keys_0".equals(tag)) {
            return new ActivityTrustKeysBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_trust_keys is invalid. Received: " + tag);
        }
        case  LAYOUT_DLGPASS: {
          if("layout/dlg_pass_0".equals(tag)) {
            return new DlgPassBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dlg_pass is invalid. Received: " + tag);
        }
        case  LAYOUT_KEYSCARD: {
          if("layout/keys_card_0".equals(tag)) {
            return new KeysCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for keys_card is invalid. Received: " + tag);
        }
        case  LAYOUT_MEDIA: {
          if("layout/media_0".equals(tag)) {
            return new MediaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for media is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The switch below has no cases, so a mapped layout id still returns null after the tag check;
    // a null tag on the first view throws before that.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Unknown tags map to 0, the same not-found value that getDataBinder relies on.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so any other id returns null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Bindings from the base adapters library are resolved by this dependency mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_trust_keys_0", com.vs.xmppmessenger.R.layout.activity_trust_keys);
      sKeys.put("layout/dlg_pass_0", com.vs.xmppmessenger.R.layout.dlg_pass);
      sKeys.put("layout/keys_card_0", com.vs.xmppmessenger.R.layout.keys_card);
      sKeys.put("layout/media_0", com.vs.xmppmessenger.R.layout.media);
    }
  }
}
