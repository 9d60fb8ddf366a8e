package com.example.gn.model;

/**
 * A common phone number of a region, such as the police or a service line.
 */
public class PhoneMenu {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
