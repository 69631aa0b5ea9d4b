/*
 * Declares one no-argument callback for the start of text playback.
 */
package cn.dorlavik.tingshuo.android.core.tts.utils;

/**
 * 文本开始播放时的回调
 */
public interface TtsOnUtteranceStartingListener
{
	void onUtteranceStarting();
}
