/*
 * Static helpers that look up classes and declared methods by name. Failures are swallowed, and
 * callers get null or a shared empty holder instead.
 */
package net.bravidor.engine.reflection;

public final class ReflectionHelper {
    
    /**
     * These holders wrap no member, so their available flag is false; findMethod returns
     * emptyMethod when lookup fails.
     */
    public static final MethodHolder emptyMethod = new MethodHolder(null);
    public static final FieldHolder emptyField = new FieldHolder(null);
    public static final ConstructorHolder emptyConstructor = new ConstructorHolder(null);
    
    
    /**
     * Returns null when the class cannot be found or initialised, instead of throwing.
     */
    public static Class classForName(final String className) {
        Class result = null;
        try {
            result = Class.forName(className);
        } catch (Exception e) {
        }       
        return result;
    }
    
    /**
     * Local method search, starting search from the 'clazz' class
     */
    public static MethodHolder findMethod(final Class clazz, final String methodName, final Class... params) {
        if(clazz != null){
            try{
                return new MethodHolder(clazz.getDeclaredMethod(methodName, params));
            }  catch(Exception e2){
                // Falls back only to the direct superclass, so a method declared two or more
                // levels up is not found. An interface has no superclass, so it ends in the caught
                // exception and emptyMethod.
                try {
                    if(clazz != null && clazz != Object.class) {
                        Class cl = clazz.getSuperclass();
                        return new MethodHolder(cl.getDeclaredMethod(methodName, params));
                    }
                } catch(Exception e1){
                }   
            }
        }
        return emptyMethod;
    }
    
}
