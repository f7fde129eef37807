/*
 * Registers the app's data-binding mapper: it names four further mappers to consult, maps binding
 * variable ids to their names, and answers layout and binder lookups from static tables. Both
 * getDataBinder overloads end in either a RuntimeException or null, so no binding object is ever
 * built here, and getLayoutId reads LayoutIdHolder in the same lookup-or-zero way.
 */
package com.ralrorel;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps a layout resource id to a local number; SparseIntArray.get returns 0 for a missing key,
   * which the binder methods treat as not handled.
   */
  public static final SparseIntArray layoutIdLookup = new SparseIntArray(0);

  public static final class LayoutIdHolder {
    public static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list of the four dependency mappers is built on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ralrorel.common.DataBinderMapperImpl());
    result.add(new com.ralrorel.stream.DataBinderMapperImpl());
    result.add(new com.ralrorel.user.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    // Only a positive local id leads to the tag check; whether or not it passes, this overload
    // then returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // An empty array returns null before views[0] is read, which would otherwise throw
    // ArrayIndexOutOfBoundsException.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdLookup.get(layoutId);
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
    // SparseArray.get returns null for an id that has no entry.
    return InnerBrLookup.sKeys.get(localId);
  }

  public static final class InnerBrLookup {
    /**
     * Filled once by the static block when the class is first used; the capacity of 9 matches the
     * nine entries, and two BR constants sharing a value would leave only the later name.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.checkedChangeListener, "checkedChangeListener");
      sKeys.put(BR.checkedListener, "checkedListener");
      sKeys.put(BR.clickHandler, "clickHandler");
      sKeys.put(BR.clickListener, "clickListener");
      sKeys.put(BR.mouseClickListener, "mouseClickListener");
      sKeys.put(BR.primaryClickListener, "primaryClickListener");
      sKeys.put(BR.rockerClickListener, "rockerClickListener");
      sKeys.put(BR.secondaryClickListener, "secondaryClickListener");
    }
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIdMap.get(tag);
    return tmpVal != null ? tmpVal : 0;
  }
}
