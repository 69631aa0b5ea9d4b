/*
 * A bound Android service that drives three audio back ends behind one set of play, pause, resume,
 * stop, seek and volume calls: MultiPlayer (a platform MediaPlayer) for local files and .sspace
 * URLs, the alc Player for mms, rtsp and http streams, and FMRadioPlayer for the radio.
 * mCurrentType picks the back end each call goes to. setCurrentStatus stores a PlayStatus ordinal
 * in mCurrentStatus and broadcasts it with the current URL. Player callbacks, MediaPlayer
 * listeners, the FM worker thread and a phone-call receiver also change that shared status, so it
 * can move outside the caller's thread.
 */
package cn.dorlavik.tingshuo.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.dorlavik.alc.Player;
import cn.dorlavik.alc.PlayerCallback;
import cn.dorlavik.tingshuo.player.TingShuoPlayer.PlayStatus;
import cn.dorlavik.tingshuo.player.TingShuoPlayer.PlayType;
import cn.dorlavik.tingshuo.util.Logger;
import cn.dorlavik.tingshuo.util.NetworkUtils;

import com.elberen.fm.FMRadioPlayer;

import java.io.IOException;

public class TingShuoPlayerService extends Service implements PlayerCallback {

    /**
     * Values for the from argument of turnOnRadio; playFmRadio passes FROM_SELF.
     */
    public static final int FROM_SELF = 0;
    public static final int FROM_OUTSIDE = 1;

    private static final String TAG = "TingShuoPlayerService";

    /**
     * Codes kept in mCurrentType; clear() sets it to 0, which matches none of them, so
     * type-dependent calls then do nothing.
     */
    private static final int TYPE_MUSIC = 1;
    private static final int TYPE_NETWORK = 2;
    private static final int TYPE_FMRADIO = 3;

    /**
     * Handed to every client by onBind; the TingShuoPlayer is built with this service.
     */
    private final IBinder mBinder = new TingShuoPlayer(this);
    private MultiPlayer mLocalPlayer;
    private Player mAlcPlayer;
    private FMRadioPlayer mFMPlayer;
    
    private PowerManager.WakeLock mWakeLock;
    
    /**
     * mCurrentStatus holds a PlayStatus ordinal, not the enum, and is what getPlayStatus and the
     * broadcasts report.
     */
    private int mCurrentType;
    private int mCurrentStatus;
    private String mCurrentUrl;
    private int mFreq;
    /**
     * Set by pause and local seek, and reset to -1 by clear().
     */
    private long mCurrentPosition;
    /**
     * Always kept in 0..1 by onCreate and setVolume.
     */
    private float mCurrentVolume;
    
    @Override
    public void onCreate() {
        super.onCreate();
        mLocalPlayer = new MultiPlayer(this);
        mAlcPlayer = Player.getPlayer(this);
        // May be null when no FM device matches; every FM call checks for null first.
        mFMPlayer = FMRadioPlayer.getInstance(this);
        
        if(mFMPlayer == null)
        	Log.d(TAG, "fmplayer get instance failed!!!");
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        // Not reference counted, so the single release in onDestroy undoes any number of acquires,
        // including the timed one in the completion listener.
        mWakeLock.setReferenceCounted(false);
        
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxvolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Logger.d(TAG, "AudioManager volum, current:" + volume + ",max:" + maxvolume);
        // Maps the system music volume to the 0..1 range both players use, e.g. level 7 of max 15
        // gives about 0.467.
        mCurrentVolume = (float)volume/(float)maxvolume;
        mLocalPlayer.setVolume(mCurrentVolume);
        mAlcPlayer.setStereoVolume(mCurrentVolume, mCurrentVolume);
        
        // Phone-state and outgoing-call broadcasts feed ExceptionEventReceiver, which pauses and
        // resumes playback around calls; it is unregistered in onDestroy.
        IntentFilter intents = new IntentFilter();
        intents.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intents.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        mExceptionReceiver = new ExceptionEventReceiver();
        registerReceiver(mExceptionReceiver, intents);
        
    }
    private BroadcastReceiver mExceptionReceiver;
    
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(mExceptionReceiver);
    	mExceptionReceiver = null;
        if(mLocalPlayer != null){
        	mLocalPlayer.stop();
        	mLocalPlayer.release();
        	mLocalPlayer = null;
        }
        
        if(mAlcPlayer != null){
        	mAlcPlayer.stop();
        	mAlcPlayer = null;
        }
        if(mFMPlayer != null){
        	mFMPlayer.Destroy();
        	mFMPlayer = null;
        }
        mWakeLock.release();
    }

	@Override
	public void playerException(Throwable arg0) {
		setCurrentStatus(PlayStatus.play_error);
		
	}

	@Override
	public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferRoundMs, int audioBufferCapacityMs) {
		Logger.d(TAG, "isPlaying:" + isPlaying + "audioBufferRoundMs:" + audioBufferRoundMs + "audioBufferCapacityMs:" + audioBufferCapacityMs);
		// Status derived from the buffer report: a round longer than the capacity means buffering,
		// e.g. round 3000 ms with capacity 2000 ms; otherwise, if playing, it means playing. If
		// neither case holds, the old value stays. A broadcast goes out only when the derived
		// status changes, so repeated reports do not flood listeners.
		PlayStatus ps = mAACOldState;
		if(audioBufferRoundMs > audioBufferCapacityMs)
			mAACOldState = PlayStatus.buffering;
		else{
			if(isPlaying)
				mAACOldState = PlayStatus.playing;
		}
		
		if(ps != mAACOldState)
			setCurrentStatus(mAACOldState);
	}
	private PlayStatus mAACOldState;

	@Override
	public void playerStarted() {
		setCurrentStatus(PlayStatus.playing);
	}

	@Override
	public void playerStopped(int arg0) {
		// A stop reported while paused keeps the paused status, so a later resume or same-URL play
		// still sees isPaused.
		if(mCurrentStatus != PlayStatus.paused.ordinal()){
			setCurrentStatus(PlayStatus.stopped);
		}
	}

	@Override
	public void playerFinished() {
		setCurrentStatus(PlayStatus.played);
	}

    public int playLocalMusic(String path) {
        
        // Same path while paused resumes instead of reloading; compareTo needs an exact match.
        if (isPaused() && mCurrentUrl.compareTo(path) == 0) {
            resume();
        } else {
            mCurrentUrl = path;
            mCurrentType = TYPE_MUSIC;
            setCurrentStatus(PlayStatus.stopped);
            
            // Prepares synchronously. On failure isInitialized stays false, start is skipped and
            // the status stays stopped.
            mLocalPlayer.setDataSource(path);
            
            if (mLocalPlayer.isInitialized()) {
                mLocalPlayer.start();
            }
            
            if (mLocalPlayer.isPlaying()) {
                setCurrentStatus(PlayStatus.playing);
            }
        }
        
        // Always 0; a load failure shows only as the status staying stopped.
        return 0;
    }
    
    /**
     * 
     * @return
     *  				 0 if the playback switched to new start OR just 
     *                            resumed to the old one.
     *  	-1 			someone else is already playing.
     */
    public int playNetworkUrl(String url) {
    	return playNetworkUrl(url, 0);
    }    
    public int playNetworkUrl(String url, long pos) {

    	int ret = 0;
    	// URLs with this host prefix get the network type appended. This happens before the paused
    	// comparison, so a second call with the same base URL compares equal to the stored one.
    	if(url.indexOf("http://media.connectedspace.net") == 0){
    		url = url + "?network=" + NetworkUtils.getNetworkType(this);
    	}
        if (isPaused() && mCurrentUrl.compareTo(url) == 0) {
            resume();
        } else if (isPlaying() ) {
            ret = -1;
        } else {
            mCurrentType = TYPE_NETWORK;
            mCurrentUrl = url;

            // Prefix test only; "http" also matches "https" URLs.
            if(url.startsWith("mms") || url.startsWith("rtsp") || url.startsWith("http")){
            	if(mAlcPlayer != null){//alc
            		if(url.endsWith("?$T")){
            			// replace the "$T" placeholder with the current time
            			mCurrentUrl = url.replaceFirst("\\$T", System.currentTimeMillis() + "");
            		}
            		// The alc callbacks later move this to buffering, playing, played or
            		// play_error.
            		setCurrentStatus(PlayStatus.preparing);

            		// Start offset from milliseconds to seconds, e.g. pos 90500 gives 90.5; zero
            		// or negative starts at 0.0.
            		double startTime = pos > 0 ? pos/(double)1000 : 0.0;
                	mAlcPlayer.prepare(mCurrentUrl, startTime);
                	mAlcPlayer.start();
            	}else{
            		setCurrentStatus(PlayStatus.prepare_error);   
            	}
            }
            else{            	
            	// .sspace URLs play through MultiPlayer, so the type switches to TYPE_MUSIC and
            	// later pause, seek and volume calls go there.
            	if(url.endsWith(".sspace")){
            		Logger.d(TAG, "media player");
            		mCurrentType = TYPE_MUSIC;
            		setCurrentStatus(PlayStatus.preparing);
            		mLocalPlayer.setDataSourceAsync(mCurrentUrl);
            		// setDataSourceAsync only fails here on an exception thrown before
            		// prepareAsync; later preparation errors arrive through its error listener.
            		if (!mLocalPlayer.isInitialized()) {
            			setCurrentStatus(PlayStatus.prepare_error);
            		}
            	}else{
            		setCurrentStatus(PlayStatus.prepare_error);
            	}
            }
        }
              
        return ret;
    }
    
    /**
     * Search results are broadcast: each station found under SEEK_SIGNLE_FREQUENCY, then the whole
     * array under SEEK_FM_STATION_COMPLETE, both with the key "frequency".
     */
    private FMRadioPlayer.OnSearchCompleteListener seekListener = new FMRadioPlayer.OnSearchCompleteListener() {
		
		@Override
		public void onSeekStation(int frequency) {
			Intent intent = new Intent(TingShuoPlayer.SEEK_SIGNLE_FREQUENCY);
			intent.putExtra("frequency", frequency);
			sendBroadcast(intent);
		}
		
		@Override
		public void onComplete(int[] frequencyarray) {
			Intent intent = new Intent(TingShuoPlayer.SEEK_FM_STATION_COMPLETE);
			intent.putExtra("frequency", frequencyarray);
			sendBroadcast(intent);
		}
	};
    public void seekFmList(){

		// Any preparing, buffering or playing source is stopped and its state cleared before the
		// radio search starts.
		if(isPlaying())
			stop();
		if(mFMPlayer != null)
    		mFMPlayer.seekFmList(seekListener);
    }
    
    public void cancelSeekFm(){
    	if(mFMPlayer != null)
    		mFMPlayer.cancelSearch();
    }


    /**
     * 
     * @return
     *  				 0 if the radio is being started.
     *  	-1 			no FM radio device is available.
     */
    public int playFmRadio(final int frequency) {
        
        int ret = 0;
        // The radio has no URL, so its broadcasts carry an empty "url" extra.
        mCurrentUrl = "";
        mCurrentType = TYPE_FMRADIO;

        mFreq = frequency;
        
        if(mFMPlayer == null){
        	Logger.e(TAG, "match device fmradio failed!!!");
        	setCurrentStatus(PlayStatus.play_error);
        	ret = -1;
        } else {
        	// The status is buffering before the worker thread starts. Radio power-on and tuning
        	// run off the calling thread, and playing is reported after tuneRadio returns, unless
        	// the radio failed to turn on or the status left buffering meanwhile.
        	setCurrentStatus(PlayStatus.buffering);
        	// The FM player gets the same ordinal that listeners received.
        	mFMPlayer.setState(mCurrentStatus);
        	new Thread() {
                public void run() {
                	if( ! mFMPlayer.getRadioIsOn() && ! turnOnRadio(FROM_SELF)) {
                		setCurrentStatus(PlayStatus.play_error);
                		return;
                	}
					tuneRadio(frequency);
					if (isFMPlay() && mCurrentStatus == PlayStatus.buffering.ordinal())
						setCurrentStatus(PlayStatus.playing);
                }
            }.start();        	
        }

        // Returns 0 even if the worker later fails; that failure is only reported as play_error.
        return ret;
    }
    
    public void pause() {
        // Only a preparing, buffering or playing source is paused, and the status becomes paused
        // before the back end is told. For FM, pause turns the radio off, and resume has no FM
        // branch.
        if (isPlaying()) {
        	setCurrentStatus(PlayStatus.paused);
            if (isLocalPlay()) {
                mCurrentPosition = mLocalPlayer.position();
                mLocalPlayer.pause();
            } else if (mAlcPlayer != null 
            		&& mAlcPlayer.isPlaying()) {
            	mAlcPlayer.pause();
            } else if (mFMPlayer != null && mFMPlayer.getRadioIsOn()) {
            	mFMPlayer.turnOffRadio();
            }
        }
    }
    
    public void resume() {
        
        // Only a paused source resumes; FM stays paused until a new playFmRadio call.
        if (isPaused()) {
            
            if (isLocalPlay()) {
            	setCurrentStatus(PlayStatus.playing);
                mLocalPlayer.start();
            } else if (isNetworkPlay()) {
            	setCurrentStatus(PlayStatus.playing);
                //when playerStarted call back,media player will update the status
            	mAlcPlayer.start();           
            } else if (isFMPlay()) {
            	//not support for resume
            }
        }
    }
    
    public void stop() {
        
        // Network stop broadcasts stoping, then the alc playerStopped callback broadcasts stopped.
        // clear() then zeroes the fields without a broadcast, so listeners keep the last broadcast
        // status.
        if (isLocalPlay()) {
        	setCurrentStatus(PlayStatus.stopped);
            mLocalPlayer.stop();
        } else if (isNetworkPlay()) {
        	setCurrentStatus(PlayStatus.stoping);
            mAlcPlayer.stop();
        } else if (isFMPlay()) {
        	setCurrentStatus(PlayStatus.stopped);
        	if(mFMPlayer != null)
        		mFMPlayer.turnOffRadio();
        }
        clear();
    }

    /**
     * 
     * @param position
     *                        specify the current position in milliseconds.
     */
    public void seek(long position) {
        
    	// Local seek clamps to 0..duration, e.g. -500 gives 0 and 999999 with duration 180000
    	// gives 180000. Network seek converts to seconds and clamps the same way. It is skipped
    	// when the total time is 0, as for a live stream, and FM ignores seek.
    	long target;
        if (isLocalPlay()) {
            target = position < 0 ? 0 : position;
            target = target > mLocalPlayer.duration() ? mLocalPlayer.duration() : target;
            mCurrentPosition = mLocalPlayer.seek(target);
        } else if (isNetworkPlay()) {
            
            double total_time = mAlcPlayer.getTotalTime();
            if (total_time != 0) {
            	double time = position/(double)1000;
            	time = time < 0 ? 0 : time;
            	time = time >= total_time ? total_time : time;
            	mAlcPlayer.seek(time);
            }
        }
    }
    
    /**
     * This function should call only when {@link #getPlayType()} is 
     * {@link TingShuoPlayer.PlayType#has_timeline}.
     * 
     * @return   the current position in milliseconds.
     *                  -1            invalidate value to the player status
     *                 or ongoing content doesn't have a time line.
     */
    public long getCurrentPosition() {
        
        // Network time converts from seconds, e.g. 12.3456 gives 12345 ms after truncation; a time
        // of 0 or less stays -1.
        long position = -1;
        
        if (isLocalPlay()) {
            position = mLocalPlayer.position();
        } else if (isNetworkPlay()) {
        	double c = mAlcPlayer.getCurrentTime();
    		if(c > 0){
    			position = (long)(c * 1000);
    		}
        }
        
        return position;
    }
    
    /**
     * This function should call only when {@link #getPlayType()} is 
     * {@link TingShuoPlayer.PlayType#has_timeline}.
     *
     * @return   the duration of current content in milliseconds.
     *                   -1            invalidate value to the player status
     *                  or ongoing content doesn't have a time line.
     */
    public long getDuration() {
        
        long duration = -1;
        
        // Same scheme as getCurrentPosition: a local duration is passed through, and a network
        // total of 0 or less stays -1.
        if (isLocalPlay()) {
            duration = mLocalPlayer.duration();
        } else if (isNetworkPlay()) {
        	double t = mAlcPlayer.getTotalTime();
    		if(t > 0){
    			duration = (long)(t * 1000);
    		}
        }
            
        return duration;
    }
    
    /**
     * Network content has a timeline only once the alc player knows a positive total time, so the
     * answer can change from no_timeline to has_timeline after preparing.
     */
    public int getPlayType() {
        
        int type;

        if (isLocalPlay()) {
            type = PlayType.has_timeline.ordinal();
        } else if(isNetworkPlay()) {
            if (mAlcPlayer.getTotalTime() > 0) {
                type = PlayType.has_timeline.ordinal();
            } else {
                type = PlayType.no_timeline.ordinal();
            }
        } else {
            type = PlayType.no_timeline.ordinal();
        }
                
        return type;
    }
    
    public int getPlayStatus() {
        return mCurrentStatus;
    }
    
    public float getVolume(){
    	return mCurrentVolume;
    }
    public void setVolume(float volume){
    	// Clamps to 0..1, e.g. 1.5 becomes 1.0. For FM or no source only the stored value changes;
    	// FM volume goes through setFmVolume.
    	if(volume > 1.0f)
    		volume = 1.0f;
    	else if(volume < 0)
    		volume = 0;
    	mCurrentVolume = volume;
        if (isLocalPlay()) {
            mLocalPlayer.setVolume(mCurrentVolume);
        } else if (isNetworkPlay()) {
            mAlcPlayer.setStereoVolume(mCurrentVolume, mCurrentVolume);
        }
    }

    public boolean turnOnRadio(int from) {
    	// False when no FM device was found; the from argument is not read.
    	return mFMPlayer != null ? mFMPlayer.turnOnRadio() : false;
    }
    
    public void tuneRadio(int freq) {
    	if(mFMPlayer != null)
    		mFMPlayer.tuneRadio(freq);
    }
    
    public void turnOffRadio() {
    	if(mFMPlayer != null)
    		mFMPlayer.turnOffRadio();
    }

    /**
     * Passes an integer level straight to the FM player, separate from mCurrentVolume.
     */
    void setFmVolume(int volume) {
    	if(mFMPlayer != null)
    		mFMPlayer.setFmVolum(volume);
    }
       
    /**
     * 
     * @param status
     *                      a member of PlayStatus.
     */
    private void setCurrentStatus(PlayStatus status) {
        
        // Called from client calls, player callbacks, listeners and the FM worker thread; each
        // call broadcasts, even when the value is unchanged.
        mCurrentStatus = status.ordinal();
        
        notifyChange(TingShuoPlayer.PLAYSTATE_CHANGED);
    }
    
    private void notifyChange(String what) {
        
        // The action is the given string; receivers read the "url" and "play_state" extras, the
        // latter a PlayStatus ordinal.
        Intent intent = new Intent(what);
        intent.putExtra("url", mCurrentUrl);
        intent.putExtra("play_state", mCurrentStatus);
        
        sendBroadcast(intent);
    }
    
    /**
     * Resets fields directly without a broadcast; mCurrentStatus becomes ordinal 0 of PlayStatus.
     */
    private void clear() {
        
        mCurrentUrl = "";
        mCurrentStatus = 0;
        mCurrentType = 0;
        mCurrentPosition = -1;
        mFreq = 0;

    }
    
    private boolean isPlaying() {
        
        int status =  getPlayStatus();
    
        // Preparing and buffering count as playing, so they block a new network URL and can be
        // paused.
        return status == PlayStatus.buffering.ordinal()
            || status == PlayStatus.playing.ordinal()
            || status == PlayStatus.preparing.ordinal();
    }
    
    private boolean isPaused() {
        
        int status =  getPlayStatus();
        
        return status == PlayStatus.paused.ordinal();
    }
    
    private boolean isLocalPlay() {
        return mCurrentType == TYPE_MUSIC;
    }
    private boolean isNetworkPlay () {
        return mCurrentType == TYPE_NETWORK;
    }
    private boolean isFMPlay() {
        return mCurrentType == TYPE_FMRADIO;
    }
    
	/**
	 * Wraps one MediaPlayer; mIsInitialized is true once a data source was accepted and false
	 * after stop or a failed load.
	 */
	public class MultiPlayer {
        
        private MediaPlayer mMediaPlayer = new MediaPlayer();
        
        private Handler mHandler;
        
        private boolean mIsInitialized = false;
        
        private Context context;

        public MultiPlayer(Context context) {
            this.context = context;
            // A partial wake lock is held during playback so the CPU keeps decoding with the
            // screen off.
            mMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener(){

				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
				}        	
            });
        }
        
        public void setDataSource(String path) {
        	try {
            	// reset returns the player to idle so a new source can be set. The prepared
            	// listener is cleared because the synchronous path is started by the caller, not
            	// by the listener.
            	mMediaPlayer.reset();
            	mMediaPlayer.setOnPreparedListener(null);
            	if (path.startsWith("content://")) {
            		mMediaPlayer.setDataSource(context, Uri.parse(path));
            	} else {    		
            		mMediaPlayer.setDataSource(path);
            	}
            	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            	mMediaPlayer.prepare();    		
            } catch (IOException e) {
                    mIsInitialized = false;
                    return;
            } catch (IllegalArgumentException e) {
            		mIsInitialized = false;
            		return;
            }
            mMediaPlayer.setOnCompletionListener(listener);
            mMediaPlayer.setOnErrorListener(errorListener); 
            mIsInitialized = true;
        }
        public void setDataSourceAsync(String path) {
        	try {
            	mMediaPlayer.reset();
        		mMediaPlayer.setDataSource(path);
            	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            	mMediaPlayer.setOnPreparedListener(preparedlistener);
            	// Returns at once. The prepared listener starts playback when preparation ends.
            	mMediaPlayer.prepareAsync();						
			} catch (IOException e) {
				e.printStackTrace();
				mIsInitialized = false;
				return;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				mIsInitialized = false;
				return;
			}
        	
            mMediaPlayer.setOnCompletionListener(listener);
            mMediaPlayer.setOnErrorListener(errorListener);
            
            // Set true once prepareAsync was issued, before preparation finishes.
            mIsInitialized = true;
        }
        
        MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
            	// The lock expires on its own after 30000 ms, so the CPU stays awake briefly after
            	// a track ends while the played broadcast is handled.
            	mWakeLock.acquire(30000);
            	setCurrentStatus(PlayStatus.played);
            }
        };
        MediaPlayer.OnPreparedListener preparedlistener = new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer arg0) {
				// Starts playback as soon as asynchronous preparation finishes and reports
				// playing.
				arg0.start();
				setCurrentStatus(PlayStatus.playing);
			}
		};
        MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
					Logger.d("MultiPlayer", "what: " + what + "," + extra);
				 	switch (what) {
		            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
		            	// After the media server dies, the old player is released and replaced by
		            	// a fresh one. The status is set to idle directly, without a broadcast,
		            	// and true marks the error as handled.
		            	mMediaPlayer.release();
		                mMediaPlayer = new MediaPlayer();
		                mMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);		            	
		            	mCurrentStatus = PlayStatus.idle.ordinal();
		                return true;
		            // Returning true here stops
		            // MediaPlayer from also calling the completion listener. The default branch
		            // returns false, so the completion listener then runs and replaces play_error
		            // with played.
		            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
		            	setCurrentStatus(PlayStatus.play_error);
		                return true;
		            default:
		            	setCurrentStatus(PlayStatus.play_error);
						break;
		            }
		            
		            return false;
			}
		};
        public boolean isPlaying() {
            return mMediaPlayer.isPlaying();
        }
        
        public boolean isInitialized() {
            return mIsInitialized;
        }
        
        public void start() {
        	mMediaPlayer.start();
        }

        public void stop() {
            // reset returns the player to idle, so a new data source is needed before it can play
            // again.
            mMediaPlayer.reset();
            mIsInitialized = false;
        }

        public void release() {
            // The MediaPlayer cannot be used after release; onDestroy drops the reference right
            // after.
            stop();
            mMediaPlayer.release();
        }
        
        public void pause() {
        	mMediaPlayer.pause();  
        }
        
        public void setHandler(Handler handler) {
            mHandler = handler;
        }
        
        public long duration() {
            return mMediaPlayer.getDuration();
        }
        
        public long position() {
            return mMediaPlayer.getCurrentPosition();
        }
        
        public long seek(long whereto) {
        	// seekTo takes an int; the requested position is returned, not the position actually
        	// reached.
        	mMediaPlayer.seekTo((int)whereto);
            return whereto;
        }
        
        public void setVolume(float vol) {
            mMediaPlayer.setVolume(vol, vol);
        }

    }
	/**
	 * A ringing phone or an outgoing call pauses playback; a return to idle resumes only what
	 * those events paused; off-hook is only logged.
	 */
	private class ExceptionEventReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Null for outgoing-call intents, which carry no call state.
			String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if(TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)){
				if(TelephonyManager.EXTRA_STATE_RINGING.equals(callState)){
					Logger.d(TAG, "[GSM] is ringing");
					onExceptionEventPausePlay();
				}
				else if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(callState)){
					Logger.d(TAG, "[GSM] is receive");
				}
				else if(TelephonyManager.EXTRA_STATE_IDLE.equals(callState)){
					Logger.d(TAG, "[GSM] is hangoff");
					
					onExceptionEventStartPlay();
				}
			}
			else if(Intent.ACTION_NEW_OUTGOING_CALL.equals(action)){
				Logger.d(TAG, "[GSM] tel out");
				
				onExceptionEventPausePlay();
			}
		}

	}

	/**
	 * Set only when a call paused active playback, so the end of a call never resumes something
	 * the user paused.
	 */
	private boolean bInterrupted = false;//for monitor sound resoures interrupt satus
	private void onExceptionEventPausePlay(){
		if(isPlaying()){
			bInterrupted = true;
			pause();
		}
	}
	
	private void onExceptionEventStartPlay(){
		if(bInterrupted){
			bInterrupted = false;
			// resume acts only while still paused; a stop or new play during the call leaves
			// nothing to resume.
			resume();
		}
	}
}
