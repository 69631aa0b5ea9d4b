/*
 * Simulated HTC FM radio service (stand-in for the vendor's com.htc.fm/.FMRadioService) on a
 * SimulatedFmTuner, for tests to hand to the app through Robolectric's bindService shadow.
 */
package sim.fm;

import com.htc.fm.IFMRadioService;

public class HtcFmService extends IFMRadioService.Stub {
	private final SimulatedFmTuner mTuner;

	public HtcFmService(SimulatedFmTuner tuner) {
		mTuner = tuner;
	}

	/** Audio output is not simulated. */
	public void play() {
	}

	public void turnOn(int freq) {
		mTuner.tune(freq);
		mTuner.setOn(true);
	}

	public void turnOff() {
		mTuner.setOn(false);
	}

	public int getState() {
		return mTuner.isOn() ? 1 : 0;
	}

	public int getFrequency() {
		return mTuner.getFrequency();
	}

	public void next() {
		mTuner.seek(true);
	}

	/** Audio output is not simulated. */
	public void pause() {
	}

	/** A scan starts at the lowest station; next() then walks up the band. */
	public void scanChans(int mode) {
		mTuner.tune(SimulatedFmTuner.STATIONS[0]);
	}

	public void setVolumeTx(int volume) {
		mTuner.setVolume(volume);
	}

	public void stopScan() {
	}

	public void tune(int freq) {
		mTuner.tune(freq);
	}
}
