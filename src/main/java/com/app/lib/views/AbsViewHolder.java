/*
 * Base for screen sections built around one inflated content view. The constructor inflates the
 * subclass layout detached from its parent, addToParent attaches it, and findViewById searches
 * only inside it. subscribeActivityLifeCycle registers the holder with an AbsActivity host, after
 * which subclasses receive the host's callbacks by overriding the empty defaults.
 */
package com.app.lib.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.lib.interfaces.LifeCycleListener;
import com.app.lib.ui.AbsActivity;

/**
 * A part of a screen: inflates getLayoutId() when constructed, can add itself to its parent view and
 * receives the host activity's lifecycle (including onActivityResult) once subscribed.
 */
public abstract class AbsViewHolder implements LifeCycleListener {
    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;

    public AbsViewHolder(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        // attachToRoot is false, so the parent's layout params are applied but the view joins the
        // parent only through addToParent.
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
    }

    /**
     * Called from the constructor, before any subclass field initialisers have run, so
     * implementations must not read their own fields.
     */
    protected abstract int getLayoutId();

    public Context getMContext() {
        return mContext;
    }

    public Activity getActivity() {
        // Requires the context to be an Activity; with any other Context the cast throws
        // ClassCastException.
        return (Activity) mContext;
    }

    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void addToParent() {
        // With a null parent the content view is left unattached.
        if (mParentView != null) {
            mParentView.addView(mContentView);
        }
    }

    public void subscribeActivityLifeCycle() {
        // A host that is not an AbsActivity is ignored, so none of the callbacks below ever fire
        // for it.
        if (mContext instanceof AbsActivity) {
            ((AbsActivity) mContext).addLifeCycleListener(this);
        }
    }

    /**
     * The lifecycle callbacks are empty defaults, so a subclass overrides only the ones it needs.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onReStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }
}
