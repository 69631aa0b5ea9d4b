/*
 * Drives an FM radio through a remote service bound by explicit component name, mapping the
 * FMRadioPlayer operations onto that service's calls and keeping volume on audio stream 10.
 * Binding is asynchronous, so until onServiceConnected stores mService most remote calls are
 * skipped by null checks and the getters return 0 or false. Station scanning runs as Handler
 * messages on one thread. Message 0 tunes to HUAWEI_FM_BEGIN, then message 1 repeats every 4000
 * ms, recording and broadcasting each higher frequency in list, and broadcasting the collected
 * array when the frequency stops rising. cancelSearch and Destroy end that loop and the binding.
 */
package com.elberen.fm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.android.FMRadio.IFMRadioService;

import java.util.ArrayList;
import java.util.List;

public class HUAWEIFmRadio extends FMRadioPlayer {

    /**
     * Null until the binding delivers the service, and set back to null by Destroy; every remote
     * call outside the Handler's message 0 checks it first.
     */
    private IFMRadioService mService = null;
    /**
     * Frequencies found by the running scan, in the order found; searchChannel and cancelSearch
     * clear it, and getSearchCount reports its size.
     */
    private List<Integer> list = new ArrayList<Integer>();

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Each connection, including a rebind made by the headset receiver, starts FM at once
            // with fmStart.
            mService = (IFMRadioService.Stub.asInterface(service));
            try {
                mService.fmStart();
                Log.d("TAG", "connection-----------=" + mService.getCurrentFreq());
                Log.d("TAG", "connection-----------=" + mService.getFMStatus());

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private Context mContext;

    BroadcastReceiver receiver = null;

    AudioManager audioManager;

    /**
     * The service arrives later through connection, so calls made right after construction still
     * see mService as null; BIND_AUTO_CREATE creates the service if it is not running.
     */
    public HUAWEIFmRadio(Context mContext) {
        super();
        Intent intent = new Intent();
        intent.setClassName("com.huawei.android.FMRadio", "com.huawei.android.FMRadio.FMRadioService2");
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        this.mContext = mContext;

        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void seekFmList(final OnSearchCompleteListener listener) {
        // The scan is started before the listener reaches the superclass.
        updateStationSearch();
        super.seekFmList(listener);
    }

    private void updateStationSearch() {
        Log.d("fm", "HUAWEIFmRadio updateStationSearch");
        searchChannel();
    }

    @Override
    public void tuneRadio(int frequency) {
        super.tuneRadio(frequency);
        Log.d("TAG", "tuneRadio-----------");
        try {
            // getRadioIsOn makes its own remote call, so the frequency is sent only when the
            // service reports FM on.
            if (getRadioIsOn()) {
                if (mService != null) {
                    mService.fmPlay(frequency);
                }
                // Reads stream 10's current volume and writes the same value back; flags 0 means
                // no volume UI is shown.
                int volume = audioManager.getStreamVolume(10);
                audioManager.setStreamVolume(10, volume, 0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFmVolum(int progrss) {
        Log.i("wang","num:"+progrss);
        audioManager.setStreamVolume(10, progrss, 0);
        super.setFmVolum(progrss);
    }

    /**
     * Returns 0 when there is no AudioManager, otherwise the maximum index of stream 10, the range
     * setFmVolum expects.
     */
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
    public boolean turnOnRadio() {
        Log.d("TAG", "turnOnRadio-----------");
        boolean resutls = false;
        try {
            if (mService != null) {
                mService.fmStart();
            }
            resutls = true;
        } catch (RemoteException e) {
            e.printStackTrace();
            resutls = super.turnOnRadio();
        }
        return resutls;
    }

    public void registerReceiver() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("wang", "type:" + type);
                try {
                    Log.d("TAG", "receiver----------isWiredHeadsetOn-=" + audioManager.isWiredHeadsetOn());
                    if (audioManager.isWiredHeadsetOn()) {
                        if (mService != null) {
                            Log.d("TAG", "receiver----------mService-=");
                            mService.fmStart();
                            if (getFrequency() > 0) {
                                mService.fmPlay(getFrequency());
                            } else {
                                mService.fmPlay(HUAWEI_FM_BEGIN);
                            }

                        } else {
                            Log.d("TAG", "receiver----------bindService-=");
                            Intent intent1 = new Intent();
                            intent1.setClassName("com.huawei.android.FMRadio",
                                    "com.huawei.android.FMRadio.FMRadioService2");
                            mContext.bindService(intent1, connection, Context.BIND_AUTO_CREATE);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

    }

    @Override
    public void turnOffRadio() {
        super.turnOffRadio();
        Log.d("TAG", "turnOffRadio-----------");
        try {
            if (mService != null && getRadioIsOn()) {
                mService.fmStop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getRadioIsOn() {
        boolean returnStatus = false;
        Log.d("TAG", "getRadioIsOn-----------");
        try {
            if (mService != null) {
                returnStatus = mService.getFMStatus();
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.d("TAG", "getState--------returnStatus---" + returnStatus);

        return returnStatus;
    }

    @Override
    public void Destroy() {
        super.Destroy();
        Log.d("TAG", "Destroy-----------");
        try {

            // The receiver is dropped first; registerReceiver only assigns it, so unregistering
            // may find it not registered. mService is cleared before unbinding so later calls
            // skip the remote service. The unbind sits outside the try, so it runs even if fmStop
            // throws.
            if (receiver != null) {
                try {
                    mContext.unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                receiver = null;
            }

            if (mService != null) {
                mService.fmStop();
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mService = null;
        mContext.unbindService(connection);
    }

    @Override
    public void play(int frequency) {
        super.play(frequency);
        try {
            if (mService != null) {
                // fmStart comes before fmPlay so the frequency is sent to a started radio.
                mService.fmStart();
                mService.fmPlay(frequency);
                int volume = audioManager.getStreamVolume(10);
                audioManager.setStreamVolume(10, volume, 0);
                Log.d("TAG", "play-----------=" + frequency + " Status  " + mService.getFMStatus());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getFrequency() {
        int current = 0;
        try {
            if (mService != null) {
                current = mService.getCurrentFreq();
            }
            Log.d("TAG", "current-----=" + current);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return current;
    }

    @Override
    public void searchChannel() {
        super.searchChannel();
        try {
            if (mService != null) {
                Log.i("wang", "getRadioIsOn():" + getRadioIsOn());
                if (!getRadioIsOn()) {
                    turnOnRadio();
                }
                // Resetting to 0 makes the first reading of the scan count as a new, higher
                // frequency.
                lastFrequency = 0;
                if (list != null) {
                    list.clear();
                }
                Log.d("fm", "searchChannel----------lastFrequency-=" + lastFrequency);

                // Message 0 runs later on the Handler's thread and starts the loop.
                mHandler.sendEmptyMessage(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "enable_stereo----------e-=" + e);
        }

    }

    /**
     * Highest frequency recorded by the scan. With readings 8750, 8910 and then 8750 again, the
     * first two are recorded and the third ends the scan with [8750, 8910].
     */
    int lastFrequency = 0;

    @Override
    public void cancelSearch() {
        super.cancelSearch();
        Log.d("wang", "cancelSearch-----------=");
        int found[] = getFoundList();
        Intent intent = new Intent("com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE");
        intent.putExtra("frequency", found);
        mContext.sendBroadcast(intent);
        list.clear();
        mHandler.removeMessages(1);
    }

    @Override
    public int getSearchCount() {
        return list.size();
    }

    /**
     * The frequencies found by the current scan, in the order found.
     */
    private int[] getFoundList() {
        int found[] = new int[list.size()];
        for (int i = 0; i < found.length; i++) {
            found[i] = list.get(i);
        }
        return found;
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that created
     * this object and handles scan steps one at a time.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 搜索
                    Log.i("wang", "----------0----------1");
                    try {

                        // Even if tuning to the start frequency fails, message 1 is still sent, so
                        // the loop itself decides how the scan ends.
                        mService.fmPlay(HUAWEI_FM_BEGIN);
                        mHandler.sendEmptyMessage(1);
                        Log.i("wang", "----------0----------2");
                    } catch (Exception e) {
                        Log.i("wang", "msg:" + e.getMessage());
                        mHandler.sendEmptyMessage(1);
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // keep tuning upward until the frequency stops increasing
                    try {
                        if (mService != null && getRadioIsOn()) {
                            Log.d("wang", "lastFrequency:" + lastFrequency);
                            Log.d("wang", "mService.getCurrentFreq():" + mService.getCurrentFreq());
                            // Continues only while the service's frequency is strictly above the
                            // last recorded one; an equal or lower reading ends the scan.
                            if (lastFrequency < mService.getCurrentFreq()) {
                                lastFrequency = mService.getCurrentFreq();
                                Intent intent = new Intent("com.andlisoft.playsync.player.SEEK_SIGNLE_FREQUENCY");
                                intent.putExtra("frequency", lastFrequency);
                                mContext.sendBroadcast(intent);
                                list.add(lastFrequency);
                                // fmManualTune(true) moves the tuner on, and the reading taken
                                // 4000 ms later decides whether another station is recorded.
                                mService.fmManualTune(true);
                                Log.d("wang", "enable_stereo----------getCurrentFreq-="
                                        + mService.getCurrentFreq());
                                mHandler.sendEmptyMessageDelayed(1, 4000);
                            } else {
                                Log.i("wang", "-------SEEK_FM_STATION_COMPLETE-----------");
                                // Removes any pending step before broadcasting the final array, so
                                // completion is sent once.
                                mHandler.removeMessages(1);
                                int found[] = getFoundList();
                                Intent intent = new Intent("com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE");
                                intent.putExtra("frequency", found);
                                mContext.sendBroadcast(intent);
                            }
                        } else {
                            // The radio state is queried again, and completion is broadcast only
                            // if it still reports off; with no service this always holds, since
                            // getRadioIsOn returns false then.
                            if (!getRadioIsOn()) {
                                int found[] = getFoundList();
                                Intent intent = new Intent("com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE");
                                intent.putExtra("frequency", found);
                                mContext.sendBroadcast(intent);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure during a step ends the scan and broadcasts the stations
                        // found so far.
                        mHandler.removeMessages(1);
                        int found[] = getFoundList();
                        Intent intent = new Intent("com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE");
                        intent.putExtra("frequency", found);
                        mContext.sendBroadcast(intent);
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
