/*
 * Runnable that refreshes the IMEI on the owning task's DeviceInfo and then clears that task's
 * callbackPending flag, so the flag drops only after the update has run.
 */
package app.device.info;

class CallbackRunnable implements Runnable {
	final DeviceInfo.ResultTask owner;
	
	CallbackRunnable(DeviceInfo.ResultTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.deviceInfo.updateImei();
		owner.callbackPending = false;
	}
}
