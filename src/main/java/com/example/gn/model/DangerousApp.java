package com.example.gn.model;

/**
 * One entry of the server's list of dangerous apps, by package name.
 */
public class DangerousApp {
    private String packagename;

    public String getPackagename() {
        return packagename;
    }
}
