/*
 * Builds a full-screen promotional view. A vertical LinearLayout is split evenly between a large
 * game button and a 2x2 grid of icon buttons, inside a RelativeLayout that also pins a close
 * button to the top right corner. createView stores the activity the builders use, creates the
 * game button, the grid and the close button, and only then calls loadIcons, which wires all of
 * them. Each icon's image comes from a URL or from the app's download/Pic folder, and each icon
 * gets its own ItemClickListener. The game and close buttons share this class's onClick, which
 * enters the game, and one of the two top icons pulses without end.
 */
package com.alrarix.Shell.ads;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.alrarix.Shell.ShellUtil.AdItem;
import com.alrarix.Shell.ShellUtil.AssetUtil;
import com.alrarix.Shell.ShellUtil.ItemClickListener;
import com.alrarix.Shell.ShellUtil.ShellManageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 类型B广告
 * 主要特点：游戏按钮+2x2图标广告
 */
public class AdTypeB extends AdTypeA implements View.OnClickListener {
    /**
     * Created in createView but given its listener in loadIcons; its taps, like gameButton's, go
     * to onClick.
     */
    private ImageButton closeButton;
    private ImageButton gameButton;

    /**
     * Filled in row order: top-left, top-right, bottom-left, bottom-right. loadIcons pairs index i
     * with items.get(i), so this order decides which item each grid cell shows.
     */
    private List<ImageButton> iconButtons;

    private ImageButton topLeftButton;
    private ImageButton topRightButton;

    private ImageButton bottomLeftButton;
    private ImageButton bottomRightButton;

    private RelativeLayout root;

    /**
     * Assigned only at the start of createView, then read by the builders and by onClick.
     */
    private Activity activity;

    /**
     * A height of 0 with weight 1 lets the vertical parent size the button, and the icon grid also
     * has weight 1, so each takes half of the available height.
     */
    private View createGameButton() {
        gameButton = new ImageButton(activity);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
        params.weight = 1;
        gameButton.setLayoutParams(params);

        return gameButton;
    }

    /**
     * Each row has weight 1 in the vertical grid, and each button has width 0 and weight 1 in its
     * row. On a 600-pixel-tall grid, for example, each cell gets 300 pixels of height and half the
     * row's width.
     */
    private View createIconGrid() {
        LinearLayout rootIcon = new LinearLayout(activity);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
        params.weight = 1;
        rootIcon.setLayoutParams(params);
        rootIcon.setOrientation(LinearLayout.VERTICAL);

        // First row
        LinearLayout firstRow = new LinearLayout(activity);
        params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
        params.weight = 1;
        firstRow.setLayoutParams(params);
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        rootIcon.addView(firstRow);

        // A new list is made on every call, so it only ever holds the four buttons of the latest
        // grid.
        iconButtons = new ArrayList<ImageButton>();

        // Shared by all four icon buttons
        LayoutParams buttonParams = new LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT);
        buttonParams.weight = 1;
        topLeftButton = new ImageButton(activity);
        topLeftButton.setLayoutParams(buttonParams);
        firstRow.addView(topLeftButton);
        iconButtons.add(topLeftButton);

        topRightButton = new ImageButton(activity);
        topRightButton.setLayoutParams(buttonParams);
        firstRow.addView(topRightButton);
        iconButtons.add(topRightButton);

        // Second row
        LinearLayout secondRow = new LinearLayout(activity);
        params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
        params.weight = 1;
        secondRow.setLayoutParams(params);
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        rootIcon.addView(secondRow);

        bottomLeftButton = new ImageButton(activity);
        bottomLeftButton.setLayoutParams(buttonParams);
        secondRow.addView(bottomLeftButton);
        iconButtons.add(bottomLeftButton);

        bottomRightButton = new ImageButton(activity);
        bottomRightButton.setLayoutParams(buttonParams);
        secondRow.addView(bottomRightButton);
        iconButtons.add(bottomRightButton);

        return rootIcon;
    }

    /**
     * Indexes items directly by grid position, so items must hold at least four entries with
     * non-null picFrom values; with fewer entries, items.get throws IndexOutOfBoundsException.
     */
    private void loadIcons(Activity activity, List<AdItem> items) {
        // The game button's image is read from assets under the name configured as gameDrawable.
        Drawable background = AssetUtil.getImageFromAssets(activity, AssetUtil.getConfigValue(activity, "gameDrawable", ""));
        gameButton.setBackgroundDrawable(background);
        gameButton.setOnClickListener(this);

        ImageButton imageButton;
        for (int i = 0; i < iconButtons.size(); i++) {
            imageButton = iconButtons.get(i);
            // Local images are looked up under filesDir/download/Pic/; for example, a picName of
            // a.jpg resolves to <filesDir>/download/Pic/a.jpg.
            String jpgPath = activity.getFilesDir() + File.separator
                    + "download" + File.separator
                    + "Pic" + File.separator;
            String picFrom = items.get(i).getPicFrom();

            // A picFrom of "0" passes the item's picUrl to getDrawable; any other value passes the
            // local path built from picName. picFrom is forwarded in both cases.
            if(picFrom.equals("0")) {
                background = ShellManageUtil.getInstance().getDrawable(activity, items.get(i).getPicUrl(), picFrom);
            }
            else {
                background = ShellManageUtil.getInstance().getDrawable(activity, jpgPath + items.get(i).getPicName(), picFrom);
            }

            imageButton.setBackgroundDrawable(background);
            imageButton.setOnClickListener(new ItemClickListener(imageButton, items.get(i), "0", activity));
        }

        // The listener is set here rather than at creation, so closeButton must already exist when
        // loadIcons runs; createView ensures this by building it first.
        closeButton.setOnClickListener(this);
    }

    /**
     * nextInt(2) yields 0 or 1, so only the top-left or top-right icon is ever picked, and the
     * bottom row never animates.
     */
    private void animateRandomIcon() {
        int targetIndex = new Random().nextInt(2);
        // Scales from 100% to 110% about the button's centre. REVERSE with INFINITE repeats plays
        // it back and forth at 280 ms per leg, so one full pulse takes 560 ms.
        ScaleAnimation animation = new ScaleAnimation(
                1, 1.1f, 1, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatMode(ScaleAnimation.REVERSE);
        animation.setRepeatCount(ScaleAnimation.INFINITE);
        animation.setDuration(280);

        if (targetIndex == 0) {
            topLeftButton.setAnimation(animation);
        } else {
            topRightButton.setAnimation(animation);
        }
    }

    /**
     * The order matters: the activity field must be set before the builders run, and loadIcons
     * must come after every button exists because it dereferences all of them.
     */
    @Override
    public View createView(Activity activity, List<AdItem> items) {
        this.activity = activity;
        root = new RelativeLayout(this.activity);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT
                );
        root.setLayoutParams(params);

        LinearLayout rootLayout = new LinearLayout(this.activity);
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        rootLayout.setLayoutParams(rparams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(rootLayout);

        // Game
        rootLayout.addView(createGameButton());

        // Icon grid 2x2
        rootLayout.addView(createIconGrid());

        // Close Button
        closeButton = new ImageButton(this.activity);
        RelativeLayout.LayoutParams rparams2 =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        rparams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rparams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(rparams2);
        // The close button's look is the platform's built-in close icon.
        closeButton.setBackgroundDrawable(this.activity.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
        root.addView(closeButton);

        loadIcons(activity, items);
        animateRandomIcon();

        return root;
    }

    /**
     * gameButton and closeButton both use this listener, so tapping either one calls entryGame;
     * the tapped view is not checked.
     */
    @Override
    public void onClick(View view) {
        ShellManageUtil.getInstance().entryGame(this.activity);
    }
}
