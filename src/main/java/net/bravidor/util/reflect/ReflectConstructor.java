package net.bravidor.util.reflect;

import java.lang.reflect.Constructor;

/**
 * Wraps a constructor found by reflection and makes it accessible.
 */
public class ReflectConstructor {

    public final Constructor constructor;

    public final boolean accessible;

    public ReflectConstructor(final Constructor constructor) {
        this.constructor = constructor;
        // A null constructor yields a wrapper whose accessible flag is false. NO_CONSTRUCTOR is
        // built this way.
        this.accessible = constructor != null;
        if (this.accessible) {
            constructor.setAccessible(true);
        }
    }
}
