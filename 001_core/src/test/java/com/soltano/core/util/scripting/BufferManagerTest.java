/*
 * Tests BufferManager and BufferWriter: named text buffers are written with a tab-based
 * indentation level and then joined into one file by BufferIOUtil, in the order the names are
 * given. An unknown buffer name adds nothing.
 */
package com.soltano.core.util.scripting;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class BufferManagerTest {
	@Test
	void writesNamedBuffersIndentedToAFileInTheOrderGiven(@TempDir Path dir) throws Exception {
		BufferManager buffers = new BufferManager();
		BufferWriter body = buffers.getWriter("body");
		body.write("void run() {");
		body.tab();
		// Each line of a multi-line write is indented on its own, giving "\ta();" and "\tb();".
		body.write("a();\nb();\n");
		body.untab();
		body.write("}");
		buffers.getWriter("imports").write("import x.Y;");
		File file = dir.resolve("Gen.java").toFile();
		// "missing" was never created, yet the write goes on and the file holds only imports then
		// body.
		BufferIOUtil.writeToFile(buffers, file, "imports", "missing", "body");
		assertEquals(List.of("import x.Y;", "void run() {", "\ta();", "\tb();", "}"), Files.readAllLines(file.toPath()));
	}

	@Test
	void writingPartOfATextIndentsAndKeepsAllOfIt() {
		BufferWriter w = new BufferWriter();
		w.tab();
		// Both writes take offset 1 and length 5, so "hello" comes from the string and from the
		// char array alike, each with one tab.
		w.write("xhello", 1, 5);
		w.write("(hello)".toCharArray(), 1, 5);
		assertEquals("\thello\thello", w.toString());
	}

	@Test
	void indentationNeverGoesBelowZeroAndInPlaceTextIsNotIndented() {
		BufferManager buffers = new BufferManager();
		BufferWriter w = buffers.getWriter("s");
		w.tab();
		// Three untabs after one tab stop at zero, so "a" has no indent, and writeInPlace ignores
		// the tab that follows.
		w.untab(3);
		w.write("a");
		w.tab();
		w.writeInPlace("b");
		assertEquals("a\nb", w.toString());
		// A null name gives back the very writer of "s" here.
		assertSame(w, buffers.getWriter(null));
		buffers.clearBuffer("s");
		// After clearBuffer the name has no reader at all.
		assertNull(buffers.getReader("s"));
	}
}
