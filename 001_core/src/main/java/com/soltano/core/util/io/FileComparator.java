package com.soltano.core.util.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Compares two text files line by line after removing attributes that change between saves, such
 * as handles and ids, and all spaces and tabs. Each difference is appended to a text report.
 */
public class FileComparator
{
	private Set<String> regexSanitizers;
	private String comparisonResult;


	/**
	 * Default constructor
	 */
	public FileComparator()
	{
		populateSanitizerList();
	}


	/**
	 * Returns the results of the recent comparison of two files - it is a cumulative report
	 * prepared during the comparison.
	 * 
	 * @return the comparisonResult
	 */
	public String getComparisonResult()
	{
		return this.comparisonResult;
	}


	/**
	 * Simple comparison of file contents, lines are read into string lists and
	 * comparisons made. Hence be careful when dealing with files of many many lines
	 * Modified slightly in this case to give a result message.
	 * 
	 * @param file1
	 * @param file2
	 * @return true if the sanitized contents of both files match
	 * @throws IOException
	 */
	public boolean contentIsSame(File file1, File file2) throws IOException
	{
		boolean equal = true;
		// A null or nonexistent file is not an error: the result is false with a one-line report.
		if( file1 != null && file2 != null && file1.exists() && file2.exists() )
		{
			String LINE_SEPERATOR = "\n";
			comparisonResult = "Preparing Comparison result file for: ";
			comparisonResult += file1.getName();
			comparisonResult += " against ";
			comparisonResult += file2.getName() + LINE_SEPERATOR;

			List<String> storeFile1 = new ArrayList<String>();
			List<String> storeFile2 = new ArrayList<String>();
			int line = 1, endOfFileA = 0, endOfFileB = 0;

			endOfFileA = readFileIntoStore(storeFile1, file1);
			endOfFileB = readFileIntoStore(storeFile2, file2);

			// Runs to the length of the longer file, so lines past the shorter file's end are read
			// as null.
			int loop = endOfFileA > endOfFileB ? endOfFileA : endOfFileB;

			// line is i + 1, so the first line of a file is reported as "line: 1".
			for( int i = 0; i < loop; ++line, ++i )
			{
				String lineA = i < endOfFileA ? storeFile1.get(i) : null;
				String lineB = i < endOfFileB ? storeFile2.get(i) : null;
				String identifier = "line";

				// A line held by only one file makes the result false. The report names the file
				// that has run out and quotes the other file's line.
				if( lineA == null || lineB == null )
				{
					equal = false;
					String whichFull = ( lineA == null ) ? lineB : lineA;
					String whichEmpty = ( lineA == null ) ? file1.getName() : file2.getName();

					comparisonResult += whichEmpty + " no longer contains data at ";
					comparisonResult += identifier + ": " + line + LINE_SEPERATOR;
					comparisonResult += "Matched against : " + whichFull + LINE_SEPERATOR;
				}
				else if( !lineA.equals(lineB) ) // if NOT SAME
				{
					// Both lines are reported as sanitized, not as they appear in the files.
					comparisonResult += "Discrepency found at "+identifier+": "+line+LINE_SEPERATOR;
					
					// Report 
					comparisonResult += file1.getName() + " "+identifier+" value: "; 
					comparisonResult += lineA + LINE_SEPERATOR;
					comparisonResult += file2.getName() + " "+identifier+" value: ";
					comparisonResult += lineB + LINE_SEPERATOR;					
					equal = false;					
				}
			}
		}
		else
		{
			comparisonResult = "At least one file presented for comparison is invalid.";
			equal = false;
		}
		return equal;
	}


	/**
	 * Helper method, reads a file into a string list
	 * 
	 * @param array
	 * @param file
	 * @return line number we hit end of file
	 * @throws IOException
	 */
	private int readFileIntoStore(List<String> array, File file) throws IOException
	{
		// Returns the number of lines stored, which is also the index after the last one. Each
		// line is sanitized before it is stored.
		int i = 0;
		FileReader reader = new FileReader(file);
		BufferedReader bufReader = new BufferedReader(reader);
		String line = null;
		while( (line = bufReader.readLine()) != null )
		{
			line = sanitizeFileLine(line);
			array.add(line);
			i++;
		}
		bufReader.close();
		return i;
	}


	/**
	 * Tidies up a file line by removing regex defined strings (elements we know will change
	 * and cause the comparison to be broken). We don't want to consider handles, ids
	 * and whitespace as indicative of an altered file.
	 * 
	 * @param line
	 * @return the line with all sanitizer matches removed
	 */
	private String sanitizeFileLine(String line)
	{
		// Patterns run in HashSet order, which is unspecified, so no pattern may rely on another
		// having run first. Each pattern removes every match in the line.
		String sanitized = line; // defaults to the line received
		Iterator<String> i = regexSanitizers.iterator();
		while( i.hasNext() )
		{
			String regex = i.next();
			sanitized = sanitized.replaceAll(regex, "");
		}
		return sanitized;
	}


	/**
	 * Helper method builds up the list of RegEx patterns to be cleaned by the sanitizer
	 * method.
	 */
	private void populateSanitizerList()
	{
		// The lazy .+? ends each attribute at its first closing quote, so other attributes on the
		// line survive. id=" also matches the tail of any longer attribute name ending in id.
		regexSanitizers = new HashSet<String>();
		// Sanitizers for muiml related file handling:
		regexSanitizers.add("<\\?harmonia-dom-handle.+?>");
		regexSanitizers.add("handle=\".+?\"");
		regexSanitizers.add("id=\".+?\"");
		regexSanitizers.add("is-expanded=\".+?\"");
		regexSanitizers.add("active=\".+?\"");
		regexSanitizers.add("separate=\".+?\"");
		regexSanitizers.add("stylistic=\".+?\"");

		// For non whitespace aware comparisons we can use:
		regexSanitizers.add("\r\n");
		regexSanitizers.add("\n");
		regexSanitizers.add("\t");
		regexSanitizers.add(" ");
	}

}
