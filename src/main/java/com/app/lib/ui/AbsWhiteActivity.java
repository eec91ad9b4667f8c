package com.app.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * Base activity with a white status bar (dark icons). Java, so that subclasses can use both the
 * property forms (activity, context) and the getter forms (getActivity(), getContext()).
 */
public abstract class AbsWhiteActivity extends AbsActivity {

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void setStatusBar() {
        getWindow().setStatusBarColor(Color.WHITE);
        // LIGHT_STATUS_BAR needs API 23. Before that the icons stay light on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Sets this flag alone, clearing any other system UI flags on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
