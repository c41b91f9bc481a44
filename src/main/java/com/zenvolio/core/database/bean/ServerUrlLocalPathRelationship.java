/*
 * Pairs a server URL string with a local path and a file length under a nullable Long id; the
 * class only stores and returns these values and never checks them.
 */
package com.zenvolio.core.database.bean;

/**
 * Entity mapped to table "SERVER_URL_LOCAL_PATH_RELATIONSHIP".
 */
public class ServerUrlLocalPathRelationship {

    private Long id;
    private String serverUrl;
    private String localPath;
    /**
     * A primitive long, so it reads 0 until set and can never be null, unlike id; the
     * four-argument constructor takes it last.
     */
    private long fileLength;

    public ServerUrlLocalPathRelationship() {
    }

    public ServerUrlLocalPathRelationship(Long id) {
        this.id = id;
    }

    public ServerUrlLocalPathRelationship(Long id, String serverUrl, String localPath, long fileLength) {
        this.id = id;
        this.serverUrl = serverUrl;
        this.localPath = localPath;
        this.fileLength = fileLength;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

}
