/*
 * Contract for checking, replacing and removing one deployed file, all failing with
 * FTPWarDeployer.FTPException.
 */
package com.soltano.core.util.deployer;

import com.soltano.core.util.deployer.FTPWarDeployer.FTPException;

public interface IDeployer {
	public abstract boolean fileExists() throws FTPException;

	public abstract void deployUpdate() throws FTPException;
	
	public abstract void delete() throws FTPException;


}
