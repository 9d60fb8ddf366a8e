package com.lanmerix.baselib;

/**
 * The attributes of VerificationCodeView (declare-styleable in res/values/signin.xml). The
 * attr ids are pinned in res/values/public.xml, so these numbers stay what aapt assigns; the array
 * is in ascending id order and each index constant is its attr's position in it.
 */
public final class R$styleable {

    public static final int[] VerificationCodeView = {
            0x7f0103ef, // maxLength
            0x7f0103f0, // cursorColor
            0x7f0103f1, // numberColor
            0x7f0103f2, // numberBackground
            0x7f0103f3, // numberFocusedBackground
            0x7f0103f4, // numberSpacing
            0x7f0103f5, // numberSize
    };
    public static final int VerificationCodeView_maxLength = 0;
    public static final int VerificationCodeView_cursorColor = 1;
    public static final int VerificationCodeView_numberColor = 2;
    public static final int VerificationCodeView_numberBackground = 3;
    public static final int VerificationCodeView_numberFocusedBackground = 4;
    public static final int VerificationCodeView_numberSpacing = 5;
    public static final int VerificationCodeView_numberSize = 6;

    private R$styleable() {}
}
