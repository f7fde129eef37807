/*
 * Owns a SurfaceTexture and its Surface for one texture id. initUpdateTextureProxy creates them
 * and releaseResources tears them down. Each available frame sends setting 200 with "1" while not
 * released. updateSurfaceTexture then latches the frame and releases everything if that fails. The
 * released flag gates both paths.
 */
package com.ralrorel.stream;

import android.graphics.SurfaceTexture;
import android.view.Surface;

class UpdateTextureProxy implements SurfaceTexture.OnFrameAvailableListener {

    public UpdateTextureProxy() {
        // Starts out released, so frame callbacks and updates do nothing until init runs.
        this.released = true;
    }

    /**
     * Not synchronized itself; the synchronized callers hold the monitor. The listener is detached
     * first, and each step ignores RuntimeException so that one failure does not skip the
     * remaining releases.
     */
    public final void releaseResources() {
        this.released = true;

        if (surfaceTexture != null) {
            try {
                surfaceTexture.setOnFrameAvailableListener(null);
            } catch (RuntimeException ignored) {
            }
        }
        if (surface != null) {
            try {
                surface.release();
            } catch (RuntimeException ignored) {
            }
            surface = null;
        }
        if (surfaceTexture != null) {
            try {
                surfaceTexture.release();
            } catch (RuntimeException ignored) {
            }
            surfaceTexture = null;
        }
    }

    public synchronized Surface initUpdateTextureProxy(int textureId) {
        releaseResources();

        surfaceTexture = new SurfaceTexture(textureId);

        // The default buffer size is fixed at 1920 by 1080.
        surfaceTexture.setDefaultBufferSize(1920, 1080);
        surface = new Surface(surfaceTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        this.released = false;
        return surface;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (released) {
            return;
        }
        StreamClientImpl.getInstance().updateSettings(200, String.valueOf(1));
    }

    public synchronized void releaseUpdateTextureProxy() {
        releaseResources();
    }

    public synchronized boolean updateSurfaceTexture() {
        if (released || surfaceTexture == null) {
            return false;
        }
        try {
            // updateTexImage must run on the thread whose GL context owns the texture. A failure
            // releases everything, so later calls return false until init runs again.
            surfaceTexture.updateTexImage();
            return true;
        } catch (RuntimeException e) {
            releaseResources();
            return false;
        }
    }

    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public volatile boolean released;
}
