/*
 * Callbacks that drivers invoke through the single static UsbDeviceDriver.listener: stick and
 * trigger values, a press or release for each lettered button, and a battery voltage tagged with
 * the device index.
 */
package usb.device;

public interface InputListener {
	public void onLeftStick(int dx, int dy);
	public void onRightStick(int dx, int dy);
	public void onTrigger(byte dx, byte dy);
	public boolean onAnalog(int motionX, int motionY);
	/**
	 * StatusPoller passes a voltage from 0 to 6 and the owner's deviceIndex.
	 */
	public void onBattery(float voltage, int deviceIndex);
	public void onButtonA(boolean isDown);
	public void onButtonD(boolean isDown);
	public void onButtonE(boolean isDown);
	public void onButtonF(boolean isDown);
	public void onButtonG(boolean isDown);
	public void onButtonI(boolean isDown);
	public void onButtonK(boolean isDown);
	public void onButtonL(boolean isDown);
	public void onButtonM(boolean isDown);
	public void onButtonN(boolean isDown);
	public void onButtonO(boolean isDown);
	public void onButtonQ(boolean isDown);
	public void onButtonR(boolean isDown);
}
