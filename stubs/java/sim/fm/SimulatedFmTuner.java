/*
 * Simulated FM tuner behind the stand-ins for the vendor FM radio services (HTC, Huawei,
 * MediaTek) and for Samsung's FMPlayer: the 87.5-108 MHz band with a few stations, power,
 * tuning, seeking to the next station and a volume. Frequencies are kept in kHz.
 */
package sim.fm;

public class SimulatedFmTuner {
	/** The stations that can be heard, in kHz, ascending. */
	public static final int[] STATIONS = { 87600, 91500, 93900, 97400, 101700, 103900, 106100 };
	public static final int MAX_VOLUME = 15;

	private boolean mOn;
	private int mFrequency = STATIONS[0];
	private int mVolume = MAX_VOLUME / 2;

	public synchronized boolean isOn() {
		return mOn;
	}

	public synchronized void setOn(boolean on) {
		mOn = on;
	}

	/** Tunes to a frequency given in any of the steps toKHz reads; a value of 0 or less is ignored. */
	public synchronized void tune(double value) {
		int khz = toKHz(value);
		if (khz > 0) {
			mFrequency = khz;
		}
	}

	public synchronized int getFrequency() {
		return mFrequency;
	}

	/** Moves to the next station up or down, round the band's end; returns the new frequency. */
	public synchronized int seek(boolean up) {
		int n = STATIONS.length;
		int next = up ? STATIONS[0] : STATIONS[n - 1];
		for (int i = 0; i < n; i++) {
			int f = STATIONS[up ? i : n - 1 - i];
			if (up ? f > mFrequency : f < mFrequency) {
				next = f;
				break;
			}
		}
		mFrequency = next;
		return next;
	}

	public synchronized int getVolume() {
		return mVolume;
	}

	public synchronized void setVolume(int volume) {
		mVolume = Math.max(0, Math.min(MAX_VOLUME, volume));
	}

	/** Reads a frequency given in MHz, 100 kHz, 10 kHz or kHz (87.6, 876, 8760, 87600) as kHz. */
	public static int toKHz(double value) {
		if (value <= 0) {
			return 0;
		}
		while (value < 50000) {
			value *= 10;
		}
		return (int) Math.round(value);
	}
}
