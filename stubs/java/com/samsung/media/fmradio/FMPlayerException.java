/*
 * Stand-in for Samsung's FMPlayerException: a fault of the FM radio device.
 */
package com.samsung.media.fmradio;

public class FMPlayerException extends Exception {
	private static final long serialVersionUID = 1L;

	public FMPlayerException(String message) {
		super(message);
	}
}
