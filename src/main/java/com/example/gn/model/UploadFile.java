package com.example.gn.model;

/**
 * The reply to a file upload: the stored file's name, which is what a user's headerurl holds, and
 * its path on the server.
 */
public class UploadFile {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
