/*
 * Data-binding mapper for this module's one bound layout, activity_login. It translates the layout
 * resource id to a local number, checks the root view's tag and builds a LoginBindingImpl. Layouts
 * it does not know give null, and collectDependencies names the library and common mappers that
 * cover those.
 */
package com.ralrorel.user;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.login.binding.LoginBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_ACTIVITYLOGIN = 1;

  /**
   * SparseIntArray.get returns 0 for an id it does not hold, so local numbers start at 1 and the
   * lookups test for > 0.
   */
  public static final SparseIntArray layoutIdLookup = new SparseIntArray(1);

  static {
    layoutIdLookup.put(com.ralrorel.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
  }

  public static final class UserLayoutIdHolder {
    /**
     * Maps the root view's tag string to its layout id for getLayoutId; it uses the same key that
     * getDataBinder compares against.
     */
    public static final HashMap<String, Integer> keyToLayoutId = new HashMap<String, Integer>(1);

    static {
      keyToLayoutId.put("layout/activity_login_0", com.ralrorel.R.layout.activity_login);
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ralrorel.common.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root of a bound layout must carry a tag; an untagged root throws instead of returning
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (localizedLayoutId == LAYOUT_ACTIVITYLOGIN) {
        if ("layout/activity_login_0".equals(tag)) {
          return new LoginBindingImpl(view, bindingComponent);
        }
        // A tag that names any other layout under this id is rejected, and the received value is
        // put in the message.
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // An empty array returns null before any lookup.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    // Only the first view's tag is checked, and an untagged first view throws.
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
    // A null tag and a tag that is not in the map both give 0, meaning no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = UserLayoutIdHolder.keyToLayoutId.get(tag);
    return tmpVal != null ? tmpVal : 0;
  }
}
