// Stand-in for the Play Core library's AppUpdateManager: reports the availability set on AppUpdateManagerFactory;
// its update flow opens the app's store page for the result.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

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

    /** Opens the app's store page for the result under requestCode, as the store's update screen would. */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
            Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())), requestCode);
        return true;
    }
}
