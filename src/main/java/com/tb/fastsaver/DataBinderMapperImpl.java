/*
 * Turns a layout resource id and an inflated root view into the matching binding object for the
 * app's seven layouts. A static table first maps each R.layout id to a small local number.
 * getDataBinder switches on that number, checks the root's tag against the layout's expected tag
 * string and builds the matching Impl. getLayoutId does the reverse, from tag to R.layout id, and
 * convertBrIdToString names binding variable ids. A null or 0 result means the input is not one of
 * these layouts.
 */
package com.tb.fastsaver;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.tb.fastsaver.databinding.ActivityLaunchBindingImpl;
import com.tb.fastsaver.databinding.ActivityMainBindingImpl;
import com.tb.fastsaver.databinding.ActivityDownloadBindingImpl;
import com.tb.fastsaver.databinding.AcivityShowDownloadBindingImpl;
import com.tb.fastsaver.databinding.ActivityPreviewBindingImpl;
import com.tb.fastsaver.databinding.ActivityHowBindingImpl;
import com.tb.fastsaver.databinding.LayoutDialogBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYLAUNCH = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_ACTIVITYDOWNLOAD = 3;

  private static final int LAYOUT_ACIVITYSHOWDOWNLOAD = 4;

  private static final int LAYOUT_ACTIVITYPREVIEW = 5;

  private static final int LAYOUT_ACTIVITYHOW = 6;

  private static final int LAYOUT_LAYOUTDIALOG = 7;

  /**
   * Sized for the seven entries that the static block puts into it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tb.fastsaver.R.layout.activity_launch, LAYOUT_ACTIVITYLAUNCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tb.fastsaver.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tb.fastsaver.R.layout.activity_download, LAYOUT_ACTIVITYDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tb.fastsaver.R.layout.acivity_show_download, LAYOUT_ACIVITYSHOWDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tb.fastsaver.R.layout.activity_preview, LAYOUT_ACTIVITYPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tb.fastsaver.R.layout.activity_how, LAYOUT_ACTIVITYHOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tb.fastsaver.R.layout.layout_dialog, LAYOUT_LAYOUTDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_main yields 2 and reaches the LAYOUT_ACTIVITYMAIN case. A layout
    // id from another module yields 0, skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root's tag names the layout variant, as in "layout/activity_main_0". A view without a
      // tag cannot be matched, so it throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLAUNCH: {
          // Only the "_0" tag is accepted for each layout. Any other tag throws rather than
          // building a binding over an unexpected view tree.
          if ("layout/activity_launch_0".equals(tag)) {
            return new ActivityLaunchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_launch is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDOWNLOAD: {
          if ("layout/activity_download_0".equals(tag)) {
            return new ActivityDownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_download is invalid. Received: " + tag);
        }
        case  LAYOUT_ACIVITYSHOWDOWNLOAD: {
          if ("layout/acivity_show_download_0".equals(tag)) {
            return new AcivityShowDownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for acivity_show_download is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREVIEW: {
          if ("layout/activity_preview_0".equals(tag)) {
            return new ActivityPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOW: {
          if ("layout/activity_how_0".equals(tag)) {
            return new ActivityHowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_how is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDIALOG: {
          if ("layout/layout_dialog_0".equals(tag)) {
            return new LayoutDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog is invalid. Received: " + tag);
        }
      }
    }
    // Ids outside the table give null, not an exception, so the lookup can fall through to other
    // registered mappers.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Handles a layout whose root yields several views. A null or empty array has no tag to check,
    // so it returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout has a case here, so even a known id ends at the null below once the tag check
      // passes.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, which is not a valid resource id.
    if (tag == null) {
      return 0;
    }
    // The inverse of the table used by getDataBinder: for example, "layout/activity_how_0" returns
    // R.layout.activity_how.
    switch(tag) {
      case "layout/activity_launch_0": return com.tb.fastsaver.R.layout.activity_launch;
      case "layout/activity_main_0": return com.tb.fastsaver.R.layout.activity_main;
      case "layout/activity_download_0": return com.tb.fastsaver.R.layout.activity_download;
      case "layout/acivity_show_download_0": return com.tb.fastsaver.R.layout.acivity_show_download;
      case "layout/activity_preview_0": return com.tb.fastsaver.R.layout.activity_preview;
      case "layout/activity_how_0": return com.tb.fastsaver.R.layout.activity_how;
      case "layout/layout_dialog_0": return com.tb.fastsaver.R.layout.layout_dialog;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has a name, "_all"; every other id gives null.
    return localId == 0 ? "_all" : null;
  }
}
