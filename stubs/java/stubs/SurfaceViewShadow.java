/*
 * Stand-in for the host: the surfaces the compositor gives SurfaceViews. Robolectric's SurfaceView
 * holder has no Surface at all (getSurface() returns null). As on a device, this shadow's holder
 * has a Surface that is not valid until the view is attached to its window; then the surface is
 * made, the holder's callbacks hear surfaceCreated and, once the view is laid out,
 * surfaceChanged with the view's size. The surface shows nothing: nothing draws here.
 */
package stubs;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class SurfaceViewShadow extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;

    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        holder.surface = new Surface(new SurfaceTexture(0));
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Always reports RGBA_8888, whatever format the holder was asked for with setFormat, where
        // a device's SurfaceView reports the requested format.
        view.post(() -> holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight()));
    }

    public static class Holder extends FakeSurfaceHolder {
        private Surface surface = released();

        @Override
        public Surface getSurface() {
            return surface;
        }

        private static Surface released() {
            Surface surface = new Surface();
            surface.release();
            return surface;
        }
    }
}
