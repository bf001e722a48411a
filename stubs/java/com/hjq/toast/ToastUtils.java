/* Stand-in for the unserved com.hjq.toast ToastUtils: shows the text in an android.widget.Toast,
 * inside the view given to setView (its first TextView gets the text) at the gravity given. */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;
    private static View view;
    private static int gravity = -1, xOffset, yOffset;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void setView(View toastView) {
        view = toastView;
    }

    public static void setGravity(int g, int x, int y) {
        gravity = g;
        xOffset = x;
        yOffset = y;
    }

    public static void show(int id) {
        show(application.getText(id));
    }

    public static void show(Object o) {
        show(o == null ? "null" : o.toString());
    }

    public static void show(CharSequence text) {
        if (application == null || text == null || text.length() == 0) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
            TextView textView = view == null ? null : firstTextView(view);
            if (textView != null) {
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                textView.setText(text);
                toast.setView(view);
            }
            if (gravity != -1) toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        });
    }

    private static TextView firstTextView(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
