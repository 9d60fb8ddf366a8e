package com.example.gn.model;

/**
 * A WeChat mini program offered in a list: its icon resource, name and one-line description.
 */
public class WxMiniProgram {
    public int resId;
    public String name;
    public String desc;

    public WxMiniProgram(int resId, String name, String desc) {
        this.resId = resId;
        this.name = name;
        this.desc = desc;
    }
}
