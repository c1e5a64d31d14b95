/*
 * Tests TextBank, a store of texts by key whose values may hold ${key} references. It covers
 * saving to a file and loading back, resolving nested references, and splitting and combining
 * entries, each of which reports the keys it changes to the listeners.
 */
package com.soltano.core.util.scenario;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TextBankTest {
	@Test
	void savesLoadsAndResolvesNestedReferences(@TempDir Path dir) throws Exception {
		TextBank bank = new TextBank();
		bank.set("greeting", "Hello ${name}");
		bank.set("name", "${first} Smith");
		// The value holds '=', so loading must split a line at the first equals sign only for
		// "a=b" to survive.
		bank.set("first", "a=b");
		File f = dir.resolve("bank.txt").toFile();
		bank.save(f);
		// A line without an equals sign is appended, and loading must skip it rather than make a
		// key of it.
		Files.writeString(f.toPath(), "no equals sign\n", java.nio.file.StandardOpenOption.APPEND);
		TextBank loaded = new TextBank();
		loaded.load(f);
		// Resolving goes greeting to "Hello ${name}", then name to "${first} Smith", then first to
		// "a=b", giving "Hello a=b Smith!".
		assertEquals("Hello a=b Smith!", loaded.resolve("${greeting}!"));
		assertFalse(loaded.exists("no equals sign"));
		TextBank empty = new TextBank();
		// Loading a file that does not exist creates it.
		empty.load(dir.resolve("new.txt").toFile());
		assertTrue(dir.resolve("new.txt").toFile().exists());
	}

	@Test
	void splitAndCombineKeepTheTextAndTellTheListeners() {
		TextBank bank = new TextBank();
		bank.set("a", "test,test");
		List<String> changed = new ArrayList<>();
		bank.addListener(changed::add);
		// Splitting "test,test" at 4 puts "test" under b and ",test" under c, and a becomes the
		// two references, so resolving a still gives the whole text.
		bank.split("a", 4, "b", "c");
		assertEquals("${b}${c}", bank.get("a"));
		assertEquals(",test", bank.get("c"));
		assertEquals("test,test", bank.resolve("${a}"));
		// Combining b and c into b joins their texts again and removes c.
		bank.combine("b", "c", "b");
		assertEquals("test,test", bank.get("b"));
		assertFalse(bank.exists("c"));
		// split reports b, c, a in that order, and combine reports b, c, b.
		assertEquals(List.of("b", "c", "a", "b", "c", "b"), changed);
	}

	@Test
	void aReferenceIsOneWholeKey() {
		assertTrue(TextBank.isReference(TextBank.buildVariableReference("a")));
		// Two references, or text before a reference, mean the value is not a single reference.
		assertFalse(TextBank.isReference("${a}${b}"));
		assertFalse(TextBank.isReference("x${a}"));
	}
}
