/*
 * Runnable that calls DeviceMonitor.stop with 7, stopping both USB and input-device tracking.
 */
package input;

public final class StopTask implements Runnable {

	public final DeviceMonitor owner;
	  
	public final int stopFlags;

	public StopTask(DeviceMonitor monitor) {
		owner = monitor;
		stopFlags = 7;
	}

	@Override
	public final void run() {
		owner.stop(stopFlags);
	}

}
