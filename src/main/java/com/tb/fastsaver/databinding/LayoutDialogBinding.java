/*
 * Binds the image view, progress bar and text view of layout_dialog to final fields, so callers
 * reach them without looking up ids. A binding comes from inflating R.layout.layout_dialog or from
 * wrapping a view that already exists. The overloads work in pairs: the one without a component
 * argument adds DataBindingUtil.getDefaultComponent() and calls the one with it, which delegates
 * to the ViewDataBinding base class.
 */
package com.tb.fastsaver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tb.fastsaver.R;

public abstract class LayoutDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView dialogIv;

  @NonNull
  public final ProgressBar dialogPb;

  @NonNull
  public final TextView dialogTv;

  protected LayoutDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView dialogIv, ProgressBar dialogPb, TextView dialogTv) {
    // The base class needs the component, root view and local field count before any view field is
    // set.
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogIv = dialogIv;
    this.dialogPb = dialogPb;
    this.dialogTv = dialogTv;
  }

  @NonNull
  public static LayoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_dialog, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static LayoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates layout_dialog into root, attaching it only when attachToRoot is
    // true, and returns the binding for the new tree.
    return ViewDataBinding.<LayoutDialogBinding>inflateInternal(inflater, R.layout.layout_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.layout_dialog, null, false, component)
   */
  @NonNull
  @Deprecated
  public static LayoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to passing a null root and false, which leaves the inflated view unattached for
    // the caller to place.
    return ViewDataBinding.<LayoutDialogBinding>inflateInternal(inflater, R.layout.layout_dialog, null, false, component);
  }

  @NonNull
  public static LayoutDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static LayoutDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view by layout id; the cast expects the base class to yield a binding of
    // this type for layout_dialog.
    return (LayoutDialogBinding)bind(component, view, R.layout.layout_dialog);
  }
}
