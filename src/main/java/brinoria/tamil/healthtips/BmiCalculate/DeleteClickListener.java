/*
 * Each list row gets its own instance holding its adapter and position. A click shows a
 * confirmation dialog from the delete layout: yes passes this listener and the dialog to
 * ConfirmDeleteListener, and no only closes it.
 */
package brinoria.tamil.healthtips.BmiCalculate;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import brinoria.tamil.healthtips.R;

class DeleteClickListener implements View.OnClickListener {
    final Bmi_listview.BmiListAdapter adapter;
    /**
     * Captured when the row was bound, it indexes the adapter's ids list at confirm time, so it
     * refers to the row order from the last loadRecords.
     */
    final int position;


    DeleteClickListener(Bmi_listview.BmiListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(adapter.context, R.style.Base_Theme_AppCompat_Dialog_Alert);
        dialog.setContentView(R.layout.delete);
        final TextView yes = dialog.findViewById(R.id.yes);
        final TextView no = dialog.findViewById(R.id.no);
        yes.setOnClickListener(new ConfirmDeleteListener(this, dialog));
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
