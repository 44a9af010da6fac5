package com.zenrira.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import camera.CameraStandIn;

import com.dv.weimaer.CameraTestBase;
import com.example.rtstvlc.Httpthread;
import com.example.rtstvlc.VideoPlayerActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WaitAcyTest extends CameraTestBase {

	private static final String MOVIE_MODE = "/?custom=1&cmd=3001&par=1";

	@Test
	public void waitsForTheRunningRequestThenPutsTheCameraInMovieModeAndOpensThePlayer() throws Exception {
		Httpthread.httpruning = true;
		ActivityController<WaitAcy> c = Robolectric.buildActivity(WaitAcy.class).setup();
		WaitAcy acy = c.get();
		// A real sleep rather than looper time: during half a second with the flag set, no
		// movie-mode request may reach the camera.
		Thread.sleep(500);
		assertFalse(camera.requests().contains(MOVIE_MODE));
		Httpthread.httpruning = false;
		// isconnected reaching 0 is used as the sign that the mode request has been answered.
		assertTrue(waitFor(() -> acy.isconnected == 0, 10000));
		assertEquals(CameraStandIn.MOVIE, camera.mode());
		assertTrue(camera.requests().contains(MOVIE_MODE));
		// Advances main-looper time by 500 ms so the delayed finish and player start can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(acy.isFinishing());
		Intent next = shadowOf(acy).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
		c.pause().stop().destroy();
	}

	@Test
	public void closesWhenTheCameraDoesNotAnswerInTime() throws Exception {
		camera.setOnline(false);
		ActivityController<WaitAcy> c = Robolectric.buildActivity(WaitAcy.class).setup();
		WaitAcy acy = c.get();
		// At 5700 ms the screen is still open and at 5900 ms it has finished, so the timeout lies
		// between those two points.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5700));
		assertFalse(acy.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(acy.isFinishing());
		assertNull(shadowOf(acy).getNextStartedActivity());
		// The request thread gives up on its own after about 3 s.
		assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays
				.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().startsWith(WaitAcy.class.getName() + "$"))), 10000));
		c.pause().stop().destroy();
	}
}
