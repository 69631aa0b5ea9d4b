/*
 * Simulated Huawei FM radio service (stand-in for the vendor's
 * com.huawei.android.FMRadio/.FMRadioService2) on a SimulatedFmTuner, for tests to hand to the app
 * through Robolectric's bindService shadow.
 */
package sim.fm;

import com.huawei.android.FMRadio.IFMRadioService;

public class HuaweiFmService extends IFMRadioService.Stub {
	private final SimulatedFmTuner mTuner;

	public HuaweiFmService(SimulatedFmTuner tuner) {
		mTuner = tuner;
	}

	public void fmStart() {
		mTuner.setOn(true);
	}

	public void fmPlay(int freq) {
		mTuner.tune(freq);
		mTuner.setOn(true);
	}

	public void fmStop() {
		mTuner.setOn(false);
	}

	public int getCurrentFreq() {
		return mTuner.getFrequency() / 10;
	}

	public boolean getFMStatus() {
		return mTuner.isOn();
	}

	public void fmManualTune(boolean up) {
		mTuner.seek(up);
	}
}
