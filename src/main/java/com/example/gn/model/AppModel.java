package com.example.gn.model;

import android.graphics.drawable.Drawable;

/**
 * An app installed on this device: its label, package name and icon.
 */
public class AppModel {
    public String name;
    public String pkgName;
    public Drawable appIcon;
}
