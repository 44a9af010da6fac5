/*
 * Stand-in for the video player library's callback interface: a plain replacement written from
 * its implementer (VideoPlayerActivity), not the library's code.
 */
package org.videolan.libvlc;

/** What the player calls on the screen that shows its video. */
public interface IVideoPlayer {
	/** The size of the decoded video, its visible part and its sample aspect ratio. */
	void setSurfaceSize(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den);
}
