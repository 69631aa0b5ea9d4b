/*
 * Static facade over a native speech engine loaded from the Aisound library. startReadThread
 * queues text and spawns a max-priority TtsRunThread, which takes one queued string and speaks it
 * through JniSpeak. The queue and the stopped flag are shared with TtsRunThread. stop sets the
 * flag, halts and destroys the native engine and clears the queue, so threads still waiting to run
 * return without speaking. The volume is remembered here and applied to the AudioData output when
 * one exists.
 */
package cn.dorlavik.tingshuo.android.core.tts.utils;

import android.media.AudioTrack;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

/** TTS引擎封装类 */
public final class Tts
{
	private static final String TAG = "TtsService(Tts)";
	/**
	 * 回调接口
	 */
	private static TtsOnUtteranceStartingListener callback = null;
	/**
	 * 最大音量
	 */
	private static final float TTS_NORMAL_VOLUME = AudioTrack.getMaxVolume();
	/**
	 * 当前音量
	 */
	private static float tts_volume = -1;
	/**
	 * 通用播放,文本队列
	 */
	static Queue<String> queue;
	/**
	 * 是否已经停止
	 */
	private static boolean stopped;
	
	static
	{
		try 
		{
			// A missing library is only logged, and the native methods then throw
			// UnsatisfiedLinkError when first called.
			System.loadLibrary("Aisound");
		} 
		catch (UnsatisfiedLinkError e) 
		{
			e.printStackTrace();
		}
		queue = new LinkedList<String>();
	}
	
	
	/**
	 * 是否停止播放
	 */
	public static boolean isStopped()
	{
		return stopped;
	}
	
	public static native int JniCreate(String data);
	public static native int JniSetParam(int cmd, int value);
	public static native int JniGetParam(int cmd);
	/**
	 * 是否已初始化
	 */
	public static native boolean JniIsCreated(); 
	/**
	 * 是否正在播放
	 */
	public static native int JniIsPlaying(); 
	/**
	 * 停止播放
	 */
	public static native int JniStop(); 
	/**
	 * 实际播放调用方法
	 */
	public static native int JniSpeak(String text); 
	public static native int JniDestory(); 
	public static native int JniGetVersion();
	
	
	/**
	 * 设置回调接口，开始播放时调用
	 */
	public static void setOnUtteranceStartingListener(TtsOnUtteranceStartingListener cb)
	{
		callback = cb;
	}
	
	/**
	 * 返回队列待播数量
	 */
	public static int GetQueueSize()
	{
		return queue.size();
	}
	
	/**
	 * 将文本导入队列执行播放
	 */
	public static synchronized void startReadThread(String txt)
	{
		queue.offer(txt);

		// The flag is cleared before the thread starts, so an earlier stop does not make the new
		// thread return at once.
		stopped = false;

		Log.i("ttsdev", "callback = " + callback);
		if(callback != null)
		{
			callback.onUtteranceStarting();
		}
		//单独启动线程，开始播放新的文本
		Thread ttsRun = new Thread(new TtsRunThread());
		// Each call starts its own thread, and these threads speak one after another because each
		// run holds the queue's lock.
		ttsRun.setPriority(Thread.MAX_PRIORITY);
		ttsRun.start();
	}
	
	/**
	 * 停止播放,销毁相关资源
	 */
	public static void stop()
	{
		stopped = true;
		JniStop();
		JniDestory();
		queue.clear();
	}
	
	/**
	 * 暂停播放
	 */
	public static void pause()
	{
		JniStop();
	}
	
	/**
	 * 正在播放中
	 */
	public static boolean isPlaying()
	{
		// True while any TtsRunThread is still counted, or while the engine reports 1 for playing.
		return ((TtsRunThread.runningThreads() > 0) || (JniIsPlaying() == 1));
	}
	
	/**
	 * 设置音量
	 */
	public static void setVolume(float vol)
	{
		tts_volume = vol;
		if (AudioData.getAudio() != null) 
		{
			AudioData.getAudio().setStereoVolume(vol, vol);
		}
	}
	
	/**
	 * 获取当前音量
	 */
	public static float getVolume()
	{
		// A value of -1 means no volume has been set yet, so the AudioTrack maximum is reported
		// instead.
		return tts_volume == -1 ? TTS_NORMAL_VOLUME : tts_volume;
	}
	
	/**
	 * 获取最大音量
	 */
	public static float getMaxVolume()
	{
		return AudioTrack.getMaxVolume();
	}
	
	/**
	 * 获取最小音量
	 */
	public static float getMinVolume()
	{
		return AudioTrack.getMinVolume();
	}
}
