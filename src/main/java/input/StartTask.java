/*
 * Runnable that DeviceMonitor.attach posts off the main thread; it calls start with all three
 * bits, 7.
 */
package input;

public final class StartTask implements Runnable {
	
   public final DeviceMonitor owner;
   public final int startFlags;
   
   public StartTask(DeviceMonitor monitor) {
      this.owner = monitor;
      this.startFlags = 7;
   }

   @Override
   public final void run() {
   	  this.owner.start(startFlags);   
   }
   
}
