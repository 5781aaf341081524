/*
 * Exposes the card view and view pager of the activity_preview layout through a binding object,
 * which is built either by inflating R.layout.activity_preview or by binding a view inflated
 * elsewhere. The public fields are final and are filled in once, in the constructor, from
 * references the caller passes in. Each overload that leaves out the component forwards with
 * DataBindingUtil's default, and every path ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind.
 */
package com.tb.fastsaver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.tb.fastsaver.R;

public abstract class ActivityPreviewBinding extends ViewDataBinding {
  @NonNull
  public final CardView nativeAdContainer;

  @NonNull
  public final ViewPager vp;

  protected ActivityPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView nativeAdContainer, ViewPager vp) {
    // The superclass is set up first with the component, root and local field count; the card view
    // and pager are stored afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.nativeAdContainer = nativeAdContainer;
    this.vp = vp;
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes root and attachToRoot through unchanged, so whether the view is attached depends on
    // the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_preview, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPreviewBinding>inflateInternal(inflater, R.layout.activity_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_preview, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so layout parameters from a parent are not
    // applied and the root starts detached.
    return ViewDataBinding.<ActivityPreviewBinding>inflateInternal(inflater, R.layout.activity_preview, null, false, component);
  }

  @NonNull
  public static ActivityPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static ActivityPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding by the activity_preview layout id and casts it, which holds only if the
    // view came from that layout.
    return (ActivityPreviewBinding)bind(component, view, R.layout.activity_preview);
  }
}
