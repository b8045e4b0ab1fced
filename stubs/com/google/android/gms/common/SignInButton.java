package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the Google Play services sign-in button (play-services-base), which no registry
 * here serves: a plain button that reads "Giriş" (sign in). Click handling is the caller's.
 */
public class SignInButton extends Button {

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        setText("Giriş");
    }
}
