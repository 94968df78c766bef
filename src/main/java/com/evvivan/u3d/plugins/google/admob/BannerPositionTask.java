/*
 * Rebuilds the banner's layout parameters from a position code and a size in dp, and applies them
 * to the owner's ad view. It reads the owner's activity and view fields and changes a view, which
 * Android allows only on the thread that created that view, so it should run on that thread.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.widget.RelativeLayout;

/**
 * Moves the banner to a position (the same 0-8 codes as BannerShowTask) and gives it a size in dp;
 * a size of 0 or less keeps the ad's own size.
 */
class BannerPositionTask implements Runnable {
    private final int gravity;
    private final int widthDp;
    private final int heightDp;

    final BannerAds owner;

    BannerPositionTask(BannerAds owner, int gravity, int widthDp, int heightDp) {
        this.owner = owner;
        this.gravity = gravity;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    @Override
    public void run() {
        // Before the banner view exists the task does nothing, so running it early fails quietly
        // instead of throwing.
        if (owner.adView == null) {
            return;
        }
        // Scale from dp to pixels, e.g. 2.0 on an xhdpi screen.
        float density = owner.activity.getResources().getDisplayMetrics().density;
        // Rounded pixels: at density 1.5, 320 dp gives 480 px and 50 dp gives 75 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                widthDp > 0 ? Math.round(widthDp * density) : RelativeLayout.LayoutParams.WRAP_CONTENT,
                heightDp > 0 ? Math.round(heightDp * density) : RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Codes 0-2 sit at the top, 3-5 at the bottom, 6 in the center, and 7-8 at the middle left
        // or right. Any other code adds no rule, so a RelativeLayout parent puts the view in its
        // top-left corner. The rules take effect only when the ad view's parent is a
        // RelativeLayout.
        switch (gravity) {
            case 0:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 1:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 2:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 3:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 4:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 5:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 6:
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case 7:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 8:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
        // New params request a layout pass, so the move and resize appear on the next frame.
        owner.adView.setLayoutParams(params);
    }
}
