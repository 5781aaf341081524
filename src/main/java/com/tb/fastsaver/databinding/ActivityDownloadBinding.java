/*
 * Holds final references to the twelve id'd views of the download layout, plus the static entry
 * points that create a binding for R.layout.activity_download. Overloads without a component pass
 * DataBindingUtil's default component to their deprecated twins. Those twins inflate through
 * ViewDataBinding.inflateInternal or bind through ViewDataBinding.bind. Either path reaches the
 * app mapper, which builds an ActivityDownloadBindingImpl once the root's tag matches.
 */
package com.tb.fastsaver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tb.fastsaver.R;

/**
 * Binding for activity_download: the link field, its buttons, the native ad container and the
 * bottom bar whose downloaded tab is btnDownloaded.
 */
public abstract class ActivityDownloadBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDownload;

  /**
   * Typed as a LinearLayout, not a Button, even though its name starts with btn.
   */
  @NonNull
  public final LinearLayout btnDownloaded;

  @NonNull
  public final Button btnIns;

  @NonNull
  public final Button btnPaste;

  @NonNull
  public final EditText et;

  @NonNull
  public final ImageView iconDownloaded;

  @NonNull
  public final ImageView iconHome;

  @NonNull
  public final FrameLayout nativeAdContainer;

  @NonNull
  public final Button privacyButton;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvHome;

  /**
   * The view arguments follow slots 1 to 12 of the Impl's bindings array. The Impl passes 0 for
   * _localFieldCount.
   */
  protected ActivityDownloadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBack, Button btnDownload, LinearLayout btnDownloaded, Button btnIns, Button btnPaste, EditText et, ImageView iconDownloaded, ImageView iconHome, FrameLayout nativeAdContainer, Button privacyButton, TextView tvDownload, TextView tvHome) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnDownload = btnDownload;
    this.btnDownloaded = btnDownloaded;
    this.btnIns = btnIns;
    this.btnPaste = btnPaste;
    this.et = et;
    this.iconDownloaded = iconDownloaded;
    this.iconHome = iconHome;
    this.nativeAdContainer = nativeAdContainer;
    this.privacyButton = privacyButton;
    this.tvDownload = tvDownload;
    this.tvHome = tvHome;
  }

  @NonNull
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_download, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root lends its layout params to the inflated root view; attachToRoot true also
    // adds the view to it.
    return ViewDataBinding.<ActivityDownloadBinding>inflateInternal(inflater, R.layout.activity_download, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_download, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root element's layout_ attributes are not resolved at inflation.
    return ViewDataBinding.<ActivityDownloadBinding>inflateInternal(inflater, R.layout.activity_download, null, false, component);
  }

  @NonNull
  public static ActivityDownloadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static ActivityDownloadBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper only accepts a root tagged "layout/activity_download_0". Any other tag throws
    // IllegalArgumentException before this cast is reached.
    return (ActivityDownloadBinding)bind(component, view, R.layout.activity_download);
  }
}
