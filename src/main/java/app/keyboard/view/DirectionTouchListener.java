package app.keyboard.view;

import android.view.MotionEvent;
import android.view.View;

import com.ralrorel.stream.ui.keyboard.widget.DirectionView;

import input.touch.DragTouchListener;

/**
 * Touch listener wrapper for a {@link DirectionView}. It hands touch events to the wrapped
 * {@link DragTouchListener}, with the direction view as the event source.
 */
public final class DirectionTouchListener implements View.OnTouchListener {

    public final DirectionView directionView;
    public final DragTouchListener listener;

    /**
     * Entry point of the touch callback.
     * @param v the view the event is for.
     * @param event the touch event.
     * @return true if the wrapped listener exists and handled the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The event is forwarded with directionView as its source, not the touched view v. A null
        // listener leaves every event unhandled.
        return listener != null && listener.onTouch(directionView, event);
    }

    public DirectionTouchListener(DirectionView directionView, DragTouchListener listener) {
        this.directionView = directionView;
        this.listener = listener;
    }
}
