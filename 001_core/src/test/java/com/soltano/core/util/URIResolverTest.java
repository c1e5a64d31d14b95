/*
 * Tests that URIResolver maps relative paths against its base folder, and that it accepts
 * backslash separators, leaves absolute paths unchanged, opens streams for path-only URIs and
 * returns null for web URIs.
 */
package com.soltano.core.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class URIResolverTest {
	@Test
	void resolvesRelativePathsAgainstTheBase(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("sub"));
		Files.writeString(dir.resolve("sub/a.txt"), "text");
		// The base ends with a slash, so relative paths are appended under the temp folder.
		URIResolver resolver = new URIResolver(dir + "/");
		File expected = dir.resolve("sub/a.txt").toFile();
		assertEquals(expected, resolver.resolveToFile("sub/a.txt"));
		// Backslashes must resolve to the same file as forward slashes.
		assertEquals(expected, resolver.resolveToFile("sub\\a.txt"));
		// An absolute path ignores the base.
		assertEquals(new File("/elsewhere/b.txt"), resolver.resolveToFile("/elsewhere/b.txt"));
		// A URI with only a path component is treated as relative to the base.
		try (InputStream in = resolver.resolveToStream(new URI(null, null, "sub/a.txt", null))) {
			assertEquals("text", new String(in.readAllBytes()));
		}
		// A URI with an http scheme does not map to a file.
		assertNull(resolver.resolveToFile(new URI("http://localhost/a.txt")));
	}
}
