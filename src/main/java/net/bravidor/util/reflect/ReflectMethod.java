/*
 * A null method leaves accessible false, and invoke then returns null without calling anything.
 */
package net.bravidor.util.reflect;

import java.lang.reflect.Method;

/**
 * Wraps a method found by reflection and makes it accessible.
 */
public final class ReflectMethod {

    public final Method method;

    public final boolean accessible;

    public ReflectMethod(final Method method) {
        this.method = method;
        accessible = method != null;
        if (accessible) {
            method.setAccessible(true);
        }
    }

    /**
     * Returns null both when the call fails with any exception and when the method itself returns
     * null or is void, so null alone does not show a failure.
     */
    public final Object invoke(final Object receiver, final Object... args) {
        if (accessible) {
            try {
                return method.invoke(receiver, args);
            } catch (Exception e) {
            }
        }
        return null;
    }
}
