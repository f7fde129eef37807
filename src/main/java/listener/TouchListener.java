/*
 * Four callbacks with no default bodies, so every joystick listener must implement all of them,
 * even if only as empty methods.
 */
package listener;

/**
 * Receives what a joystick TouchView does. onMove gets the thumb offset from the centre, -1..1 on
 * each axis with y positive upward.
 */
public interface TouchListener {
    void onTouchDown();

    void onTouchUp();

    void onMove(float x, float y);

    void onReset();
}
