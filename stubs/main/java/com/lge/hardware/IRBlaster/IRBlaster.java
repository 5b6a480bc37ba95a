// Stand-in for LG's IRBlaster SDK, a device SDK that no registry serves: it is supported where
// the phone's ConsumerIrManager has an emitter, and hands each pattern on to it.
package com.lge.hardware.IRBlaster;

import android.content.Context;
import android.hardware.ConsumerIrManager;

public class IRBlaster {
	private final ConsumerIrManager mManager;

	private IRBlaster(ConsumerIrManager manager) {
		mManager = manager;
	}

	private static ConsumerIrManager manager(Context context) {
		return (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
	}

	public static boolean isSdkSupported(Context context) {
		ConsumerIrManager manager = manager(context);
		return manager != null && manager.hasIrEmitter();
	}

	public static IRBlaster getIRBlaster(Context context, IRBlasterCallback callback) {
		IRBlaster blaster = new IRBlaster(manager(context));
		callback.IRBlasterReady();
		return blaster;
	}

	public void sendIRPattern(int frequency, int[] pattern) {
		mManager.transmit(frequency, pattern);
	}
}
