/*
 * Stand-in for a helper of the video player's app: a plain replacement written from its callers
 * (VideoPlayerActivity), not the library's code.
 */
package org.videolan.vlc;

import android.os.Handler;

import java.lang.ref.WeakReference;

/** A Handler that holds its owner weakly; getOwner() is null once the owner is gone. */
public class WeakHandler<T> extends Handler {

	private final WeakReference<T> mOwner;

	public WeakHandler(T owner) {
		mOwner = new WeakReference<T>(owner);
	}

	public T getOwner() {
		return mOwner.get();
	}
}
