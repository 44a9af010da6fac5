/*
 * Stand-in for static helpers of the video player's app: a plain replacement written
 * from its caller (VideoPlayerActivity), not the library's code.
 */
package org.videolan.vlc;

import android.os.Build;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

public class Util {

	private static LibVLC sLibVLC;

	/** The one player of the process, made on first use. */
	public static synchronized LibVLC getLibVlcInstance() throws LibVlcException {
		if (sLibVLC == null)
			sLibVLC = new LibVLC();
		return sLibVLC;
	}

	public static boolean isGingerbreadOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isICSOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isJellyBeanOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/** Taken as on-screen navigation keys from Ice Cream Sandwich on. */
	public static boolean hasNavBar() {
		return isICSOrLater();
	}

	/** The combined system bar of Honeycomb tablets. */
	public static boolean hasCombBar() {
		return isHoneycombOrLater() && !isICSOrLater();
	}
}
