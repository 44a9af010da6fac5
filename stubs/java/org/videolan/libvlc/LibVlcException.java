/*
 * Stand-in for the video player library's exception: a plain replacement written from its caller
 * (VideoPlayerActivity), not the library's code.
 */
package org.videolan.libvlc;

/** Thrown when the player cannot be set up. The stand-in player never fails to set up. */
public class LibVlcException extends Exception {
	private static final long serialVersionUID = 1L;
}
