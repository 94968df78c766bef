package com.evvivan.u3d.plugins.google.admob;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
    final AlertDialogTask dialog;
    private final DialogCallback callback;
    private final String value;

    OkClickListener(AlertDialogTask dialog, DialogCallback callback, String value) {
        this.dialog = dialog;
        this.callback = callback;
        this.value = value;
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialogInterface The dialog that received the click.
     * @param which           The button that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (callback != null) callback.onPositive(value);
    }
}
