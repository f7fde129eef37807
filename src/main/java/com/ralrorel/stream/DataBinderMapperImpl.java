/*
 * Maps this module's layout resource ids and root-view tags to their generated binding classes for
 * the data binding runtime. A layout id is first translated through layoutIds into a small local
 * constant. The switch on that constant then checks the root view's tag and constructs the
 * matching binding. InnerLayoutIdLookup works in the other direction, from a tag string back to a
 * layout resource id. collectDependencies gives the runtime two further mappers for layouts from
 * other modules. The tag strings in getDataBinder and in sKeys must match exactly, because a tag
 * known to one but not the other either throws or resolves to 0.
 */
package com.ralrorel.stream;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.DirectionPadViewBinding;
import app.ui.binding.EditKeyBinding;
import app.ui.binding.EditKeyboardBinding;
import app.ui.binding.HelpPanelViewBinding;
import app.ui.binding.ItemNameBinding;
import app.ui.binding.JoystickSettingsBinding;
import app.ui.binding.JoystickSettingsSw600dpBinding;
import app.ui.binding.MouseSettingsViewBinding;
import app.ui.binding.PlanInfoBinding;
import app.ui.binding.PlanStorageBinding;
import app.ui.binding.PlanStorageDialogBinding;
import app.ui.binding.QualitySettingsBinding;
import app.ui.binding.RockerViewBinding;
import app.ui.binding.StreamBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answers only for the thirteen layouts in layoutIds and returns null or 0 for any other layout or
 * tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids 1 to 13 serve only as switch labels. They must stay above zero, because
   * SparseIntArray.get returns 0 for a missing key and getDataBinder treats 0 as a layout that
   * does not belong here.
   */
  private static final int LAYOUT_ACTIVITYEDITKEYBOARD = 1;
  private static final int LAYOUT_ACTIVITYSTORAGE = 2;
  private static final int LAYOUT_ACTIVITYSTREAM = 3;
  private static final int LAYOUT_DIALOGEDITKEYBOARD = 4;
  private static final int LAYOUT_DIALOGSTORAGE = 5;
  private static final int LAYOUT_FRAGMENTJOYSTICKMOUSE = 6;
  private static final int LAYOUT_FRAGMENTVIDEO = 7;
  private static final int LAYOUT_ITEMADDKEYMOUSE = 8;
  private static final int LAYOUT_ITEMADDKEYROCKER = 9;
  private static final int LAYOUT_ITEMADDKEYSETTINGS = 10;
  private static final int LAYOUT_ITEMDIRECTION = 11;
  private static final int LAYOUT_ITEMHOTKEY = 12;
  private static final int LAYOUT_ITEMSTORAGEKEYBOARD = 13;

  /**
   * The capacity of 13 matches the thirteen puts below. SparseIntArray grows when more are added,
   * so this is only an initial size.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(13);

  static {
    // Keys are R.layout resource ids. Both variants of fragment_joystick_mouse share one resource
    // id, so one entry covers both, and getDataBinder tells them apart by tag.
    layoutIds.put(com.ralrorel.R.layout.activity_edit_keyboard, LAYOUT_ACTIVITYEDITKEYBOARD);
    layoutIds.put(com.ralrorel.R.layout.activity_storage, LAYOUT_ACTIVITYSTORAGE);
    layoutIds.put(com.ralrorel.R.layout.activity_stream, LAYOUT_ACTIVITYSTREAM);
    layoutIds.put(com.ralrorel.R.layout.dialog_edit_keyboard, LAYOUT_DIALOGEDITKEYBOARD);
    layoutIds.put(com.ralrorel.R.layout.dialog_storage, LAYOUT_DIALOGSTORAGE);
    layoutIds.put(com.ralrorel.R.layout.fragment_joystick_mouse, LAYOUT_FRAGMENTJOYSTICKMOUSE);
    layoutIds.put(com.ralrorel.R.layout.fragment_video, LAYOUT_FRAGMENTVIDEO);
    layoutIds.put(com.ralrorel.R.layout.item_add_key_mouse, LAYOUT_ITEMADDKEYMOUSE);
    layoutIds.put(com.ralrorel.R.layout.item_add_key_rocker, LAYOUT_ITEMADDKEYROCKER);
    layoutIds.put(com.ralrorel.R.layout.item_add_key_settings, LAYOUT_ITEMADDKEYSETTINGS);
    layoutIds.put(com.ralrorel.R.layout.item_direction, LAYOUT_ITEMDIRECTION);
    layoutIds.put(com.ralrorel.R.layout.item_hot_key, LAYOUT_ITEMHOTKEY);
    layoutIds.put(com.ralrorel.R.layout.item_storage_keyboard, LAYOUT_ITEMSTORAGEKEYBOARD);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout from another module is absent here, so it yields 0 and falls through to the final
    // null without its tag being read.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A missing tag throws instead of returning null. A view that was not inflated as a
      // data-binding layout therefore fails here and is not passed on to another mapper.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag by string equality. A tag from another layout or variant throws
      // IllegalArgumentException, and the message includes the tag that was received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYEDITKEYBOARD: {
          if ("layout/activity_edit_keyboard_0".equals(tag)) {
            // activity_edit_keyboard builds EditKeyboardBinding, while dialog_edit_keyboard builds
            // EditKeyBinding. Binding class names here do not follow the layout names, so check
            // this switch before renaming either one.
            return new EditKeyboardBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_edit_keyboard is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTORAGE: {
          if ("layout/activity_storage_0".equals(tag)) {
            return new PlanStorageBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_storage is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTREAM: {
          if ("layout/activity_stream_0".equals(tag)) {
            return new StreamBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_stream is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGEDITKEYBOARD: {
          if ("layout/dialog_edit_keyboard_0".equals(tag)) {
            return new EditKeyBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_keyboard is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSTORAGE: {
          if ("layout/dialog_storage_0".equals(tag)) {
            return new PlanStorageDialogBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for dialog_storage is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTJOYSTICKMOUSE: {
          // This layout has two variants with distinct tags. The sw600dp tag builds
          // JoystickSettingsSw600dpBinding and the default tag builds JoystickSettingsBinding.
          // Both tags must also be listed in sKeys.
          if ("layout-sw600dp/fragment_joystick_mouse_0".equals(tag)) {
            return new JoystickSettingsSw600dpBinding(view, component);
          }
          if ("layout/fragment_joystick_mouse_0".equals(tag)) {
            return new JoystickSettingsBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_joystick_mouse is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEO: {
          if ("layout/fragment_video_0".equals(tag)) {
            // fragment_video builds QualitySettingsBinding. This is another case where the class
            // name does not follow the layout name.
            return new QualitySettingsBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMADDKEYMOUSE: {
          if ("layout/item_add_key_mouse_0".equals(tag)) {
            // item_add_key_mouse builds HelpPanelViewBinding, and item_add_key_settings builds
            // MouseSettingsViewBinding.
            return new HelpPanelViewBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for item_add_key_mouse is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMADDKEYROCKER: {
          if ("layout/item_add_key_rocker_0".equals(tag)) {
            return new RockerViewBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for item_add_key_rocker is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMADDKEYSETTINGS: {
          if ("layout/item_add_key_settings_0".equals(tag)) {
            return new MouseSettingsViewBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for item_add_key_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDIRECTION: {
          if ("layout/item_direction_0".equals(tag)) {
            return new DirectionPadViewBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for item_direction is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOTKEY: {
          if ("layout/item_hot_key_0".equals(tag)) {
            return new ItemNameBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for item_hot_key is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTORAGEKEYBOARD: {
          if ("layout/item_storage_keyboard_0".equals(tag)) {
            return new PlanInfoBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for item_storage_keyboard is invalid. Received: " + tag);
        }
      }
    }
    // Reached when layoutIds has no entry for layoutId, or when the local id matches no case.
    return null;
  }

  /**
   * Builds a new list on every call holding two mappers: the library base-adapters mapper and the
   * common module's mapper. The capacity of 2 matches those two adds.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ralrorel.common.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty array returns null before any tag is read.
    if(views.length == 0) {
      return null;
    }
    //Check for tag
    if(layoutIds.get(layoutId) > 0) {
      // Only views[0] is checked, and only for layouts listed in layoutIds. A missing tag throws
      // just as in the single-view overload.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // This overload returns null after the check whatever the tag is, so it never constructs a
    // binding.
    return null;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // Variable names come from the app mapper.
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // An unknown tag gives null from the map, and the null check turns it into 0 instead of
    // unboxing null. For example, "layout/other_0" returns 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * As a nested holder class, it is initialized, and sKeys filled, only when getLayoutId first
   * touches it.
   */
  public static final class InnerLayoutIdLookup {
    /**
     * There are fourteen keys for thirteen layouts because fragment_joystick_mouse has both a
     * default tag and a sw600dp tag. Both map to the same resource id.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);
    static {
      sKeys.put("layout/activity_edit_keyboard_0", com.ralrorel.R.layout.activity_edit_keyboard);
      sKeys.put("layout/activity_storage_0", com.ralrorel.R.layout.activity_storage);
      sKeys.put("layout/activity_stream_0", com.ralrorel.R.layout.activity_stream);
      sKeys.put("layout/dialog_edit_keyboard_0", com.ralrorel.R.layout.dialog_edit_keyboard);
      sKeys.put("layout/dialog_storage_0", com.ralrorel.R.layout.dialog_storage);
      sKeys.put("layout-sw600dp/fragment_joystick_mouse_0", com.ralrorel.R.layout.fragment_joystick_mouse);
      sKeys.put("layout/fragment_joystick_mouse_0", com.ralrorel.R.layout.fragment_joystick_mouse);
      sKeys.put("layout/fragment_video_0", com.ralrorel.R.layout.fragment_video);
      sKeys.put("layout/item_add_key_mouse_0", com.ralrorel.R.layout.item_add_key_mouse);
      sKeys.put("layout/item_add_key_rocker_0", com.ralrorel.R.layout.item_add_key_rocker);
      sKeys.put("layout/item_add_key_settings_0", com.ralrorel.R.layout.item_add_key_settings);
      sKeys.put("layout/item_direction_0", com.ralrorel.R.layout.item_direction);
      sKeys.put("layout/item_hot_key_0", com.ralrorel.R.layout.item_hot_key);
      sKeys.put("layout/item_storage_keyboard_0", com.ralrorel.R.layout.item_storage_keyboard);
    }
  }
}
