/*
 * Stand-in for the video player library's event dispatcher: a plain replacement written from its
 * callers (VideoPlayerActivity, and LibVLC of this stand-in), not the library's code.
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * The player's events go to every registered Handler as a Message whose Bundle holds the event
 * under "event" (and, for MediaPlayerVout, the number of video outputs under "data").
 */
public class EventHandler {

	public static final int MediaPlayerPlaying = 0x01;
	public static final int MediaPlayerPaused = 0x02;
	public static final int MediaPlayerStopped = 0x03;
	public static final int MediaPlayerEndReached = 0x04;
	public static final int MediaPlayerEncounteredError = 0x05;
	public static final int MediaPlayerPositionChanged = 0x06;
	public static final int MediaPlayerVout = 0x07;

	private static EventHandler mInstance;

	private final ArrayList<Handler> mEventHandler = new ArrayList<Handler>();

	public static synchronized EventHandler getInstance() {
		if (mInstance == null)
			mInstance = new EventHandler();
		return mInstance;
	}

	public synchronized void addHandler(Handler handler) {
		if (!mEventHandler.contains(handler))
			mEventHandler.add(handler);
	}

	public synchronized void removeHandler(Handler handler) {
		mEventHandler.remove(handler);
	}

	/** Sends one event to the handlers registered now; each gets its own copy of b. */
	synchronized void callback(int event, Bundle b) {
		b.putInt("event", event);
		for (Handler h : mEventHandler) {
			Message msg = Message.obtain();
			msg.setData(new Bundle(b));
			h.sendMessage(msg);
		}
	}
}
