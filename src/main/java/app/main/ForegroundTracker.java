/*
 * Turns activity start and stop callbacks into app-wide foreground and background notifications.
 * Each start or stop first adjusts an activity count through static helpers on the application
 * class, then applies the same test with a shared static flag, so a notification fires only when
 * the state flips; the other callbacks do nothing.
 */
package app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.realsil.sdk.support.RealtekApplication;

/**
 * Counts started activities of the application and reports the resulting state to it.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks
{
  public final RealtekApplication application;

  public ForegroundTracker(RealtekApplication application)
  {
    this.application = application;
  }

  public void onActivityCreated(Activity activity, Bundle savedInstanceState)
  {
  }

  public void onActivityDestroyed(Activity activity)
  {
  }

  public void onActivityPaused(Activity activity)
  {
  }

  public void onActivityResumed(Activity activity)
  {
  }

  public void onActivitySaveInstanceState(Activity activity, Bundle outState)
  {
  }

  /**
   * For example, a start that lifts the count to 1 while the flag is false fires onAppForeground;
   * a later start that leaves it at 2 fires nothing.
   */
  public void onActivityStarted(Activity activity)
  {
    RealtekApplication.incrementActivityCount(application);
    if (RealtekApplication.getActivityCount(application) > 0)
    {
      if (!RealtekApplication.isForeground())
        application.onAppForeground();
      // Set after the call, so onAppForeground runs only while the flag was still false.
      RealtekApplication.setForeground(true);
      return;
    }
    if (RealtekApplication.isForeground())
      application.onAppBackground();
    RealtekApplication.setForeground(false);
  }

  /**
   * A stop that leaves the count positive fires nothing; only one that leaves it zero or below
   * fires onAppBackground, and only if the flag was true.
   */
  public void onActivityStopped(Activity activity)
  {
    RealtekApplication.decrementActivityCount(application);
    if (RealtekApplication.getActivityCount(application) > 0)
    {
      if (!RealtekApplication.isForeground())
        application.onAppForeground();
      RealtekApplication.setForeground(true);
      return;
    }
    if (RealtekApplication.isForeground())
      application.onAppBackground();
    RealtekApplication.setForeground(false);
  }
}
