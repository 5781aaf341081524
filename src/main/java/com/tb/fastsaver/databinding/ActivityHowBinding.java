/*
 * Gives typed access to the views of the activity_how layout: a back button and an image view,
 * held in final fields that are set once in the constructor. Each short inflate or bind overload
 * supplies DataBindingUtil's default component and forwards to the overload that takes a
 * component, which hands R.layout.activity_how to the ViewDataBinding base class.
 */
package com.tb.fastsaver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tb.fastsaver.R;

public abstract class ActivityHowBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBack;

  @NonNull
  public final ImageView title;

  protected ActivityHowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBack, ImageView title) {
    // Java runs the superclass constructor first, so the view fields are assigned only after
    // ViewDataBinding has stored the component, root view and local field count.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.title = title;
  }

  @NonNull
  public static ActivityHowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_how, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityHowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHowBinding>inflateInternal(inflater, R.layout.activity_how, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_how, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityHowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the inflated view has no parent, so the caller must
    // add getRoot() to a hierarchy itself.
    return ViewDataBinding.<ActivityHowBinding>inflateInternal(inflater, R.layout.activity_how, null, false, component);
  }

  @NonNull
  public static ActivityHowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static ActivityHowBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated, looked up by layout id; the cast assumes the base
    // class returns a binding of this type for activity_how.
    return (ActivityHowBinding)bind(component, view, R.layout.activity_how);
  }
}
