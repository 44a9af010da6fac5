/*
 * Stand-in for the video player library's player: a plain replacement written from its caller
 * (VideoPlayerActivity), not the library's code. It stands for a renderer: it keeps the media it
 * is given and its playing state and reports the matching events through EventHandler. It decodes
 * nothing, draws nothing and opens no connection.
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class LibVLC {

	private final MediaList mMediaList = new MediaList();
	private volatile String mMedia;
	private volatile boolean mPlaying = false;

	/** Opens mrl and starts playing it. */
	public void readMedia(String mrl) {
		mMedia = mrl;
		play();
	}

	/** Starts or resumes the current media; without one, nothing happens. */
	public void play() {
		if (mMedia == null)
			return;
		mPlaying = true;
		post(EventHandler.MediaPlayerPlaying, new Bundle());
		// One video output while playing. A stop never reports it lost (0).
		Bundle vout = new Bundle();
		vout.putInt("data", 1);
		post(EventHandler.MediaPlayerVout, vout);
	}

	public void pause() {
		mPlaying = false;
		post(EventHandler.MediaPlayerPaused, new Bundle());
	}

	/** Stops playing; the media is kept, so play() starts it again. */
	public void stop() {
		mPlaying = false;
		post(EventHandler.MediaPlayerStopped, new Bundle());
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/** Nothing is drawn on the surface. */
	public void attachSurface(Surface surface, IVideoPlayer player, int width,
			int height) {
	}

	public void detachSurface() {
	}

	public MediaList getMediaList() {
		return mMediaList;
	}

	/** No tracks are decoded, so there is none to choose. */
	public void setAudioTrack(int index) {
	}

	public void setSpuTrack(int index) {
	}

	public void addSubtitleTrack(String path) {
	}

	/**
	 * Events are handed to EventHandler from the main thread after the current call returns, as a
	 * player reports from its own thread. A screen that registers its handler right after
	 * readMedia() still gets MediaPlayerPlaying.
	 */
	private void post(final int event, final Bundle b) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				EventHandler.getInstance().callback(event, b);
			}
		});
	}

	/** The player's list of media. */
	public static class MediaList {
		/**
		 * Returns 0 when the item at position was a playlist and was expanded. A stream is never
		 * one here, so this returns -1.
		 */
		public int expandMedia(int position) {
			return -1;
		}
	}
}
