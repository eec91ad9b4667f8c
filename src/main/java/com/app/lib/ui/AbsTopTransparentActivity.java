package com.app.lib.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * Base activity whose content is drawn under a transparent status bar.
 */
public abstract class AbsTopTransparentActivity extends AbsActivity {

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void setStatusBar() {
        // A transparent colour together with the layout flags below lets the content show through
        // the status bar.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setWhiteStatusBar(true);
    }

    /**
     * Shows the transparent status bar; white = true gives dark icons for a light background,
     * false light icons for a dark one.
     */
    public void setWhiteStatusBar(boolean white) {
        // LAYOUT_FULLSCREEN draws content under the status bar. LAYOUT_STABLE keeps the insets
        // fixed while system bars show or hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark status bar icons exist only from API 23 (M). Before that the icons stay light
        // whatever white is.
        if (white && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Replaces every earlier system UI flag instead of adding to them.
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
