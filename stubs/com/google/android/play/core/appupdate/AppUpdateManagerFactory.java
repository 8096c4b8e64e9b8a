// Stand-in for the Play Core library's AppUpdateManagerFactory: its managers report no update unless a test says otherwise.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {

    private static boolean updateAvailable;

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager(updateAvailable);
    }

    /** For tests: whether managers created from now on report an update as available (default false). */
    public static void setUpdateAvailableForTest(boolean available) {
        updateAvailable = available;
    }
}
