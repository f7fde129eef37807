/*
 * Builds a VirtualMouseController over the given stream layout binding and registers it with
 * ObserverRegistry under that binding. It then forwards every touch event of the stream view to
 * the controller through the StreamSession interface. Both fields are typed Object, so each use
 * casts them back, and the constructor is the only place that sets them.
 */
package app.touch;

import android.view.MotionEvent;

import display.ObserverRegistry;
import app.ui.binding.StreamLayoutBinding;

/**
 * The stream screen's touch queue: the touches of the stream view go to the session it holds,
 * a VirtualMouseController over the screen's binding.
 */
public final class TouchModel {
    /**
     * The StreamLayoutBinding the session works on.
     */
    public Object head;
    /**
     * The touch session, a StreamSession.
     */
    public Object tail;

    public TouchModel(StreamLayoutBinding streamLayoutBinding) {
        this.head = streamLayoutBinding;
        VirtualMouseController virtualMouseController = new VirtualMouseController(streamLayoutBinding);
        this.tail = virtualMouseController;
        // The new controller is registered against the binding as soon as it is created.
        ObserverRegistry.INSTANCE.register(virtualMouseController, (StreamLayoutBinding) this.head);
    }

    public boolean handleTouchEvent(MotionEvent motionEvent) {
        // Valid only when tail holds a StreamSession.
        return ((StreamSession) this.tail).onTouchEvent(motionEvent);
    }
}
