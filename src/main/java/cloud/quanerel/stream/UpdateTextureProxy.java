/*
 * Wraps a GL texture id in a SurfaceTexture and Surface for a producer to draw into, and on each
 * frame-available callback notifies native code through a settings update. initUpdateTextureProxy
 * must run before updateSurfaceTexture does anything.
 */
package cloud.quanerel.stream;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class UpdateTextureProxy implements SurfaceTexture.OnFrameAvailableListener {
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    /**
     * Starts true so callbacks and updates do nothing until initUpdateTextureProxy succeeds.
     */
    public volatile boolean released = true;

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // This callback is not synchronized, so it relies on the volatile flag to stop notifying
        // native code once teardown has begun.
        if (released) {
            return;
        }
        StreamClientImpl.getInstance().nativeUpdateSettings(200,String.valueOf(1));
    }

    public final void releaseSurfaces() {
        // Set first so a callback racing with teardown returns early, then the listener is
        // detached before the objects it watches are released.
        released = true;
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
            // Nulled so a later call, or the null checks in updateSurfaceTexture, never touches a
            // released object.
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
        // Frees any earlier pair, so re-initialising with another texture id leaks nothing.
        releaseSurfaces();
        surfaceTexture = new SurfaceTexture(textureId);
        // Set the SurfaceTexture's default buffer size
        surfaceTexture.setDefaultBufferSize(1920, 1080);
        surface = new Surface(surfaceTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        // Cleared only after the listener is attached and both objects exist.
        released = false;
        return surface;
    }

    public synchronized void releaseUpdateTextureProxy() {
        releaseSurfaces();
    }

    public synchronized boolean updateSurfaceTexture() {
        if (released || surfaceTexture == null) {
            return false;
        }
        try {
            // Latches the newest frame into the texture and needs the GL context owning textureId
            // current on this thread; a failure tears everything down and returns false.
            surfaceTexture.updateTexImage();
            return true;
        } catch (RuntimeException e) {
            releaseSurfaces();
            return false;
        }
    }
}
