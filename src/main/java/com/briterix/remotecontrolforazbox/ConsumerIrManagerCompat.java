package com.briterix.remotecontrolforazbox;

import android.content.Context;
import android.hardware.ConsumerIrManager;

/**
 * The IR path that SetTop_Remote takes on HTC phones below API 23. It works over the platform's
 * ConsumerIrManager and sends patterns as they are given.
 */
public class ConsumerIrManagerCompat {
	private final ConsumerIrManager mManager;

	private ConsumerIrManagerCompat(ConsumerIrManager pManager) {
		mManager = pManager;
	}

	public static ConsumerIrManagerCompat createInstance(Context pContext) {
		return new ConsumerIrManagerCompat(
				(ConsumerIrManager) pContext.getSystemService(Context.CONSUMER_IR_SERVICE));
	}

	/** Throws where there is no emitter. */
	public void start() {
		if (!mManager.hasIrEmitter())
			throw new UnsupportedOperationException("No IR emitter");
	}

	public void transmit(int pFrequency, int[] pPattern) {
		mManager.transmit(pFrequency, pPattern);
	}
}
