package com.tb.fastsaver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.tb.fastsaver.ad.AdLoader;
import com.tb.fastsaver.ui.activity.LaunchActivity;

/**
 * The Application. Its statics serve both forms that the Kotlin code calls: APP.instance and
 * APP.getInstance(), APP.coldLaunch and APP.setColdLaunch().
 */
public class APP extends Application implements Application.ActivityLifecycleCallbacks {
  public static APP instance;

  /**
   * True until MainActivity first shows; a start of the splash after that is a hot start.
   */
  public static boolean coldLaunch = true;

  /**
   * False until MainActivity's first onStart.
   */
  public boolean coldStartMain = false;

  private int startedActivities = 0;

  /**
   * True when the last activity stopped only to be recreated for a configuration change.
   */
  private boolean changingConfigurations = false;

  public static APP getInstance() {
    return instance;
  }

  public static void setColdLaunch(boolean coldLaunch) {
    APP.coldLaunch = coldLaunch;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    FirebaseApp.initializeApp(this);
    AdLoader.INSTANCE.init(this);
    registerActivityLifecycleCallbacks(this);
  }

  /**
   * True while one of the app's activities is started.
   */
  public boolean isInFront() {
    return startedActivities > 0;
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // Back from the background after the cold start: the splash runs over the screen that was
    // left, and finishing it uncovers that screen again.
    if (startedActivities++ == 0 && !changingConfigurations && !coldLaunch
        && !(activity instanceof LaunchActivity)) {
      activity.startActivity(new Intent(activity, LaunchActivity.class));
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    startedActivities--;
    changingConfigurations = activity.isChangingConfigurations();
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }
}
