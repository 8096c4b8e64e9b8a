/*
 * Runs on the clicking thread's looper 2000 ms after a delete. It closes the dialog held in
 * AppUtils.progressDialog, replaces the list screen with a fresh instance so loadRecords reads the
 * remaining rows, and shows a toast.
 */
package brinoria.tamil.healthtips.BmiCalculate;

import android.content.Intent;

import brinoria.tamil.healthtips.AppUtils;

class RestartRunnable implements Runnable {
    final ConfirmDeleteListener confirmDeleteListener;

    RestartRunnable(ConfirmDeleteListener confirmDeleteListener) {
        this.confirmDeleteListener = confirmDeleteListener;
    }

    @Override
    public void run() {
        AppUtils.progressDialog.dismiss();
        // restart the list screen so it shows the remaining records
        ((Bmi_listview) confirmDeleteListener.clickListener.adapter.context).finish();
        // finish only schedules the close, so the still-live context can start the new instance
        // and show the toast.
        Intent intent = new Intent(confirmDeleteListener.clickListener.adapter.context, Bmi_listview.class);
        confirmDeleteListener.clickListener.adapter.context.startActivity(intent);
        AppUtils.showSimpleToast(confirmDeleteListener.clickListener.adapter.context, "விவரங்கள் பட்டியலில் இருந்து நீக்கப்பட்டது");
    }
}
