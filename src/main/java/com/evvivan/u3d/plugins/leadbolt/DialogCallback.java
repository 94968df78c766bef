/*
 * Receives a dialog's stored message for whichever of three buttons was pressed.
 */
package com.evvivan.u3d.plugins.leadbolt;

interface DialogCallback {
	void onPositive(String message);

	void onNegative(String message);

	void onNeutral(String message);
}
