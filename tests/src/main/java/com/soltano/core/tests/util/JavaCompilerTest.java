/*
 * Builds small source trees in a JUnit temporary folder and runs JavaCompiler and
 * SoltanoJavaCompiler on them. The tests check the class files written and the contents of
 * JavaCompilerException. breakForceAndMend puts both compilers through the same steps, so they are
 * held to the same recompiling rules. An existing class file hides a broken source until
 * recompiling is forced. An exception also keeps its list of failed files after a later run
 * succeeds.
 */
package com.soltano.core.tests.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import com.soltano.core.util.JavaCompiler;
import com.soltano.core.util.JavaCompilerException;
import com.soltano.core.util.SoltanoJavaCompiler;

/** Both compilers run javac in-process, inside OSGi (com.sun.tools.javac from the system bundle). */
public class JavaCompilerTest {
	/**
	 * A fresh folder per test method, holding src/ and out/.
	 */
	@TempDir
	Path dir;

	/**
	 * Writes pkg/Name.java under src with a public class around body; a dotted pkg such as a.b
	 * becomes a single folder, src/a.b, yet class files still land by package, as
	 * out/a/b/User.class shows.
	 */
	File source(String pkg, String name, String body) throws Exception {
		Path p = Files.createDirectories(dir.resolve("src").resolve(pkg)).resolve(name + ".java");
		// The body sits on its own line, the file's third, which is why the error below is
		// reported at Bad.java:3.
		Files.writeString(p, "package " + pkg + ";\npublic class " + name + " {\n" + body + "\n}\n");
		return p.toFile();
	}

	@Test
	void javaCompilerCompilesASourceTreeIntoTheDestination() throws Exception {
		source("a", "Greeter", "public String greet() { return \"hi\"; }");
		// User depends on Greeter from another package, so the tree has to compile as a whole for
		// User.class to appear.
		source("a.b", "User", "String s = new a.Greeter().greet();");
		File out = dir.resolve("out").toFile();
		out.mkdir();
		new JavaCompiler(dir.resolve("src").toFile(), out).execute();
		assertTrue(new File(out, "a/Greeter.class").isFile());
		assertTrue(new File(out, "a/b/User.class").isFile());
	}

	@Test
	void soltanoJavaCompilerGivesTheCompilersMessage() throws Exception {
		File bad = source("p", "Bad", "int x = \"text\";");
		JavaCompilerException e = assertThrows(JavaCompilerException.class,
				() -> new SoltanoJavaCompiler(dir.resolve("src").toFile()).execute());
		assertEquals(java.util.List.of(bad.toString()), e.listFailedFiles());
		assertTrue(e.getMessage().contains("Bad.java:3: error: incompatible types"), e.getMessage());
	}

	@Test
	void aClassFileOnlyComesBackWhenRecompilingIsForced() throws Throwable {
		// Same source and destination as the helper uses, so the class file it checks is this
		// compiler's output.
		JavaCompiler compiler = new JavaCompiler(dir.resolve("src").toFile(), dir.resolve("out").toFile());
		// compiler::execute serves as the Executable; the Runnable switches forced recompiling on
		// partway through.
		breakForceAndMend(compiler::execute, () -> compiler.setForceRecompile(true));
	}

	@Test
	void soltanoJavaCompilerRecompilesAsJavaCompilerDoes() throws Throwable {
		SoltanoJavaCompiler compiler = new SoltanoJavaCompiler(dir.resolve("src").toFile(), dir.resolve("out").toFile());
		breakForceAndMend(compiler::execute, () -> compiler.setForceRecompile(true));
	}

	/** One compiler into out: p/Late.java compiled, broken, recompiled by force, mended. */
	void breakForceAndMend(Executable execute, Runnable force) throws Throwable {
		File src = source("p", "Late", "int x = 1;");
		// Only the folders are created here; the class file is expected once the first run
		// compiles the source.
		File late = Files.createDirectories(dir.resolve("out")).resolve("p/Late.class").toFile();
		// First run: there is no class file yet, so Late.java compiles.
		execute.execute();
		Files.writeString(src.toPath(), "package p; class Late { int x = ; }");
		execute.execute(); // the class file exists: the broken source is not compiled
		// From now on, sources are compiled even when their class files exist.
		force.run();
		JavaCompilerException e = assertThrows(JavaCompilerException.class, execute);
		assertTrue(e.getJavacErrors().contains("Late.java:1: error: illegal start of expression"), e.getJavacErrors());
		assertFalse(late.exists()); // the stale class is deleted from out, not from src
		Files.writeString(src.toPath(), "package p; class Late { int x = 2; }");
		execute.execute(); // each run starts a new list of failed files; the exception keeps its own
		assertTrue(late.isFile());
		assertEquals(java.util.List.of(src.toString()), e.listFailedFiles());
	}
}
