package com.alrarix.Shell.ads;

import android.app.Activity;
import android.view.View;

import com.alrarix.Shell.ShellUtil.AdItem;

import java.util.List;

/**
 * Base of the promotion screens: builds the screen's view from the ads to show.
 */
public abstract class AdTypeA {
    public abstract View createView(Activity activity, List<AdItem> items);
}
