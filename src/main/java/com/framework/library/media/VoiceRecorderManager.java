/*
 * Records microphone audio to a new AMR-NB file under CacheManager.SD_AUDIO_DIR. startRecording
 * starts a MediaRecorder and a 100 ms handler tick that reports elapsed time to the
 * RecordAudioListener. The tick calls stopRecording once the limit is passed. stopRecording
 * releases the recorder, then either deletes a recording that is too short or hands its path and
 * duration to the listener.
 */
package com.framework.library.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.widget.Toast;

import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.ILog;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.mivitra.yimiba.logic.manager.CacheManager;

import java.io.IOException;

public class VoiceRecorderManager {
	/**
	 * Maximum length in milliseconds, default 60000. It is compared against the tick count times
	 * 100, not against the wall clock.
	 */
	public int RECORD_MAX_TIME = 60 * 1000;
	private Context mContext;
	private MediaRecorder mRecorder;
	private String recordingFile;
	/**
	 * Wall-clock times whose difference sets the too-short check and the duration given to the
	 * listener.
	 */
	private long startRecordTime;
	private long stopRecordTime;
	private Handler mHandler;
	/**
	 * Counts the 100 ms ticks since the last start.
	 */
	private int indexRecord = 0;
	private int indexPlay = 0;
	/**
	 * When true, a hint sound plays at both start and stop.
	 */
	private boolean hasClickVoice = false;
	private RecordAudioListener recordAudioListener;

	public VoiceRecorderManager(Context mContext) {
		this.mContext = mContext;
		// The Handler binds to the constructing thread's Looper, so ticks and the automatic stop
		// run on that thread.
		mHandler = new Handler();
	}

	public void setRecorderMaxTime(int t) {
		RECORD_MAX_TIME = t;
	}

	public void setRecordAudioListener(RecordAudioListener recordAudioListener) {
		this.recordAudioListener = recordAudioListener;
	}

	public void setHasClickVoice(boolean hasClickVoice) {
		this.hasClickVoice = hasClickVoice;
	}

	@SuppressLint("InlinedApi")
	public void startRecording() {
		try {
			if (hasClickVoice)
				YiMiBaController.getInstance().getMediaPlayerManager(
						).playByRawId(mContext, R.raw.recorder_hint);

			// The name comes from the current time in milliseconds, so each start writes a new
			// file.
			recordingFile = CacheManager.SD_AUDIO_DIR + "/"
					+ System.currentTimeMillis() + ".amr";
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setOutputFile(recordingFile);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// A failed prepare is only logged; start then throws and the outer catch releases the
			// recorder.
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				ILog.e("recordAudioView", "prepare() failed");
			}
			mRecorder.start();
			startRecordTime = System.currentTimeMillis();
			// Resets the tick count so progress restarts from 100 ms.
			indexRecord = 0;
			mHandler.postDelayed(recordTimeRunnable, 100);
		} catch (Exception e) {
			e.printStackTrace();
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	Runnable recordTimeRunnable = new Runnable() {

		@Override
		public void run() {
			indexRecord++;
			// With the default 60000 ms, ticks 1 to 600 report 100 to 60000 ms. Tick 601 computes
			// 60100 and stops the recording.
			int time = indexRecord * 100;
			if (time <= RECORD_MAX_TIME) {
				if (recordAudioListener != null) {
					recordAudioListener.progress(time);
				}
				mHandler.postDelayed(recordTimeRunnable, 100);
			} else {
				stopRecording();
			}
		}
	};

	public void stopRecording() {
		// The pending tick is removed first, so a manual stop is not followed by an automatic one.
		mHandler.removeCallbacks(recordTimeRunnable);
		stopRecordTime = System.currentTimeMillis();
		try {
			if (hasClickVoice)
				YiMiBaController.getInstance().getMediaPlayerManager(
						).playByRawId(mContext, R.raw.recorder_hint);
			// Stopping without an active recorder throws here and is caught; the recorder is
			// released either way.
			mRecorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
		}

		long time = stopRecordTime - startRecordTime;
		// A recording of 800 ms shows a toast and deletes its file without calling the listener;
		// only recordings longer than 1000 ms are reported.
		if (time <= 1000) {
			Toast.makeText(mContext, "录音时间太短", Toast.LENGTH_SHORT).show();
			cancel();
		} else {
			completeRecord(time);
		}
	}

	public void completeRecord(long time) {
		if (recordAudioListener != null) {
			// Reports the path set by the most recent startRecording.
			recordAudioListener.complete(recordingFile, time);
		}
	}

	public void cancel() {
		if (recordingFile != null) {
			// Deletes the file of the latest recording. recordingFile keeps its value, so later
			// cancels target the same path.
			IFileUtil.deleteFile(recordingFile);
		}
	}

	public interface RecordAudioListener {
		public void progress(int time);

		public void complete(String filePath, long time);
	}

}
