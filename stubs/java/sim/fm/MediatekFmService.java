/*
 * Simulated MediaTek FM radio service (stand-in for the vendor's com.mediatek.FMRadio/.FMRadioService)
 * on a SimulatedFmTuner, for tests to hand to the app through Robolectric's bindService shadow.
 * The device has to be open before it powers up.
 */
package sim.fm;

import com.mediatek.FMRadio.IFMRadioService;

public class MediatekFmService extends IFMRadioService.Stub {
	private final SimulatedFmTuner mTuner;
	private boolean mOpen;

	public MediatekFmService(SimulatedFmTuner tuner) {
		mTuner = tuner;
	}

	public boolean isPowerUp() {
		return mTuner.isOn();
	}

	public synchronized boolean isDeviceOpen() {
		return mOpen;
	}

	public void initService(int currentStation) {
		mTuner.tune(currentStation);
	}

	public synchronized boolean openDevice() {
		mOpen = true;
		return true;
	}

	public boolean powerDown() {
		mTuner.setOn(false);
		return true;
	}

	public synchronized boolean closeDevice() {
		mTuner.setOn(false);
		mOpen = false;
		return true;
	}

	public boolean stopScan() {
		return true;
	}

	public boolean tune(float mhz) {
		if (!mTuner.isOn()) {
			return false;
		}
		mTuner.tune(mhz);
		return true;
	}

	/** Audio output is not simulated. */
	public void resumeFMAudio() {
	}

	public synchronized boolean powerUp(float mhz) {
		if (!mOpen) {
			return false;
		}
		mTuner.tune(mhz);
		mTuner.setOn(true);
		return true;
	}

	public int getFrequency() {
		return mTuner.getFrequency() / 100;
	}

	public int[] startScan() {
		int[] stations = new int[SimulatedFmTuner.STATIONS.length];
		for (int i = 0; i < stations.length; i++) {
			stations[i] = SimulatedFmTuner.STATIONS[i] / 100;
		}
		return stations;
	}
}
