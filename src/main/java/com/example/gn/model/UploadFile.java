package com.example.gn.model;

/**
 * The reply to a file upload: the stored file's name, which is what a user's headerurl holds.
 */
public class UploadFile {
    private String name;

    public String getName() {
        return name;
    }
}
