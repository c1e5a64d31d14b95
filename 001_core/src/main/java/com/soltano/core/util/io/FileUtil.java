package com.soltano.core.util.io;

import com.soltano.core.util.SoltanoLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;

/**
 * This class provides support for common file operations such as copying,
 * zipping, etc.
 * 
 */
public class FileUtil
{
	
	/** The url separator, used for manipulating URL and entry strings */
	private static final String URL_SEPARATOR = "/";
	
	/** The name of the system property key for temporary directories */
	private static final String PROPERTY_TMPDIR = "java.io.tmpdir"; //$NON-NLS-1$
	
	/** The name of the system property key for the user's home directory */
	private static final String PROPERTY_USER_HOME = "user.home"; //$NON-NLS-1$
	

	/**
	 * Deletes the passed folder and all its contents.
	 * 
	 * @param folder
	 *            The directory to delete.
	 * @return true in the case of successful deletion
	 */
	public static boolean deleteDirectory(File folder)
	{
		// Children are deleted first, depth first, because File.delete fails on a non-empty
		// directory. Failures on children are not reported; only deleting the folder itself
		// decides the result, which is false if anything remains inside.
		if( folder.exists() ) 
		{
			File[] files = folder.listFiles();
			for( int i = 0; i < files.length; ++i ) 
			{
				if( files[i].isDirectory() ) 
				{
					deleteDirectory(files[i]);
				}
				else 
				{
					files[i].delete();
				}
			}
		}
		// A folder that does not exist also gives false.
		return ( folder.delete() );
	}

	
	/**
	 * Adds a VM shutdown hook that deletes the passed file when the
	 * application is closing.
	 * 
	 * @param directory -
	 *            The directory to be deleted.
	 */
	public static void deleteDirectoryAtShutdown(File directory)
	{
		// The thread runs only during JVM shutdown, not at once. Runtime refuses new hooks once
		// shutdown has begun.
		Thread directoryDeleter = new FolderDeletionThread(directory);
		Runtime.getRuntime().addShutdownHook(directoryDeleter);
	}
	
	
	/**
	 * Copies the content of one file to another.
	 * 
	 * @param src
	 *            -
	 *            The file we wish to copy data from.
	 * @param dest
	 *            -
	 *            The destination of our copied data.
	 * @throws IOException
	 */
	public static void copyFile(File src, File dest) throws IOException
	{
		// Goes through the URL overload so plain files and bundle resources share one copy loop.
		copyFile(src.toURI().toURL(), dest);
	}
	
	
	/**
	 * Simple method to copy a resource file to a location on the file
	 * system. The difference between this and copy file is that this one works with
	 * resources from inside the bundle
	 * 
	 * @param input
	 * 			  The URL denoting the resource to copy
	 * @param dest
	 *            -
	 *            The destination of our copied data.
	 * @throws IOException
	 */
	public static void copyFile(URL input, File dest) throws IOException
	{
		// dest is created or truncated. Data moves in 1024-byte chunks; only numRead bytes of each
		// are written because the last read usually fills the buffer only partly.
		InputStream in = input.openStream();
		FileOutputStream out = new FileOutputStream(dest);

		int numRead;
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		while( (numRead = in.read(buffer)) != -1 ) 
		{
			out.write(buffer, 0, numRead);
		}
		in.close();
		out.close();
	}

	
	/**
	 * Copies a file from a location within this bundle to an external
	 * location on the file system from a bundle resources folder. This is because
	 * this works in the case of a packaged plugin from within a jar.
	 * 
	 * @param packagedBundle
	 *            the bundle itself, used to copy resources from 
	 * @param bundlePath
	 * 			  the filename and path of the resource, relative to the root of the
	 * 			  plugin's bundle without a forward slash pre-pended
	 * @param dest
	 * 			  the destination to copy the file to
	 * @throws IOException 
	 */
	public static void copyBundleResourceFile(Bundle packagedBundle, String bundlePath, File dest ) throws IOException
	{
		// The path is relative to the bundle root with no leading slash. Parent folders are
		// created as needed and any existing dest is removed before copying.
		URL input = packagedBundle.getEntry(bundlePath);
		if( dest.getParentFile().exists() == false )
		{
			dest.getParentFile().mkdirs();
		}
		if( dest.exists() )
		{
			dest.delete();
		}
		// toFileURL turns the bundle entry URL into a file URL, extracting the entry from a packed
		// bundle when needed.
		FileUtil.copyFile(org.eclipse.core.runtime.FileLocator.toFileURL(input), dest);
	}

	
	/**
	 * Copies a folder from this bundle to an external location on the file
	 * system. This works in the case of a packaged plugin from within a jar.
	 * 
	 * @param packagedBundle
	 *            the plugin bundle to copy from, used to access resources from the bundle
	 * @param bundlePath
	 * 			  the path to the folder to be copied within the plugins bundle. Note this
	 * 			  does not include the pre-pended forward slash to the bundle root i.e. /xyz/xxx becomes 
	 * 			  xyz/xxx
	 * @param pathOnFS
	 * 			  the location on the filesystem to copy the resources folder to
	 * @throws IOException 
	 */
	public static void copyBundleResourceFolder(Bundle packagedBundle, final String bundlePath, 
			final File pathOnFS) throws IOException
	{
		// so we visit all the elements in the folder and then call recursively
		// when folders are encountered.
		Enumeration<URL> elements = packagedBundle.findEntries(bundlePath, "*", false); //$NON-NLS-1$
		// mkdir, not mkdirs: the parent of pathOnFS must already exist. Nested calls satisfy this
		// because each level creates its folder before recursing into it.
		if( pathOnFS.exists() == false )
		{
			pathOnFS.mkdir();
		}
		
		// findEntries returns null when the path has no entries, which leaves an empty folder.
		if( elements == null )
		{
			return;
		}

		// iterate over all entries
		while( elements.hasMoreElements() ) 
		{
			URL entry = elements.nextElement();
			// With recurse false, findEntries lists only direct children. Folder entries end with
			// a slash and the name keeps it, so an entry for bundlePath/sub/ gives sub/.
			String fileName = getURLFileName(entry, true);
			
			// Version-control metadata folders are skipped.
			if(".svn/".equals(fileName))
				continue;
			
			File outputFile = new File( pathOnFS, fileName);
			if( fileName.endsWith(URL_SEPARATOR) == true ) // folder
			{
				// copy folder i.e. recursive call - make sure ends with /
				String adjPath = ensureFinalSlash(bundlePath, URL_SEPARATOR);
				FileUtil.copyBundleResourceFolder(packagedBundle, adjPath+fileName, outputFile);
			}
			else
			{
				FileUtil.copyFile(entry, outputFile);
			}
		}
	}


	/**
	 * Extracts the file name from a path string, yes it trusts you. Based on the separator passed
	 * then the method will really just extract whatever is after the last occurrence of the separator
	 * token. Works with blah/whatever/details or blah\sadasd\asd\asd as long as the token with which it
	 * is searching is correct (separator arg) 
	 * 
	 * @param extractFrom
	 * 			the path string to extract the file name from
	 * @param separator
	 * 			for example: forward slash ("/") for JUST url based content
	 * @param includeExtension
	 * 			false to strip everything from the last '.'
	 * @return the extracted file name
	 */
	public static String extractFileName(String extractFrom, String separator, boolean includeExtension)
	{
		// Worked example with "/": a/b/c.txt gives c.txt, or c without the extension. Without a
		// separator the whole string is kept.
		int idx = extractFrom.lastIndexOf(separator);
		if( idx >= 0 )
		{
			// check if last entry
			if( idx == extractFrom.length()-1 )
			{
				// handle - /test/test/sub2/ looking for sub2/ then pick up from previous URL_SEPARATOR
				idx = extractFrom.lastIndexOf(separator, (idx-1));
			}

			extractFrom = extractFrom.substring(idx+1);
		}
		
		// The name must contain a '.' here; otherwise lastIndexOf returns -1 and substring(0, -1)
		// throws StringIndexOutOfBoundsException.
		if( includeExtension == false )
		{
			extractFrom = extractFrom.substring(0, extractFrom.lastIndexOf( (int)'.' ));
		}
		return extractFrom;
	}

	
	/**
	 * Removes any path from a file name using the platform file separator and,
	 * unless includeExtension is true, any file extension (everything from
	 * the last '.').
	 */
	public static String extractFileName(String extractFrom, boolean includeExtension)
	{
		return extractFileName(extractFrom, File.separator, includeExtension);
	}
	
	/**
	 * URL paths always use "/", whatever the platform separator is.
	 */
	public static String getURLFileName(URL extractFrom, boolean includeExtension)
	{
		return extractFileName(extractFrom.getFile(), URL_SEPARATOR, includeExtension);
	}
	
	
	/**
	 * Copies files and subfolders under the src directory to the dest directory.
	 * If filter is not null, the top-level files and folders are filtered by it.
	 * 
	 * @param src
	 *            -
	 *            The directory to copy from
	 * @param dest
	 *            -
	 *            The location where we wish to copy the folder and its
	 *            contents.
	 * @param filter
	 *            -
	 *            Optional filter for the entries directly under src
	 * @throws IOException
	 */
	public static void copyFolder(File src, File dest, FileFilter filter) throws IOException
	{
		// A missing source is ignored without error. mkdir requires the parent of dest to exist
		// already.
		if( !src.exists() )
			return;
		if( !dest.exists() )
			dest.mkdir();

		File[] files = null;
		// The filter applies only to the top level; subfolders are copied in full. Existing
		// destination files are overwritten.
		files = ((filter == null) ? src.listFiles() : src.listFiles(filter));

		for(int i = 0; i < files.length; i++)
		{
			File destFile = new File(dest, files[i].getName());
			if( files[i].isDirectory() )
			{
				copyFolder(files[i], destFile, null);
			}
			else
			{
				FileUtil.copyFile(files[i], destFile);
			}
		}
	}	
	
	
	/**
	 * Finds the user's home directory on any platform.
	 * 
	 * @return the path to the user's home directory
	 */
	public static String getUserHomeDirectory()
	{
		// A missing property is treated as a fatal configuration error. The path comes back with a
		// final platform separator so a name can be appended directly.
		String userHome = System.getProperty(PROPERTY_USER_HOME);
		if( userHome == null )
		{
			String message = NLS.bind(Messages.FileUtil_ErrMissingSystemProperty, PROPERTY_USER_HOME);
			throw new RuntimeException( message );
		}
		return ensureFinalSlash(userHome);
	}
	
	
	/**
	 * Returns a location that can be used to store temporary files.
	 * 
	 * @return the path to the system's temporary directory
	 */
	public static String getTemporaryDirectory()
	{
		// Same rules as the home directory: missing property throws, and the result ends with the
		// platform separator.
		String tempDir = System.getProperty(PROPERTY_TMPDIR);
		if( tempDir == null )
		{
			String message = NLS.bind(Messages.FileUtil_ErrMissingSystemProperty, PROPERTY_TMPDIR);
			throw new RuntimeException( message );
		}
		return ensureFinalSlash(tempDir);
	}
	
	
	/**
	 * Returns a path with a final slash, if required.  Uses the default file separator
	 * @param path The path to check.
	 * @return A path ending with {@link File#separator}
	 * @see #ensureFinalSlash(String, String)
	 */
	public static String ensureFinalSlash(String path)
	{
		return ensureFinalSlash(path, null);
	}

	
	/**
	 * Ensures that a path string has a final slash. A path will have the final
	 * slash added only if it is not already there.
	 * 
	 * @param path
	 *            The path to check.
	 * @param seperator
	 * 			  the file separator to use
	 * @return The same path passed in with a final slash.
	 */
	public static String ensureFinalSlash(String path, String seperator)
	{
		// null selects File.separator. With "/", /tmp becomes /tmp/ and /tmp/ is returned as is.
		// path must not be null.
		if( seperator == null )
		{
			seperator = File.separator;
		}

		String returnPath = path;
		
		if( !path.endsWith(seperator) )
			returnPath += seperator;
		
		return returnPath;
	}
	
	
	/**
	 * Creates a temporary directory for the plug-in. Each time this method is
	 * called, a new directory should be created.
	 *
	 * @return the location created for temporary storage.
	 */
	public static synchronized File makeTemporaryDirectory(boolean deleteOnExit)
	{
		// The name is soltano plus the current time in milliseconds; while such a folder exists
		// the loop retries until the clock gives a new value. synchronized so two callers in this
		// JVM cannot pick the same name between the check and mkdir.
		File tmpFile = null;
		File directory = new File(getTemporaryDirectory());
		while( tmpFile == null )
		{
			tmpFile = new File(directory, "soltano" + String.valueOf(System.currentTimeMillis())); //$NON-NLS-1$
			if( tmpFile.exists() )
				tmpFile = null;
		}
		tmpFile.mkdir();
		
		// Deletion is registered as a shutdown hook, so it happens only when the JVM shuts down
		// normally.
		if(deleteOnExit == true)
		{
			FileUtil.deleteDirectoryAtShutdown(tmpFile);
		}
		
		return tmpFile;
	}
	
	
	/**
	 * Retrieves a resource file, it uses mechanisms mostly provided
     * by eclipse to magically resolve things in the end on several different platforms
	 * @param bundle
	 * 			the plugins bundle (this) object
	 * @param fileName
	 * 			the full name and path of the file
	 * @return
	 * 			the file reference to the resource
	 */
	public static File getResourceFile(Bundle bundle, String fileName)
	{
		File filelet = null;
		try
		{
			// getResource looks the name up through the bundle, and FileLocator.toFileURL turns the
			// bundle URL into a file URL (extracting the entry of a jar) whose path becomes the File.
			// Any exception is printed and null is returned.
			URL location = bundle.getResource(fileName);
			location = org.eclipse.core.runtime.FileLocator.toFileURL(location);
			String fullFileName = location.getFile();			
			filelet = new File(fullFileName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return filelet;
	}
	
	
	/**
	 * Retrieves a resource file, it uses mechanisms mostly provided
     * by eclipse to magically resolve things in the end on several different platforms
	 * @param abstractPlugin
	 * 			the plugins core AbstractUIPlugin
	 * @param fileName
	 * 			the full name and path of the file
	 * @return
	 * 			the file reference to the resource
	 */
	public static File getResourceFile(AbstractUIPlugin abstractPlugin, String fileName)
	{
		return getResourceFile(abstractPlugin.getBundle(), fileName);
	}
	
	
	/**
	 * Used to make a file executable on *nix platforms. Win32 doesn't need special treatment, simply
	 * exits.
	 * @param file 
	 * 			the file to make executable
	 */
	public static void makeExecutable(File file)
	{
		// magical text constant
		if(Platform.getOS().equals("win32")) //$NON-NLS-1$
    	{
    		// No execute bit is needed on Windows, which Platform.getOS reports as "win32".
    		return;
    	}
		
		// chmod u+x grants execute permission to the file owner only. The absolute path keeps the
		// command independent of the working directory.
		String[] cmd = new String[3];
		cmd[0] = "chmod"; //$NON-NLS-1$
		cmd[1] = "u+x"; //$NON-NLS-1$
		cmd[2] = file.getAbsolutePath();
		
        try
    	{
			Process process = Runtime.getRuntime().exec(cmd);
            new StreamRedirectThread(process.getInputStream(), null);     
            // Blocks until chmod ends. Any failure, including interruption, is logged rather than
            // thrown.
            process.waitFor();
    	}
    	catch (Exception e)
    	{
            SoltanoLogger.error("com.soltano.core", Messages.FileUtil_ErrUnableToMakeExecutable, e); //$NON-NLS-1$
		}
	}
	
	
	/**
	 * Extracts a path from a string using a delimiter char, this is useful when working with remote file
	 * systems whose path separator differs from the local one.
	 * @param source 
	 * 			String object, file name and slash delimited path e.g. home/blah/page.htm 
	 * @param delimiter
	 * 			file system path delimiter e.g. '/' Linux & OSX, or '\\' windows platform
	 * @return 
	 * 			the path string the method has extracted, if no delimiter is found the method returns empty string 
	 */
	public static String extractPath(String source, char delimiter)
	{
		String path = "";
		
		// The delimiter is kept: home/blah/page.htm gives home/blah/, and page.htm gives an empty
		// string.
		int delimIndex = source.lastIndexOf(delimiter);
		if(delimIndex > -1)
		{
			path = source.substring(0, delimIndex+1);
		}
		
		return path;
	}
	

	/**
	 * Calls {@link #extractPath(String, char)} using the default file separator character
	 * @param source 
	 * 			String object, file name and slash delimited path e.g. home/blah/page.htm 
	 * @return 
	 * 			the path string the method has extracted, if no separator is found the method returns empty string 
	 */
	public static String extractPath(String source)
	{
		return extractPath(source, File.separatorChar);
	}
	

	/**
	 * Processes a regular expression against the contents of a text file.  If required, the content groups
	 * of the first matching line of text will be returned if they match.
	 * <P/>
	 * For example: if we want to determine if a line contains a colon with a secret id value after it, 
	 * with an expected length of 8 characters we could define:
	 * <PRE>
	 * String pattern = ":([\\d]{8})";
	 * <PRE/>
	 * The method will return the numbers after a colon with a length of 8 characters from the first
	 * matching line in the target file text.
	 * 
	 * @param searchFile
	 * 					the file to search within
	 * @param regexSearchPattern
	 * 					an appropriate regex match pattern
	 * @param group
	 * 					determines which group is returned (0 whole search pattern)
	 * @return
	 * 				the value matched by the regular expression (if it's found,) null in other circumstances
	 * @throws IOException 
	 */
	public static String grep(File searchFile, String regexSearchPattern, int group) throws IOException
	{
		String foundMatchContent = null;
		BufferedReader input = null;

	    try
	    {
	    	input = new BufferedReader(new FileReader(searchFile));
			String curLine = null;
			// Each line is matched on its own, so a pattern cannot span lines. find searches
			// anywhere in the line. The first matching line wins: with ":([\\d]{8})" and group 1,
			// "id:12345678" yields "12345678". A group that took no part in the match gives null,
			// and a group above groupCount throws.
			Pattern pattern = Pattern.compile(regexSearchPattern);
	        Matcher matcher = null;

			while ((( curLine = input.readLine()) != null)) // test the line against the pattern
			{
				matcher = pattern.matcher(curLine);
				if(matcher.find())
				{
					foundMatchContent = matcher.group(group);
					break;
				}
			}
	    }
	    finally
	    {
	    	// Close errors are ignored so they cannot replace the result or an earlier exception.
	    	if(input != null)
	    		try { input.close(); } catch (IOException e) {}
	    }
		return foundMatchContent;
	}
	
	
	/**
	 * This method will create a ZIP archive and add the contents of a specified
	 * directory to it.
	 * @param zipFile
	 *            File blueprint representing where we want our archive and
	 *            what it is called.
	 * @param directoryToZip
	 *            directory we want to be added to the ZIP bundle
	 */
	public static void createZipArchive(File zipFile, File directoryToZip)
	{
		try
		{ 
			// Top-level files are stored under their bare names and subfolder contents under
			// folder/name. Entry times copy the files' modification times.
			byte buffer[] = new byte[ZIP_BUFFER_SIZE]; 

			// Create a stream to compress data and write it to the zipFile
			FileOutputStream fos = new FileOutputStream(zipFile);
			ZipOutputStream zos = new ZipOutputStream(fos);
			File[] contents = directoryToZip.listFiles();
			
			for(File child: contents)
			{
				// Don't add the archive to itself, 
				// and if we find subdirectory then recursively deal with contents
				if( !child.equals(zipFile) )
				{
					if( !child.isDirectory() )
					{
						ZipEntry entry = new ZipEntry(child.getName());
						entry.setTime(child.lastModified());					
						zos.putNextEntry(entry);
						FileInputStream in = new FileInputStream(child);
					   
						int bytesRead;
						while((bytesRead = in.read(buffer, 0, buffer.length)) > 0 ) 
						{
							zos.write(buffer, 0, bytesRead);
						}
						in.close(); 
					}
					else
					{
						// support for subfolders, we recursively add contents under its name
						String folderName = child.getName(); 
						// Only files get entries, so an empty subfolder leaves nothing in the
						// archive.
						FileUtil.createZipArchiveHelper(folderName, child, zos);
					}
				}
			}
			// Any exception is printed and not rethrown, so callers get no sign of failure and a
			// partial archive may remain.
			zos.close();
			fos.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Recursively adds the contents of a directory to the archive under the given
	 * entry name prefix.
	 * 
	 * @param folderName
	 * 					directory name
	 * @param directory
	 * 					root folder to add
	 * @param zos
	 * 					Archive Output Stream
	 * @throws IOException
	 * 					if reading a file or writing the archive fails
	 */
	private static void createZipArchiveHelper(String folderName, File directory, ZipOutputStream zos) throws IOException
	{
		File entries[] = directory.listFiles();
		for(File filelet : entries)
		{
			if(filelet.isDirectory() == false)
			{
				// Entry names always use "/", as the ZIP format requires, regardless of the
				// platform separator.
				String fileEntryName = folderName + URL_SEPARATOR + filelet.getName();							
				ZipEntry entry = new ZipEntry(fileEntryName);
				entry.setTime(filelet.lastModified());
				zos.putNextEntry(entry);
				FileInputStream in = new FileInputStream(filelet);
				byte buffer[] = new byte[ZIP_BUFFER_SIZE]; 
				int bytesRead;
				while((bytesRead = in.read(buffer, 0, buffer.length)) > 0 ) 
				{
					zos.write(buffer, 0, bytesRead);
				}
				in.close(); 
			}
			else
			{
				String newEntryName = folderName + URL_SEPARATOR + filelet.getName();
				FileUtil.createZipArchiveHelper(newEntryName, filelet, zos);
			}
		}
	}
	
	
	/**
	 * Read buffer for zipping: 1024 * 10 = 10240 bytes.
	 */
	public static final int ZIP_BUFFER_SIZE = 1024 * 10;

}
