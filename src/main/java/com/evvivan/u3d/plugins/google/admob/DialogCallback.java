/*
 * Receives which dialog button was chosen, together with the dialog's value.
 */
package com.evvivan.u3d.plugins.google.admob;

interface DialogCallback {
    void onPositive(String value);

    void onNeutral(String value);

    void onNegative(String value);
}
