package com.app.lib.ui;

/**
 * White status bar activity that hosts view holders (AbsViewHolder): they subscribe to its
 * lifecycle listeners (AbsActivity.addLifeCycleListener), which also carry onActivityResult.
 */
public abstract class AbsWhiteLifeCycleActivity extends AbsWhiteActivity {
}
