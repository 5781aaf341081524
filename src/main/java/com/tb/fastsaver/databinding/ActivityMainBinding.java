/*
 * Holds final references to the four id'd views of the main layout, plus the static entry points
 * for R.layout.activity_main. Overloads without a component supply DataBindingUtil's default
 * component and forward to their deprecated twins. Those twins inflate through
 * ViewDataBinding.inflateInternal or bind an existing view through ViewDataBinding.bind. Both
 * paths end in the app mapper, which builds an ActivityMainBindingImpl when the root is tagged
 * "layout/activity_main_0".
 */
package com.tb.fastsaver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tb.fastsaver.R;

/**
 * Binding for activity_main: the three navigation buttons and the native ad container.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final Button btnHow;

  @NonNull
  public final Button btnRecent;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final FrameLayout nativeAdContainer;

  /**
   * Arguments are assigned once to final fields, in the order the Impl hands them over.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnHow, Button btnRecent, Button btnStart, FrameLayout nativeAdContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnHow = btnHow;
    this.btnRecent = btnRecent;
    this.btnStart = btnStart;
    this.nativeAdContainer = nativeAdContainer;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_main, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout params for the inflated root view; attachToRoot true also
    // adds the view to it.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_main, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root element's layout_ attributes stay unresolved until the view is
    // added to a parent.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // A view whose root tag is not "layout/activity_main_0" makes the mapper throw
    // IllegalArgumentException, so the cast only sees an ActivityMainBindingImpl.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
