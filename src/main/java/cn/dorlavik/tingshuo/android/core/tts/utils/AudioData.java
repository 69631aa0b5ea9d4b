/*
 * Plays synthesized speech through one shared streaming AudioTrack. init creates the track on
 * first use and starts it, onSpeechData writes PCM into it, and onSpeechEnd stops it and then
 * notifies TtsRunThread and the listener. destroy releases the track, so the next init builds a
 * new one.
 */
package cn.dorlavik.tingshuo.android.core.tts.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * TTS声音输出：引擎(JniSpeak)合成的PCM由native层交给这里写入AudioTrack，
 * 一段文本结束时native层调用onSpeechEnd
 */
public final class AudioData
{
	private static final String TAG = "TtsService(AudioData)";
	/**
	 * 引擎输出的PCM格式：16kHz，单声道，16位
	 */
	public static final int SAMPLE_RATE = 16000;
	
	private static AudioTrack audio = null;
	
	private static TtsOnUtteranceCompletedListener completedListener = null;
	
	public static AudioTrack getAudio()
	{
		return audio;
	}
	
	/**
	 * 播放一段文本前调用，准备并启动声音播放对象
	 */
	public static synchronized void init(int textLength)
	{
		Log.d(TAG, "init, text length: " + textLength);
		if (audio == null)
		{
			int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			audio = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
			// Volume is applied only when the track is created; later inits reuse the track
			// without reading Tts.getVolume again.
			float vol = Tts.getVolume();
			audio.setStereoVolume(vol, vol);
		}
		audio.play();
	}
	
	/**
	 * native层回调：写入合成的PCM数据(data的前size个字节)
	 */
	public static void onSpeechData(byte[] data, int size)
	{
		// Read once into a local so that a concurrent destroy that nulls the field cannot cause a
		// NullPointerException between the check and the write.
		AudioTrack track = audio;
		if (track != null && size > 0)
		{
			track.write(data, 0, size);
		}
	}
	
	/**
	 * native层回调：一次JniSpeak结束(播完或被停止)，每次JniSpeak调用一次
	 */
	public static void onSpeechEnd()
	{
		AudioTrack track = audio;
		if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED)
		{
			// 流模式下stop会把已写入的数据播完
			track.stop();
		}
		TtsRunThread.playCompleted();
		if (completedListener != null)
		{
			completedListener.onUtteranceCompleted();
		}
	}
	
	public static void setOnUtteranceCompletedListener(TtsOnUtteranceCompletedListener listener)
	{
		completedListener = listener;
	}
	
	/**
	 * 释放声音播放对象
	 */
	public static synchronized void destroy()
	{
		completedListener = null;
		if (audio != null)
		{
			audio.release();
			audio = null;
		}
	}
}
