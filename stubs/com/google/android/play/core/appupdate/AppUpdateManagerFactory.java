// Stand-in for Play Core's AppUpdateManagerFactory (com.google.android.play.core.appupdate): the Play Store here answers "no update available" unless a test says otherwise (an update, or a failed request).
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManagerFactory {
    private static int updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    private static Exception failure;

    // test hook: whether the Play Store offers a newer version; stays set until a test resets it
    public static void setUpdateAvailable(boolean available) {
        updateAvailability = available ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    // test hook: the Play Store's request fails with this exception (null: it answers); stays set until a test resets it
    public static void setFailure(Exception exception) {
        failure = exception;
    }

    public static AppUpdateManager create(Context context) {
        // Context ignored; the hooks are read anew on each getAppUpdateInfo.
        return () -> new Task<AppUpdateInfo>(new AppUpdateInfo(updateAvailability), failure);
    }
}
