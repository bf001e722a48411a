/*
 * Stand-in for the unserved EasySnackBar (com.sun.easysnackbar): a material Snackbar whose content
 * is a view the caller inflated (easysnackbar.EasySnackBarImpl). Hosts such as Robolectric load
 * com.sun.* outside the app's class loader, so this class names no Android type and reaches the
 * implementation through the caller's class loader.
 */
package com.sun.easysnackbar;

import java.lang.reflect.Method;

public final class EasySnackBar {

    private final Object snackbar;

    private EasySnackBar(Object snackbar) {
        this.snackbar = snackbar;
    }

    /** Inflates {@code layoutId} with the coordinator's layout params, not attached. */
    @SuppressWarnings("unchecked")
    public static <V> V convertToContentView(Object parent, int layoutId) {
        return (V) call(parent, "convertToContentView", parent, layoutId);
    }

    /** A snackbar in {@code parent} showing {@code contentView}; see EasySnackBarImpl.make. */
    public static EasySnackBar make(Object parent, Object contentView, int duration, boolean showOnTop) {
        return new EasySnackBar(call(parent, "make", parent, contentView, duration, showOnTop));
    }

    public void show() {
        try {
            snackbar.getClass().getMethod("show").invoke(snackbar);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(Object anchor, String name, Object... args) {
        try {
            Class<?> impl = Class.forName("easysnackbar.EasySnackBarImpl", true, anchor.getClass().getClassLoader());
            for (Method method : impl.getMethods()) {
                if (method.getName().equals(name)) return method.invoke(null, args);
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
