/*
 * Holds a field that may be null, flags its presence in available, and makes a present field
 * accessible.
 */
package net.bravidor.engine.reflection;

import java.lang.reflect.Field;

public class FieldHolder {
    public final Field field;
    public final boolean available;
    
    public FieldHolder(Field field) {
        this.field = field;
        this.available = (this.field != null);
        if(this.field != null) {
            this.field.setAccessible(true);
        }
    }
}
