/*
 * Plays an audio URL by decoding it in native code and writing the PCM into an Android AudioTrack
 * on a background thread, through one shared instance. prepare stores the URL and start offset,
 * start launches run on a new thread, and pause, seek and stop steer that loop through the mRun,
 * mPaused and mUrl fields. run opens the native input and decoder, creates a paused AudioTrack,
 * seeks if asked, then decodes frames into mAudioFrameBuffer and writes them to the track until
 * mRun goes false. The first frame, errors, the end of a finite stream and the final stop are
 * reported through PlayerCallback, and periodic track notifications report buffer figures.
 */
package cn.dorlavik.alc;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.AudioTrack.OnPlaybackPositionUpdateListener;
import android.text.TextUtils;
import android.util.Log;

public class Player implements Runnable, OnPlaybackPositionUpdateListener {

	/**
	 * Size in bytes of both the decode buffer and the AudioTrack buffer, so one decoded frame of
	 * up to this length fits into the track.
	 */
	private static final int AVCODEC_MAX_AUDIO_FRAME_SIZE = 200000;

	/**
	 * Passed as the middle argument of the playerPCMFeedBuffer call that run makes before it opens
	 * anything.
	 */
	private static final int AUDIO_DATA_ID = 1;
	private static final String TAG = "ALC::Player";
	/**
	 * Bytes accepted by the last AudioTrack.write; bufferedRoundMs below is the time from the
	 * start of that round's decode to the end of its write.
	 */
	private int buffered = 0;
	private int bufferedRoundMs = 0;
	
	private Thread mThread;


	private int mFpsCounter = 0;
	private long mLastTime = System.currentTimeMillis();
	
	/**
	 * Shared instance created by the first getPlayer call.
	 */
	private static Player player = null;

	private byte[] mAudioFrameBuffer = new byte[AVCODEC_MAX_AUDIO_FRAME_SIZE];
	
	
	/**
	 * One-element array so the native side can hand back the byte length of the frame it put in
	 * mAudioFrameBuffer.
	 */
	private int[] mAudioFrameBufferDataLength = new int[1];
	
	private String mUrl;
	private boolean mRun;
	private boolean mPaused;
	private boolean mAudioOpened;
	private AudioTrack mAudioTrack = null;
	private Info mInfo = null;
	private PlayerCallback callback;
	/**
	 * Starts true, so isPlaying reports false until run has begun.
	 */
	private boolean mStopped = true;
	private boolean mSwitchUrl = false;
	
	/**
	 * Playback length of a full buffer, set in run from the stream's rate and channels and used as
	 * the track's notification period.
	 */
	private int  bufferSizeInMs;
	
	private double mStartTime = 0;

	static {
		System.loadLibrary("alc");
	}
	
	/**
	 * Only the callback of the first call is kept; later calls return the existing player and
	 * ignore their argument.
	 */
	public static Player getPlayer(PlayerCallback callback){
		if (player == null) {
			player = new Player(callback);
		}
		return player;
	}

	private Player(PlayerCallback callback) {
		this.callback = callback;
	}
	
	

	private native int nativeOpenInputStream(String url, Info info);

	private native void nativeCloseInputStream();

	private native int nativeOpenAudio(byte[] audio,
			int[] audio_data_length);

	private native int nativeDecodeAudio(Info info);
	
	private native void nativeSeekAudio(double seektime);

	private native void nativeCloseAudio();
	
	


	/**
	 * Returns -1 while no AudioTrack has been created, otherwise the track's own result.
	 */
	public int setStereoVolume(float left, float right) {
		return mAudioTrack != null ? mAudioTrack.setStereoVolume(left, right) : -1;
	}

	public float getMinVolume() {
		return mAudioTrack != null ? AudioTrack.getMinVolume() : -1;
	}

	public float getMaxVolume() {
		return mAudioTrack != null ? AudioTrack.getMaxVolume() : -1;
	}

	public boolean isStopped() {
		return mStopped;
	}
	public boolean isPlaying() {
		return !mStopped;
	}
	/**
	 * The whole session, from opening the stream to the final playerStopped, runs while holding
	 * the callback's monitor, so a second run on the same callback waits until the first leaves.
	 * Each failure path releases what was opened so far, clears mRun and mStopped's playing state,
	 * reports playerException and returns without playerStopped.
	 */
	public  void run() {
		Log.d(TAG, "entering Player.run()");


		callback.playerPCMFeedBuffer(true, AUDIO_DATA_ID, 0);

		synchronized (callback) {
			
			mStopped = false;
			mRun = true;

			mInfo = new Info();

			// A nonzero result means the input could not be opened; mInfo is only trusted after
			// this succeeds.
			if (nativeOpenInputStream(mUrl, mInfo) != 0) {
				nativeCloseInputStream();
				mStopped = true;
				mRun = false;
				Log.e(TAG,
						"nativeOpenInputStream() failed, throwing RuntimeException");
				callback.playerException(new RuntimeException(
						"nativeOpenInputStream() failed"));
				return;
			}
			
			// Example: 200000 bytes at 44100 Hz stereo gives 500 * 200000 / 88200 = 1133 ms.
			bufferSizeInMs = Player.bytesToMs(AVCODEC_MAX_AUDIO_FRAME_SIZE, mInfo.getSampleRate(), mInfo.getChannels());
			

			try {
				// Channel count 1 selects mono and any other count stereo; the format is fixed at
				// 16-bit PCM.
				mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
							mInfo.getSampleRate(),
							mInfo.getChannels() == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO, 
							AudioFormat.ENCODING_PCM_16BIT, 
							AVCODEC_MAX_AUDIO_FRAME_SIZE,
							AudioTrack.MODE_STREAM);
			} catch (Exception e) {
				Log.e(TAG,
						"nativeOpenInputStream() failed in new AudioTrack(), "
								+ e.getMessage(), e);
				
				nativeCloseInputStream();
				mStopped = true;
				mRun = false;
				callback.playerException(new RuntimeException(
						"nativeOpenInputStream() failed in new AudioTrack(), "
								+ e.getMessage()));
				
				return;
			}
			// Held paused so nothing sounds until the decoder is open and any start offset has
			// been sought.
			mAudioTrack.pause();

			mAudioTrack.setPlaybackPositionUpdateListener(this);
			
			// Notification periods count frames, so channels is passed as 1; 1133 ms at 44100 Hz
			// gives 49965 frames.
			int periodsamples = msToSamples(bufferSizeInMs, mInfo.getSampleRate(), 1);
			mAudioTrack.setPositionNotificationPeriod(periodsamples);

			// Hands the decode buffer and length array to the native decoder, which later decode
			// calls read back through.
			mAudioOpened = nativeOpenAudio(mAudioFrameBuffer,
					mAudioFrameBufferDataLength) == 0;

			if (!mAudioOpened) {
				nativeCloseAudio();
				nativeCloseInputStream();
				mAudioTrack.release();
				mStopped = true;
				mRun = false;
				Log.e(TAG, "unable to open a stream, throwing RuntimeException");
				callback.playerException(new RuntimeException(
						"unable to open a stream"));
				return;
			}

			// A start offset of 0 or less plays from the beginning.
			if(mStartTime > 0){
				nativeSeekAudio(mStartTime);
			}
			mAudioTrack.play();

			long totalAudioProcessTime = 0;
			long totalAudioSamples = 0;
			long sampleRate = 0;
			
			
			// Ensures playerStarted is sent once, on the first successfully decoded frame.
			boolean isThe1stRun = true;
			
			// one-second waits while paused, stop after about 30 minutes
			final int  MAX_PAUSE_WAIT_COUNT = 30*60*1000/1000;
			int  pause_wait_count = 0;
			while (mRun) {

				int outcome = 0;
				long t1;
				
				
				// While paused, the loop only pauses the track and sleeps in one-second steps;
				// after 1800 such steps it ends playback. An interrupt ends the sleep early and
				// falls through to the resume step below.
				if( mPaused ){
					try {
						if(mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
							mAudioTrack.pause();
						}
						Thread.sleep(1000);
		                if (++pause_wait_count >= MAX_PAUSE_WAIT_COUNT) {
		                    mRun = false;
		                    break;
		                }
						continue;
					} catch (InterruptedException e) {
						e.printStackTrace();
					
					}
				}	
				// Resumes a track left paused, either by the pause branch or by the initial pause
				// before play.
				if(mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED){
					mAudioTrack.play();
				}
				if (!mRun) {
					break;
				}

				t1 = System.currentTimeMillis();

				if (mRun) {
					// A result of 1 means a frame is ready in mAudioFrameBuffer; other results
					// write nothing this round.
					outcome = nativeDecodeAudio(mInfo);
				}

				totalAudioProcessTime += (System.currentTimeMillis() - t1);
				// Totals feed the performance percentage sent to playerStopped.
				totalAudioSamples += mInfo.getRoundSamples();
				sampleRate = (mInfo.getSampleRate() * mInfo.getChannels());

				if (outcome == 1) {

					int len = mAudioFrameBufferDataLength[0];

					assert len > 0;
					assert len < AVCODEC_MAX_AUDIO_FRAME_SIZE;

					if(isThe1stRun && callback != null)
					{
						callback.playerStarted();					
						isThe1stRun = false;
					}
					
					int bytesWritten = 0;

					try{
						// A negative result ends the loop through stop; a short write is only
						// logged.
						bytesWritten = mAudioTrack.write(mAudioFrameBuffer, 0, len);
						if (bytesWritten < 0) {
							Log.e(TAG, "error in playback feed: "+bytesWritten);
							stop();
							mStopped = true;
							callback.playerException(new RuntimeException(
									"error in playback feed: "+bytesWritten));
						}
						if (bytesWritten != len) {
							Log.e(TAG, "mAudioTrack.write(): some data not written");
						}


						buffered = bytesWritten;
						this.bufferedRoundMs = (int) (System.currentTimeMillis() - t1);
					}catch(Exception e){
						Log.e(TAG, "Error on Playing Audio Track",e);
					}
	                double total_time = mInfo.getTotalTime() ;
	                double current_time=mInfo.getCurrentTime();
	                // Streams with no known total time never finish here; otherwise playback ends
	                // within half a second of the end, and stop makes this the last round.
	                if (total_time > 0 && (total_time-current_time) < 0.5) {
	                	Log.d(TAG, "play finished!!");
						stop();
						mStopped = true;
						callback.playerFinished();
	                }

				}
			}

			// Teardown order mirrors setup: native decoder, native input, then the track.
			nativeCloseAudio();
			nativeCloseInputStream();

			mAudioTrack.flush();
			mAudioTrack.stop();
			mAudioTrack.release();

			int percent = 0;

			if (totalAudioProcessTime > 0 && sampleRate > 0) {
				// Compares samples decoded per second of decode time with rate times channels.
				// Example: 882000 samples in 5000 ms gives 176400 per second; against 88200 that
				// is (176400 - 88200) * 100 / 88200 = 100.
				percent = (int) (((totalAudioSamples * 1000 / totalAudioProcessTime - sampleRate) * 100) / sampleRate);
			}
			
			
				mStopped = true;
				

			if (callback != null) {
				callback.playerStopped(percent);
			}
		}

		Log.d(TAG, "leaving run()");
	}

	public void prepare(String url, double startTime) {
		Log.d(TAG, "entering play()");
		if(isPlaying())
		{
			stop();
		}
		if(url.startsWith("mms://"))
		{
			url = url.replaceFirst("mms://", "mmsh://");
		}
		
		mUrl = url;
		mStartTime = startTime;
	
		Log.d(TAG, "leaving play()");
	}
	
	/**
	 * A new thread starts only when no loop is running; otherwise this just clears the pause flag
	 * so the loop resumes.
	 */
	public void start(){
		if(!mRun){
			mThread = new Thread(this);
			mThread.start();
		}
		
		if(mPaused){
			mPaused = false;
		}
	}

	/**
	 * Only asks the loop to end and returns without waiting; clearing mUrl makes seek and the time
	 * getters return early afterwards.
	 */
	public void stop() {
		Log.d(TAG, "stop()");
		mRun = false;
		mUrl = "";
		
	}
	
	public void seek(double time)
	{
		Log.d(TAG, "seek time:"+time);
		if (TextUtils.isEmpty(mUrl) || mInfo == null) {
			return;
		}
		nativeSeekAudio(time);
	}
    public void pause()
    {
      Log.d(TAG, "pause()");
      mPaused=true;
    }
	public double getTotalTime() {
		if (TextUtils.isEmpty(mUrl) || mInfo == null) {
			return 0;
		}
		return mInfo.getTotalTime();

	}

	public double getCurrentTime() {
		if (TextUtils.isEmpty(mUrl) || mInfo == null) {
			return 0;
		}
		return mInfo.getCurrentTime();

	}
	
	/**
	 * Returns 0 instead of dividing by zero; 44100 samples at 44100 Hz stereo gives 1000 * 44100 /
	 * 88200 = 500 ms.
	 */
	private static int samplesToMs(int nSamples, int rate, int channel){
		if(rate * channel == 0){
			return 0;
		}
		return (int)(1000L*nSamples/(rate*channel));
	}
	private static int msToSamples(int nMs, int rate, int channel){
		return (int)(nMs*rate*channel/1000L);
	}	
	/**
	 * Uses 500 instead of 1000 because each 16-bit sample takes two bytes.
	 */
	public static int bytesToMs(int nBytes, int rate, int channel) {
		if(rate * channel == 0){
			return 0;
		}
		return (int)(500L * nBytes / (rate * channel));
	}
	
	
	@Override
	public void onMarkerReached(AudioTrack track) {

	}

	@Override
	public void onPeriodicNotification(AudioTrack track) {
		
		if(callback != null){
			
			// Converts the last write size with samplesToMs, then reports whether the loop runs,
			// the last round time and that figure.
			int bufferedSizeInMs = samplesToMs(buffered, mInfo.getSampleRate(), mInfo.getChannels());
			
			String msg = String
				.format("onPeriodicNotification -> samplerate:%d, channels:%d,\nbuffered:%d, bufferedInMs:%d, bufferedSizeInMs:%d, bufferedRoundMs:%d",
							mInfo.getSampleRate(),
							mInfo.getChannels(),
							buffered,
							bufferedSizeInMs,	
							bufferSizeInMs,
							bufferedRoundMs);
		
			Log.d(TAG, msg);
		
			callback.playerPCMFeedBuffer(mRun, bufferedRoundMs, bufferedSizeInMs);
		}
	}
	
	
	/**
	 * Stream and decode figures; no Java code here sets the fields, they are read after the native
	 * open and decode calls receive the object.
	 */
	static final class Info {
		
		private int sampleRate;
		private int channels;
		private int frameMaxBytesConsumed;
		private int frameSamples;
		private int roundFrames;
		private int roundBytesConsumed;
		private int roundSamples;
		private double totalTime;
		private double currentTime;

		int getSampleRate() {	return this.sampleRate;	}
		int getChannels() {	return this.channels; }
		int getFrameMaxBytesConsumed() { return this.frameMaxBytesConsumed;	}
		int getFrameSamples() { return this.frameSamples; }
		int getRoundFrames() { return this.roundFrames; }
		int getRoundBytesConsumed() { return this.roundBytesConsumed;	}
		int getRoundSamples() {	return this.roundSamples; }
		
		double getTotalTime() {	return this.totalTime;	}
		double getCurrentTime() { return this.currentTime; }
	}
}
