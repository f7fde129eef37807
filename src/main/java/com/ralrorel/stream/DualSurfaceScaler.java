package com.ralrorel.stream;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.lang.ref.WeakReference;

import util.ScaleMath;

/**
 * Keeps two SurfaceViews scaled and offset together through SurfaceControl transactions, and
 * reports surface readiness and the primary display's refresh rate. Every field is read and
 * written under lock.
 */
public final class DualSurfaceScaler {

    /**
     * UI listener notified when the surface state changes.
     */
    public interface ScaleListener {
    }

    /** Lock held while reading or writing any state within this class. */
    public final Object lock = new Object();

    /** Attached primary and secondary stream views. */
    public WeakReference<SurfaceView> primaryView = new WeakReference<>(null);
    /**
     * Weak references keep this object from holding the views alive. get() may return null at any
     * time, and every reader checks for it.
     */
    public WeakReference<SurfaceView> secondaryView = new WeakReference<>(null);

    /** UI listener, if any. */
    public final ScaleListener listener;

    /** Indicates we are currently attached to active views. */
    public boolean attached = false;

    /** Indicates the primary and secondary surface views are valid. */
    public boolean primaryReady = false;
    public boolean secondaryReady = false;

    // Current layout scale / location values
    public float scale = 1.0f;
    /**
     * Pixel offsets that build up across setOffset calls. Each is added to the
     * ScaleMath.scaleOffset result before positioning.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Never negative. reset applies 0 to the primary surface.
     */
    public float frameRate = 0.0f;

    /** Last display refresh rate reported to the stream client. */
    public int refreshRate = 0;

    /**
     * Created and changed both recompute readiness from the holder. Destroyed only clears the
     * flag, and notifies only if it was set.
     */
    public final SurfaceHolder.Callback primaryCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) { updateSurfaceState(DualSurfaceScaler.this, true, holder); }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            updateSurfaceState(DualSurfaceScaler.this, true, holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            boolean wasReady;
            synchronized (lock) {
                wasReady = primaryReady;
                primaryReady = false;
            }
            if (wasReady) notifyListener();
        }
    };

    public final SurfaceHolder.Callback secondaryCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) { updateSurfaceState(DualSurfaceScaler.this, false, holder); }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            updateSurfaceState(DualSurfaceScaler.this, false, holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            boolean wasReady;
            synchronized (lock) {
                wasReady = secondaryReady;
                secondaryReady = false;
            }
            if (wasReady) notifyListener();
        }
    };

    public static void updateSurfaceState(DualSurfaceScaler scaler, boolean forPrimary, SurfaceHolder holder) {
        boolean ready = false;
        synchronized (scaler.lock) {
            // A surface counts as ready only when it exists and is still valid.
            ready = holder != null && holder.getSurface() != null && holder.getSurface().isValid();
            boolean oldValue;
            if (forPrimary) {
                oldValue = scaler.primaryReady;
                scaler.primaryReady = ready;
            } else {
                oldValue = scaler.secondaryReady;
                scaler.secondaryReady = ready;
            }
            // From here on, ready means the flag changed. A repeated surfaceChanged with the same
            // state therefore neither notifies nor re-reads the refresh rate.
            ready = (oldValue != ready);
            // This runs even when readiness is unchanged, so a size change reported through
            // surfaceChanged still re-applies the transform.
            scaler.updateSurfaces();
        }
        // Called after the lock is released, so this lock is never held while notifyListener takes
        // the host's lock.
        if (ready) scaler.notifyListener();

        // Only primary transitions, in either direction, re-read the refresh rate, because it
        // comes from the primary view's display.
        if (ready && forPrimary) scaler.updateRefreshRate();
    }

    /**
     * A layout move or resize of either view re-applies the transform, which depends on each
     * view's size and position.
     */
    public final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            synchronized (lock) {
                updateSurfaces();
            }
        }
    };

    /**
     * Attach to the primary and secondary stream views.
     *
     * @param primaryView The primary stream view.
     * @param secondaryView The secondary stream view.
     */
    public final void attach(SurfaceView primaryView, SurfaceView secondaryView) {
        // Below Q nothing is registered and attached stays false, so the other state-changing
        // methods do nothing.
        if (!isSupported())  return;
        synchronized (lock) {
            // Clean out any previous callbacks before we re-add again
            detachCallbacks();

            this.primaryView = new WeakReference<>(primaryView);
            this.secondaryView = new WeakReference<>(secondaryView);

            attached = true;
            primaryView.getHolder().addCallback(primaryCallback);
            secondaryView.getHolder().addCallback(secondaryCallback);
            primaryView.addOnLayoutChangeListener(layoutChangeListener);
            secondaryView.addOnLayoutChangeListener(layoutChangeListener);

            // Current validity is read directly rather than waiting for surfaceCreated on the
            // newly added callbacks.
            Surface s = primaryView.getHolder().getSurface();
            primaryReady = s != null && s.isValid();

            s = secondaryView.getHolder().getSurface();
            secondaryReady = s != null && s.isValid();
            updateSurfaces();
        }

        // On attach, the listener is notified and the refresh rate is read every time, after the
        // lock is released.
        notifyListener();

        updateRefreshRate();
    }

    // attach under the name StreamFragment calls.
    public final void attachViews(SurfaceView primaryView, SurfaceView secondaryView) {
        attach(primaryView, secondaryView);
    }

    /**
     * The cast always holds, because the constructor only accepts ScaleListenerImpl. This takes
     * the host's lock, and the callers in this class never hold lock when they call it.
     */
    public final void notifyListener() {
        ScaleListener l = listener;
        if (l != null) {
            // Notify the owning host while holding its lock
            synchronized (((StreamSurfaceHost.ScaleListenerImpl) l).owner.lock) {
                ((StreamSurfaceHost.ScaleListenerImpl) l).owner.onSurfacesChanged();
            }
        }
    }

    /**
     * Create a view scaler helper class instance.
     *
     * @param l Optional UI listener.
     */
    public DualSurfaceScaler(StreamSurfaceHost.ScaleListenerImpl l) {
        listener = l;
    }

    /**
     * Shared logic for scale and position SurfaceControl transaction logic.
     *
     * @param t The transaction to update.
     * @param view The view to update state from.
     * @param sc The surface control tied to the view backing.
     * @param scale The new layout scale.
     * @param offsetX The X position to offset the scale by.
     * @param offsetY The Y position to offset the scale by.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static void applyTransform(SurfaceControl.Transaction t, SurfaceView view, SurfaceControl sc,
                                float scale, int offsetX, int offsetY) {
        // This code is always called on at least Q, so resolve the surface control
        // and use its APIs

        // Get the view size and pre-layout our scale/offsets
        float width = view.getWidth();
        float height = view.getHeight();

        float centerOffsetX = ScaleMath.scaleOffset(width, width * scale, 0.5f, view.getX());
        float centerOffsetY = ScaleMath.scaleOffset(height, height * scale, 0.5f, view.getY());

        float transX = offsetX + centerOffsetX;
        float transY = offsetY + centerOffsetY;

        // Scale and position go on the caller's transaction and take effect only when the caller
        // applies it.
        t.setScale(sc, scale, scale);
        t.setPosition(sc, transX, transY);
    }

    /**
     * Apply the preferred frame rate to the view's surface.
     *
     * @param view The view to update state from.
     * @param frameRate The preferred frame rate.
     */
    @TargetApi(Build.VERSION_CODES.R)
    public static void applyFrameRate(SurfaceView view, float frameRate) {
        // Frame-rate hints need R. A null view is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || view == null) return;

        Surface surface = view.getHolder().getSurface();
        if (surface != null && surface.isValid()) {
            try {
                // S and later use one helper, and R uses the legacy one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    SurfaceFrameRateHelper.setFrameRate(surface, frameRate);
                } else {
                    SurfaceFrameRateLegacyHelper.setFrameRate(surface, frameRate);
                }
            } catch (RuntimeException e) {
                // Surface abandoned while we were doing a frame rate change transaction. It's OK.
            }
        }
    }

    /**
     * Check if surface scaling is supported.
     *
     * @return True if this compatibility utility is supported.
     */
    public static boolean isSupported() {
        // SurfaceControl was added in API 29, which includes hooks for x,y positions.  Before
        // then, we can't correctly handle positioning / scaling in a way that we want
        // to perform layout.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }

    /**
     * Set the view's preferred frame rate.
     *
     * @param frameRate The frame rate for the primary surface.
     */
    public final void setFrameRate(float frameRate) {
        synchronized (lock) {
            // Negative rates clamp to 0.
            this.frameRate = Math.max(0.0f, frameRate);
            updateSurfaces();
        }
    }

    /**
     * Update the view's layout scale.
     *
     * @param scale The new layout scale.
     */
    public final void setScale(float scale) {
        if (!isSupported()) return;
        synchronized (lock) {
            // A zero or negative scale falls back to 1.0.
            this.scale = (scale > 0.0f) ? scale : 1.0f;
            updateSurfaces();
        }
    }

    /**
     * Update the view's layout offset.  This offset is added onto any centered view position before
     * being applied on the stream view.  Passing 0, 0 resets the offset.
     *
     * @param x The new relative X offset.
     * @param y The new relative Y offset.
     */
    public final void setOffset(int x, int y) {
        if (!isSupported()) return;
        synchronized (lock) {
            // Offsets accumulate, and (0, 0) means reset rather than "move by nothing". Example:
            // (10, 0) then (5, -3) gives (15, -3), and a following (0, 0) gives (0, 0).
            offsetX = (x == 0 && y == 0) ? 0 : offsetX + x;
            offsetY = (x == 0 && y == 0) ? 0 : offsetY + y;
            updateSurfaces();
        }
    }

    /**
     * Get if an attach call had been previously successful.
     *
     * @return True if we are attached.
     */
    public final boolean isAttached() {
        synchronized (lock) {
            // True after a successful attach while both views are still reachable, even if their
            // surfaces aren't ready.
            return attached && primaryView.get() != null && secondaryView.get() != null;
        }
    }

    /**
     * Return if this scaler is actively controlling view layouts / scaling.
     *
     * @return True if we have scaler data and our surface views are ready.
     */
    public final boolean isActive() {
        synchronized (lock) {
            return isSupported()
                && attached
                && primaryReady
                && secondaryReady
                && primaryView.get() != null
                && secondaryView.get() != null;
        }
    }


    /**
     * This is called with lock held by attach and reset. It leaves the view references in place.
     */
    public final void detachCallbacks() {
        SurfaceView primary = this.primaryView.get();
        SurfaceView secondary = this.secondaryView.get();
        View.OnLayoutChangeListener listener = this.layoutChangeListener;

        if (primary != null) {
            primary.getHolder().removeCallback(primaryCallback);
            primary.removeOnLayoutChangeListener(listener);
        }

        if (secondary != null) {
            secondary.getHolder().removeCallback(secondaryCallback);
            secondary.removeOnLayoutChangeListener(listener);
        }
    }

    /**
     * The caller must hold lock, and every caller here does. Before attach or after reset this
     * does nothing.
     */
    public final void updateSurfaces() {
        // If we were never fully attached, don't change anything
        if (!attached) return;

        SurfaceView primary = primaryView.get();
        SurfaceView secondary = secondaryView.get();

        // Only the primary surface gets a frame rate.
        applyFrameRate(primary, frameRate);
        applyTransforms(primary, secondary, scale, offsetX, offsetY);
    }

    /**
     * Read the display refresh rate of the primary view and report it to the stream client when it changes.
     */
    public final void updateRefreshRate() {
        synchronized (lock) {
            SurfaceView view = primaryView.get();
            if (view == null) {
                return;
            }
            float r = 0.0f;
            Display d = view.getDisplay();
            if (d != null) {
                // Below M the rate comes from Display.getRefreshRate. From M it comes from the
                // active mode.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    r = d.getRefreshRate();
                } else {
                    Display.Mode m = d.getMode();
                    if (m != null) {
                        r = m.getRefreshRate();
                    }
                }
            }

            // The rate is rounded to whole Hz, e.g. 59.94 becomes 60. A result of 0 is treated as
            // unknown and never sent, and a value is sent only when it differs from the last one
            // sent.
            int rounded = Math.round(r);
            if (rounded > 0 && rounded != this.refreshRate) {
                this.refreshRate = rounded;
                // Notify the underlying streaming code
                StreamClientImpl.getInstance().updateSettings(4112, String.valueOf(this.refreshRate));
            }
        }
    }

    /**
     * Apply transformations onto a primary/secondary surface.
     *
     * @param primary The primary output surface.
     * @param secondary The secondary output surface.
     * @param scale The new layout scale.
     * @param offsetX The current X offset to apply.
     * @param offsetY The current Y offset to apply.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public final void applyTransforms(SurfaceView primary, SurfaceView secondary,
                                        float scale, int offsetX, int offsetY) {
        // Any missing view, unready flag, invalid control or zero size skips the whole update.
        // Both surfaces are then left as they were, so one never moves without the other.
        if (!isSupported() || primary == null || secondary == null || !primaryReady || !secondaryReady) return;

        SurfaceControl primaryControl = primary.getSurfaceControl();
        SurfaceControl secondaryControl = secondary.getSurfaceControl();

        if (primaryControl == null || secondaryControl == null || !primaryControl.isValid() || !secondaryControl.isValid()) return;
        if (primary.getWidth() <= 0 || primary.getHeight() <= 0 || secondary.getWidth() <= 0 || secondary.getHeight() <= 0) return;

        // One transaction carries both transforms, so the two surfaces change together on apply().
        SurfaceControl.Transaction t = new SurfaceControl.Transaction();
        applyTransform(t, primary, primaryControl, scale, offsetX, offsetY);
        applyTransform(t, secondary, secondaryControl, scale, offsetX, offsetY);
        t.apply();
    }

    /**
     * Reset scale/offset, restore the surfaces, detach from the views and clear the internal state.
     */
    public final void reset() {
        if (!isSupported()) return;
        synchronized (lock) {
            SurfaceView p = primaryView.get();
            SurfaceView s = secondaryView.get();
            // Frame rate 0 and the identity transform must be applied before the flags and
            // references are cleared below. Otherwise applyTransforms would return early.
            applyFrameRate(p, 0.0f);
            applyTransforms(p, s, 1.0f, 0, 0);

            detachCallbacks();

            primaryView = new WeakReference<>(null);
            secondaryView = new WeakReference<>(null);
            attached = false;
            primaryReady = false;
            secondaryReady = false;
            // Clearing refreshRate to 0 makes the next attach report the rate again, even if it
            // hasn't changed.
            refreshRate = 0;
            scale = 1.0f;
            offsetX = 0;
            offsetY = 0;
        }
        notifyListener();
    }
}
