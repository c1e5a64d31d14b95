package com.soltano.core.util;

import com.sun.tools.javac.Main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a general java compiler wrapper class.
 */

public class SoltanoJavaCompiler {
	/**
	 * Starts as the source directory. addToClasspath appends entries joined by the platform path
	 * separator, e.g. "/p/src:/p/lib/a.jar" on Unix.
	 */
	private String classPath;

	private File srcPath;

	private File destPath = null;

	private List<String> badFiles = new ArrayList<String>();

	private boolean forceRecompile = false;

	private boolean debugMode;
	
	private String javacErrors;

	public SoltanoJavaCompiler(File src, File dest) {
		srcPath = src;
		classPath = src.getAbsolutePath();
		destPath = dest;
		// make sure we're starting in a clean state
		badFiles.clear();
	}

	public SoltanoJavaCompiler(File src) {
		srcPath = src;
		classPath = src.getAbsolutePath();
		// make sure we're starting in a clean state
		badFiles.clear();
	}

	/**
	 * Adds a new path to the class path that is searched when compiling.
	 * 
	 * @param path
	 *            the path to add to the class path search.
	 */
	public void addToClasspath(File path) {
		// Paths that do not exist are skipped without notice.
		if (path.exists()) {
			String pathString = path.getAbsolutePath();
			classPath = classPath.concat(File.pathSeparator+pathString);
		}
	}

	/**
	 * While this runs, every write to System.err in the JVM goes to an in-memory buffer, and
	 * finally restores the stream. A failed file raises JavaCompilerException with the captured
	 * javac output. Other exceptions end it with a JavaCompilerException naming them.
	 */
	public void execute() throws JavaCompilerException {
		PrintStream originalErr = System.err;
		javacErrors = "";
		badFiles = new ArrayList<String>();
		try {
			ByteArrayOutputStream newErr = new ByteArrayOutputStream();
			PrintStream err = new PrintStream(newErr);
			System.setErr(err);
			traverseAndCompile(srcPath);
			err.flush();
			javacErrors = newErr.toString();
			if (!badFiles.isEmpty()) {
				throw new JavaCompilerException("One or more files did not compile.", badFiles, javacErrors);
			}
		} catch (JavaCompilerException jce) {
			throw jce;
		} catch (Exception ex) {
			// Restore first so the captured text reaches the real stderr.
			System.setErr(originalErr);
			System.err.println(javacErrors);
			throw new JavaCompilerException("Compilation stopped.", badFiles, ex.toString(), ex);
		} finally {
			System.setErr(originalErr);
		}
	}

	/**
	 * Adds the directory itself and each .jar directly inside it; subdirectories are not searched.
	 */
	public void addJarFileDirToClasspath(File jarFileDir) {
		this.addToClasspath(jarFileDir);
		List<File> jarFileList = this.getFilesBySuffix(jarFileDir,
				".jar");

		Iterator<File> jarFileIter = jarFileList.iterator();
		while (jarFileIter.hasNext()) {
			File jarFile = jarFileIter.next();
			this.addToClasspath(jarFile);
		}
	}

	/**
	 * Depth first: compiles this directory's .java files, then recurses into each subdirectory.
	 */
	private void traverseAndCompile(File currentFile) {
		List<File> fileList;

		fileList = getFilesBySuffix(currentFile, ".java");

		if (!fileList.isEmpty()) {
			Iterator<File> iterator = fileList.iterator();
			while (iterator.hasNext()) {
				File javaFile = iterator.next();
				if (compileNeeded(javaFile)) {
					// Removes the class file where javac writes it: under destPath when set.
					getClassFile(javaFile).delete();
					if (!compile(javaFile)) {
						badFiles.add(javaFile.toString());
					}
				}
			}
		}

		fileList = getSubDirs(currentFile);
		if (!fileList.isEmpty()) {
			Iterator<File> iterator = fileList.iterator();
			while (iterator.hasNext()) {
				File subDir = iterator.next();
				traverseAndCompile(subDir);
			}
		}
		return;

	}

	/**
	 * Decides by presence only; an existing class file is never compared by date. With
	 * forceRecompile every file compiles.
	 */
	private boolean compileNeeded(File targetFile) {
		// for forceRecompile case
		return getForceRecompile() || !getClassFile(targetFile).exists();
	}

	private File getClassFile(File targetFile) {
		// if destPath is needed : this implies "both are not null" *and* "two
		// path are not the equal"
		if ((destPath != null && (!srcPath.equals(destPath)))) {
			String srcPathString = srcPath.getAbsolutePath();
			int srcPathLength = srcPathString.length();

			String targetFileString = targetFile.getAbsolutePath();
			// Assumes targetFile lies under srcPath, e.g. src /p/src and file /p/src/a/B.java give
			// /a/B.java, which is checked as destPath/a/B.class.
			targetFileString = targetFileString.substring(srcPathLength);

			String destPathString = destPath.getAbsolutePath();
			String targetPathString = destPathString.concat(targetFileString);

			// strip the .java suffix
			targetPathString = this.getBaseFileName(targetPathString);
			// add class file extension
			targetPathString = targetPathString.concat(".class");

			// make a file
			return new File(targetPathString);
		} else {
			// path for java source file
			String targetFileString = targetFile.getAbsolutePath();
			// getbasefilename
			String classFileName = this.getBaseFileName(targetFileString);
			// add class file extension
			classFileName = classFileName.concat(".class");
			return new File(classFileName);
		}
	}

	private boolean compile(File targetFile) {
		boolean returnStatus = false;
		String[] args = buildJavacArgs(targetFile);
		// javac returns 0 on success; any other value marks the file bad.
		int results = Main.compile(args);

		if (results == 0) {
			returnStatus = true;
		}
		return returnStatus;
	}

	/**
	 * Each file is compiled on its own. -sourcepath lets javac find the sources it depends on, and
	 * -d is added only when destPath is set.
	 */
	private String[] buildJavacArgs(File targetFile) {
		ArrayList<String> arguments = new ArrayList<String>();
		String[] args;

		if (destPath != null) {
			arguments.add("-d");
			arguments.add(destPath.toString());
		}

		if (getDebugMode()) {
			arguments.add("-g");
		}

		arguments.add("-sourcepath");
		arguments.add(srcPath.getAbsolutePath());

		arguments.add("-classpath");
		arguments.add(classPath);

		arguments.add(targetFile.getAbsolutePath());

		args = arguments.toArray(new String[arguments.size()]);

		return args;
	}

	public boolean getDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debug) {
		this.debugMode = debug;
	}

	private List<File> getFilesBySuffix(File tempFile, String suffix) {
		List<File> fileList = new ArrayList<File>();

		if (!tempFile.isDirectory()) {
			return fileList;
		}

		File[] tmpList = tempFile.listFiles();

		for (File file : tmpList) {
			boolean suffixOn = file.toString().endsWith(suffix);
			if ((file.isFile()) && (suffixOn)) {
				fileList.add(file);
			}
		}

		return fileList;
	}

	private List<File> getSubDirs(File tempFile) {
		List<File> subDirList = new ArrayList<File>();

		if (!tempFile.isDirectory()) {
			return subDirList;
		}
		File[] tmpList = tempFile.listFiles();

		for (File file : tmpList) {
			if (file.isDirectory()) {
				subDirList.add(file);
			}
		}

		return subDirList;
	}

	/**
	 * Cuts at the last ".java", e.g. /a/B.java becomes /a/B; the input must contain ".java", or
	 * substring throws.
	 */
	private String getBaseFileName(String absoluteJavaFileName) {
		String baseFileName;
		String suffixJava = ".java";

		int suffixIndex = absoluteJavaFileName.lastIndexOf(suffixJava);
		baseFileName = absoluteJavaFileName.substring(0, suffixIndex);
		return baseFileName;
	}

	public boolean getForceRecompile() {
		return forceRecompile;
	}

	public void setForceRecompile(boolean forceRecompile) {
		this.forceRecompile = forceRecompile;
	}
}
