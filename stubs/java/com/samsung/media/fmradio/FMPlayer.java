/*
 * Stand-in for Samsung's FMPlayer (the "FMPlayer" system service): a simulated FM radio device on
 * a SimulatedFmTuner with a few stations. Frequencies are in kHz (87500). Tuning and seeking
 * need the radio on; the listeners hear each change.
 */
package com.samsung.media.fmradio;

import java.util.ArrayList;
import java.util.List;

import sim.fm.SimulatedFmTuner;

public class FMPlayer {
	private final SimulatedFmTuner mTuner = new SimulatedFmTuner();
	private final List<FMEventListener> mListeners = new ArrayList<FMEventListener>();

	public synchronized void setListener(FMEventListener listener) throws FMPlayerException {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void removeListener(FMEventListener listener) throws FMPlayerException {
		mListeners.remove(listener);
	}

	public boolean isOn() throws FMPlayerException {
		return mTuner.isOn();
	}

	public synchronized void on() throws FMPlayerException {
		mTuner.setOn(true);
		for (FMEventListener l : mListeners) {
			l.onOn();
		}
	}

	public synchronized void off() throws FMPlayerException {
		mTuner.setOn(false);
		for (FMEventListener l : mListeners) {
			l.onOff();
		}
	}

	public void tune(long freq) throws FMPlayerException {
		checkOn();
		mTuner.tune(freq);
		tuned();
	}

	public long getCurrentChannel() throws FMPlayerException {
		return mTuner.getFrequency();
	}

	public void setVolume(long volume) throws FMPlayerException {
		mTuner.setVolume((int) volume);
	}

	public long getVolume() throws FMPlayerException {
		return mTuner.getVolume();
	}

	public long getMaxVolume() throws FMPlayerException {
		return SimulatedFmTuner.MAX_VOLUME;
	}

	/** Alternative frequencies come with RDS, which is not simulated. */
	public void enableAF() throws FMPlayerException {
	}

	/** RDS data is not simulated. */
	public void enableRDS() throws FMPlayerException {
	}

	public long seekUp() throws FMPlayerException {
		checkOn();
		mTuner.seek(true);
		return tuned();
	}

	public long seekDown() throws FMPlayerException {
		checkOn();
		mTuner.seek(false);
		return tuned();
	}

	/** Moves to the next station up, round the band's end. */
	public void searchUp() throws FMPlayerException {
		seekUp();
	}

	private void checkOn() throws FMPlayerException {
		if (!mTuner.isOn()) {
			throw new FMPlayerException("FM radio is off");
		}
	}

	private synchronized long tuned() {
		long freq = mTuner.getFrequency();
		for (FMEventListener l : mListeners) {
			l.onTune(freq);
		}
		return freq;
	}
}
