/*
 * Builds and shows an Android alert dialog from plain values when run, using the activity held in
 * AdUtils.activity as its context. The icon comes from a numeric code, and each button is added
 * only when its label is non-empty. The special labels SYS_OK, SYS_YES, SYS_CANCEL and SYS_NO
 * switch to the platform's own button strings. Each button gets a click listener that dismisses
 * the dialog and passes this task's value to the DialogCallback as a positive, neutral or negative
 * choice.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.app.AlertDialog;

class AlertDialogTask implements Runnable {
    private final int iconType;
    private final String title;
    private final String message;
    private final String positiveLabel;
    private final String neutralLabel;
    private final String negativeLabel;
    private final DialogCallback listener;
    private final String value;

    AlertDialogTask(int iconType, String title, String message, String positiveLabel, String neutralLabel, String negativeLabel, DialogCallback listener, String value) {
        this.iconType = iconType;
        this.title = title;
        this.message = message;
        this.positiveLabel = positiveLabel;
        this.neutralLabel = neutralLabel;
        this.negativeLabel = negativeLabel;
        this.listener = listener;
        this.value = value;
    }

    @Override
    public void run() {
        // The alert icon is the fallback, so any iconType outside 1 to 5 (for example 0 or 9)
        // keeps it.
        int iconResId = android.R.drawable.ic_dialog_alert;
        AlertDialog.Builder builder = new AlertDialog.Builder(AdUtils.activity);
        switch (iconType) {
            case 1:
                iconResId = android.R.drawable.ic_dialog_info;
                break;
            case 2:
                iconResId = android.R.drawable.ic_dialog_email;
                break;
            case 3:
                iconResId = android.R.drawable.ic_dialog_dialer;
                break;
            case 4:
                iconResId = android.R.drawable.ic_dialog_map;
                break;
            case 5:
                iconResId = android.R.drawable.btn_star;
                break;
        }

        builder.setIcon(iconResId);
        // A null title falls back to the platform's generic alert title string rather than leaving
        // the title bar empty.
        if (title != null) {
            builder.setTitle(title);
        } else {
            builder.setTitle(android.R.string.dialog_alert_title);
        }

        // A null message is shown as empty text.
        builder.setMessage(message != null ? message : "");

        // A null or empty label leaves the button out. The token check ignores case, so "sys_ok"
        // also selects the system OK string.
        if (!(positiveLabel == null || positiveLabel.equals(""))) {
            if (positiveLabel.equalsIgnoreCase("SYS_OK")) {
                builder.setPositiveButton(android.R.string.ok, new OkClickListener(this, listener, value));
            } else if (positiveLabel.equalsIgnoreCase("SYS_YES")) {
                builder.setPositiveButton(android.R.string.yes, new YesClickListener(this, listener, value));
            } else {
                builder.setPositiveButton(positiveLabel, new PositiveClickListener(this, listener, value));
            }
        }

        if (!(neutralLabel == null || neutralLabel.equals(""))) {
            // Only the neutral label is trimmed. The empty check runs before the trim, so a label
            // of only spaces still adds a button, with empty text.
            builder.setNeutralButton(neutralLabel.trim(), new NeutralClickListener(this, listener, value));
        }

        // Both SYS_CANCEL and SYS_NO, and any custom label, end up calling onNegative; only the
        // button text differs.
        if (!(negativeLabel == null || negativeLabel.equals(""))) {
            if (negativeLabel.equalsIgnoreCase("SYS_CANCEL")) {
                builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this, listener, value));
            } else if (negativeLabel.equalsIgnoreCase("SYS_NO")) {
                builder.setNegativeButton(android.R.string.no, new NoClickListener(this, listener, value));
            } else {
                builder.setNegativeButton(negativeLabel, new NegativeClickListener(this, listener, value));
            }
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
