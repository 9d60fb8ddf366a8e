package com.example.gn.model;

/**
 * The reply to a sign-in: the session token and the signed-in user.
 */
public class UserResponse {
    private String token;
    private User data;

    public String getToken() {
        return token;
    }

    public User getData() {
        return data;
    }
}
