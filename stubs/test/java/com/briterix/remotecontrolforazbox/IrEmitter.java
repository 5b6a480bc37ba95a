// Stand-in for the phone's IR emitter, a device that Robolectric lacks: it publishes the
// "consumer_ir" service, so that the real ConsumerIrManager runs, and keeps what it was last
// asked to send.
package com.briterix.remotecontrolforazbox;

import android.content.Context;
import android.hardware.IConsumerIrService;

import org.robolectric.shadows.ShadowServiceManager;

public class IrEmitter extends IConsumerIrService.Stub {
	public boolean present = true;
	public int frequency;
	public int[] pattern;

	public static IrEmitter publish() {
		IrEmitter emitter = new IrEmitter();
		ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE,
				IConsumerIrService.class, emitter);
		return emitter;
	}

	@Override
	public boolean hasIrEmitter() {
		return present;
	}

	@Override
	public void transmit(String packageName, int carrierFrequency, int[] pattern) {
		frequency = carrierFrequency;
		this.pattern = pattern;
	}

	@Override
	public int[] getCarrierFrequencies() {
		return new int[] { 30000, 60000 };
	}
}
