package com.belleria.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement method that swallows any exception raised while handling a touch on a link.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
    public CustomLinkMovementMethod() {
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (Exception e) {
            return true;
        }
    }
}
