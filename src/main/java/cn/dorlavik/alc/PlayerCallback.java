/*
 * Events that Player reports about starting, stopping, finishing, failures and buffering.
 */
package cn.dorlavik.alc;

public interface PlayerCallback {
	void playerException(Throwable t);
	void playerStarted();
	
	void playerStopped(int perf);
	
	void playerFinished();
	void playerPCMFeedBuffer(boolean isPlaying, int audioBufferRoundMs, int audioBufferCapacityMs);
}
