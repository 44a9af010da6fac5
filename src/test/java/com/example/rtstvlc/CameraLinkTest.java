/*
 * Drives the app's Httpthread and Socketthread against the camera that CameraTestBase starts, and
 * checks what they leave in the parsers' static fields. send() keeps the app's calling order: it
 * clears XMLPull.function, raises Httpthread.httpruning and starts the thread, then polls until
 * the flag drops or a socket error is flagged. The notice case runs Socketthread on its own thread
 * and stops it by clearing VideoPlayerActivity.issocketthread.
 */
package com.example.rtstvlc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import XML.MyxmlList;
import XML.SocketXMLPull;
import XML.XMLPull;

import com.dv.weimaer.CameraTestBase;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

/** The app's own Httpthread and Socketthread against the camera stand-in. */
public class CameraLinkTest extends CameraTestBase {

	@Test
	public void heartbeatAndAVideoSizeStoredAndReadBack() throws Exception {
		send("3016");
		assertEquals(0, XMLPull.function.getStatus());
		// Stores par=1; the read that follows must return 1 as the video size status, so the two
		// sends have to stay in this order.
		send("2002&par=1");
		send("3014");
		assertEquals(1, XMLPull.function.getVideoSizeStatus());
	}

	@Test
	public void aPhotoTakenIsListedAndDownloadedByItsPath() throws Exception {
		send("3001&par=0");
		send("1001");
		// Only the name is kept and then looked up in the later listing, so the match does not
		// depend on the row's position.
		String name = XMLPull.myxmlLists.get(0).getNameString();
		send("3015");
		MyxmlList listed = XMLPull.myxmlLists.stream().filter(f -> f.getNameString().equals(name)).findFirst().get();
		// As the download screens turn the camera's path into a URL.
		String path = listed.getFpathString().replaceAll("\\\\", "/").replaceAll("A:", "");
		byte[] bytes;
		// Fetches over plain HTTP from the camera's address, as the app does, then compares the
		// bytes with the card's file and with the size the listing reported.
		try (InputStream in = new URL("http://192.168.1.254" + path).openStream()) {
			bytes = in.readAllBytes();
		}
		assertArrayEquals(Files.readAllBytes(new File(tmp.getRoot(), "card" + path).toPath()), bytes);
		assertEquals(bytes.length, listed.getSize());
	}

	@Test
	public void socketthreadReceivesTheRecordButtonNotice() throws Exception {
		SocketXMLPull.function = null;
		VideoPlayerActivity.issocketthread = true;
		Thread notices = new Thread(new Socketthread());
		notices.start();
		camera.pressRecordButton();
		assertTrue(waitFor(() -> SocketXMLPull.function != null, 10000));
		assertEquals(2001, SocketXMLPull.function.getCmd());
		assertEquals(1, SocketXMLPull.function.getStatus());
		// Ends the loop while the routing still points at the stand-in.
		VideoPlayerActivity.issocketthread = false;
		camera.setOnline(false);
		notices.join(10000);
		assertFalse(notices.isAlive());
	}

	/** One command as the app sends it: httpruning set, then an Httpthread on the URL. */
	private static void send(String cmd) throws Exception {
		// Cleared first so that a reply left by an earlier send cannot satisfy the assertions that
		// follow.
		XMLPull.function = null;
		Httpthread.httpruning = true;
		new Httpthread(new URL("http://192.168.1.254/?custom=1&cmd=" + cmd)).start();
		// Either flag ends the wait; the next line tells them apart, so a socket error fails the
		// case instead of passing as done.
		assertTrue(waitFor(() -> !Httpthread.httpruning || Httpthread.isSocketException, 10000));
		assertFalse(Httpthread.isSocketException);
	}
}
