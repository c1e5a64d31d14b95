/*
 * Holds one server's deployment settings (a name, a web access URL, an FTP upload URL, a username
 * and a password) in final fields that the constructor sets once and getters read back, with no
 * setters or validation.
 */
package com.soltano.core.util.deployer;

import java.net.URL;

public class ServerInfo {

    private final String server;
    private final URL accessLocation;
    private final URL uploadLocation;
    private final String username;
    private final String password;

    /**
     * Each argument is stored exactly as given, nulls included, so any getter may return null.
     */
    public ServerInfo(String server, URL accessLocation, URL uploadLocation, String username,
            String password) {
        this.server = server;
        this.accessLocation = accessLocation;
        this.uploadLocation = uploadLocation;
        this.username = username;
        this.password = password;
    }

    public String getServer() {
        return server;
    }

    public URL getAccessLocation() {
        return accessLocation;
    }

    public URL getUploadLocation() {
        return uploadLocation;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
