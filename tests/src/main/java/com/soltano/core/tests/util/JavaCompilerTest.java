package com.soltano.core.tests.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.soltano.core.util.JavaCompiler;
import com.soltano.core.util.JavaCompilerException;
import com.soltano.core.util.SoltanoJavaCompiler;

/** Both compilers run javac in-process, inside OSGi (com.sun.tools.javac from the system bundle). */
public class JavaCompilerTest {
	@TempDir
	Path dir;

	File source(String pkg, String name, String body) throws Exception {
		Path p = Files.createDirectories(dir.resolve("src").resolve(pkg)).resolve(name + ".java");
		Files.writeString(p, "package " + pkg + ";\npublic class " + name + " {\n" + body + "\n}\n");
		return p.toFile();
	}

	@Test
	void javaCompilerCompilesASourceTreeIntoTheDestination() throws Exception {
		source("a", "Greeter", "public String greet() { return \"hi\"; }");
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
	void aClassFileOnlyComesBackWhenRecompilingIsForced() throws Exception {
		File src = source("p", "Late", "int x = 1;");
		File out = dir.resolve("out").toFile();
		out.mkdir();
		JavaCompiler compiler = new JavaCompiler(dir.resolve("src").toFile(), out);
		compiler.execute();
		Files.writeString(src.toPath(), "package p; class Late { int x = ; }");
		compiler.execute(); // the class file exists: the broken source is not compiled
		compiler.setForceRecompile(true);
		JavaCompilerException e = assertThrows(JavaCompilerException.class, compiler::execute);
		assertTrue(e.getJavacErrors().contains("Late.java:1: error: illegal start of expression"), e.getJavacErrors());
	}
}
