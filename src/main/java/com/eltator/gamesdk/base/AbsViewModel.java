package com.eltator.gamesdk.base;

import java.lang.ref.WeakReference;

/**
 * View model base: holds its view weakly, so results for a view that is gone can be dropped.
 */
public abstract class AbsViewModel<V> {

    protected WeakReference<V> view;

    public AbsViewModel(V view) {
        this.view = new WeakReference<V>(view);
    }

    public abstract boolean isActive();
}
