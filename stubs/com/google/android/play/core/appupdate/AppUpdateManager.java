// Stand-in for Play Core's AppUpdateManager (com.google.android.play.core.appupdate): asks the stand-in Play Store of AppUpdateManagerFactory.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.tasks.Task;

/**
 * Only getAppUpdateInfo here.
 */
public interface AppUpdateManager {
    Task<AppUpdateInfo> getAppUpdateInfo();
}
