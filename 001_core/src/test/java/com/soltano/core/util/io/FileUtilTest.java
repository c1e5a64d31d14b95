/*
 * Tests FileUtil and FolderDeletionThread inside a JUnit temporary directory. A small tree built
 * by tree() is copied through a filter, zipped and deleted. A file is searched with a regex group,
 * path strings are cut at separators, and temporary directories are created. Each test builds its
 * own files. The only state the tests share is the java.io.tmpdir system property, which one test
 * clears and then restores.
 */
package com.soltano.core.util.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FileUtilTest {
	/**
	 * JUnit fills this with a fresh directory for each test and removes it afterwards.
	 */
	@TempDir
	Path dir;

	/**
	 * Makes two .txt and two .log files, one of each at the top and one of each below, so filters
	 * and archive entries can be checked by name.
	 */
	File tree() throws Exception {
		Path src = dir.resolve("src");
		Files.createDirectories(src.resolve("sub/deeper"));
		Files.writeString(src.resolve("a.txt"), "A");
		Files.writeString(src.resolve("skip.log"), "L");
		Files.writeString(src.resolve("sub/b.txt"), "B");
		Files.writeString(src.resolve("sub/deeper/c.log"), "C");
		return src.toFile();
	}

	@Test
	void copiesAFolderFilteringTheTopLevelOnlyThenDeletesIt() throws Exception {
		File src = tree(), dest = dir.resolve("copy").toFile();
		// The filter keeps directories and .txt files, yet the asserts expect sub/deeper/c.log to
		// be copied, so the filter is applied only to the top level.
		FileUtil.copyFolder(src, dest, f -> f.isDirectory() || f.getName().endsWith(".txt"));
		assertEquals("A", Files.readString(dest.toPath().resolve("a.txt")));
		assertFalse(new File(dest, "skip.log").exists());
		assertEquals("C", Files.readString(dest.toPath().resolve("sub/deeper/c.log")));
		assertTrue(FileUtil.deleteDirectory(dest));
		assertFalse(dest.exists());
		// run() is called directly instead of start(), so the deletion finishes on this thread
		// before the assert.
		new FolderDeletionThread(src).run();
		assertFalse(src.exists());
	}

	@Test
	void zipsAFolderWithSubfolderEntriesAndWithoutTheArchiveItself() throws Exception {
		// The archive is written inside the folder it zips, and the expected names must not
		// include all.zip.
		File src = tree(), zip = new File(src, "all.zip");
		FileUtil.createZipArchive(zip, src);
		List<String> names = new ArrayList<>();
		try (ZipFile z = new ZipFile(zip)) {
			z.stream().forEach(e -> names.add(e.getName()));
		}
		// A null comparator sorts by natural order, so the check does not depend on the order the
		// entries were written.
		names.sort(null);
		assertEquals(List.of("a.txt", "skip.log", "sub/b.txt", "sub/deeper/c.log"), names);
	}

	@Test
	void grepGivesTheGroupOfTheFirstMatchingLine() throws Exception {
		Path f = Files.writeString(dir.resolve("g.txt"), "id:1234\nid:12345678 x\nid:87654321\n");
		// The first line has only four digits and fails the eight-digit pattern. The second line
		// matches and group 1 gives 12345678, so the third line is never used.
		assertEquals("12345678", FileUtil.grep(f.toFile(), ":([\\d]{8})", 1));
		assertNull(FileUtil.grep(f.toFile(), "nothing", 0));
	}

	@Test
	void namesAndPathsAreCutAtTheLastSeparator() {
		// "a/b/c.txt" with false gives "c", without its extension, and "/test/sub2/" with true
		// gives "sub2/", which keeps the trailing separator.
		assertEquals("c", FileUtil.extractFileName("a/b/c.txt", "/", false));
		assertEquals("sub2/", FileUtil.extractFileName("/test/sub2/", "/", true));
		assertEquals("home/blah/", FileUtil.extractPath("home/blah/page.htm", '/'));
		// A name without a separator has the empty string as its path, and a path that already
		// ends in a slash is not given a second one.
		assertEquals("", FileUtil.extractPath("page.htm", '/'));
		assertEquals("/tmp/", FileUtil.ensureFinalSlash("/tmp/", "/"));
	}

	@Test
	void temporaryDirectoriesAreNewEachTimeAndAMissingPropertyIsNamed() {
		// Two calls in a row must give distinct existing directories, and delete() can remove them
		// only because they are empty.
		File a = FileUtil.makeTemporaryDirectory(false), b = FileUtil.makeTemporaryDirectory(false);
		assertTrue(a.isDirectory() && b.isDirectory());
		assertNotEquals(a, b);
		assertTrue(a.delete() && b.delete());
		String tmp = System.getProperty("java.io.tmpdir");
		// Other tests in the same JVM read this property, so the finally block must put it back
		// even if the assert fails.
		System.clearProperty("java.io.tmpdir");
		try {
			assertEquals("The system property java.io.tmpdir is not set.",
					assertThrows(RuntimeException.class, FileUtil::getTemporaryDirectory).getMessage());
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
		}
	}
}
