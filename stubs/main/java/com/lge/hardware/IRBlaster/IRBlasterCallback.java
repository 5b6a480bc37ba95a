// Stand-in for LG's IRBlaster SDK, a device SDK that no registry serves: the callback that
// SetTop_Remote hands to IRBlaster.getIRBlaster.
package com.lge.hardware.IRBlaster;

public interface IRBlasterCallback {
	void learnIRCompleted(int id);

	void newDeviceId(int id);

	void failure(int errorId);

	void IRBlasterReady();
}
