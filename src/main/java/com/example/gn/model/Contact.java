package com.example.gn.model;

/**
 * An emergency contact of the signed-in user.
 */
public class Contact {
    private int id;
    private String username;
    private String phone;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }
}
