/*
 * Compiles each .java file under a source root, one at a time, with the in-process javac. Files
 * whose class file already exists are skipped unless recompilation is forced. Callers set the
 * classpath and the debug and force flags, then call execute. execute redirects System.err, walks
 * the tree through traverseAndCompile, and throws with the captured javac text if any file failed.
 * buildJavacArgs and getClassFile read the classpath string and both roots for every file, so
 * classpath additions must come before execute.
 */
package com.soltano.core.util;

import com.sun.tools.javac.Main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class JavaCompiler {
	private String classPath;
	private File srcPath;
	private File destPath = null;
	private List<String> badFiles = new ArrayList<String>();
	private boolean forceRecompile = false;
	private boolean debugMode;
	private String javacErrors;

	public JavaCompiler(File sourcePath, File destinationPath) {
		srcPath = sourcePath;
		// The classpath always starts with the source root, and addToClasspath appends to it with
		// the platform path separator.
		classPath = sourcePath.getAbsolutePath();
		destPath = destinationPath;
		badFiles.clear();
	}

	public JavaCompiler(File sourcePath) {
		srcPath = sourcePath;
		classPath = sourcePath.getAbsolutePath();
		badFiles.clear();
	}

	/**
	 * Paths that do not exist are ignored. On Unix, adding /lib/a.jar to a classpath of /src gives
	 * "/src:/lib/a.jar".
	 */
	public void addToClasspath(File newPath) {
		if (newPath.exists()) {
			String pathName = newPath.getAbsolutePath();
			classPath = classPath.concat(File.pathSeparator + pathName);
		}
	}

	/**
	 * Throws when at least one file failed, carrying the captured javac output, or when the
	 * traversal stops on an error.
	 */
	public void execute() throws JavaCompilerException {
		PrintStream oldStream = System.err;
		// The list is reset on each run, so failures from an earlier execute are not reported
		// again.
		badFiles = new ArrayList<String>();
		try {
			// capture javac output written to stderr
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream tempPrintStream = new PrintStream(baos);
			System.setErr(tempPrintStream);
			traverseAndCompile(srcPath);
			if (!badFiles.isEmpty()) {
				tempPrintStream.flush();
				javacErrors = baos.toString();
				throw new JavaCompilerException("One or more files "
						+ "did not compile.", badFiles, javacErrors);
			}
		} catch (JavaCompilerException jCEx) {
			// Rethrown as is, so the generic handler below does not wrap the failure report a
			// second time.
			throw jCEx;
		} catch (Exception ex) {
			throw new JavaCompilerException("Compilation stopped.", badFiles, ex.toString(), ex);
		} finally {
			System.setErr(oldStream);
		}
	}

	/**
	 * Adds the directory itself and each .jar file directly inside it; subdirectories are not
	 * searched.
	 */
	public void addJarFileDirToClasspath(File jarFileDir) {
		addToClasspath(jarFileDir);
		List<File> jarFiles = getFilesBySuffix(jarFileDir, ".jar");
		for (File jarFile : jarFiles) {
			addToClasspath(jarFile);
		}
	}

	private void traverseAndCompile(File dir) {
		List<File> files = getFilesBySuffix(dir, ".java");
		if (!files.isEmpty()) {
			for (File file : files) {
				if (!compileNeeded(file)) {
					continue;
				}

				// Deleting before compiling means a failed compile leaves no stale class file, so
				// the next run finds it missing and tries again.
				getClassFile(file).delete();
				if (!compile(file)) {
					badFiles.add(file.toString());
				}

			}
		}

		// Subdirectories are visited depth-first, after the current directory's own files.
		List<File> subDirs = getSubDirs(dir);
		if (!subDirs.isEmpty()) {
			for (File subDir : subDirs) {
				traverseAndCompile(subDir);
			}
			return;
		} else {
			return;
		}
	}

	private boolean compileNeeded(File file) {
		return getForceRecompile() || !getClassFile(file).exists();
	}

	/**
	 * Maps a source file to its expected class file by replacing the source root prefix with the
	 * destination root. With src /a/src and dest /a/bin, /a/src/p/X.java maps to /a/bin/p/X.class.
	 * Without a separate destination, the class file sits next to the source.
	 */
	private File getClassFile(File file) {
		if (destPath != null && !srcPath.equals(destPath)) {
			int sourceRootLength = srcPath.getAbsolutePath().length();
			String additionalPath =
					file.getAbsolutePath().substring(sourceRootLength);
			String destFileName =
					destPath.getAbsolutePath().concat(additionalPath);
			String classFileName =
					getBaseFileName(destFileName).concat(".class");
			return new File(classFileName);
		} else { // source and target are same
			String baseFileName = getBaseFileName(file.getAbsolutePath());
			return new File(baseFileName + ".class");
		}
	}

	@SuppressWarnings("restriction")
	private boolean compile(File javaFile) {
		String[] args = buildJavacArgs(javaFile);
		// Returns 0 on success; diagnostics go to System.err, which execute has redirected into
		// its buffer.
		int result = Main.compile(args);
		if (result == 0) {
			return true;
		}
		return false;
	}

	/**
	 * With dest /a/bin and debug on, this gives -d /a/bin -g -sourcepath /a/src -classpath
	 * followed by the classPath string, then /a/src/p/X.java. -sourcepath lets javac find the
	 * sources this file refers to.
	 */
	private String[] buildJavacArgs(File javaFile) {

		ArrayList<String> args = new ArrayList<String>();
		// set destination path
		if (destPath != null) {
			args.add("-d");
			args.add(destPath.toString());
		}

		// set for debug
		if (getDebugMode()) {
			args.add("-g");
		}

		// set the path to find other source files
		args.add("-sourcepath");
		args.add(srcPath.getAbsolutePath());

		// classpath - including jar files
		args.add("-classpath");
		args.add(classPath);

		// actual file to be compiled
		args.add(javaFile.getAbsolutePath());

		// convert string list to array for javac
		return args.toArray(new String[args.size()]);

	}

	public boolean getDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean value) {
		debugMode = value;
	}

	/**
	 * Returns an empty list when given a non-directory. Only regular files directly in the
	 * directory whose path ends with the suffix are included.
	 */
	private List<File> getFilesBySuffix(File directory, String suffix) {
		List<File> suffixFiles = new ArrayList<File>();
		if (!directory.isDirectory())
			return suffixFiles;
		File[] files = directory.listFiles();
		for (File file : files) {
			boolean hasExt = file.toString().endsWith(suffix);
			if (file.isFile() && hasExt) {
				suffixFiles.add(file);
			}
		}
		return suffixFiles;
	}

	private List<File> getSubDirs(File directory) {
		List<File> dirs = new ArrayList<File>();
		if (!directory.isDirectory())
			return dirs;
		File[] files = directory.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				dirs.add(file);
			}
		}
		return dirs;
	}

	/**
	 * Callers pass only names that contain .java; everything from its last occurrence onward is
	 * cut off.
	 */
	private String getBaseFileName(String fileName) {
		int endOfBase = fileName.lastIndexOf(".java");
		return fileName.substring(0, endOfBase);
	}

	public boolean getForceRecompile() {
		return forceRecompile;
	}

	public void setForceRecompile(boolean forceRecompile) {
		this.forceRecompile = forceRecompile;
	}
}
