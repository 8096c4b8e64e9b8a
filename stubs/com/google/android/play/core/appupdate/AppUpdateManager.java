// Stand-in for the Play Core library's AppUpdateManager: reports the availability set on AppUpdateManagerFactory; never starts an update flow.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {

    private final boolean updateAvailable;

    AppUpdateManager(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Task.successful(new AppUpdateInfo(updateAvailable
                ? UpdateAvailability.UPDATE_AVAILABLE
                : UpdateAvailability.UPDATE_NOT_AVAILABLE));
    }

    /** Starts nothing (there is no store to update from) and returns false. */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
            Activity activity, int requestCode) throws IntentSender.SendIntentException {
        return false;
    }
}
