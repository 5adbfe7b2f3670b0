/*
 * Tracks whether one view is in the viewport and tells the listener only about changes:
 * enteredViewport on a false-to-true change and exitingViewport on a true-to-false change. With a
 * null listener, only the flag is updated. Viewport changes arrive through inViewport and
 * outOfViewport. Attach, detach and the container hidden or visible calls also drive the flag, so
 * a hidden container counts as a detach. When the view is not yet visible at attach, a draw
 * listener checks again on each draw until a detach removes it.
 */
package elreno.view.listeners.impl;

import android.view.View;
import android.view.ViewTreeObserver;

import elreno.util.ViewDescriptorUtils;
import elreno.view.listeners.ViewViewportStateChangedListener;
import elreno.view.listeners.ViewViewportWatcher;

public class DefaultViewViewportWatcherImpl implements ViewViewportWatcher {

    private final View view;
    private final ViewViewportStateChangedListener mListener;

    private ReportVisibilityOnDrawListener mVisibilityDrawListener;
    private boolean mVisible;

    public DefaultViewViewportWatcherImpl(View view, ViewViewportStateChangedListener listener) {
        this.view = view;
        mListener = listener;
    }

    @Override
    public void inViewport() {
        markVisible();
    }

    private void markVisible() {
        // Repeated inViewport calls send only one enteredViewport, because the flag is already
        // true after the first.
        if (!mVisible && mListener != null) {
            mListener.enteredViewport();
        }
        mVisible = true;
    }

    @Override
    public void outOfViewport() {
        markNotVisible();
    }

    @Override
    public void containerHidden() {
        onDetachedFromWindow();
    }

    @Override
    public void containerVisible() {
        onAttachedToWindow();
    }

    private void markNotVisible() {
        if (mVisible && mListener != null) {
            mListener.exitingViewport();
        }
        mVisible = false;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void onAttachedToWindow() {
        if (!mVisible) {
            // The view is checked once right away, so a view that is already visible needs no draw
            // listener.
            if (ViewDescriptorUtils.isViewVisible(view)) {
                markVisible();
            } else {
                // A second attach without a detach replaces the listener, so the first one goes.
                removeDrawListener(view);
                mVisibilityDrawListener = new ReportVisibilityOnDrawListener(view);
                view.getViewTreeObserver().addOnDrawListener(mVisibilityDrawListener);
            }
        }
    }

    public void onDetachedFromWindow() {
        markNotVisible();
        removeDrawListener(view);
    }

    private void removeDrawListener(View view) {
        try {
            // removeOnDrawListener throws IllegalStateException when the observer is no longer
            // alive. That exception is swallowed, and the field then keeps the old listener.
            view.getViewTreeObserver().removeOnDrawListener(mVisibilityDrawListener);
            mVisibilityDrawListener = null;
        } catch (IllegalStateException ise) {
            // nothing to do!
        }
    }

    private class ReportVisibilityOnDrawListener implements ViewTreeObserver.OnDrawListener {

        private final View view;

        private ReportVisibilityOnDrawListener(View view) {
            this.view = view;
        }

        @Override
        public void onDraw() {
            // After the view is marked visible, this listener stays registered, but this check
            // stops later draws from sending the event again. After an outOfViewport call, the
            // next visible draw reports entry once more.
            if (!isVisible()) {
                if (ViewDescriptorUtils.isViewVisible(view)) {
                    markVisible();
                }
            }
        }
    }
}
