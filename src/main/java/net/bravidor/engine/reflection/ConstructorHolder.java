/*
 * Wraps a constructor that may be null, records whether one is present, and makes a present one
 * accessible so callers can check available before using it.
 */
package net.bravidor.engine.reflection;

import java.lang.reflect.Constructor;

/**
 * Wrapper for reflection work
 */
public class ConstructorHolder {
    
    public final Constructor constructor;
    public final boolean available;
    
    public ConstructorHolder(Constructor ctor) {
        constructor = ctor;
        available = (constructor != null);
        if(ctor != null) {
            constructor.setAccessible(true);
        }
    }
}
