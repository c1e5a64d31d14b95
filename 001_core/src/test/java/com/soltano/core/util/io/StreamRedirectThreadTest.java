/*
 * Tests StreamRedirectThread, which copies an input stream to an output stream on its own thread.
 * When given a delimiter it also raises one data event per line to its listeners; without one,
 * events stay off. A null input is refused.
 */
package com.soltano.core.util.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class StreamRedirectThreadTest {
	@Test
	void copiesTheStreamAndRaisesAnEventPerLine() throws Exception {
		// The line endings are mixed: "one" must arrive without its carriage return, while the
		// copied bytes must stay identical to the input.
		byte[] text = "one\r\ntwo\nrest".getBytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<String> lines = new ArrayList<>();
		StreamRedirectThread t = new StreamRedirectThread(new ByteArrayInputStream(text), out, '\n');
		t.addDataListener(new StreamRedirectThreadListener() {
			public void dataRecieved(String line) {
				lines.add(line);
			}
		});
		t.start();
		// The join waits at most ten seconds, so a stuck thread fails the asserts instead of
		// hanging the build.
		t.join(10000);
		assertArrayEquals(text, out.toByteArray());
		// the text after the last delimiter raises one when the stream ends
		assertEquals(List.of("one", "two", "rest"), lines);
	}

	@Test
	void withoutADelimiterNoEventsAndNoInputIsRefused() {
		// The two-argument constructor takes no delimiter, and adding a null listener must not
		// throw.
		StreamRedirectThread t = new StreamRedirectThread(new ByteArrayInputStream(new byte[0]), null);
		t.addDataListener(null);
		assertFalse(t.getDataEventsEnabled());
		assertThrows(IllegalArgumentException.class, () -> new StreamRedirectThread(null, null));
	}
}
