package net.bravidor.util.reflect;

/**
 * Reflection lookup helpers.
 */
public final class Reflection {

    public static final ReflectMethod NO_METHOD = new ReflectMethod(
            null);

    public static final ReflectField NO_FIELD = new ReflectField(null);

    public static final ReflectConstructor NO_CONSTRUCTOR = new ReflectConstructor(null);

    /**
     * Find and return the class with the specified name, or null.
     */
    public static Class findClass(final String classname) {
        // Any exception from the lookup maps to null. Errors such as linkage failures are not
        // caught.
        Class c;
        try {
            c = Class.forName(classname);
        } catch (final Exception e) {
            c = null;
        }
        return c;
    }

    /**
     * Find and return a method of the specified class or, failing that,
     * of its direct superclass.
     *
     * <p/>
     * If no such method can be found, this method returns
     * a ReflectMethod object whose accessible flag is false.
     * If a null class is passed, this method automatically
     * returns a ReflectMethod object whose accessible flag
     * is set to false.
     *
     * @param clazz           the Class containing the method
     * @param methodName      the name of the method to find
     * @param parameterTypes  the parameter types of the method to find
     *
     * @return the ReflectMethod found, or NO_METHOD.
     */
    public static ReflectMethod findMethod(final Class clazz, final String methodName, final Class... parameterTypes) {
        // Only the class's declared methods and its direct superclass's are searched. Further
        // ancestors are never tried.
        try {
            if (clazz != null) {
                return new ReflectMethod(clazz.getDeclaredMethod(methodName, parameterTypes));
            }
        } catch (Exception e) {
            try {
                // Object has no superclass to fall back to. For an interface getSuperclass is
                // null, and the resulting exception ends in NO_METHOD.
                if (clazz != null && clazz != Object.class) {
                    final Class superClass = clazz.getSuperclass();
                    return new ReflectMethod(superClass.getDeclaredMethod(methodName, parameterTypes));
                }
            } catch (Exception e2) {
            }
        }
        return NO_METHOD;
    }

}
