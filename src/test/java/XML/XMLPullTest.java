/*
 * Feeds fixed XML replies through XMLPull and SocketXMLPull, each wrapped by stream() in a UTF-8
 * declaration, and checks what the parsers leave in their static fields. Results land in shared
 * statics, so each case clears the field it reads before parsing; a value left by an earlier case
 * then cannot pass an assertion.
 */
package XML;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the camera's replies that the app's screens rest on, as the two parsers read them. */
@RunWith(RobolectricTestRunner.class)
public class XMLPullTest {

	/**
	 * Prefixed to every body so each parse reads a full document whose declared encoding matches
	 * the UTF-8 bytes stream() makes.
	 */
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

	@Test
	public void eachStatusIsFiledUnderTheCmdJustBeforeIt() {
		XMLPull.function = null;
		parse("<Function><Cmd>3016</Cmd><Status>-1</Status><Cmd>1002</Cmd><Status>2</Status>"
				+ "<Cmd>3006</Cmd><Status>-3</Status><Value>42</Value></Function>");
		// Three Cmd/Status pairs go in, and each status goes to its own getter: -1 after the first
		// Cmd, 2 after the second and -3 after the third, so no pair overwrites another.
		assertEquals(-1, XMLPull.function.getStatus());
		assertEquals(2, XMLPull.function.getPicSizeStatus());
		assertEquals(-3, XMLPull.function.getDateStatus());
		assertEquals(42, XMLPull.function.getValue());
		// The last Cmd read stays as the command, and the Value after it is kept as well.
		assertEquals(3006, XMLPull.function.getCmd());
	}

	@Test
	public void theWhitespaceBetweenElementsIsSkippedByBothParsers() {
		XMLPull.function = null;
		parse("<Function>\n  <Cmd>2016</Cmd>\n  <Status>0</Status>\n  <Value>7</Value>\n</Function>\n");
		assertEquals(0, XMLPull.function.getStatus());
		assertEquals(7, XMLPull.function.getValue());

		SocketXMLPull.function = null;
		new SocketXMLPull().pullXMLResolve(stream("<Function>\n  <Cmd>2001</Cmd>\n  <Status>-7</Status>\n</Function>\n"));
		assertEquals(2001, SocketXMLPull.function.getCmd());
		assertEquals(-7, SocketXMLPull.function.getStatus());
	}

	@Test
	public void anEmptyFileListReplacesThePreviousOne() {
		// A non-empty list is set first, so an empty list afterwards can only mean the parse
		// replaced it.
		List<MyxmlList> previous = new ArrayList<>();
		previous.add(new MyxmlList());
		XMLPull.myxmlLists = previous;
		parse("<LIST><ALLFile></ALLFile></LIST>");
		assertTrue(XMLPull.myxmlLists.isEmpty());
	}

	private static void parse(String body) {
		new XMLPull().pullXMLResolve(stream(body));
	}

	private static ByteArrayInputStream stream(String body) {
		return new ByteArrayInputStream((HEAD + body).getBytes(UTF_8));
	}
}
