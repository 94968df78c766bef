/*
 * Builds the ad_type 6 promotion screen: one image button filling a RelativeLayout with the first
 * ad's picture, and a close button pinned over its top-right corner. The ad's click goes to an
 * ItemClickListener tagged "6", while the close click returns here and passes the activity saved
 * by createView to ShellManageUtil.entryGame. The list must not be empty, since items.get(0)
 * throws on an empty list.
 */
package com.alrarix.Shell.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.alrarix.Shell.ShellUtil.AdItem;
import com.alrarix.Shell.ShellUtil.ItemClickListener;
import com.alrarix.Shell.ShellUtil.ShellManageUtil;

import java.io.File;
import java.util.List;

/**
 * 类型C广告 (ad_type 6)
 * One full-screen ad, the first of the list, with a close button that enters the game.
 */
public class AdTypeC extends AdTypeA implements View.OnClickListener {
    /**
     * Set only by createView, so a close click uses the activity of the most recent createView
     * call.
     */
    private Activity activity;

    @Override
    public View createView(Activity activity, List<AdItem> items) {
        this.activity = activity;
        RelativeLayout root = new RelativeLayout(activity);
        root.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // Picture from "0" is an asset path, any other a file under files/download/Pic/.
        AdItem item = items.get(0);
        // For example, picFrom "1" with a picUrl ending in "/a.png" gives the path
        // files/download/Pic/a.png, since getPicName keeps the part after the last slash.
        String picPath = item.getPicFrom().equals("0") ? item.getPicUrl()
                : activity.getFilesDir() + File.separator + "download" + File.separator
                + "Pic" + File.separator + item.getPicName();
        ImageButton adButton = new ImageButton(activity);
        adButton.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        adButton.setBackgroundDrawable(ShellManageUtil.getInstance().getDrawable(activity, picPath, item.getPicFrom()));
        adButton.setOnClickListener(new ItemClickListener(adButton, item, "6", activity));
        root.addView(adButton);

        ImageButton closeButton = new ImageButton(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(params);
        closeButton.setBackgroundDrawable(activity.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
        closeButton.setOnClickListener(this);
        // Added after the ad button so it is drawn above it and takes the touches in that corner.
        root.addView(closeButton);

        return root;
    }

    /**
     * The close button enters the game.
     */
    @Override
    public void onClick(View view) {
        ShellManageUtil.getInstance().entryGame(this.activity);
    }
}
