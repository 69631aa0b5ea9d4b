/*
 * Drives an FM radio through a second bound remote service whose calls take frequencies as floats
 * in MHz and track power and device-open states separately. onServiceConnected initializes and
 * opens the device at mCurrentChannel unless it is already powered up and open, and most methods
 * do nothing before that. searchTask performs the scan: startScan returns all stations at once,
 * and the task plays each in turn on a background thread, broadcasting each one, then broadcasts
 * the full array on the main thread and retunes. Volume is read and set on audio stream 10.
 */
package com.elberen.fm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mediatek.FMRadio.IFMRadioService;

import java.util.Arrays;

public class LenovoRadio extends FMRadioPlayer {

    /**
     * Null until the binding delivers the service; the methods that check it return or skip their
     * remote calls without it.
     */
    private IFMRadioService mService = null;

    /**
     * The most recent scan task, which cancelSearch cancels.
     */
    private searchTask task;

    /**
     * Start frequency in tenths of MHz, for example 876 / 10.0f = 87.6 MHz; it is never changed
     * here.
     */
    private int mCurrentChannel = 876;

    private Context mContext;

    AudioManager audioManager;

    public LenovoRadio(Context mContext) {
        super();
        this.mContext = mContext;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        Intent intent = new Intent();
        intent.setClassName("com.mediatek.FMRadio",
                "com.mediatek.FMRadio.FMRadioService");
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = (IFMRadioService.Stub.asInterface(service));
            try {
                // Initialization runs if either state is off, so a service that is already powered
                // and open is left as is.
                if (!mService.isPowerUp()
                        || !mService.isDeviceOpen()) {
                    mService.initService(mCurrentChannel);
                    mService.openDevice();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("TAG", "LenovoRadio onServiceDisconnected-----------");
            // Powers down before closing the device; any failure is caught and printed.
            try {
                if (mService.isDeviceOpen()) {
                    mService.powerDown();
                    mService.closeDevice();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void cancelSearch() {
        super.cancelSearch();
        try {
            if (mService != null) {
                mService.stopScan();
            }
            task.cancel(true);
            Intent intent = new Intent("com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE");
            int frequencies[] = new int[foundCount];
            intent.putExtra("frequency", frequencies);
            mContext.sendBroadcast(intent);
            foundCount = 0;
            list = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekFmList(OnSearchCompleteListener l) {
        // The listener reaches the superclass before the scan starts.
        super.seekFmList(l);
        searchChannel();
    }

    @Override
    public void tuneRadio(int frequency) {
        super.tuneRadio(frequency);
        Log.d("TAG", "tuneRadio freq--------=" + frequency);
        if (mService != null) {
            try {
                if (mService.isPowerUp() && mService.isDeviceOpen()) {
                    Log.d("TAG", "tuneRadio tune--------=");
                    // frequency is in hundredths of MHz here: 8760 / 100.0f = 87.6.
                    mService.tune(frequency / 100.0f);
                    mService.resumeFMAudio();
                } else {
                    Log.d("TAG", "tuneRadio openDevice--------=");
                    // When the radio is not both powered and open, the device is set up at this
                    // frequency and powered up instead of tuned.
                    mService.initService(frequency);
                    mService.openDevice();
                    mService.powerUp(frequency / 100.0f);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean turnOnRadio() {
        boolean isSucces = false;
        try {
            if (mService == null) {
                return isSucces;
            }
            mService.initService(mCurrentChannel);
            mService.openDevice();
            isSucces = mService.powerUp(mCurrentChannel / 10.0f);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return isSucces;
    }

    @Override
    public void turnOffRadio() {
        super.turnOffRadio();
        try {
            if (mService != null) {
                // powerDown comes before closeDevice, the same order used by onServiceDisconnected
                // and Destroy.
                mService.powerDown();
                mService.closeDevice();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getRadioIsOn() {
        boolean isOn = false;
        try {
            if (mService != null) {
                isOn = mService.isDeviceOpen();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isOn;
    }

    @Override
    public void searchChannel() {
        super.searchChannel();
        // Without a connected service there is nothing to scan, as in turnOnRadio.
        if (mService == null) {
            return;
        }
        try {
            if (!mService.isPowerUp()
                    || !mService.isDeviceOpen()) {
                mService.initService(mCurrentChannel);
                mService.openDevice();
                mService.powerUp(mCurrentChannel / 10.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("wang", "searchChannel");
        foundCount = 0;
        task = new searchTask();
        task.execute();
    }

    @Override
    public void setFmVolum(int Progress) {
        // Progress is used directly as a stream 10 volume index.
        audioManager.setStreamVolume(10, Progress, 0);
        super.setFmVolum(Progress);
    }

    @Override
    public int getMaxVolue() {
        int value = 0;
        if (audioManager != null) {
            value = audioManager.getStreamMaxVolume(10);
        }
        return value;
    }

    @Override
    public int getVolue() {
        int value = 0;
        if (audioManager != null) {
            value = audioManager.getStreamVolume(10);
        }
        return value;
    }

    @Override
    public void Destroy() {
        super.Destroy();
        try {
            if (mService.isDeviceOpen()) {
                mService.powerDown();
                mService.closeDevice();
            }
            mContext.unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void play(int frequency) {
        try {
            // Returns before super.play when no service is connected.
            if (mService == null) {
                return;
            }
            mService.initService(mCurrentChannel);
            mService.openDevice();
            // Here frequency is in tenths of MHz: 876 / 10.0f = 87.6; initService still receives
            // mCurrentChannel.
            mService.powerUp(frequency / 10.0f);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        super.play(frequency);
    }

    @Override
    public int getFrequency() {
        // Returns 0 when no service is connected or the call fails.
        int frequency = 0;
        if (mService != null) {
            try {
                frequency = mService.getFrequency();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return frequency;
    }

    /**
     * The array from the latest startScan, read by onPostExecute on the main thread;
     * doInBackground sets it to null before scanning, and cancelSearch sets it to null as well.
     */
    int list[] = null;

    /**
     * Number of stations broadcast by the current scan. searchChannel and cancelSearch reset it to
     * 0.
     */
    private int foundCount = 0;

    @Override
    public int getSearchCount() {
        return foundCount;
    }

    /**
     * doInBackground runs on a worker thread and may block on startScan and the sleeps;
     * onPostExecute runs afterward on the main thread only when the task was not cancelled.
     */
    class searchTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.d("wang", "doInBackground");
            try {
                {
                    list = null;
                    // startScan runs on the task's background thread. Sorting makes the stations
                    // play and broadcast in increasing order. The loop reads its own reference,
                    // since cancelSearch clears the field meanwhile.
                    int found[] = mService.startScan();
                    list = found;
                    // A null or empty scan skips the loop, and onPostExecute then broadcasts list
                    // as it stands.
                    if (found != null && found.length > 0) {
                        // The array is sorted in place, and list refers to the same array, so the
                        // completion broadcast is sorted too.
                        Arrays.sort(found);
                        for (int i = 0; i < found.length; i++) {
                            // Checked before each station, so a cancel stops the task at the next
                            // station without powering up again.
                            if (isCancelled()) {
                                return null;
                            }
                            Log.d("TAG", "position---=" + found[i]);
                            // The device may have been closed since the scan began, so it is
                            // reopened before powerUp.
                            if (!mService.isDeviceOpen()) {
                                mService.openDevice();
                            }
                            // Each scanned value is divided by 10 for powerUp, for example 876
                            // becomes 87.6 MHz, and multiplied by 10 for the broadcast, 8760. Each
                            // station then plays for 1500 ms.
                            mService.powerUp(found[i] / 10.0f);
                            Intent intent = new Intent("com.andlisoft.playsync.player.SEEK_SIGNLE_FREQUENCY");
                            intent.putExtra("frequency", found[i] * 10);
                            mContext.sendBroadcast(intent);
                            foundCount++;
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A non-null list is the sorted scan array; otherwise an empty array is sent, so
            // listeners always receive an int array.
            if (list != null) {
                Log.d("wang", "onPostExecute");
                Intent intent = new Intent("com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE");
                intent.putExtra("frequency", list);
                mContext.sendBroadcast(intent);
            } else {
                Log.d("wang", "onPostExecute");
                Intent intent = new Intent("com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE");
                int frequencies[] = new int[0];
                intent.putExtra("frequency", frequencies);
                mContext.sendBroadcast(intent);
            }

            try {
                // After the scan, the service's current frequency is retuned in MHz, powering up
                // first if the scan left the radio down.
                if (!mService.isPowerUp()) {
                    mService.powerUp(mService.getFrequency() / 10.0f);
                } else {
                    mService.tune(mService.getFrequency() / 10.0f);
                    mService.resumeFMAudio();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

    }
}
