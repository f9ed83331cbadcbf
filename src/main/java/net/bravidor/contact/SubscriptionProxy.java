package net.bravidor.contact;

import android.os.IBinder;

import net.bravidor.analytics.LevelLogger;
import net.bravidor.util.AppHelper;
import net.bravidor.util.reflect.Reflection;
import net.bravidor.util.reflect.ReflectMethod;

import java.lang.reflect.Array;
import java.util.HashMap;

/**
 * Same pattern as ServiceProxy: the binder is fetched by name, wrapped through the stub, and
 * methods are cached by name.
 */
public final class SubscriptionProxy {

	final Class stubClass;
	final Class subscriptionServiceClass;
	final ReflectMethod asInterfaceMethod;
	Object serviceBinder;
	final HashMap<String,SubscriptionMethod> methodCache = new HashMap<>();

	static final long[] EMPTY_LONGS = new long[0];
	static ReflectMethod getServiceMethod;
	/**
	 * Ids are int from Lollipop MR1 on and long before that, so methods taking an id are looked up
	 * with this parameter type.
	 */
	static final Class longOrIntType;
	/**
	 * Stays false unless the accessor is usable, the platform is Lollipop or later, and the named
	 * class exists.
	 */
	static boolean supported;

	static{
		getServiceMethod = Reflection.findMethod(Reflection.findClass(AppHelper.shiftChars("dqgurlg1rv1VhuylfhPdqdjhu",false)),AppHelper.shiftChars("jhwVhuylfh",false),String.class);
		if(!getServiceMethod.accessible){
            getServiceMethod = null;
		}
        longOrIntType = AppHelper.isLollipopMr1OrLater() ? int.class : long.class;
        if(getServiceMethod != null && AppHelper.isLollipopOrLater()){
            supported = Reflection.findClass(AppHelper.shiftChars("dqgurlg1whohskrq|1VxevfulswlrqPdqdjhu",false)) != null;
        }
	}

	private SubscriptionProxy(){
		final String className = AppHelper.shiftChars("frp1dqgurlg1lqwhuqdo1whohskrq|1LVxe",false);
		subscriptionServiceClass = Reflection.findClass(className);
		stubClass = Reflection.findClass(className + AppHelper.shiftChars("'Vwxe",false));
		asInterfaceMethod = Reflection.findMethod(stubClass,AppHelper.shiftChars("dvLqwhuidfh",false),IBinder.class);
	}

	public static SubscriptionProxy create(){
		final SubscriptionProxy impl = new SubscriptionProxy();
		final Object binder = getServiceMethod.invoke(null, impl.getServiceName());
		if(binder != null){
			impl.bindService(binder);
			return impl;
		}
		return null;
	}

    /**
     * Boxes the id as Integer on Lollipop and later, otherwise as Long. The narrowing keeps the
     * low 32 bits, so -1L becomes -1.
     */
    private static Number boxId(final long value){
        return AppHelper.isLollipopOrLater() ? (Number) Integer.valueOf((int) value) : Long.valueOf(value);
    }

    /**
     * Keyed by name only. This is why getSlotIndex removes the entry before retrying with other
     * parameter types.
     */
    protected final SubscriptionMethod getMethod(final String name, final Class ... args){
		SubscriptionMethod method = methodCache.get(name);
		if(method == null){
			synchronized(methodCache){
				method = methodCache.get(name);
				if(method == null){
					method = new SubscriptionMethod(this,name,args);
					methodCache.put(name, method);
				}
			}
		}
		return method;
	}	

	public final void setSubId(final long id){
		getMethod(AppHelper.shiftChars("vhwGhidxowYrlfhVxeLg",false), longOrIntType).invokeVoid(boxId(id));
	}

	public void removeMethod(final String name){
		if(methodCache != null){
			methodCache.remove(name);
		}
	}

	public final void setDataEnabled(final boolean state){
		getMethod(AppHelper.shiftChars("vhwYrlfhSurpswHqdeohg",false), boolean.class).invokeVoid(state);
	}

	final boolean bindService(final Object object){
		if(asInterfaceMethod != null){
			serviceBinder = asInterfaceMethod.invoke(null, object);
			return serviceBinder != null;
		}
		return false;
	}

	/**
	 * Tries the id type that matches the platform first. When no such method exists, it evicts the
	 * cached miss and tries the other type. Returns -1 if neither exists, and 0 when the call
	 * yields nothing.
	 */
	public final int getSlotIndex(final long id){
        final Class paramType = AppHelper.isLollipopMr1OrLater() ? int.class : long.class;
        SubscriptionMethod method = getMethod(AppHelper.shiftChars("jhwVorwLg",false), paramType);
        if(method.method == Reflection.NO_METHOD){
            // retry with the other id type
            final Class last = (paramType == int.class) ? long.class : int.class;
            removeMethod(AppHelper.shiftChars("jhwVorwLg",false));
            method = getMethod(AppHelper.shiftChars("jhwVorwLg",false),last);
        }
        return method.method != Reflection.NO_METHOD ? ((Integer) method.invokeWithDefault(0,boxId(id))).intValue() : -1;
	}

	/**
	 * Makes at most 19 attempts back to back. Returns true once a binder is fetched and wrapped.
	 */
	boolean tryBind(){
		for(int i = 0 ; ; i++){
			if(i == 19){
				return false;
			}
			final Object binder = getServiceMethod.invoke(null, getServiceName());
			if(binder != null && bindService(binder)){
				break;
			}
		}
		return true;
	}

	public final String getServiceName(){
		return AppHelper.shiftChars("lvxe",false);
	}

	/**
	 * Falls back to -1, boxed for the platform, when the call yields nothing.
	 */
	public final long getDefaultDataSubId(){
		return ((Number) getMethod(AppHelper.shiftChars("jhwGhidxowYrlfhVxeLg",false)).invokeWithDefault(boxId(-1L))).longValue();
	}

	/**
	 * Marshmallow and later take the caller's package name as an argument; earlier versions take
	 * none. Either way the result is 0 when the call yields nothing.
	 */
	public final int getActiveSubscriptionCount(){
		int invokeWithDefault = 0;
		if(AppHelper.isMarshmallowOrLater()){
			invokeWithDefault = (Integer) getMethod(AppHelper.shiftChars("jhwDfwlyhVxeLqirFrxqw",false), String.class).invokeWithDefault(0, AppHelper.getContext().getPackageName());
		}else{
			invokeWithDefault = (Integer) getMethod(AppHelper.shiftChars("jhwDfwlyhVxeLqirFrxqw",false)).invokeWithDefault(0);
		}
		LevelLogger.infoCaller("DataHelper getActiveSubInfoCount n=" + invokeWithDefault);
		return invokeWithDefault;
	}

	/**
	 * Normalizes the result to long[]. A long[] is returned as is, and other primitive arrays are
	 * widened element by element, e.g. int[]{1,2} becomes {1L,2L}. Null, non-arrays and object
	 * arrays give the shared empty array.
	 */
	public final long[] getActiveSubIds(){
		final Object invokeWithDefault = getMethod(AppHelper.shiftChars("jhwDfwlyhVxeLgOlvw",false)).invokeWithDefault(null);
		long[] ids;
		if(invokeWithDefault == null){
			ids = SubscriptionProxy.EMPTY_LONGS;
		}else{
			final Class<?> invoked = invokeWithDefault.getClass();
			if(invoked.isArray()){
				final Class<?> componentType = invoked.getComponentType();
				if(!componentType.isPrimitive()){
					ids = SubscriptionProxy.EMPTY_LONGS;
				}else if(componentType == long.class){
					// Returned without copying.
					ids = (long[]) invokeWithDefault;
				}else{
					ids = new long[Array.getLength(invokeWithDefault)];
					for(int i = 0; i < ids.length; i++){
						ids[i] = ((Number) Array.get(invokeWithDefault, i)).longValue();
					}
				}
			}else{
				ids = SubscriptionProxy.EMPTY_LONGS;
			}
		}
		return ids;
	}


    public final boolean isDataEnabled(){
        return (Boolean)getMethod(AppHelper.shiftChars("lvYrlfhSurpswHqdeohg",false)).invokeWithDefault(false);
    }

	
}
