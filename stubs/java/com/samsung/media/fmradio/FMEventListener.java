/*
 * Stand-in for Samsung's FMEventListener: hears the FM radio device switch on and off and the
 * frequency it lands on (kHz). The calls do nothing unless overridden.
 */
package com.samsung.media.fmradio;

public class FMEventListener {
	public void onOn() {
	}

	public void onOff() {
	}

	public void onTune(long frequency) {
	}
}
