/*
 * Resolves data bindings for two layouts, activity_web and title_bar. layoutIdLookup turns a
 * layout resource id into a local constant, the single-view getDataBinder checks the root view's
 * tag against the expected string and builds the matching binding class, and getLayoutId maps such
 * a tag string back to its resource id. The local constants start at 1 because SparseIntArray.get
 * returns 0 for an unregistered layout, which the binder methods treat as not handled.
 */
package com.ralrorel.common;


import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.binding.TitleBarWebBinding;
import app.binding.TitleUserBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_ACTIVITYWEB = 1;

  private static final int LAYOUT_TITLEBAR = 2;

  public static final SparseIntArray layoutIdLookup = new SparseIntArray(2);

  static {
    layoutIdLookup.put(com.ralrorel.R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    layoutIdLookup.put(com.ralrorel.R.layout.title_bar, LAYOUT_TITLEBAR);
  }

  public static final class CommonLayoutIdHolder {
    /**
     * Keys are the tag strings checked in getDataBinder; values are layout resource ids, the
     * reverse direction of layoutIdLookup.
     */
    public static final HashMap<String, Integer> keyToLayoutId = new HashMap<String, Integer>(2);

    static {
      keyToLayoutId.put("layout/activity_web_0", com.ralrorel.R.layout.activity_web);
      keyToLayoutId.put("layout/title_bar_0", com.ralrorel.R.layout.title_bar);
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Only the base adapters mapper is listed as a dependency.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // For example, a view inflated from title_bar gives local id 2 and, with tag
      // "layout/title_bar_0", yields a TitleUserBinding; any other tag for a handled layout throws
      // IllegalArgumentException instead of returning null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYWEB: {
          if ("layout/activity_web_0".equals(tag)) {
            return new TitleBarWebBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  LAYOUT_TITLEBAR: {
          if ("layout/title_bar_0".equals(tag)) {
            return new TitleUserBinding(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for title_bar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts not in layoutIdLookup.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    // The multi-view overload checks the first view's tag but constructs no binding for either
    // layout, so it returns null unless the tag is missing.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Variable names come from the app mapper.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both return 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = CommonLayoutIdHolder.keyToLayoutId.get(tag);
    return tmpVal != null ? tmpVal : 0;
  }
}
