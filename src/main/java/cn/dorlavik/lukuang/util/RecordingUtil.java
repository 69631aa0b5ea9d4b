/*
 * Records microphone audio as AMR narrowband into a single temporary file and reports results
 * through an optional listener. The expected order is start, then stop, then returnData. start
 * deletes the previous file and stops any recorder still running. stop computes the duration, and
 * returnData passes the path and duration to the listener before resetting. mVoiceStartTime equal
 * to -1 marks that there is no valid recording.
 */
package cn.dorlavik.lukuang.util;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class RecordingUtil {

	private static final String TAG = "RecordingUtil";
	
	private Object mTag;
	
	private OnRecordingListener mListener;
	
	private MediaRecorder mRecorder;
	/**
	 * 开始录制时间
	 */
	private long mVoiceStartTime;
	/**
	 * 录音时间
	 */
	private long mVoiceTime;
	
	private String recordingFilePath;

	public static interface OnRecordingListener {
		void onRecordingError(Exception e);
		void onRecordingComplete(String filePath, long voiceTime);
	}
	
	private RecordingUtil() {
		
	}

	/**
	 * @param listener 录音结果及错误的回调,可为null
	 */
	public static RecordingUtil newRecordingUtil(OnRecordingListener listener) {
		RecordingUtil obj = new RecordingUtil();
		obj.mListener = listener;
		return obj;
	}
	
	/**
	 * 开始录音
	 */
	public void start() {
		mVoiceStartTime = System.currentTimeMillis();
		File folder = new File(FileUtil.tmpFolderPath);
		if(! folder.exists()) {
			folder.mkdirs();
		}
		// The same file name is reused for every recording, so each start overwrites the previous
		// result.
		recordingFilePath = FileUtil.tmpFolderPath + "/voicetmp.amr";
		File file = new File(recordingFilePath);
		if(file.exists()) {
			file.delete();
		}
		try {
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			}
		} catch (Exception e) {
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			LogUtil.e(TAG, "" + e.toString());
			if (mListener != null) {
				mListener.onRecordingError(e);
			}
		}
		
		mRecorder = new MediaRecorder();
		// MediaRecorder needs this order: source, output format, then output file and encoder,
		// then prepare, then start.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(recordingFilePath);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		try {
			// A prepare failure is reported, and start is still attempted afterwards; its failure
			// is reported separately.
			mRecorder.prepare();
		} catch (IOException e) {
			LogUtil.e(TAG, "prepare() failed");
			if (mListener != null) {
				mListener.onRecordingError(e);
			}
		}

		try {
			mRecorder.start();
		} catch (Exception e) {
			LogUtil.e(TAG, "start() failed");
			if (mListener != null) {
				mListener.onRecordingError(e);
			}
		}
		
	}
	
	/**
	 * 结束录音
	 */
	public void stop() {
		try {
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			}
			// The duration is in whole seconds, truncated; for example, 2500 ms gives 2.
			if (mVoiceStartTime != -1) {
				long time = System.currentTimeMillis();
				mVoiceTime = (time - mVoiceStartTime) / 1000;
			}
		} catch (Exception e) {
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			mVoiceStartTime = -1;
			mVoiceTime = 0;
			LogUtil.e(TAG, "" + e.toString());
			if (mListener != null) {
				mListener.onRecordingError(e);
			}
		}
	}
	
	/**
	 * 返回录音结果并清空录音缓存
	 */
	public void returnData() {
		// Reports only when the last stop succeeded and the file exists. The reset afterwards
		// stops the same recording from being reported twice.
		if (mVoiceStartTime != -1) {
			File file = new File(recordingFilePath);
			if (file.exists()) {
				if (mListener != null) {
					mListener.onRecordingComplete(recordingFilePath, mVoiceTime);
				}
			}
			mVoiceStartTime = -1;
			mVoiceTime = 0;
		}
	}

	/**
	 * Sets tag for something.
	 */
	public void setTag(Object tag) {
		mTag = tag;
	}
	
	/**
	 * Get the tag object.
	 */
	public Object getTag() {
        return mTag;
    }

}
