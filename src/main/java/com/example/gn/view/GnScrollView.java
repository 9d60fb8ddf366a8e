package com.example.gn.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The home screen's vertical scroll container (activity_main's scrollView), holding the tab pages;
 * a NestedScrollView so the pages' own scrolling lists work inside it.
 */
public class GnScrollView extends NestedScrollView {

    public GnScrollView(Context context) {
        super(context);
    }

    public GnScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GnScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
