/*
 * Worker that speaks one queued string. The constructor takes the next text from Tts.queue on the
 * caller's thread and bumps a static count. run holds the queue's lock, so only one worker speaks
 * at a time. Unless Tts has been stopped, it sizes AudioData to the text and calls JniSpeak.
 */
package cn.dorlavik.tingshuo.android.core.tts.utils;

import cn.dorlavik.tingshuo.util.Logger;

/**
 * 实际播放工作线程
 */
public class TtsRunThread implements Runnable
{
	private static int threadNum = 0;//语音播放线程个数
	
	/**
	 * 当前播放的文本
	 */
	String text = null;

	public TtsRunThread() 
	{
		threadNum = threadNum + 1;
		text = Tts.queue.poll();
	}
	
	static synchronized void playCompleted() 
	{
		threadNum = threadNum - 1;
	}
	
	static synchronized int runningThreads() 
	{
		return threadNum;
	}

	/**
	 * 开始播放文本
	 */
	@Override
	public void run() 
	{
		synchronized (Tts.queue) 
		{
			if (Tts.isStopped())
			{
				playCompleted();
				return;
			}
			if(text != null)
			{
				Logger.d("TTS", "len: "+text.length()+"; "+text);
				/**
				 * 播放前先初始化声音播放对象
				 */
				AudioData.init(text.length());
				/**
				 * 实际播放调用方法
				 */
				Tts.JniSpeak(text);
			}
		}
	}
}
