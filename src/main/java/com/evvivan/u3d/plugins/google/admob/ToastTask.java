/*
 * Shows a toast in the AdUtils.activity context, placed by a position code and an x/y offset. A
 * length code chooses between short and long display.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.view.Gravity;
import android.widget.Toast;

class ToastTask implements Runnable {
    private final int position;
    private final int length;
    private final String text;
    private final int xOffset;
    private final int yOffset;

    ToastTask(int position, int length, String text, int xOffset, int yOffset) {
        this.position = position;
        this.length = length;
        this.text = text;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override
    public void run() {
        // Bottom-center is the default, used for code 7 and for any code outside the switch.
        int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // This local variable shadows the field; the switch below reads the field through
        // this.length.
        int length = Toast.LENGTH_SHORT;
        // Position codes map as follows: 0 top-left, 1 top-center, 2 top-right, 3 center-left, 4
        // center, 5 center-right, 6 bottom-left, 8 bottom-right.
        switch (position) {
            case 0:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 1:
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case 2:
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 3:
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case 4:
                gravity = Gravity.CENTER;
                break;
            case 5:
                gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            case 6:
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 8:
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }
        // Only length code 1 gives a long toast; every other value stays short.
        switch (this.length) {
            case 1:
                length = Toast.LENGTH_LONG;
                break;
        }

        Toast toast = Toast.makeText(AdUtils.activity, text, length);
        // The offsets shift the toast away from the gravity anchor. For example, position 8 with
        // offsets 20 and 50 puts it 20 px from the right edge and 50 px from the bottom.
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
