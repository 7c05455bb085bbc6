/*
 * Wraps one MediaPlayer for playing raw resources, file paths and URLs, plus a static lookup of a
 * stored track's length. The constructor sets the player to the music stream with this object as
 * its prepared and completion listener. Each play method resets the player, sets the new source
 * and prepares synchronously before starting. One MediaPlayerOnCompletionListener is notified when
 * playback ends on its own or is cut off by stop(), and it is cleared after either event, so it
 * fires at most once per registration.
 */
package com.framework.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.framework.common.utils.ILog;
import com.mivitra.yimiba.common.bean.Media;

public class IMediaPlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private MediaPlayer mMediaPlayer;
	private static final String TAG = IMediaPlayerManager.class.getCanonicalName();
	private MediaPlayerOnCompletionListener listener;
	/**
	 * Set to true by playByPath and playByUrl so that a later play call stops the current track
	 * first.
	 */
	private boolean isPlaying;
	/**
	 * Filled in by the caller; stop() clears it.
	 */
	private Media playingMedia;
	
	public IMediaPlayerManager() {
		// Any exception while creating or configuring the player is printed and swallowed.
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setPlayingMedia(Media playingMedia) {
		this.playingMedia = playingMedia;
	}
	
	public Media getPlayingMedia() {
		return playingMedia;
	}
	
	public MediaPlayer getMediaPlayer(){
		return this.mMediaPlayer;
	}
	
	public MediaPlayerOnCompletionListener getListener() {
		return listener;
	}

	public void setListener(MediaPlayerOnCompletionListener listener) {
		this.listener = listener;
	}

	public void playByRawId(Context context, int rawId) throws Exception {
		AssetFileDescriptor file = context.getResources().openRawResourceFd(
				rawId);
		// A null descriptor makes the call do nothing.
		if (file == null) {
			return;
		}
		mMediaPlayer.reset();
		mMediaPlayer.setDataSource(file.getFileDescriptor(),
				file.getStartOffset(), file.getLength());
		// The descriptor may be closed once setDataSource returns, before prepare.
		file.close();
		mMediaPlayer.prepare();
		mMediaPlayer.start();
	}

	public void playByPath(String filePath) throws Exception {
		try {
			// Stopping first notifies and clears the listener and playingMedia of the old track,
			// so callers must set new ones after this call.
			if(isPlaying) {
				stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(filePath);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			isPlaying = true;
		}catch (Exception e) {
			e.printStackTrace();
			// Printed and then rethrown, whereas playByUrl swallows the same failures.
			throw e;
		}
	}
	
	public void playByUrl(String stringUrl) {
		try {
			if(isPlaying) {
				stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(stringUrl);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			isPlaying = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void start() {
		mMediaPlayer.start();
	}
	
	public void pause() {
		mMediaPlayer.pause();
	}

	public void stop() {
		try {
			// Pauses, resets and notifies only while the player is actually playing; otherwise
			// only the fields below are cleared.
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				mMediaPlayer.reset();
				if(listener != null) {
					listener.onPlayCompletion();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		listener = null;
		playingMedia = null;
	}
	
	public boolean isPlaying() {
		// Reports the player's own state, not the isPlaying field.
		return mMediaPlayer.isPlaying();
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		ILog.v(TAG, "onPrepared");
		if (mp != null) {
			mp.start();
		}
	}
	
	
	
	
	/**
	 * Static synchronized, so all lookups share one lock on the class.
	 */
	public static synchronized String readTimeForUri(Activity context, String uri) {
		String totalTime = null;
		// Relative paths get "/mnt/" prepended before they are matched against the DATA column.
		// For example, "sdcard/a.mp3" becomes "/mnt/sdcard/a.mp3"; absolute paths are kept.
		String path=uri.startsWith("/")?uri:"/mnt/"+uri;
		ContentResolver resolver=context.getContentResolver();
		
		// Matches the exact stored path in external audio and fetches only the duration column.
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,new String[] { MediaStore.Audio.Media.DURATION}, MediaStore.Audio.Media.DATA + "= ?", new String[] { path }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int duration=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
			// Milliseconds are truncated to whole seconds: 125400 ms gives 125 s, then 125/60 = 2
			// and 125%60 = 5, so "2'5\"", with no zero padding; null is returned when no row
			// matches.
			duration=duration/1000;
			totalTime=duration/60+"'"+duration%60+"\"";
		}
		if (cursor != null) {
			cursor.close();
		}
		return totalTime;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Called when playback ends on its own; the listener is cleared afterwards, as in stop().
		if(listener != null) {
			listener.onPlayCompletion();
		}
		listener = null;
	}

	public interface MediaPlayerOnCompletionListener {
		public void onPlayCompletion();
	}
}
