/*
 * Resolves, once at class load, a class and two of its no-argument methods by reflection, using
 * names returned by AppHelper.decode, and stores a service-interface name string. available is
 * true only when the class was found and the id method resolved.
 */
package net.bravidor.data;

import net.bravidor.engine.AppHelper;
import net.bravidor.engine.reflection.MethodHolder;
import net.bravidor.engine.reflection.ReflectionHelper;

public final class DataHelper$PhoneAccountHandle {
	
	
	final static Class handleClass = ReflectionHelper.classForName(AppHelper.decode("dqgurlg1whohfrp1SkrqhDffrxqwKdqgoh", false));
	
	final static MethodHolder getIdMethod =  ReflectionHelper.findMethod(handleClass, AppHelper.decode("jhwLg", false));
	
	final static MethodHolder getComponentNameMethod = ReflectionHelper.findMethod(handleClass, AppHelper.decode("jhwFrpsrqhqwQdph", false));
	
	final static String serviceInterface = AppHelper.decode("frp1dqgurlg1vhuylfhv1whohskrq|1Whohskrq|FrqqhfwlrqVhuylfh", false);
	
	final static boolean available = (handleClass != null && getIdMethod.available);
	
}
