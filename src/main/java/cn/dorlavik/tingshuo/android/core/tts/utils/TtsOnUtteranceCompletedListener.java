/*
 * Single-method callback that AudioData.onSpeechEnd invokes after stopping playback.
 */
package cn.dorlavik.tingshuo.android.core.tts.utils;

/**
 * 一段文本播放完成时的回调
 */
public interface TtsOnUtteranceCompletedListener
{
	void onUtteranceCompleted();
}
