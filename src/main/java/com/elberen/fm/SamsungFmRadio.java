/*
 * Drives the FMPlayer obtained from the context's "FMPlayer" system service behind the
 * FMRadioPlayer methods, and switches it on as soon as the object is built. Station values at the
 * player are ten times the caller's: tuneRadio multiplies by 10, while getFrequency and the scan
 * broadcasts divide by 10. A scan is a loop on mHandler. SEEKUP powers on and tunes to
 * SAMSUNG_S2_FM_BEGIN. Then each SEEKDOWN message records the current channel if it is above
 * lastChannel, broadcasts it, calls searchUp and schedules the next check 3 s later. The loop ends
 * when the channel stops rising, on an exception, or through cancelSearch.
 */
package com.elberen.fm;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.media.fmradio.FMEventListener;
import com.samsung.media.fmradio.FMPlayer;
import com.samsung.media.fmradio.FMPlayerException;

import java.util.ArrayList;
import java.util.List;

/**
 * Samsung radio operation
 *
 */
public class SamsungFmRadio extends FMRadioPlayer {

    private Context mContext;
    /**
     * Most methods check this for null before using it. tuneUpOrDown fetches it again when it is
     * null.
     */
    private FMPlayer mPlayer;
    private AudioManager mAudioManager;



    /**
     * mPlayer is still null when the constructor runs, so the lookup always happens. The player is
     * then switched on if it is off; an FMPlayerException from isOn or on is ignored.
     */
    public SamsungFmRadio(Context context) {
        mContext = context;
        if (mPlayer == null) {
            try {
                mPlayer = (FMPlayer) context.getSystemService("FMPlayer");
                mAudioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
                mPlayer.setListener(mListener);

            } catch (FMPlayerException e) {
                e.printStackTrace();
            }
        }
        
        
        try {
            Log.d("TAG", "SamsungFmRadio---------="+mPlayer.isOn());
			if (!mPlayer.isOn()) {
				mPlayer.on();
			}
		} catch (FMPlayerException e) {
		}
    }

    /**
     * A plain FMEventListener with no overridden methods. The constructor and tuneUpOrDown
     * register it, and Destroy removes it.
     */
    FMEventListener mListener = new FMEventListener();

    @Override
    public void seekFmList(OnSearchCompleteListener listener) {
        super.seekFmList(listener);
        searchChannel();
    }

    @Override
    public void tuneRadio(int freq) {
        super.tuneRadio(freq);
        try {
            Log.d("TAG", "tuneRadio----------freq-="+freq*10);
            if (mPlayer!=null) {
            	// Caller units times ten, so 8760 becomes 87600.
            	mPlayer.tune(freq * 10);
            
			}
            // Reads the volume of stream 10 and writes the same value back with no flags. This
            // runs whether or not mPlayer exists.
            int volume = mAudioManager.getStreamVolume(10);
            Log.i("FmDebug", "tuneRadio volume:" + volume);
            mAudioManager.setStreamVolume(10, volume, 0);
        } catch (FMPlayerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFmVolum(int num) {
        super.setFmVolum(num);
        try {
        	
        	if (mPlayer!=null) {
        		mPlayer.setVolume(num);
        	}
            
        } catch (FMPlayerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getMaxVolue() {
        try {
        	
        	if (mPlayer!=null) {
        		 return (int) mPlayer.getMaxVolume();
        	}
           
        } catch (FMPlayerException e) {
            e.printStackTrace();
        }
        return super.getMaxVolue();
    }

    @Override
    public int getVolue() {
        try {
        	
        	if (mPlayer!=null) {
        		return (int) mPlayer.getVolume();
        	}
           
        } catch (FMPlayerException e) {
            e.printStackTrace();
        }
        return super.getVolue();
    }

    @Override
    public boolean turnOnRadio() {
        super.turnOnRadio();
        boolean isOn = false;
        try {
        	
        	if (mPlayer!=null) {
        		
        		
        		if (!mPlayer.isOn()) {
        			// Waits 1.5 s before switching on. An interrupt here skips on() and everything
        			// after it, and only logs the message.
        			Thread.sleep(1500);
					mPlayer.on();
				}
        		
				
				// AF and RDS are enabled on every call, even when the radio was already on,
				// followed by the same stream-10 volume rewrite as tuneRadio.
				mPlayer.enableAF();
				mPlayer.enableRDS();
        		Log.d("FmDebug", "turnOnRadio----------getCurrentChannel-="+mPlayer.getCurrentChannel());
        		 int volume = mAudioManager.getStreamVolume(10);
                 mAudioManager.setStreamVolume(10, volume, 0);
                
        	}
           

        } catch (FMPlayerException e) {
            e.printStackTrace();
        }catch (InterruptedException e1) {
				Log.i("FmDebug", "InterruptedException message:"+e1.getMessage());
		}
        return isOn;
    }

    @Override
    public void turnOffRadio() {
        super.turnOffRadio();
        try {
            if (mPlayer!=null) {
            	 mPlayer.off();
			}
           
        } catch (FMPlayerException e) {
            e.printStackTrace();
        }
    }

    

   
    @Override
    public boolean getRadioIsOn() {
        boolean state = false;
        try {
            if (mPlayer != null) {
                state = mPlayer.isOn();
            }
        } catch (FMPlayerException e) {
            e.printStackTrace();
        }

        return state;
    }

    @Override
    public void play(int frequency) {
        super.play(frequency);
        Log.i("FmDebug", "frequency:" + frequency);
        try {
        	Log.i("FmDebug", "mPlayer.isOn():" + mPlayer.isOn());
        	// Same 1.5 s wait before on() as turnOnRadio. tuneRadio then scales frequency by 10.
        	if (!mPlayer.isOn()) {
        		Thread.sleep(1500);
        		mPlayer.on();
			}

            tuneRadio(frequency);
        } catch (FMPlayerException e1) {
        	Log.i("FmDebug", "Exception message:"+e1.getMessage());
            e1.printStackTrace();
        } catch (InterruptedException e) {
        	Log.i("FmDebug", "InterruptedException message:"+e.getMessage());
		}
    }

    @Override
    public int getFrequency() {
        int frequency = 0;
        try {
            frequency = (int) (mPlayer.getCurrentChannel() / 10);
            Log.i("FmDebug", "samsung getFrequency frequency:" + frequency);
        } catch (FMPlayerException e) {
            e.printStackTrace();
        }
        return frequency;
    }

    @Override
    public void Destroy() {
        super.Destroy();
        try {
        	if (mListener!=null) {
        		mPlayer.removeListener(mListener);
			}
            mPlayer.off();
            
        } catch (FMPlayerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches and registers the player again if it is null. UpOrDown uses the handler's message
     * constants: SEEKDOWN calls seekDown, SEEKUP calls seekUp, and any other value only logs the
     * current channel.
     */
    public void tuneUpOrDown(int UpOrDown) {
        if (mPlayer == null) {
            try {
                mPlayer = (FMPlayer) mContext.getSystemService("FMPlayer");
                mPlayer.setListener(mListener);

            } catch (FMPlayerException e) {
                e.printStackTrace();
            }
        }

        try {
            if (UpOrDown == SEEKDOWN) {
                mPlayer.seekDown();

            } else if (UpOrDown == SEEKUP) {
                mPlayer.seekUp();
            }
            long l = mPlayer.getCurrentChannel();
            Log.d("TAG", "tuneUpOrDown " + l);
        } catch (FMPlayerException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Each value has two roles. In mHandler, SEEKUP starts a scan and SEEKDOWN performs one scan
     * step; in tuneUpOrDown, they choose the direction.
     */
    private static final int SEEKUP = 0;
    private static final int SEEKDOWN = 1;

    /**
     * Channels recorded by the current scan, in player units and in the order found. searchChannel
     * and cancelSearch clear it.
     */
    private List<Long> list = new ArrayList<Long>();

    @Override
    public void searchChannel() {
        super.searchChannel();
        Log.d("FmDebug", "searchChannel-----------=");
        Log.d("FmDebug", "mPlayer:" + mPlayer);
        if (mPlayer != null) {
            lastChannel = 0;
            if (this.list != null) {
                list.clear();
            }
            mHandler.sendEmptyMessage(SEEKUP);

        }

    }

    @Override
    public void cancelSearch() {
        super.cancelSearch();
        Log.d("fm", "cancelSearch-----------=");
        int[] freqs = new int[list.size()];
        Intent complete_intent = new Intent("com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE");
        complete_intent.putExtra("frequency", freqs);
        mContext.sendBroadcast(complete_intent);

        list.clear();
        mHandler.removeMessages(SEEKDOWN);
    }

    @Override
    public int getSearchCount() {
        return this.list.size();
    }

    /**
     * Highest channel recorded in the current scan, in player units. It is 0 before the first
     * step, so any positive channel is above it.
     */
    long lastChannel = 0;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates this object. The sleeps inside block that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SEEKUP:

                    lastChannel = 0;
                    try {

                        // If the player is off, it is switched on and given 1 s before tuning. An
                        // FMPlayerException skips the tune and volume steps, but the first step is
                        // still posted.
                        if (!mPlayer.isOn()) {
                            mPlayer.on();
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        mPlayer.tune(SAMSUNG_S2_FM_BEGIN);
                        int volume = mAudioManager.getStreamVolume(10);
                        Log.i("FmDebug", "tuneRadio volume:" + volume);
                        mAudioManager.setStreamVolume(10, volume, 0);
                    } catch (FMPlayerException e) {
                        e.printStackTrace();
                    }

                    // Posted at once. The first step sees 87500 above lastChannel 0 and records it.
                    this.sendEmptyMessage(SEEKDOWN);
                    break;

                case SEEKDOWN:
                    if (mPlayer != null) {
                        try {

                            Log.i("FmDebug", "lastChannel:" + lastChannel);

                            Log.i("FmDebug", "mService.getCurrentFreq():"
                                    + mPlayer.getCurrentChannel());

                            // Keep searching upward while the channel keeps increasing
                            if (lastChannel < mPlayer.getCurrentChannel()) {
                                // Example: with lastChannel 87500 and a current channel of 89100,
                                // 89100 is stored, broadcast as 8910 and added to list before
                                // searchUp.
                                lastChannel = mPlayer.getCurrentChannel();

                                Intent intent = new Intent("com.andlisoft.playsync.player.SEEK_SIGNLE_FREQUENCY");
                                intent.putExtra("frequency",
                                        (int) lastChannel / 10);
                                mContext.sendBroadcast(intent);

                                list.add(lastChannel);

                                mPlayer.searchUp();
                                // searchUp gets 3 s before the next step reads the channel. The
                                // loop continues only through this delayed message.
                                sendEmptyMessageDelayed(SEEKDOWN, 3000);

                                Log.d("TAG",
                                        "enable_stereo----------a-="
                                                + mPlayer.getCurrentChannel());
                            } else {
                                Log.i("FmDebug",
                                        "-------SEEK_FM_STATION_COMPLETE-----------");
                               
                                // Reached when the channel is not above lastChannel, for example
                                // 87900 after 101700, or the same channel again. With 87500, 89100
                                // and 101700 recorded, the array has length 3.
                                removeMessages(SEEKDOWN);
                                int[] freqs = new int[list.size()];
                                Intent complete_intent = new Intent(
                                        "com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE");
                                complete_intent.putExtra("frequency", freqs);
                                mContext.sendBroadcast(complete_intent);
                            }
                        } catch (Exception e2) {
                            // Any exception, not only FMPlayerException, ends the scan with the
                            // same completion broadcast.
                            e2.printStackTrace();
                            removeMessages(SEEKDOWN);
                            int[] freqs = new int[list.size()];
                            Intent complete_intent = new Intent(
                                    "com.andlisoft.playsync.player.SEEK_FM_STATION_COMPLETE");
                            complete_intent.putExtra("frequency", freqs);
                            mContext.sendBroadcast(complete_intent);
                        }
                    }
                    break;

            }
            super.handleMessage(msg);
        }

    };

    int[] freqs;

}
