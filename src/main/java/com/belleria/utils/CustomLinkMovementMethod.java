/*
 * A link movement method that handles touches like LinkMovementMethod but swallows any exception
 * the base handling throws and reports such a touch as consumed. A single shared instance is
 * created on first use and returned on every later call.
 */
package com.belleria.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {
    private static CustomLinkMovementMethod instance;

    public CustomLinkMovementMethod() {
    }

    /**
     * Hides LinkMovementMethod.getInstance(), so callers get this class rather than a plain one.
     */
    public static CustomLinkMovementMethod getInstance() {
        // Created on the first call and returned unchanged after that, so every caller shares one
        // instance.
        if (instance == null) {
            instance = new CustomLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (Exception e) {
            // Returning true marks the touch as handled, so it is not passed on to the TextView's
            // other touch handling.
            return true;
        }
    }
}
