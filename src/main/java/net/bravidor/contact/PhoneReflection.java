package net.bravidor.contact;

import net.bravidor.util.AppHelper;
import net.bravidor.util.reflect.ReflectMethod;
import net.bravidor.util.reflect.Reflection;

public final class PhoneReflection {
    static final Class phoneClass = Reflection.findClass(AppHelper.shiftChars("dqgurlg1whohfrp1SkrqhDffrxqwKdqgoh", false));
    static final ReflectMethod idMethod = Reflection.findMethod(phoneClass, AppHelper.shiftChars("jhwLg", false));
    static final ReflectMethod compatNameMethod = Reflection.findMethod(phoneClass, AppHelper.shiftChars("jhwFrpsrqhqwQdph", false));

    static final String serviceInterfaceName = AppHelper.shiftChars("frp1dqgurlg1vhuylfhv1whohskrq|1Whohskrq|FrqqhfwlrqVhuylfh", false);

    /**
     * True only when the class was found and its id accessor is accessible. Check this before
     * using the members here.
     */
    static final boolean supported = phoneClass != null && idMethod.accessible;
}
