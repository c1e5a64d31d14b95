/*
 * Tests FileComparator on UIML text files. Differences only in handle or id values and in
 * whitespace must count as equal. Each differing or missing line must appear in the report with
 * its one-based line number, including in long files. A missing file must give a fixed report
 * message.
 */
package com.soltano.core.util.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FileComparatorTest {
	@TempDir
	Path dir;

	/**
	 * Writes the text into the temp folder and returns the file.
	 */
	File file(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toFile();
	}

	@Test
	void handlesIdsAndWhitespaceDoNotCount() throws Exception {
		// The two files differ only in handle and id values, spaces and indentation.
		File a = file("a.uiml", "<part handle=\"h1\" id=\"p1\" class=\"G:Button\">\n\t<style/>\n");
		File b = file("b.uiml", "<part  handle=\"h2\" id=\"p2\" class=\"G:Button\">\n  <style/>\n");
		assertTrue(new FileComparator().contentIsSame(a, b));
	}

	@Test
	void reportsEachDifferingOrMissingLine() throws Exception {
		File a = file("a.uiml", "<uiml>\n<part class=\"A\"/>\n<end/>\n");
		File b = file("b.uiml", "<uiml>\n<part class=\"B\"/>\n");
		FileComparator comparator = new FileComparator();
		assertFalse(comparator.contentIsSame(a, b));
		String report = comparator.getComparisonResult();
		// The reported line has its whitespace removed, so <part class becomes <partclass.
		assertTrue(report.contains("Discrepency found at line: 2\na.uiml line value: <partclass=\"A\"/>\n"), report);
		assertTrue(report.contains("b.uiml no longer contains data at line: 3\nMatched against : <end/>"), report);
		// however long the files are
		String lines = "<part/>\n".repeat(10000);
		assertFalse(comparator.contentIsSame(file("c.uiml", lines + "<end/>\n"), file("d.uiml", lines)));
		assertTrue(comparator.getComparisonResult().endsWith("line: 10001\nMatched against : <end/>\n"));
		// A file that does not exist gives false and the fixed message shown next.
		assertFalse(comparator.contentIsSame(a, new File(dir.toFile(), "none")));
		assertEquals("At least one file presented for comparison is invalid.", comparator.getComparisonResult());
	}
}
