/*
 * Integer constants, one per bindable variable name, numbered from 1 in alphabetical order, so
 * binding code can pass a number instead of a name.
 */
package com.ralrorel;

/**
 * Ids of the bindable variables the binding classes hand to notifyPropertyChanged and setVariable.
 */
public class BR {
  /**
   * 0 is the data-binding id that means every property at once.
   */
  public static final int _all = 0;

  public static final int checkedChangeListener = 1;

  public static final int checkedListener = 2;

  public static final int clickHandler = 3;

  public static final int clickListener = 4;

  public static final int mouseClickListener = 5;

  public static final int primaryClickListener = 6;

  public static final int rockerClickListener = 7;

  public static final int secondaryClickListener = 8;
}
