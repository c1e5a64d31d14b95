package com.soltano.core.util.io;

import java.io.File;

/**
 * A thread that deletes a passed folder and its contents.
 */
public class FolderDeletionThread extends Thread
{
	
	public FolderDeletionThread(File folder)
	{
		this.folder = folder;
	}
	

	/**
	 * Meant to run as a shutdown hook; the deletion result is discarded.
	 */
	public void run()
	{
		FileUtil.deleteDirectory(folder);
	}

	
	private File folder;
}
