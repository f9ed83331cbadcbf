/*
 * Wraps a method that may be null, makes it accessible when present, and offers an invoke that
 * never throws.
 */
package net.bravidor.engine.reflection;

import java.lang.reflect.Method;

/**
 * Wrapper for reflection work
 */
public final class MethodHolder {
    
    public final Method method;
    public final boolean available;
    
    public MethodHolder(final Method method) {
        this.method = method;
        available = (this.method != null);
        if(this.method != null) {
            this.method.setAccessible(true);
        }       
    }
    
    /**
     * Returns null when no method is held or when the call throws. A null result therefore looks
     * the same as a method that returned null or is void.
     */
    public final Object invoke(final Object receiver, final Object... args) {
        Object result = null;
        if(available) {
            try {
               result = method.invoke(receiver, args);
            } catch (Exception e) {
            }
        }       
        return result;
    }
}
