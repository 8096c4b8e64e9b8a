/*
 * Runs when deletion is confirmed: it closes the confirmation dialog, shows a progress dialog,
 * deletes the row whose _id sits at the stored position in the adapter's ids list, and after 2000
 * ms passes control to RestartRunnable.
 */
package brinoria.tamil.healthtips.BmiCalculate;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import brinoria.tamil.healthtips.AppUtils;

class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteClickListener clickListener;
    final Dialog dialog;

    ConfirmDeleteListener(DeleteClickListener clickListener, Dialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The adapter's context is later cast to Bmi_listview to reach its database, so this works
        // only for adapters that activity created, as loadRecords does.
        final Dialog progressDialog = AppUtils.createProgressDialog(clickListener.adapter.context, "நீக்குகிறது...", false);
        progressDialog.show();
        ((Bmi_listview) clickListener.adapter.context).database.execSQL("Delete from bmivalue where _id= '" + String.valueOf(clickListener.adapter.ids.get(clickListener.position)) + "'");

        // give the progress dialog a moment before the list is reloaded
        new Handler(Looper.myLooper()).postDelayed(new RestartRunnable(this), 2000);

    }
}
