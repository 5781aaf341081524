/*
 * Holds final references to the ten id'd views of the show-download layout, plus the static entry
 * points that create a binding for R.layout.acivity_show_download. Each inflate overload without a
 * component fills in DataBindingUtil's default component and delegates to its deprecated twin.
 * That twin asks ViewDataBinding.inflateInternal to inflate the layout and bind it. bind(view)
 * likewise ends in ViewDataBinding.bind with this layout id. The concrete
 * AcivityShowDownloadBindingImpl supplies the view references to the constructor.
 */
package com.tb.fastsaver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tb.fastsaver.R;

/**
 * Binding for acivity_show_download: the grid of saved items, the empty-state group, the native
 * ad container and the bottom bar whose home tab is btnHome.
 */
public abstract class AcivityShowDownloadBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBack;

  @NonNull
  public final LinearLayout btnHome;

  @NonNull
  public final Button btnIns;

  /**
   * Setting this Group's visibility applies it to every view the Group references, so the whole
   * empty state shows or hides as one.
   */
  @NonNull
  public final Group groupEmpty;

  @NonNull
  public final ImageView iconDownloaded;

  @NonNull
  public final ImageView iconHome;

  @NonNull
  public final FrameLayout nativeAdContainer;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvHome;

  /**
   * The view arguments arrive in the order of the Impl's bindings array, slots 1 to 10. The Impl
   * passes 0 for _localFieldCount.
   */
  protected AcivityShowDownloadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBack, LinearLayout btnHome, Button btnIns, Group groupEmpty, ImageView iconDownloaded, ImageView iconHome, FrameLayout nativeAdContainer, RecyclerView rv, TextView tvDownload, TextView tvHome) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnHome = btnHome;
    this.btnIns = btnIns;
    this.groupEmpty = groupEmpty;
    this.iconDownloaded = iconDownloaded;
    this.iconHome = iconHome;
    this.nativeAdContainer = nativeAdContainer;
    this.rv = rv;
    this.tvDownload = tvDownload;
    this.tvHome = tvHome;
  }

  @NonNull
  public static AcivityShowDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.acivity_show_download, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static AcivityShowDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false still lends its layout params to the inflated root
    // view. With attachToRoot true, the view is also added to root.
    return ViewDataBinding.<AcivityShowDownloadBinding>inflateInternal(inflater, R.layout.acivity_show_download, root, attachToRoot, component);
  }

  @NonNull
  public static AcivityShowDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.acivity_show_download, null, false, component)
   */
  @NonNull
  @Deprecated
  public static AcivityShowDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root, the layout_ attributes of the layout's root element are not resolved at
    // inflation.
    return ViewDataBinding.<AcivityShowDownloadBinding>inflateInternal(inflater, R.layout.acivity_show_download, null, false, component);
  }

  @NonNull
  public static AcivityShowDownloadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static AcivityShowDownloadBinding bind(@NonNull View view, @Nullable Object component) {
    // Goes through the app mapper's tag check, so a view not inflated from this layout throws
    // IllegalArgumentException there. For a matching tag the mapper returns an
    // AcivityShowDownloadBindingImpl, which is why the cast holds.
    return (AcivityShowDownloadBinding)bind(component, view, R.layout.acivity_show_download);
  }
}
