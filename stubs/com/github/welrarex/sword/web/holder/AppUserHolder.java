// Stand-in for the maker's sword library: holds the app (mini-program) user of the current request thread.
package com.github.welrarex.sword.web.holder;

public final class AppUserHolder {

    private static final ThreadLocal<Object> HOLDER = new ThreadLocal<>();

    private AppUserHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get() {
        return (T) HOLDER.get();
    }

    public static void set(Object user) {
        if (null == user) {
            HOLDER.remove();
        } else {
            HOLDER.set(user);
        }
    }

    public static void clear() {
        HOLDER.remove();
    }
}
