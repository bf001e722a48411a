/*
 * Part of the stand-in for the unserved EasySnackBar (see com.sun.easysnackbar.EasySnackBar): the
 * material Snackbar whose content is a view the caller inflated, shown in a CoordinatorLayout.
 */
package easysnackbar;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public final class EasySnackBarImpl {

    private EasySnackBarImpl() {
    }

    /** Inflates {@code layoutId} with the coordinator's layout params, not attached. */
    public static View convertToContentView(CoordinatorLayout parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * A snackbar in {@code parent} showing {@code contentView} in place of the standard text and
     * action, for {@code duration} (a Snackbar.LENGTH_* value or milliseconds); {@code showOnTop}
     * puts it at the top of the parent instead of the bottom.
     */
    public static Snackbar make(CoordinatorLayout parent, View contentView, int duration, boolean showOnTop) {
        Snackbar snackbar = Snackbar.make(parent, "", duration);
        ViewGroup snackbarView = (ViewGroup) snackbar.getView();
        for (int i = 0; i < snackbarView.getChildCount(); i++) {
            snackbarView.getChildAt(i).setVisibility(View.GONE);
        }
        // The content view brings its own look.
        snackbarView.setBackground(null);
        snackbarView.setPadding(0, 0, 0, 0);
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        snackbarView.addView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams lp = snackbarView.getLayoutParams();
        if (showOnTop && lp instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) lp).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        return snackbar;
    }
}
