package net.bravidor.util.reflect;

import java.lang.reflect.Field;

/**
 * Wraps a field found by reflection and makes it accessible.
 */
public class ReflectField {

    public final Field field;

    public final boolean accessible;

    public ReflectField(final Field field) {
        this.field = field;
        // A null field yields a wrapper whose accessible flag is false. NO_FIELD is built this
        // way.
        this.accessible = field != null;
        if (this.accessible) {
            field.setAccessible(true);
        }
    }
}
