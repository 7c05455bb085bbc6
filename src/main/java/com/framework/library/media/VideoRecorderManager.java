/*
 * Records video in segments through MediaRecorder and joins them into one MP4. startRecord unlocks
 * the shared camera, starts a recorder that writes a timestamp-named file in the video folder, and
 * lists that path. stopRecord ends the recorder, adds the segment's wall-clock length to the
 * running total, then relocks the camera. reset deletes every listed file and zeroes the total.
 * combineFiles reads each listed file with mp4parser and appends their video and audio tracks in
 * recording order.
 */
package com.framework.library.media;

import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import com.coremedia.iso.boxes.Container;
import com.framework.common.utils.ILog;
import com.framework.manager.ICacheManager;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Records a video in segments (each start/stop is one MP4 file) and merges them into one MP4.
 */
public class VideoRecorderManager {
	private static final String TAG = "VideoRecorderManager";
	private final CameraManager cameraManager;
	private final SurfaceHolder holder;
	/**
	 * Paths of the segments in the order they were started; only segments whose recorder started
	 * are added.
	 */
	private final List<String> segments = new ArrayList<String>();
	/**
	 * Non-null exactly while a segment is being recorded; startRecord, stopRecord and
	 * getRecordedMillis all branch on this.
	 */
	private MediaRecorder mediaRecorder;
	/**
	 * Total length of the finished segments, measured by the system clock rather than read from
	 * the files.
	 */
	private long recordedMillis;
	private long segmentStart;

	public VideoRecorderManager(CameraManager cameraManager, SurfaceHolder holder) {
		this.cameraManager = cameraManager;
		this.holder = holder;
	}

	/** Starts a new segment. */
	public void startRecord(boolean isRecording) {
		// Ignores the call when recording is not wanted or a segment is already running, so a
		// second start never opens a second recorder on the same camera.
		if (!isRecording || mediaRecorder != null) {
			return;
		}
		String path = ICacheManager.SD_VIDEO_DIR + "/" + System.currentTimeMillis() + ".mp4";
		try {
			// The camera must be unlocked before MediaRecorder can take it; release() locks it
			// again whether or not the start succeeds.
			cameraManager.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(cameraManager.getCamera());
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setProfile(cameraManager.getProfile());
			mediaRecorder.setOutputFile(path);
			mediaRecorder.setPreviewDisplay(holder.getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
			// Added only after start() returns, so a failed start leaves no path for reset or
			// combineFiles to handle.
			segments.add(path);
			segmentStart = System.currentTimeMillis();
		} catch (Exception e) {
			ILog.e(TAG, "startRecord", e);
			// Frees the half-built recorder and relocks the camera so the preview can go on.
			release();
		}
	}

	/** Ends the current segment. */
	public void stopRecord() {
		if (mediaRecorder == null) {
			return;
		}
		try {
			// stop() can throw, for example when a segment is stopped almost at once; the error is
			// logged, and the time is still counted and the recorder released.
			mediaRecorder.stop();
		} catch (Exception e) {
			ILog.e(TAG, "stopRecord", e);
		}
		// Example: a segment started at 10000 ms and stopped at 13500 ms adds 3500 to the total.
		recordedMillis += System.currentTimeMillis() - segmentStart;
		release();
	}

	private void release() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		// Runs even when no recorder exists, so the camera always ends up locked for the preview.
		cameraManager.lock();
	}

	/** Milliseconds recorded so far, the running segment up to now included. */
	public int getRecordedMillis(long nowMillis) {
		// Example: 3500 ms already recorded, a segment started at 20000 and nowMillis 21000 give
		// 4500. The sum is cast to int.
		return (int) (recordedMillis + (mediaRecorder != null ? nowMillis - segmentStart : 0));
	}

	/** Stops, deletes the segments and starts over. */
	public void reset() {
		// Ends any running segment first, so its file is closed before it is deleted.
		stopRecord();
		for (String segment : segments) {
			new File(segment).delete();
		}
		segments.clear();
		recordedMillis = 0;
	}

	/** Appends the segments' tracks into one MP4; returns its path, or null on failure. */
	public String combineFiles() {
		// No segments means there is nothing to merge, and null is returned as for a failure.
		if (segments.isEmpty()) {
			return null;
		}
		// The result goes into the same folder as the segments but is not added to the list, so
		// reset leaves it in place.
		String outPath = ICacheManager.SD_VIDEO_DIR + "/video_" + System.currentTimeMillis() + ".mp4";
		try {
			List<Track> videoTracks = new LinkedList<Track>();
			List<Track> audioTracks = new LinkedList<Track>();
			for (String segment : segments) {
				// A segment still being recorded is also in the list; stopRecord should run first
				// so its file is complete.
				for (Track track : MovieCreator.build(segment).getTracks()) {
					// "soun" and "vide" are the MP4 handler types for audio and video; tracks of
					// any other type are dropped.
					if ("soun".equals(track.getHandler())) {
						audioTracks.add(track);
					} else if ("vide".equals(track.getHandler())) {
						videoTracks.add(track);
					}
				}
			}
			Movie result = new Movie();
			if (!videoTracks.isEmpty()) {
				// AppendTrack joins the tracks in list order, which is the order the segments were
				// recorded.
				result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
			}
			if (!audioTracks.isEmpty()) {
				result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
			}
			Container container = new DefaultMp4Builder().build(result);
			// The output is opened read-write and the built container is written through its
			// channel.
			RandomAccessFile file = new RandomAccessFile(outPath, "rw");
			FileChannel channel = file.getChannel();
			container.writeContainer(channel);
			channel.close();
			file.close();
			return outPath;
		} catch (Exception e) {
			ILog.e(TAG, "combineFiles", e);
			return null;
		}
	}
}
