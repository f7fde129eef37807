/*
 * A process-wide singleton, reachable as instance or INSTANCE, that holds the latest surface size,
 * the registered touch session and the binding. Each surface size change is stored, pushed to the
 * session and then announced to the observers. Registering a session pushes the stored size to it
 * at once, so it does not matter whether register or setSurfaceSize comes first.
 */
package display;

import android.database.DataSetObservable;

import app.touch.StreamSession;
import app.ui.binding.StreamLayoutBinding;

/**
 * The one registry of the stream view's sizes: the video surface's size, the remote host's screen
 * size (event 4101), the touch session working on them and the screen's binding.
 */
public final class ObserverRegistry {
    public static final ObserverRegistry instance = new ObserverRegistry();
    public static final ObserverRegistry INSTANCE = instance;

    /** Told after every size change. */
    public final DataSetObservable observers = new DataSetObservable();

    public StreamSession session;
    public StreamLayoutBinding binding;

    public int surfaceWidth;
    public int surfaceHeight;
    public boolean surfaceSizeKnown;

    public int hostWidth;
    public int hostHeight;
    public boolean hostSizeKnown;

    public void register(StreamSession session) {
        this.session = session;
        refresh();
    }

    public void register(StreamSession session, StreamLayoutBinding binding) {
        this.binding = binding;
        // The binding is stored before register(session), so it is already in place when the
        // session gets the size.
        register(session);
    }

    public void setSurfaceSize(int width, int height, boolean known) {
        surfaceWidth = width;
        surfaceHeight = height;
        surfaceSizeKnown = known;
        refresh();
        observers.notifyChanged();
    }

    /**
     * Hands the current surface size to the registered touch session.
     */
    public void refresh() {
        StreamSession s = session;
        // Nothing is pushed while the size is unknown or no session is registered; the size is
        // pushed on the next register or setSurfaceSize call.
        if (s != null && surfaceSizeKnown) {
            s.setScreenSize(surfaceWidth, surfaceHeight);
        }
    }
}
