package app.input2;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import app.core.ServiceRegistry;
import app.input3.KeyboardUtils;

/**
 * Tracks one drag at a time; mode 1 and mode 3 mean a press sent by start is still held.
 */
public final class GestureController {
   public final KeyboardUtils sender;
   public boolean active;
   public int mode;
   public float lastX;
   public float lastY;

   public GestureController() {
      this.sender = ServiceRegistry.Holder.get().keyboardUtils;
   }

   public final void reset() {
      int currentMode = this.mode;
      // Closes the press opened by start: mode 1 is closed with code 2, mode 3 with code 4.
      if (currentMode != 1) {
         if (currentMode == 3) {
            KeyboardUtils.sendMouseEvent(0, 0, 0, 4);
         }
      } else {
         KeyboardUtils.sendMouseEvent(0, 0, 0, 2);
      }

      this.mode = 0;
      this.active = false;
      this.lastX = 0.0F;
      this.lastY = 0.0F;
   }

   public final void onMove(float scaleX, float scaleY, float x, float y) {
      if (this.active) {
         // Each step is capped at 30 before scaling; a 50 px jump with scale 2 sends 60.
         int deltaX = MathKt.roundToInt(RangesKt.coerceIn(x - this.lastX, -30.0F, 30.0F) * scaleX);
         int deltaY = MathKt.roundToInt(RangesKt.coerceIn(y - this.lastY, -30.0F, 30.0F) * scaleY);
         if (deltaX != 0 || deltaY != 0) {
            KeyboardUtils.sendMouseEvent(deltaX, deltaY, 0, 0);
         }

         // Updated even when nothing was sent, so motion that rounds to zero is dropped, not
         // accumulated.
         this.lastX = x;
         this.lastY = y;
      }
   }

   public final void start(float x, float y, int button) {
      // Any held press is released before a new one is opened.
      this.reset();
      this.active = true;
      this.lastX = x;
      this.lastY = y;
      int newMode;
      // Button 1 gives mode 1, button 2 gives mode 3; other buttons track motion with no press.
      if (button != 1) {
         if (button != 2) {
            newMode = 0;
         } else {
            newMode = 3;
         }
      } else {
         newMode = 1;
      }

      this.mode = newMode;
      if (newMode != 0) {
         KeyboardUtils.sendMouseEvent(0, 0, 0, newMode);
      }

   }
}
