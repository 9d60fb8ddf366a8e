/*
 * Holds integer view-ID constants as public static finals, each marked @IdRes so lint treats them
 * as view IDs. The private constructor means the class cannot be instantiated, and its constants
 * are used by direct reference.
 */
package com.lanmerix.baselib;

public final class R$id {

    public static final @androidx.annotation.IdRes int ivAnim = 0x7f080109;
    public static final @androidx.annotation.IdRes int translucent_view = 0x7f08022c;
    public static final @androidx.annotation.IdRes int tvMsg = 0x7f08024c;
    public static final @androidx.annotation.IdRes int animator = 0x7f08004d;
    public static final @androidx.annotation.IdRes int horizontal = 0x7f0800f1;
    public static final @androidx.annotation.IdRes int listener = 0x7f080132;
    public static final @androidx.annotation.IdRes int statusbar_view = 0x7f0801f4;
    public static final @androidx.annotation.IdRes int vertical = 0x7f08027f;

    private R$id() {}
}
